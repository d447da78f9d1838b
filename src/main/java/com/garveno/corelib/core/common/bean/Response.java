/*
 * A mutable holder that pairs an int status code with an untyped payload. setResponseCode returns
 * this so calls can be chained, while setResponseData returns nothing.
 */
package com.garveno.corelib.core.common.bean;

/**
 * 请求响应
 * 
 */
public class Response {
    
    public static final int RESPONSE_OK = 200;
    
    /**
     * The negative codes mark client-side failures, kept apart from the HTTP-style 200 of
     * RESPONSE_OK.
     */
    public static final int RESPONSE_NETWORK_ERROR = -999;
    public static final int RESPONSE_NORMAL_ERROR = -998;
    
    private int code;
    
    private Object data;
    
    /**
     * 响应码
     * @return
     */
    public int getResponseCode() {
        return code;
    }

    /**
     * 设置响应码
     * @param code
     * @return
     */
    public Response setResponseCode(int code) {
        this.code = code;
        return this;
    }

    /**
     * 响应数据
     * @return
     */
    public Object getResponseData() {
        return data;
    }

    /**
     * 设置响应数据
     * @param data
     */
    public void setResponseData(Object data) {
        this.data = data;
    }

}
