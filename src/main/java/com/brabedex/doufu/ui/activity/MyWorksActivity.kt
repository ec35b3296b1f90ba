package com.brabedex.doufu.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import com.brabedex.doufu.ui.activity.base.DiaobaoBaseActivity
import com.brabedex.doufu.ui.fragment.MyNovelFragment
import com.brabedex.doufu.ui.fragment.story.MyStoryFragment

/**
 * "My works": the signed-in user's novels (index 0) or stories (index 1), each the first commit's
 * own list fragment.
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
        val container = FrameLayout(this)
        container.id = View.generateViewId()
        setContentView(container)
        if (savedInstanceState == null) {
            val fragment = if (intent.getIntExtra(EXTRA_INDEX, 0) == 1) {
                MyStoryFragment.newInstance()
            } else {
                MyNovelFragment.newInstance()
            }
            supportFragmentManager.beginTransaction().add(container.id, fragment).commitNow()
        }
    }
}
