/*
 * Buffers the whole response body into memory, so the body size is limited only by the heap.
 */
package com.garveno.corelib.basehttp.engine;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;

/**
 * 把响应体全部读成 byte[]，没有响应体时为null
 */
public class ByteArrayResponseHandler implements ResponseHandler<byte[]> {

	@Override
	public byte[] handleResponse(HttpResponse response) throws IOException {
		HttpEntity entity = response.getEntity();
		// EntityUtils reads the content stream to its end before returning.
		return entity == null ? null : EntityUtils.toByteArray(entity);
	}
}
