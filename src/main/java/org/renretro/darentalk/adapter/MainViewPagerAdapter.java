/*
 * Lists two fragment descriptors in a fixed order and lets the shared fragment factory create
 * them. The list is rebuilt in the constructor. getItem asks the factory for the fragment of a
 * position, and destroyItem asks it to drop that fragment.
 */
package org.renretro.darentalk.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

import org.renretro.darentalk.MainActivity;
import org.renretro.darentalk.common.GlobalVar;
import org.renretro.darentalk.ui.imp.FragmentFactory;
import org.lanbevio.control.darentalk.modal.FragementBean;

/**
 * Shows a fixed two-page pager. Fragments come from GlobalVar.gFragmentFactory, keyed by
 * FragementBean.
 */
public class MainViewPagerAdapter extends HTFragmentStatePagerAdapter {
    private ArrayList<FragementBean> beans = new ArrayList<FragementBean>();

    public MainViewPagerAdapter(MainActivity context, FragmentManager fm) {
        super(fm);
        createTopPageList();
    }

    @Override
    public Fragment getItem(final int pos) {
        return GlobalVar.gFragmentFactory.getFragmentInstance(beans.get(pos));
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    public void destroyItem(int pos) {
        GlobalVar.gFragmentFactory.destroyFragment(beans.get(pos));
    }

    public void createTopPageList() {
        // Clearing first means a repeated call still leaves exactly two entries. Their order sets
        // the page indexes, with home at 0 and more at 1, and the second argument matches that
        // index.
        beans.clear();
        beans.add(new FragementBean(FragmentFactory.HomeFragment, 0, 0));
        beans.add(new FragementBean(FragmentFactory.MoreFragment, 1, 0));
    }
}
