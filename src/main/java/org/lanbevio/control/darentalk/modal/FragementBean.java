package org.lanbevio.control.darentalk.modal;

import java.io.Serializable;

/**
 * Names one page of the main pager. FragmentFactory builds the fragment from fraName.
 */
public class FragementBean implements Serializable {
	private static final long serialVersionUID = 9038037281569160005L;
	private String fraName;
	private int fraIndex;
	private int fraType;

	public FragementBean(String fraName, int fraIndex, int fraType) {
		this.fraName = fraName;
		this.fraIndex = fraIndex;
		this.fraType = fraType;
	}

	public String getFraName() {
		return fraName;
	}
}
