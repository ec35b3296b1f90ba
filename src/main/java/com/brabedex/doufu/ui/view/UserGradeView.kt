package com.brabedex.doufu.ui.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.brabedex.doufu.bean.UserBean

/** The badge beside a user's name: "作者" for the work's author, nothing for other users. */
class UserGradeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    LinearLayout(context, attrs, defStyle) {

    private val tvAuthor = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val density = resources.displayMetrics.density
        tvAuthor.text = "作者"
        tvAuthor.textSize = 10f
        tvAuthor.setTextColor(Color.WHITE)
        tvAuthor.setPadding((4 * density).toInt(), 0, (4 * density).toInt(), 0)
        tvAuthor.background = GradientDrawable().apply {
            setColor(Color.parseColor("#fe6e6e"))
            cornerRadius = 2 * density
        }
        addView(tvAuthor)
        tvAuthor.visibility = GONE
    }

    fun setData(user: UserBean?, isAuthor: Boolean) {
        tvAuthor.visibility = if (user != null && isAuthor) VISIBLE else GONE
        visibility = if (tvAuthor.visibility == VISIBLE) VISIBLE else GONE
    }
}
