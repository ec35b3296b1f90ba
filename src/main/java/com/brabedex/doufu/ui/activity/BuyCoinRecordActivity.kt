/*
 * Shows two record lists, recharge records and coin spending records, as tabs over a pager. Both
 * tabs use BuyCoinRecordFragment and differ only in the endpoint URL each is created with.
 * onCreate picks colors from the night-mode flag, builds the fragments in the same order as the
 * titles and attaches them through CommonFragmentPagerAdapter. It then links the tab strip to the
 * pager and opens on the recharge tab. Adding a tab means adding both a title and a fragment at
 * the same index.
 */
package com.brabedex.doufu.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.brabedex.doufu.R
import com.brabedex.doufu.app.WeMediaApplication
import com.brabedex.doufu.ui.activity.base.DiaobaoBaseActivity
import com.brabedex.doufu.ui.adapter.CommonFragmentPagerAdapter
import com.brabedex.doufu.ui.fragment.BuyCoinRecordFragment
import com.brabedex.doufu.ui.fragment.MeFragment
import com.brabedex.doufu.ui.view.TTHomeViewPager
import com.brabedex.doufu.ui.view.WaitDialog
import com.brabedex.doufu.ui.view.tablayout.TabLayout

import java.util.ArrayList

class BuyCoinRecordActivity : DiaobaoBaseActivity() {

    companion object {
        fun startActivity(context: Context) {
            val intent = Intent()
            intent.setClass(context, BuyCoinRecordActivity::class.java)
            context.startActivity(intent)
        }
    }

    var userBean: MeFragment.UserBean? = null

    /**
     * Created in onCreate with the updateDialog style. As a lateinit, it must not be read before
     * that.
     */
    lateinit var waitDialog: WaitDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_buy_coin_record)
        waitDialog = WaitDialog(this, R.style.updateDialog)

        findViewById<TTHomeViewPager>(R.id.mViewPager).offscreenPageLimit = 10
        var textColor: Int
        var tabLayoutSelectedColor: Int
        // Day colors are the default, and the night branch below replaces both at once.
        textColor = resources.getColor(R.color.text_color_2)
        tabLayoutSelectedColor = resources.getColor(R.color.text_color_57)
        if (WeMediaApplication.getInstance().isDayNightMode_Night) {
            textColor = resources.getColor(R.color.text_dark)
            tabLayoutSelectedColor = resources.getColor(R.color.theme_main_dark)
        }
        findViewById<TabLayout>(R.id.tlTitle).setTabTextColors(textColor, tabLayoutSelectedColor)

        findViewById<TabLayout>(R.id.tlTitle).setSelectedTabIndicatorColor(
            tabLayoutSelectedColor
        )
        val titles = arrayOf("充值记录", "消费记录")
        val fragments: MutableList<Fragment> = ArrayList<Fragment>()

        // The first title, 充值记录, pairs with the recharge records URL, and the second pairs with
        // the coin bill list URL.
        fragments.add(BuyCoinRecordFragment.newInstance("https://api.service.example/reward/recharge/records"))
        fragments.add(BuyCoinRecordFragment.newInstance("https://api.service.example/reward/recharge/coin_water_bills_list"))
        val mAdapter =
            CommonFragmentPagerAdapter(supportFragmentManager, fragments, titles)
        findViewById<TTHomeViewPager>(R.id.mViewPager).adapter = mAdapter
        findViewById<TabLayout>(R.id.tlTitle).setupWithViewPager(findViewById<TTHomeViewPager>(R.id.mViewPager))
        // Index 0 opens on the recharge records tab.
        findViewById<TTHomeViewPager>(R.id.mViewPager).setCurrentItem(0);
    }
}
