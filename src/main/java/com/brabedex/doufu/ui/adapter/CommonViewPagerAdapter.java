/*
 * Pages a given list of fragments and labels each tab from a title array. The array defaults to
 * four fixed labels unless the second constructor supplies one.
 */
package com.brabedex.doufu.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class CommonViewPagerAdapter extends FragmentPagerAdapter {

    private String[] mTitles = new String[]{"精选", "耽美", "言情", "漫画"};

    private List<Fragment> mFragments = null;

    public CommonViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    public CommonViewPagerAdapter(FragmentManager fm, List<Fragment> fragments,String[] titleArray) {
        super(fm);
        mFragments = fragments;
        mTitles=titleArray;
    }



    @Override
    public Fragment getItem(int position) {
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
        // Indexes the title array by page, so the array needs at least as many titles as there are
        // fragments; a fifth fragment paired with the default titles would throw.
        return mTitles[position];
    }

}
