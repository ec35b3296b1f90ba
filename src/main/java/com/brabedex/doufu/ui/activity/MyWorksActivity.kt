package com.brabedex.doufu.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.brabedex.doufu.R
import com.brabedex.doufu.ui.activity.base.DiaobaoBaseActivity
import com.brabedex.doufu.ui.adapter.CommonFragmentPagerAdapter
import com.brabedex.doufu.ui.fragment.MyNovelFragment
import com.brabedex.doufu.ui.fragment.story.MyStoryFragment
import com.brabedex.doufu.ui.view.TTHomeViewPager
import com.brabedex.doufu.ui.view.tablayout.TabLayout

/**
 * "My works": the signed-in user's novels and stories, each the first commit's own list fragment,
 * under two tabs; the index extra picks the tab shown first (0 novels, 1 stories).
 */
class MyWorksActivity : DiaobaoBaseActivity() {

    companion object {
        const val EXTRA_INDEX = "index"

        fun startActivity(context: Context?) {
            startActivity(context, 0)
        }

        fun startActivity(context: Context?, index: Int) {
            if (context == null) return
            val intent = Intent(context, MyWorksActivity::class.java)
            intent.putExtra(EXTRA_INDEX, index)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The same tab strip over a pager as the coin records.
        setContentView(R.layout.activity_buy_coin_record)
        val pager = findViewById<TTHomeViewPager>(R.id.mViewPager)
        pager.adapter = CommonFragmentPagerAdapter(supportFragmentManager,
            listOf(MyNovelFragment.newInstance(), MyStoryFragment.newInstance()), arrayOf("小说", "故事"))
        findViewById<TabLayout>(R.id.tlTitle).setupWithViewPager(pager)
        pager.currentItem = intent.getIntExtra(EXTRA_INDEX, 0)
    }
}
