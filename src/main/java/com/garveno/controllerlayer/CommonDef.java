/*
 * Lists the client kinds that decide which controller setup runs.
 */
package com.garveno.controllerlayer;

public class CommonDef {

	/** 客户端类型 */
	public enum CLIENT_TYPE {
		BASE_LINE_PHONE,
		ITAO_CAMERA,
		DAREN_TALK
	}
}
