package org.lanbevio.control.darentalk.modal;

import java.io.Serializable;

/**
 * One playable stream of an episode, as index/stream answers it.
 */
public class PlayInfo implements Serializable {
	private static final long serialVersionUID = -5195173041580357895L;
	public String rate;
	public String url;
}
