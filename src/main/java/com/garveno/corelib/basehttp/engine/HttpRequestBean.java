/*
 * A mutable holder whose package-private fields HttpRequestAdapter reads directly. By default the
 * method is GET, both timeouts are 0 and no APN tag is set, which means a direct connection.
 */
package com.garveno.corelib.basehttp.engine;

import com.garveno.corelib.basehttp.apkchecker.ApnCheckor.ApnTag;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link HttpRequestAdapter} 的请求参数
 */
public class HttpRequestBean {

	String mRequestUrl;
	/**
	 * Passed to RequestBuilder.create unchanged, so it must be an HTTP method name such as "POST".
	 */
	String mMethod = "GET";
	/** 请求头，按加入顺序，每项为 {名, 值} */
	final List<String[]> mHeaders = new ArrayList<String[]>();
	int mConnectionTimeout;
	int mSocketTimeout;
	/** 接入点，WAP接入点经系统代理访问 */
	ApnTag mApnTag;

	public void setRequestUrl(String url) {
		mRequestUrl = url;
	}

	public void setMethod(String method) {
		mMethod = method;
	}

	public void addHeader(String name, String value) {
		// Duplicate names are kept as separate entries.
		mHeaders.add(new String[] { name, value });
	}

	/**
	 * @param timeout 毫秒，0为不限
	 */
	public void setConnectionTimeout(int timeout) {
		mConnectionTimeout = timeout;
	}

	/**
	 * @param timeout 毫秒，0为不限
	 */
	public void setSocketTimeout(int timeout) {
		mSocketTimeout = timeout;
	}

	public void setApnTag(ApnTag apnTag) {
		mApnTag = apnTag;
	}
}
