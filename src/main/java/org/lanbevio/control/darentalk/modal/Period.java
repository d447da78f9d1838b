package org.lanbevio.control.darentalk.modal;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One issue of the programme: its id, channel, texts, cover image and albums.
 */
public class Period implements Serializable {
	private static final long serialVersionUID = -8105598182303858143L;
	public int _id = -1;
	public int cid = -1;
	public String title;
	public String time;
	public String desc;
	public String img_cover;
	public ArrayList<_A> albums;
}
