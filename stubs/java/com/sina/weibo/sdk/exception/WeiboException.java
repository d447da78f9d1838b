// Stand-in for the Weibo SDK's WeiboException: a failed request; the message is the server's
// error body, or the I/O error when there was no answer.
package com.sina.weibo.sdk.exception;

public class WeiboException extends Exception {
	public WeiboException(String message) {
		super(message);
	}
}
