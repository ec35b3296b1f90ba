package com.brabedex.doufu.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

import com.brabedex.doufu.ui.activity.base.DiaobaoBaseActivity

/**
 * The chapter list of one of my novels (extras "novel_id", "novel_name", as
 * NovelCreateServices.enterNovelCreateList sends them). No chapter-management call exists to fill
 * it, so it shows the novel its extras name.
 */
class NewNovelCreateListTosActivity : DiaobaoBaseActivity() {

    companion object {
        fun startActivity(context: Context, id: String, title: String) {
            val intent = Intent(context, NewNovelCreateListTosActivity::class.java)
            intent.putExtra("novel_id", id)
            intent.putExtra("novel_name", title)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        val title = TextView(this)
        title.text = intent.getStringExtra("novel_name") ?: ""
        root.addView(title)
        setContentView(root)
    }
}
