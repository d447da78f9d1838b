/*
 * Builds a form-encoded request body. Both empty input and an encoding failure give null, which
 * wrapHttpPost sends as a POST without a body.
 */
package com.garveno.corelib.basehttp.engine;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;

/**
 * 生成请求体
 */
public class HttpEntityFactory {

	/**
	 * 参数编码为UTF-8表单，参数为null或空时返回null
	 */
	public static HttpEntity createHttpEntity(List<? extends NameValuePair> params) {
		if (params == null || params.isEmpty()) {
			return null;
		}
		try {
			// For example, [a=1, b="x y"] encodes to "a=1&b=x+y".
			return new UrlEncodedFormEntity(params, "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}
}
