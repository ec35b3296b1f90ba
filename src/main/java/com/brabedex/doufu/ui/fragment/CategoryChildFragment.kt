/*
 * Shows one novel category as a paged list, with a row of sub-tags, a filter panel and a sort
 * panel above it. The group bean passed to newInstance supplies the presenter's URL and the
 * sub-tags. Tapping a tag, confirming the filter or picking a sort order asks
 * NovelCategoryPresenter for a fresh first page, and pull-to-load-more asks for the next one. The
 * presenter reports back through getNovelCategoryListResult, which replaces or appends adapter
 * data. The two panels slide down from above over a shared dim backdrop, and the two flags keep at
 * most one of them open through the bar clicks.
 */
package com.brabedex.doufu.ui.fragment

import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.brabedex.doufu.R
import com.brabedex.doufu.model.FilterItemBean
import com.brabedex.doufu.model.novel.bean.NovelCategoryBean
import com.brabedex.doufu.model.novel.bean.NovelCategoryGroupBean
import com.brabedex.doufu.presenter.novel.INovelCategoryView
import com.brabedex.doufu.presenter.novel.NovelCategoryPresenter
import com.brabedex.doufu.ui.adapter.BaseRecyclerAdappter
import com.brabedex.doufu.ui.adapter.FilterItemAdapter
import com.brabedex.doufu.ui.adapter.NovelCategoryChildAdapter
import com.brabedex.doufu.ui.adapter.OrderItemAdapter
import com.brabedex.doufu.util.ScreenUtil
import kotlinx.android.synthetic.main.fragment_category_child.*

class CategoryChildFragment : BaseMvpFragment<NovelCategoryPresenter>(), INovelCategoryView {

    companion object {
        /**
         * Stores the group under the "data" key, which initPresenter reads back, so the fragment
         * must be built through this method.
         */
        fun newInstance(groupBean: NovelCategoryGroupBean): CategoryChildFragment {
            val fragment = CategoryChildFragment()
            val bundle = Bundle()
            bundle.putSerializable("data", groupBean)
            fragment.arguments = bundle
            return fragment
        }
    }

    // Track which slide-down panel is open; the bar click handlers read them to close the other
    // panel before opening one.
    private var isShowingFilter: Boolean = false
    private var isShowingOrder: Boolean = false

    override fun getLayout(): Int {
        return R.layout.fragment_category_child
    }

    override fun initPresenter() {
        // The cast is non-null, so if the arguments or the "data" entry are missing this line
        // throws rather than yielding null.
        val groupBean = arguments?.getSerializable("data") as NovelCategoryGroupBean
        mPresenter = NovelCategoryPresenter(activity!!, this, groupBean.url)
        tags = groupBean.sub_tags
        // A leading "全部" entry is added only when there are sub-tags, so a group with none draws
        // no tag row at all.
        if (tags != null && tags!!.size > 0) {
            tags!!.add(0, "全部")
        }
    }

    // Filled by initPresenter from the group's sub_tags; setTags reads it, so it must be set
    // before setTags builds the row.
    private var tags: MutableList<String>? = ArrayList<String>()
    val TAG_LINE_COUNT = 5

    // Yields 1 for any non-empty tag list and 0 otherwise, so setTags builds either one row or
    // none.
    private fun getTagLines(): Int {
        if (tags != null && tags!!.size > 0) {
            return 1
        }
        return 0
    }

    // Builds one tappable tag label, with 15dp side padding and more padding below than above.
    private fun createTagView(tag: String): TextView {
        val textView = TextView(context)
        textView.textSize = 14f
        textView.setPadding(
            ScreenUtil.dip2px(context, 15f),
            ScreenUtil.dip2px(context, 3f),
            ScreenUtil.dip2px(context, 15f),
            ScreenUtil.dip2px(context, 10f)
        )
        textView.text = tag
        // "全部" starts in the selected colour, text_color_57, and all other tags in text_color_7,
        // matching the state before any tap.
        if (tag == "全部") {
            textView.setTextColor(ContextCompat.getColor(context!!, R.color.text_color_57))
        } else {
            textView.setTextColor(ContextCompat.getColor(context!!, R.color.text_color_7))
        }
        textView.setOnClickListener {
            setTagUi(tag)
            // The "全部" tag is sent to the presenter as an empty string rather than its label,
            // while every other tag is sent as shown; both reload from the first page.
            if (tag == "全部") {
                mPresenter.getNovelCategoryList(true,"")
            } else {
                mPresenter.getNovelCategoryList(true, tag)
            }
        }
        return textView
    }

    // Recolours tags by comparing their text with the tapped tag, so the match becomes
    // text_color_57 and the rest text_color_7. Only the first two children of layTagContent are
    // checked, and each must be a LinearLayout of TextViews.
    private fun setTagUi(tag: String) {
        if (layTagContent.childCount > 0) {
            val lineView = layTagContent.getChildAt(0) as LinearLayout
            if (lineView.childCount > 0) {
                for (i in 0 until lineView.childCount) {
                    val tagView = lineView.getChildAt(i) as TextView
                    if (tag == tagView.text) {
                        tagView.setTextColor(
                            ContextCompat.getColor(
                                context!!,
                                R.color.text_color_57
                            )
                        )
                    } else {
                        tagView.setTextColor(
                            ContextCompat.getColor(
                                context!!,
                                R.color.text_color_7
                            )
                        )
                    }
                }
            }
        }

        if (layTagContent.childCount > 1) {
            val lineView = layTagContent.getChildAt(1) as LinearLayout
            if (lineView.childCount > 0) {
                for (i in 0 until lineView.childCount) {
                    val tagView = lineView.getChildAt(i) as TextView
                    if (tag == tagView.text) {
                        tagView.setTextColor(
                            ContextCompat.getColor(
                                context!!,
                                R.color.text_color_57
                            )
                        )
                    } else {
                        tagView.setTextColor(
                            ContextCompat.getColor(
                                context!!,
                                R.color.text_color_7
                            )
                        )
                    }
                }
            }
        }
    }

    fun setTags() {
        val tagLines = getTagLines()
        // With no tag row, the sort bar gets 10dp padding above and below.
        if (tagLines == 0) {
            laySort.setPadding(
                0,
                ScreenUtil.dip2px(context, 10f),
                0,
                ScreenUtil.dip2px(context, 10f)
            )
        }
        when (tagLines) {
            0 -> {}
            1 -> {
                val lineView = LinearLayout(context)
                for (tag in tags!!) {
                    val textView = createTagView(tag)
                    lineView.addView(textView)
                }
                layTagContent.addView(lineView)
            }
            2 -> {
                val lineView1 = LinearLayout(context)
                val lineView2 = LinearLayout(context)

                for ((i, tag) in tags!!.withIndex()) {
                    val textView = createTagView(tag)
                    if (i <= TAG_LINE_COUNT - 1) {
                        lineView1.addView(textView)
                    } else {
                        lineView2.addView(textView)
                    }
                }
                layTagContent.addView(lineView1)
                layTagContent.addView(lineView2)
            }
            else -> {
                val lineView1 = LinearLayout(context)
                val lineView2 = LinearLayout(context)

                for ((i, tag) in tags!!.withIndex()) {
                    val textView = createTagView(tag)
                    if (i % 2 == 0) {
                        lineView1.addView(textView)
                    } else {
                        lineView2.addView(textView)
                    }
                }
                layTagContent.addView(lineView1)
                layTagContent.addView(lineView2)
            }
        }
    }

    lateinit var adapter: NovelCategoryChildAdapter
    // Builds the tag row, the result list and both panels, wiring each control to the presenter.
    override fun initView(rootView: View) {
        setTags()
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        adapter = NovelCategoryChildAdapter(context!!)
        mRecyclerView.adapter = adapter

        // A refresh asks for the first page (true), and load-more asks for the following page
        // (false).
        mRefreshLayout.setOnRefreshListener {
            mPresenter.getNovelCategoryList(true)
        }
        mRefreshLayout.setOnLoadmoreListener {
            mPresenter.getNovelCategoryList(false)
        }
        // Called after both listeners are set, so the refresh it starts reaches the listener
        // above.
        mRefreshLayout.autoRefresh()

        // Opening the filter closes the sort panel first, so the two never overlap.
        layFilterBar.setOnClickListener {
            if (isShowingFilter) {
                //隐藏
                hideFilterDialog()
            } else {
                //显示
                if (isShowingOrder) hideOrderDialog()
                showFilterDialog()
            }
        }
        layOrderBar.setOnClickListener {
            if (isShowingOrder) {
                //隐藏
                hideOrderDialog()
            } else {
                //显示
                if (isShowingFilter) hideFilterDialog()
                showOrderDialog()
            }
        }

        // Each list starts with "不限" selected; its index 0 is the position the reset button sends
        // to the presenter.
        countList.add(FilterItemBean("不限", true))
        countList.add(FilterItemBean("20万以下"))
        countList.add(FilterItemBean("20~50万"))
        countList.add(FilterItemBean("50~100万"))

        progressList.add(FilterItemBean("不限", true))
        progressList.add(FilterItemBean("连载"))
        progressList.add(FilterItemBean("完结"))

        stateList.add(FilterItemBean("不限", true))
        stateList.add(FilterItemBean("收费"))
        stateList.add(FilterItemBean("免费"))

        orderList.add(FilterItemBean("综合排序", true))
        orderList.add(FilterItemBean("收藏量"))
        orderList.add(FilterItemBean("综合分"))
        orderList.add(FilterItemBean("最新更新"))

        val countAdapter = FilterItemAdapter(context!!)
        countAdapter.setOnItemClickListener(object :
            BaseRecyclerAdappter.OnItemClickListener<FilterItemBean> {
            // Only records the choice and moves the highlight, matched by name; the list reloads
            // only when tvSure is tapped.
            override fun onClick(item: FilterItemBean, position: Int) {
                mPresenter.setCountPosition(position)
                for (bean in countAdapter.dataList) {
                    bean.select = item.name == bean.name
                }
                countAdapter.notifyDataSetChanged()
            }
        })
        countAdapter.setData(countList)
        rvCount.layoutManager = GridLayoutManager(context, 3)
        rvCount.adapter = countAdapter

        val progressAdapter = FilterItemAdapter(context!!)
        progressAdapter.setOnItemClickListener(object :
            BaseRecyclerAdappter.OnItemClickListener<FilterItemBean> {
            override fun onClick(item: FilterItemBean, position: Int) {
                mPresenter.setProgressPosition(position)
                for (bean in progressAdapter.dataList) {
                    bean.select = item.name == bean.name
                }
                progressAdapter.notifyDataSetChanged()
            }
        })
        progressAdapter.setData(progressList)
        rvProgress.layoutManager = GridLayoutManager(context, 3)
        rvProgress.adapter = progressAdapter

        val stateAdapter = FilterItemAdapter(context!!)
        stateAdapter.setOnItemClickListener(object :
            BaseRecyclerAdappter.OnItemClickListener<FilterItemBean> {
            override fun onClick(item: FilterItemBean, position: Int) {
                mPresenter.setStatePosition(position)
                for (bean in stateAdapter.dataList) {
                    bean.select = item.name == bean.name
                }
                stateAdapter.notifyDataSetChanged()
            }
        })
        stateAdapter.setData(stateList)
        rvState.layoutManager = GridLayoutManager(context, 3)
        rvState.adapter = stateAdapter

        val orderAdapter = OrderItemAdapter(context!!)
        orderAdapter.setOnItemClickListener(object :
            BaseRecyclerAdappter.OnItemClickListener<FilterItemBean> {
            // Unlike the filter options, a sort choice reloads the list at once and closes its
            // panel.
            override fun onClick(item: FilterItemBean, position: Int) {
                mPresenter.setOrderPosition(position)
                mPresenter.getNovelCategoryList(true)
                for (bean in orderAdapter.dataList) {
                    bean.select = item.name == bean.name
                }
                orderAdapter.notifyDataSetChanged()
                hideOrderDialog()
            }
        })
        orderAdapter.setData(orderList)
        rvOrder.layoutManager = LinearLayoutManager(context)
        rvOrder.adapter = orderAdapter

        // Puts all three filters back to index 0 in the presenter and the highlights, without
        // reloading; tvSure applies it.
        tvReset.setOnClickListener {
            mPresenter.setCountPosition(0)
            mPresenter.setProgressPosition(0)
            mPresenter.setStatePosition(0)
            for ((position, bean) in countAdapter.dataList.withIndex()) {
                bean.select = position == 0
            }
            countAdapter.notifyDataSetChanged()
            for ((position, bean) in progressAdapter.dataList.withIndex()) {
                bean.select = position == 0
            }
            progressAdapter.notifyDataSetChanged()
            for ((position, bean) in stateAdapter.dataList.withIndex()) {
                bean.select = position == 0
            }
            stateAdapter.notifyDataSetChanged()
        }

        tvSure.setOnClickListener {
            mPresenter.getNovelCategoryList(true)
            hideFilterDialog()
        }

        // Both panels start hidden: the backdrop is gone and the panels are invisible but keep
        // their layout space so their heights can be measured.
        layDialogBg.visibility = View.GONE
        layFilter.visibility = View.INVISIBLE
        // Posted so it runs after layout, when height is known; before that it is 0 and the panel
        // would not move off screen.
        layFilterBar.post {
            if (layFilter != null) {
                layFilter.translationY = -layFilter.height.toFloat()
            }
        }
        rvOrder.visibility = View.INVISIBLE
        rvOrder.post {
            rvOrder.translationY = -rvOrder.height.toFloat()
        }

        // Tapping the dim backdrop closes whichever panel is open.
        layDialogBg.setOnClickListener {
            if (isShowingFilter) {
                hideFilterDialog()
            }
            if (isShowingOrder) {
                hideOrderDialog()
            }
        }
    }

    // Slides the sort list from its own height above into place and turns the arrow from 0 to 180
    // degrees.
    private fun showOrderDialog() {
        isShowingOrder = true
        rvOrder.visibility = View.VISIBLE
        ObjectAnimator.ofFloat(rvOrder, "translationY", -rvOrder.height.toFloat(), 0f).start()
        layDialogBg.visibility = View.VISIBLE

        ObjectAnimator.ofFloat(ivOrderArrow, "rotation", 0f, 180f).start()
    }

    private fun hideOrderDialog() {
        isShowingOrder = false
        // The list stays VISIBLE and is only moved up by its height, so showOrderDialog later
        // animates from that same offset.
        ObjectAnimator.ofFloat(rvOrder, "translationY", 0f, -rvOrder.height.toFloat()).start()
        layDialogBg.visibility = View.GONE

        ObjectAnimator.ofFloat(ivOrderArrow, "rotation", 180f, 0f).start()
    }

    // Same slide and arrow turn as the sort panel, applied to the filter panel.
    private fun showFilterDialog() {
        isShowingFilter = true
        layFilter.visibility = View.VISIBLE
        ObjectAnimator.ofFloat(layFilter, "translationY", -layFilter.height.toFloat(), 0f).start()
        layDialogBg.visibility = View.VISIBLE

        ObjectAnimator.ofFloat(ivFilterArrow, "rotation", 0f, 180f).start()
    }

    private fun hideFilterDialog() {
        isShowingFilter = false
        ObjectAnimator.ofFloat(layFilter, "translationY", 0f, -layFilter.height.toFloat()).start()
        layDialogBg.visibility = View.GONE

        ObjectAnimator.ofFloat(ivFilterArrow, "rotation", 180f, 0f).start()
    }

    // Option lists for word count, progress, state and sort order; initView fills them and hands
    // them to their adapters.
    private val countList: MutableList<FilterItemBean> = ArrayList()
    private val progressList: MutableList<FilterItemBean> = ArrayList()
    private val stateList: MutableList<FilterItemBean> = ArrayList()
    private val orderList: MutableList<FilterItemBean> = ArrayList()

    // Called by the presenter. A refresh replaces the list and updates the total and empty view; a
    // load-more appends and leaves them alone.
    override fun getNovelCategoryListResult(
        isRefresher: Boolean,
        list: MutableList<NovelCategoryBean>
    ) {
        try {
            if (isRefresher) {
                // For example, a total of 120 shows as "共120个内容".
                tvCount.text = "共" + mPresenter.total + "个内容"
                if (list.size == 0) {
                    layNone.visibility = View.VISIBLE
                } else {
                    layNone.visibility = View.GONE
                }
                // Replaces all rows, so an empty first page clears whatever was shown before.
                adapter.setData(list)
                // Ends the refresh animation after a 500 ms delay; the load-more branch below does
                // the same for its own animation.
                mRefreshLayout.finishRefresh(500)
            } else {
                if (list.size > 0) {
                    adapter.addData(list)
                }
                mRefreshLayout.finishLoadmore(500)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

}
