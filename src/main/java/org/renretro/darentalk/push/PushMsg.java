/*
 * Holds one parsed server push response: a Set block with polling rules, a Msg block with the
 * message text and its time window, and an album object. PushMsgHandler reads opentype and msg_sep
 * from Set to choose the next poll delay, and reads title, content, dates and id from Msg to
 * decide whether to notify.
 */
package org.renretro.darentalk.push;

import org.lanbevio.control.darentalk.modal._A;

/**
 * 功能说明：封装后台返回的消息推送的内容
 */
public class PushMsg {
	
	/**消息推送*/
	public static final int TYPE_PUSH_MSG = 1;
	/**追星消息推送*/
	public static final int TYPE_CHASE_PUSH_MSG = 3;
	
	/**设置请求*/
	public static final int REQ_TYPE_SET = 1;
	/**消息请求*/
	public static final int REQ_TYPE_MSG = 2;
	/**设置+消息请求*/
	public static final int REQ_TYPE_ALL = 3;

	/**
	 * All three parts start as empty objects rather than null.
	 */
	public Set set = new Set();
	public Msg msg = new Msg();
	public _A pushAlbum = new _A();
	
	public static class Set {
		public static final int OPEN_TYPE_PERMITED = 1;// 可直接推送消息
		public static final int OPEN_TYPE_FORBIDDEN = 2;// 禁止一切消息推送
		public static final int OPEN_TYPE_CAN_REQUEST = 3;// 客户端可以请求消息推送
		
		/**
		 * Compared with the OPEN_TYPE constants. Any other value takes the handler's default
		 * interval branch.
		 */
		public int opentype;
		/**
		 * Poll interval in minutes. The handler multiplies it by 60 * 1000, so 5 becomes 300,000
		 * ms.
		 */
		public int msg_sep;
		public int status;
		
		@Override
		public String toString() {
			return "Set [opentype=" + opentype + ", msg_sep=" + msg_sep + "]";
		}
	}
	
	public static class Msg {
		public int id;
		public String title;
		public String content;
		/**
		 * Start and end of the window, checked against the current time formatted as "yyyy-MM-dd
		 * HH:mm:ss".
		 */
		public String startdate;
		public String enddate;
		public int type_id;
		
		public String open_type;
		public int next_timeinterval;
		public int status;
		
		@Override
		public String toString() {
			return "Msg [id=" + id + ", title=" + title + ", content="
					+ content + ", startdate=" + startdate + ", enddate="
					+ enddate + ", type_id=" + type_id + "]";
		}
	}
	
	@Override
	public String toString() {
		return "PushMsg ["
				+ set.toString() + ", " + msg.toString() + ", , "
				+ pushAlbum.toString() + "]";
	}
	
	
}
