/*
 * Message codes 500 and 501 for background callbacks.
 */
package org.lanbevio.control.darentalk.download;

public interface ISingleBackgroundCallbackMsg {
	public static final int ISINGLEBACKGROUND_CALLBACK_MSG_REFRESHLIST= 500;
	public static final int ISINGLEBACKGROUND_CALLBACK_MSG_DOWNLOAD_HANDLER = 501;
}
