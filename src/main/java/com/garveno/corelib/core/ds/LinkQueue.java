/*
 * A singly linked FIFO queue: add links a new node after rear, remove unlinks head, and size
 * counts the nodes. Emptiness is judged by head being null, so head, rear and size must always
 * change together.
 */
package com.garveno.corelib.core.ds;

/**
 * 链表队列
 */
public class LinkQueue<T> implements IQueue<T> {

    /**
     * 队列头结点 指向队列的第一个元素
     */
    private Node head = null;
    /**
     * 队列尾结点
     */
    private Node rear = null;
    /**
     * 队列的长度
     */
    private int size = 0;

    /**
     * 队列的节点类 程序员无需关心此内部类
     */
    class Node {
        // 元素值
        T data;
        // Node直接指下一个
        Node next;

        public Node() {
        }

        public Node(T data) {
            this.data = data;
        }
    }

    public void add(T element) {
        // 新节点
        Node node = new Node(element);
        // 队列为空的情况下
        if (this.isEmpty()) {
            this.head = node;
        } else {// 队列已经有元素的情况下
            rear.next = node;
        }
        // 注意到rear和head不一样了 我们总是将旧的rear的next指向最新添加进去的元素
        // 但是此函数 一定要将rear=node
        rear = node;
        size++;
    }

    public T remove() {
        // 保存原先的头结点
        Node originHead = this.head;
        // An empty queue returns null rather than failing, so a caller cannot tell an empty queue
        // from a stored null element.
        if (this.isEmpty()) {
            // 空队列不抛出异常，直接返回null
            new NullPointerException("队列是空的!");
            return null;
        }
        // 队列只有一个节点时
        if (head.next == null) {// 队尾元素跟着队头元素出队了
            this.rear = null;
        }
        // 队头出队
        head = head.next;
        size--;
        return originHead.data;
    }

    public int size() {
        return size;
    }

    public boolean isEmpty() {
        return head == null;
    }

    public T front() {
        return head != null ? head.data : null;
    }
}
