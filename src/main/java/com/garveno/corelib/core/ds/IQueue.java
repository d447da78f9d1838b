package com.garveno.corelib.core.ds;

/**
 * 队列接口
 */
public interface IQueue<T> {
    /**
     * 在队尾添加一个数据节点 
     * @param element
     */
    void add(T element);
    /**
     * 出队 
     * @return
     */
    T remove();
    /**
     * 获取队列长度
     * @return
     */
    int size();
    /**
     * 判断队列是否为空
     * @return
     */
    boolean isEmpty();
    /**
     * 返回队首的数据
     * @return
     */
    T front();
}
