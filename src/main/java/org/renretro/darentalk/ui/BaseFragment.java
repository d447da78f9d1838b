/*
 * Base fragment that gives each subclass a log tag equal to its full class name.
 */
package org.renretro.darentalk.ui;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
	
	
	protected final String TAG = getClass().getName();

	public BaseFragment() {
		super();
	}
	
	
}
