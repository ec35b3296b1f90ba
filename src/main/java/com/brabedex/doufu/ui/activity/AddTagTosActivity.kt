/*
 * Lets the user build a list of tag names on a screen built in code rather than from a layout. The
 * list starts from the caller's extra. It grows through addTag and shrinks when a row is tapped.
 * After each change, showTags rebuilds all rows from the list. When the user is done, done posts a
 * copy of the list on the default EventBus and closes the screen.
 */
package com.brabedex.doufu.ui.activity

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.brabedex.doufu.event.EventBusMyTag
import com.brabedex.doufu.ui.activity.base.DiaobaoBaseActivity

import org.greenrobot.eventbus.EventBus

/**
 * Tag picker: starts from the "existTagsList" extra, adds typed tags up to "SIZE", removes a tag
 * on tap, and hands the list back as EventBusMyTag("my_tags") when done.
 */
class AddTagTosActivity : DiaobaoBaseActivity() {

    val tags = ArrayList<String>()
    /**
     * This is the default cap, replaced in onCreate by the SIZE extra. addTag refuses a new tag
     * while the list holds this many or more, including tags that came from the extra.
     */
    var maxSize = 3
    lateinit var etTag: EditText
    lateinit var btnAdd: Button
    lateinit var btnDone: Button
    lateinit var layTags: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        maxSize = intent.getIntExtra("SIZE", 3)
        intent.getStringArrayListExtra("existTagsList")?.let { tags.addAll(it) }

        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        etTag = EditText(this)
        etTag.hint = "输入标签"
        btnAdd = Button(this)
        btnAdd.text = "添加"
        btnAdd.setOnClickListener { addTag(etTag.text.toString()) }
        layTags = LinearLayout(this)
        layTags.orientation = LinearLayout.VERTICAL
        btnDone = Button(this)
        btnDone.text = "完成"
        btnDone.setOnClickListener { done() }
        root.addView(etTag)
        root.addView(btnAdd)
        root.addView(layTags)
        root.addView(btnDone)
        setContentView(root)
        showTags()
    }

    /**
     * Trims the input, then rejects it in this order: silently when empty, with a toast when
     * already present, with a toast when the list is full. For example, with maxSize 3 and three
     * tags, a fourth shows the limit toast and the field keeps its text.
     */
    fun addTag(input: String) {
        val name = input.trim()
        if (name.isEmpty()) {
            return
        }
        if (tags.contains(name)) {
            Toast.makeText(this, "标签已添加", Toast.LENGTH_SHORT).show()
            return
        }
        if (tags.size >= maxSize) {
            Toast.makeText(this, "最多添加${maxSize}个标签", Toast.LENGTH_SHORT).show()
            return
        }
        tags.add(name)
        etTag.setText("")
        showTags()
    }

    private fun showTags() {
        layTags.removeAllViews()
        for (name in ArrayList(tags)) {
            val tv = TextView(this)
            tv.text = "#$name  ×"
            tv.setPadding(0, 12, 0, 12)
            tv.setOnClickListener {
                // Removes the first equal name. addTag never adds a duplicate, but names from the
                // extra are not checked.
                tags.remove(name)
                showTags()
            }
            layTags.addView(tv)
        }
    }

    fun done() {
        // Sends a copy of the list, so later changes to tags do not reach subscribers.
        EventBus.getDefault().post(EventBusMyTag("my_tags", ArrayList(tags)))
        finish()
    }
}
