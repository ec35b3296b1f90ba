/*
 * Builds a horizontal strip of text items. It inflates its layout, fills a MarqueeAdapter with a
 * fixed list of strings, and attaches that adapter to the inner RecyclerView through a horizontal
 * LinearLayoutManager.
 */
package com.brabedex.doufu.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brabedex.doufu.R
import com.brabedex.doufu.ui.adapter.MarqueeAdapter

class MarqueeView : LinearLayout {
    constructor(context: Context) : super(context) {
        initView()
    }

    /**
     * The XML constructor ignores the attributes and delegates to the one-argument constructor, so
     * both paths run initView once.
     */
    constructor(context: Context, attributeSet: AttributeSet) : this(context)

    fun initView() {
        addView(LayoutInflater.from(context).inflate(R.layout.view_marquee, null))

        val adapter = MarqueeAdapter(context)
        // Twelve entries, a group of four repeated three times; nothing else feeds the adapter.
        val list = mutableListOf<String>(
                "我的测钉钉搜搜地诶",
                "222222222222222222",
                "999999999999999999999999999",
                "8888888888888888888",
                "我的测钉钉搜搜地诶",
                "222222222222222222",
                "999999999999999999999999999",
                "8888888888888888888",
                "我的测钉钉搜搜地诶",
                "222222222222222222",
                "999999999999999999999999999",
                "8888888888888888888"
        )

        adapter.setData(list)

        // The RecyclerView lives in the child view inflated by the addView above, so it can only
        // be found after that call.
        this.findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager =
                LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false)
        this.findViewById<RecyclerView>(R.id.mRecyclerView).adapter = adapter


    }

}
