/*
 * Runs one GET or POST at a time, each on a fresh client from createClient. execute first closes
 * the previous client and clears the last response and data. Results from a call are therefore
 * readable only until the next call or release. Failures map to negative codes for a bad URL, a
 * transport failure or a handler failure. createClient and close are package helpers that
 * HttpRequestAdapter also uses.
 */
package com.garveno.corelib.basehttp.engine;

import android.content.Context;

import java.util.Hashtable;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;

/**
 * 一次HTTP请求的封装：wrapHttpGet/wrapHttpPost 返回错误码(0为成功)，
 * 之后用 {@link #getHttpResponse()} 与 {@link #getResponseData()} 取结果，最后 {@link #release()}
 */
public class HttpClientWrap {

	/** 成功 */
	public static final int SUCCESS = 0;
	/** URL无效 */
	public static final int ERROR_URL = -1;
	/** 请求失败(连接不上、超时等)，没有响应 */
	public static final int ERROR_REQUEST = -2;
	/** 读取响应数据失败 */
	public static final int ERROR_RESPONSE = -3;

	/** 默认的连接与读取超时，10秒 */
	private static final int DEFAULT_TIME_OUT = 10000;

	/**
	 * Milliseconds. They are copied into each request's RequestConfig, so a change applies only to
	 * later requests.
	 */
	private int mConnectionTimeout = DEFAULT_TIME_OUT;
	private int mSocketTimeout = DEFAULT_TIME_OUT;

	private CloseableHttpClient mClient;
	private HttpResponse mHttpResponse;
	private Object mResponseData;

	public HttpClientWrap(Context context) {
	}

	public void setConnectionTimeout(int timeout) {
		mConnectionTimeout = timeout;
	}

	public void setSocketTimeout(int timeout) {
		mSocketTimeout = timeout;
	}

	public int wrapHttpGet(String url, ResponseHandler<?> handler) {
		return wrapHttpGet(url, handler, null);
	}

	public int wrapHttpGet(String url, ResponseHandler<?> handler, Hashtable<String, String> headers) {
		HttpGet get;
		try {
			// A malformed URL makes the constructor throw. ERROR_URL is returned before execute,
			// so the previous response, data and client are left as they were.
			get = new HttpGet(url);
		} catch (Exception e) {
			return ERROR_URL;
		}
		if (headers != null) {
			// Hashtable allows no null keys or values, so every header has both. Headers are added
			// in Hashtable iteration order, not insertion order.
			for (Map.Entry<String, String> header : headers.entrySet()) {
				get.addHeader(header.getKey(), header.getValue());
			}
		}
		return execute(get, handler);
	}

	public int wrapHttpPost(String url, HttpEntity entity, ResponseHandler<?> handler) {
		HttpPost post;
		try {
			post = new HttpPost(url);
		} catch (Exception e) {
			return ERROR_URL;
		}
		// A null entity, as HttpEntityFactory returns for empty parameters, sends a POST with no
		// body.
		post.setEntity(entity);
		return execute(post, handler);
	}

	private int execute(HttpRequestBase request, ResponseHandler<?> handler) {
		// The old client is closed before the fields are cleared, so the previous connection is
		// never left open.
		release();
		mHttpResponse = null;
		mResponseData = null;
		request.setConfig(RequestConfig.custom().setConnectTimeout(mConnectionTimeout)
				.setSocketTimeout(mSocketTimeout).build());
		mClient = createClient();
		try {
			// On ERROR_REQUEST the response stays null, while the new client stays open until
			// release or the next request.
			mHttpResponse = mClient.execute(request);
		} catch (Throwable e) {
			// Throwable: the platform's own older org.apache.http classes can surface as errors.
			return ERROR_REQUEST;
		}
		try {
			// The handler gets the response whatever its status, so SUCCESS means only that a
			// response arrived and was handled. Callers check the status code through
			// getHttpResponse.
			mResponseData = handler.handleResponse(mHttpResponse);
		} catch (Throwable e) {
			// The response is kept here, so its status and headers can still be inspected.
			return ERROR_RESPONSE;
		}
		return SUCCESS;
	}

	/**
	 * 请求失败时为null
	 */
	public HttpResponse getHttpResponse() {
		return mHttpResponse;
	}

	/**
	 * ResponseHandler 处理后的数据
	 */
	public Object getResponseData() {
		return mResponseData;
	}

	/**
	 * 响应头的值(名字不分大小写)，没有时为null
	 */
	public String getHeader(HttpResponse response, String name) {
		Header header = response == null ? null : response.getFirstHeader(name);
		return header == null ? null : header.getValue();
	}

	/**
	 * 关闭连接，可重复调用
	 */
	public void release() {
		// close ignores failures and null, so release can be called in any state.
		close(mClient);
		mClient = null;
	}

	/**
	 * 只支持http：httpclient的https连接工厂与系统自带的旧版 org.apache.http.conn.ssl 类不兼容
	 */
	static CloseableHttpClient createClient() {
		// The connection manager handles a single connection, and only the "http" scheme is
		// registered. An https URL therefore fails inside execute and comes back as ERROR_REQUEST.
		return HttpClients.custom().setConnectionManager(new BasicHttpClientConnectionManager(
				RegistryBuilder.<ConnectionSocketFactory> create()
						.register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
				.build();
	}

	static void close(CloseableHttpClient client) {
		if (client != null) {
			try {
				client.close();
			} catch (Exception e) {
			}
		}
	}
}
