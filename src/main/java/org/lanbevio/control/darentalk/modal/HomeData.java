package org.lanbevio.control.darentalk.modal;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The home screen's data, as IfaceGetHomeDataTask parses it: the current period and the albums of
 * the focus gallery.
 */
public class HomeData implements Serializable {
	private static final long serialVersionUID = 2668373503828719818L;
	public Period period;
	public ArrayList<_A> focusObj;
}
