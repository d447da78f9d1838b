package org.renretro.darentalk.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Base of the app's fragment pager adapters.
 */
public abstract class HTFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

	public HTFragmentStatePagerAdapter(FragmentManager fm) {
		super(fm);
	}
}
