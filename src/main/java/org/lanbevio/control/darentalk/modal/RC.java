package org.lanbevio.control.darentalk.modal;

import java.io.Serializable;

/**
 * One play history record, a row of RCRecordOperator's rc_tbl. Times are in seconds.
 */
public class RC implements Serializable {
	private static final long serialVersionUID = -7257753058047716362L;
	public int tvId;
	public int albumId;
	public int terminalId;
	public int channelId;
	public int allSet;
	public int nextTvid;
	public int isUpload;
	/**
	 * 0 matches a stored record by album id, 1 by tv id.
	 */
	public int keyType;
	public int _pc;
	public int t_pc;
	public long playTime;
	public long duration;
	public long addtime;
	public String audioId;
	public String title;
	public String albumName;
	public String nextVideoUrl;
	public String userId;
	public String _img;
	public String _sc;
	public String tvfcs;
}
