/*
 * Returns fragments by the name held in a FragementBean, caching each one it builds under that
 * name so later requests get the same instance. Names are matched to class names ignoring case,
 * while the cache key is the bean's exact string. destroy clears and nulls the cache, so a later
 * lookup of a known name, or any destroyFragment call, throws NullPointerException.
 * destroyFragment drops one entry, so the next request for that name builds a new fragment.
 */
package org.renretro.darentalk.ui.imp;

import android.support.v4.app.Fragment;

import java.util.HashMap;

import org.lanbevio.control.darentalk.modal.FragementBean;

/**
 * FragmentFactory
 */
public class FragmentFactory {
	
	public static final String HomeFragment = HomeFragment.class.getName();
	public static final String MoreFragment = MoreFragment.class.getName();
	public static final String HistoryAlbumPageFragment = HistoryAlbumPageActivity.class.getName();

	// fragments already created, keyed by fragment name
	private HashMap<String, Fragment> fragmentsCache = new HashMap<String, Fragment>();
	
	/*integrate tap selecting conditions,return  Shows  fragment */
	public Fragment getFragmentInstance(FragementBean tmpFraBean) {
		
		/* prevent fragment creates itself repeatedly. */
		Fragment tmpFra = null;
		// A null bean, or a name that matches none of the constants, yields null.
		if (tmpFraBean != null)
		{
			if(HomeFragment.equalsIgnoreCase(tmpFraBean.getFraName())){
				/* judge clicked resource whether exist in cacheFragment */
				if (!fragmentsCache.containsKey(tmpFraBean.getFraName()))
				{
					tmpFra = new HomeFragment();
					fragmentsCache.put(tmpFraBean.getFraName(), tmpFra);
				}else
				{
					tmpFra = fragmentsCache.get(tmpFraBean.getFraName());
				}
			}else if(MoreFragment.equalsIgnoreCase(tmpFraBean.getFraName())){
				if (!fragmentsCache.containsKey(tmpFraBean.getFraName()))
				{
					tmpFra = new MoreFragment();
					fragmentsCache.put(tmpFraBean.getFraName(), tmpFra);
				}else
				{
					tmpFra = fragmentsCache.get(tmpFraBean.getFraName());
				}
			} else if(HistoryAlbumPageFragment.equalsIgnoreCase(tmpFraBean.getFraName())){
				tmpFra = null;
				if (!fragmentsCache.containsKey(tmpFraBean.getFraName())) {
					fragmentsCache.put(tmpFraBean.getFraName(), tmpFra);
				} else {
					tmpFra = fragmentsCache.get(tmpFraBean.getFraName());
				}
			}
		}
		return tmpFra;
	}
	
	public void destroy() {
		this.fragmentsCache.clear();
		this.fragmentsCache = null;
	}
	
	public void destroyFragment(FragementBean tmpFraBean) {
		// The bean must not be null; removing a name that is not cached changes nothing.
		this.fragmentsCache.remove(tmpFraBean.getFraName());
	}
	
}
