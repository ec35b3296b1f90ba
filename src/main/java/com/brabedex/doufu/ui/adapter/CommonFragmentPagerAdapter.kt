package com.brabedex.doufu.ui.adapter

/**
 * The fragment pager with titles has one implementation, [CommonViewPagerAdapter]; this name serves
 * the callers that use the other spelling.
 */
typealias CommonFragmentPagerAdapter = CommonViewPagerAdapter
