/*
 * Exercises the core library's interface task and download adapter against a JDK HttpServer on a
 * free local port, started fresh for each test. The server echoes each request back as method,
 * query, X-Client, Range and body joined by '|' and ending in a fixed non-ASCII character. Each
 * assertion therefore sees what the client actually sent, and whether the reply was decoded as
 * UTF-8. EchoTask is the subclass the tests drive, and its fields choose GET or POST, the timeout
 * and the headers.
 */
package com.garveno.corelib.basehttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.garveno.corelib.basehttp.engine.HttpClientWrap;
import com.garveno.corelib.basehttp.engine.HttpEntityFactory;
import com.garveno.corelib.basehttp.engine.HttpRequestAdapter;
import com.garveno.corelib.basehttp.engine.HttpRequestBean;
import com.garveno.corelib.core.HCoreLib;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The interface and download requests against a local server: body, status, empty body, refused, timeout, GET and POST. */
@RunWith(RobolectricTestRunner.class)
public class IfaceHttpTest {

	private HttpServer server;
	private String base;
	private final Context context = RuntimeEnvironment.getApplication();

	/** Answers "/ok" with what it was asked (method, query, X-Client header, Range header, body), "/fail" 500, "/empty" no body, "/cut" a body shorter than it said. */
	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				String path = ex.getRequestURI().getPath();
				String body = read(ex.getRequestBody());
				byte[] out = (ex.getRequestMethod() + "|" + ex.getRequestURI().getQuery() + "|"
						+ ex.getRequestHeaders().getFirst("X-Client") + "|" + ex.getRequestHeaders().getFirst("Range")
						+ "|" + body + "|\u597d").getBytes(StandardCharsets.UTF_8);
				// A Range header turns 200 into 206, which the download test checks; /fail answers
				// 500 whatever the headers.
				int status = path.equals("/fail") ? 500 : ex.getRequestHeaders().containsKey("Range") ? 206 : 200;
				if (path.equals("/empty")) {
					// A length of -1 tells HttpServer to send no body at all, unlike 0, which
					// would mean a chunked body.
					ex.sendResponseHeaders(200, -1);
				} else {
					// /cut promises 100 bytes more than it writes, so closing the exchange leaves
					// the client reading a truncated body.
					ex.sendResponseHeaders(status, path.equals("/cut") ? out.length + 100 : out.length);
					OutputStream os = ex.getResponseBody();
					os.write(out);
				}
				ex.close();
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/** A task as the app's interface tasks are written: URL from the first parameter, form fields from the second. */
	static class EchoTask extends BaseIfaceDataTask {
		boolean get = true;
		int timeOut = 5000;
		Hashtable<String, String> header;

		@Override
		protected String getUrl(Context mContext, Object... paras) {
			return (String) paras[0];
		}

		@Override
		protected List<? extends NameValuePair> getNameValue(Context mContext, Object... params) {
			// With only a URL given, the form is null; a second parameter becomes the single field
			// text, which the POST in the callback test echoes as text=x.
			return params.length < 2 ? null : Arrays.asList(new BasicNameValuePair("text", (String) params[1]));
		}

		@Override
		protected boolean isGet() {
			return get;
		}

		@Override
		protected int getTimeOut() {
			return timeOut;
		}

		@Override
		protected Hashtable<String, String> getRequestHeader() {
			return header;
		}

		@Override
		public Object paras(Context mContext, Object paras) {
			return paras;
		}
	}

	/**
	 * Reads byte by byte until -1 and decodes the whole buffer at once as UTF-8, so a multi-byte
	 * character split across reads stays intact.
	 */
	private static String read(InputStream in) throws java.io.IOException {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		for (int b; (b = in.read()) >= 0;) {
			out.write(b);
		}
		return out.toString("UTF-8");
	}

	/**
	 * Casts to byte[], so it may only wrap calls expected to succeed; an Integer error code would
	 * fail here with a ClassCastException.
	 */
	private static String text(Object bytes) {
		return new String((byte[]) bytes, StandardCharsets.UTF_8);
	}

	@Test
	public void touchIfaceServerGivesBodyOrStatusEmptyRefusedAndTimeoutCodes() throws Exception {
		EchoTask task = new EchoTask();
		task.header = new Hashtable<String, String>();
		task.header.put("X-Client", "phone");
		// Range prints null because no Range header was sent, and the body field is empty for a
		// GET.
		assertEquals("GET|a=1|phone|null||\u597d", text(task.touchIfaceServer(context, base + "ok?a=1", 5000, null)));
		// The expected codes are -22 for an error status, -24 for an empty body, ERROR_RESPONSE
		// for a truncated one, and null for a null context or an empty URL.
		assertEquals(-22, task.touchIfaceServer(context, base + "fail", 5000, null));
		assertEquals(-24, task.touchIfaceServer(context, base + "empty", 5000, null));
		assertEquals(HttpClientWrap.ERROR_RESPONSE, task.touchIfaceServer(context, base + "cut", 5000, null));
		assertNull(task.touchIfaceServer(null, base + "ok", 5000, null));
		assertNull(task.touchIfaceServer(context, "", 5000, null));

		// Binding port 0 and closing the socket at once yields a port with nothing listening, so
		// the connection is refused.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		assertEquals(-21, task.touchIfaceServer(context, "http://127.0.0.1:" + closed.getLocalPort() + "/", 5000, null));
		// accepted by the system but never answered: the task's timeout ends the wait
		ServerSocket silent = new ServerSocket(0);
		try {
			long start = System.currentTimeMillis();
			// Expects the same -21 code that a refused connection gives.
			assertEquals(-21, task.touchIfaceServer(context, "http://127.0.0.1:" + silent.getLocalPort() + "/", 300, null));
			// well short of the client's own 10 s, with room for a slow machine
			assertTrue(System.currentTimeMillis() - start < 8000);
		} finally {
			silent.close();
		}

		List<NameValuePair> form = Arrays.<NameValuePair> asList(new BasicNameValuePair("content", "\u597d a&b"));
		task.get = false;
		// The form is expected URL-encoded as UTF-8: the character becomes three percent-escaped
		// bytes, the space becomes '+' and the ampersand %26. With no query or headers, those
		// fields print null.
		assertEquals("POST|null|null|null|content=%E5%A5%BD+a%26b|\u597d",
				text(task.touchIfaceServer(context, base + "ok", 5000, HttpEntityFactory.createHttpEntity(form))));
	}

	@Test
	public void todoCallsBackOnMainWithTextOrNetworkExceptionAndFreesItsKey() throws Exception {
		final List<Object> got = new ArrayList<Object>();
		IDataTask.AbsOnAnyTimeCallBack callBack = new IDataTask.AbsOnAnyTimeCallBack() {
			@Override
			public void onPostExecuteCallBack(Object... returnObject) {
				assertSame(Looper.getMainLooper().getThread(), Thread.currentThread());
				got.add(returnObject[0]);
			}

			@Override
			public void onNetWorkException(Object... returnObject) {
				got.add("network exception");
			}
		};
		// A true check claims the key, and a second check on it is refused, which shows the key is
		// now held.
		assertTrue(HCoreLib.mSyncRequestManager.isCanRequest("corelib-test"));
		assertFalse(HCoreLib.mSyncRequestManager.isCanRequest("corelib-test"));
		EchoTask post = new EchoTask();
		post.get = false;
		assertFalse(post.todo(context, "corelib-test", callBack, base + "ok", "x"));
		new EchoTask().todo(context, null, callBack, base + "fail");
		// Callbacks are posted to the main looper, so it is idled with 10 ms real sleeps, for up
		// to about 5 s, until three results arrive.
		for (int i = 0; i < 500 && got.size() < 3; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals(Arrays.<Object> asList("POST|null|null|null|text=x|\u597d", "network exception", null), got);
		assertTrue(HCoreLib.mSyncRequestManager.isCanRequest("corelib-test"));
		// The check just above claimed the key again; reporting DONE hands it back, so the shared
		// static manager does not keep holding it into later tests.
		HCoreLib.mSyncRequestManager.notifyRequestStatusChanged("corelib-test", SyncRequestManager.R_STATUS.DONE);
	}

	@Test
	public void downloadRequestSendsRangeAndStreamsBodyOrGivesErrorCodes() throws Exception {
		HttpRequestBean bean = new HttpRequestBean();
		bean.setRequestUrl(base + "ok?f=1");
		bean.setMethod("GET");
		bean.addHeader("Range", "bytes=100-199");
		HttpRequestAdapter adapter = new HttpRequestAdapter(bean);
		assertEquals(HttpClientWrap.SUCCESS, adapter.request());
		assertEquals(206, adapter.getHttpResponse().getStatusLine().getStatusCode());
		InputStream in = (InputStream) adapter.getResponseData();
		assertEquals("GET|f=1|null|bytes=100-199||\u597d", read(in));
		adapter.release();

		ServerSocket closed = new ServerSocket(0);
		closed.close();
		bean.setRequestUrl("http://127.0.0.1:" + closed.getLocalPort() + "/");
		// The same adapter is reused with a new URL; a refused connection gives ERROR_REQUEST and
		// leaves no response data.
		assertEquals(HttpClientWrap.ERROR_REQUEST, adapter.request());
		assertNull(adapter.getResponseData());
		// A space in the host makes the URL unparsable, which is expected to give ERROR_URL rather
		// than a request error.
		bean.setRequestUrl("http://bad host/");
		assertEquals(HttpClientWrap.ERROR_URL, adapter.request());
	}
}
