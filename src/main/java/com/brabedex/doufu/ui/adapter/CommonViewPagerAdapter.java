package com.brabedex.doufu.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class CommonViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * Default titles for four tabs; the three-argument constructor replaces them. getPageTitle
     * indexes this array, so it needs at least as many entries as there are fragments.
     */
    private String[] NAMESTRING_HOME = new String[]{"精选", "耽美", "言情", "漫画"};

    private List<Fragment> mFragments = null;

    public CommonViewPagerAdapter(FragmentManager fvm, List<Fragment> fragments) {
        super(fvm);
        mFragments = fragments;
    }

    public CommonViewPagerAdapter(FragmentManager fvm, List<Fragment> fragments,String[] titleArray) {
        super(fvm);
        mFragments = fragments;
        NAMESTRING_HOME=titleArray;
    }



    @Override
    public Fragment getItem(int position) {
        // getCount returns 0 for a null list, so this is called only when fragments exist.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        if (mFragments != null) {
            return mFragments.size();
        } else {
            return 0;
        }

    }

    @Override
    public CharSequence getPageTitle(int position) {
        return NAMESTRING_HOME[position];
    }

}
