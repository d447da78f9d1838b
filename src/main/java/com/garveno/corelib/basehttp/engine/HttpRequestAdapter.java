/*
 * Builds a request from a HttpRequestBean's method, URL, headers and timeouts and runs it on a
 * fresh client from HttpClientWrap.createClient. When the bean's APN tag is a WAP one, the request
 * goes through the system HTTP proxy. The response body is not read here. getResponseData hands
 * out the entity's stream, which depends on the open client, so callers read it before release or
 * the next request.
 */
package com.garveno.corelib.basehttp.engine;

import com.garveno.corelib.basehttp.apkchecker.ApnCheckor;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.RequestBuilder;
import org.apache.http.impl.client.CloseableHttpClient;

/**
 * 按 {@link HttpRequestBean} 发出请求，响应体不读出，以流的形式交给调用者。
 * request 返回 {@link HttpClientWrap} 的错误码，用完须 {@link #release()}
 */
public class HttpRequestAdapter {

	/**
	 * The adapter reads this reference on every request, so changes to the bean apply to the next
	 * request.
	 */
	private final HttpRequestBean mBean;

	private CloseableHttpClient mClient;

	private HttpResponse mHttpResponse;

	public HttpRequestAdapter(HttpRequestBean bean) {
		mBean = bean;
	}

	public int request() {
		// Closes the previous client, and with it any unread stream, before the next attempt.
		release();
		mHttpResponse = null;
		RequestBuilder builder;
		try {
			// The method name is used as given, and setUri parses the URL. A malformed URL throws
			// and gives ERROR_URL before any client is created.
			builder = RequestBuilder.create(mBean.mMethod).setUri(mBean.mRequestUrl);
		} catch (Exception e) {
			return HttpClientWrap.ERROR_URL;
		}
		// Headers go out in the bean's insertion order. A name added twice is sent twice.
		for (String[] header : mBean.mHeaders) {
			builder.addHeader(header[0], header[1]);
		}
		builder.setConfig(RequestConfig.custom().setConnectTimeout(mBean.mConnectionTimeout)
				.setSocketTimeout(mBean.mSocketTimeout).setProxy(getProxy()).build());
		mClient = HttpClientWrap.createClient();
		try {
			mHttpResponse = mClient.execute(builder.build());
		} catch (Throwable e) {
			return HttpClientWrap.ERROR_REQUEST;
		}
		// Any HTTP status, including errors, counts as SUCCESS; the caller checks the status on
		// getHttpResponse.
		return HttpClientWrap.SUCCESS;
	}

	/**
	 * WAP接入点时使用系统设置的HTTP代理(http.proxyHost/http.proxyPort)，没有时直连
	 */
	private HttpHost getProxy() {
		// An unset tag counts as NET.
		if (mBean.mApnTag == null || mBean.mApnTag == ApnCheckor.ApnTag.NET) {
			return null;
		}
		String host = System.getProperty("http.proxyHost");
		if (host == null || host.length() == 0) {
			return null;
		}
		try {
			// An absent port property defaults to "80". A non-numeric port also falls back to 80.
			return new HttpHost(host, Integer.parseInt(System.getProperty("http.proxyPort", "80")));
		} catch (NumberFormatException e) {
			return new HttpHost(host, 80);
		}
	}

	public HttpResponse getHttpResponse() {
		return mHttpResponse;
	}

	/**
	 * 响应体的输入流，没有时为null
	 */
	public Object getResponseData() {
		HttpEntity entity = mHttpResponse == null ? null : mHttpResponse.getEntity();
		try {
			// Null when the last request failed or had no body. Any exception from getContent also
			// gives null.
			return entity == null ? null : entity.getContent();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 关闭连接(及未读完的响应流)，可重复调用
	 */
	public void release() {
		HttpClientWrap.close(mClient);
		mClient = null;
	}
}
