/*
 * Shows a tabbed screen of story categories. onCreate shows a wait dialog, wires the edit and
 * search buttons, then calls getData, whose HTTP callback parses the "data.list" array into Item
 * records and passes them to updateUi. updateUi colours the tab strip for day or night mode and
 * builds one StoryMainFragment per item inside the pager, which is linked to the tab layout. The
 * three lateinit fields are all assigned in onCreate before getData runs, and both the callback
 * and updateUi depend on that.
 */
package com.brabedex.doufu.ui.activity.story

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView

import androidx.fragment.app.Fragment

import com.brabedex.doufu.R
import com.brabedex.doufu.app.WeMediaApplication
import com.brabedex.doufu.constant.Constant
import com.brabedex.doufu.ext.appToast
import com.brabedex.doufu.ui.activity.HomeSearchActivity
import com.brabedex.doufu.ui.activity.MyWorksActivity
import com.brabedex.doufu.ui.activity.base.DiaobaoBaseActivity
import com.brabedex.doufu.ui.adapter.CommonFragmentPagerAdapter
import com.brabedex.doufu.ui.fragment.story.StoryMainFragment
import com.brabedex.doufu.ui.view.TTHomeViewPager
import com.brabedex.doufu.ui.view.WaitDialog
import com.brabedex.doufu.ui.view.tablayout.TabLayout
import com.brabedex.doufu.util.GsonUtil
import com.brabedex.doufu.weex.http.TFHttpUtil

class StoryMainActivity : DiaobaoBaseActivity() {

    companion object {
        /**
         * Starts this screen with an explicit intent that carries no extras.
         */
        fun startActivity(context: Context) {
            val intent = Intent()
            intent.setClass(context, StoryMainActivity::class.java)
            context.startActivity(intent)
        }
    }

    lateinit var waitDialog: WaitDialog
    lateinit var mViewPager: TTHomeViewPager
    lateinit var tlTitle: TabLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_story_main)
        // Shown before the request starts; only the getData callback dismisses it.
        waitDialog = WaitDialog(this, R.style.updateDialog)
        waitDialog.show()
        // The pager and tab ids come from com.doufuyuedu.international.R, not from the module R
        // that supplies the layout and the button ids.
        mViewPager = findViewById(com.doufuyuedu.international.R.id.mViewPager)
        tlTitle = findViewById(com.doufuyuedu.international.R.id.tlTitle)
        findViewById<ImageView>(R.id.ivEdit).setOnClickListener {
            MyWorksActivity.startActivity(this, 1)
        }
        findViewById<ImageView>(R.id.ivSearch).setOnClickListener {
            val intent = Intent()
            intent.setClass(this, HomeSearchActivity::class.java)
            // The search screen receives position 1 as an extra.
            intent.putExtra("position", 1)
            startActivity(intent)
        }
        getData()
    }

    fun getData() {
        // The dialog is dismissed after the try block, so it closes whether the list parses or
        // not. A failed request or parse leaves the pager empty and says so.
        TFHttpUtil.requestGet("https://api.novelapp.example/single/types", null) { json, e ->
            try {
                // The response must hold a "data" object with a "list" array; a missing key throws
                // and ends in the catch branch with the failure toast.
                val itemStr = json.getJSONObject("data").getJSONArray("list").toJSONString()
                val data: List<Item> = GsonUtil.jsonToList(itemStr, Array<Item>::class.java)
                updateUi(data)
            } catch (e: Exception) {
                e.printStackTrace()
                appToast(Constant.loadingFail)
            }

            waitDialog.dismiss()
        }
    }

    fun updateUi(data: List<Item>) {
        val mFragments: MutableList<Fragment> = ArrayList()
        // Keeps up to ten pages on each side of the current one alive, so switching tabs does not
        // rebuild their fragments.
        mViewPager.setOffscreenPageLimit(10)
        var titleColor = resources.getColor(R.color.text_color_2)
        var tabTextColor = resources.getColor(R.color.text_color_57)

        // In night mode both colours are swapped; tabTextColor serves as the second text colour
        // and also as the indicator colour.
        if (WeMediaApplication.getInstance().isDayNightMode_Night) {
            titleColor = resources.getColor(R.color.text_dark)
            tabTextColor = resources.getColor(R.color.theme_main_dark)
        }
        tlTitle.setTabTextColors(
            titleColor, tabTextColor
        )
        tlTitle.setSelectedTabIndicatorColor(tabTextColor)
        tlTitle.setTabMode(0)
        var adapter: CommonFragmentPagerAdapter
        // An empty list sets no adapter and shows no toast, so the pager stays blank.
        if (data.size > 0) {
            val titles = arrayOfNulls<String>(data.size)
            var index = 0
            // The index advances only with a fragment, so each title stays with its page. A null
            // entry adds neither.
            for (item: Item? in data) {
                if (item != null) {
                    titles[index] = item.title
                    mFragments.add(StoryMainFragment.newInstance(item.url))
                    index++
                }
            }
            // titles is sized by data.size, so skipped null entries leave null titles at the end;
            // for example, three items with the middle one null give titles [a, c, null] and two
            // fragments.
            adapter = CommonFragmentPagerAdapter(supportFragmentManager, mFragments, titles)

            mViewPager.setAdapter(adapter)
            tlTitle.setupWithViewPager(mViewPager)
        }
    }

    /**
     * title becomes the tab text, and url is passed to StoryMainFragment.newInstance for that
     * page.
     */
    data class Item(
        val title: String = "", val url: String = ""
    )
}
