/*
 * Builds in code a horizontal row of a one-line name, cut with an ellipsis, and a small red badge
 * that starts hidden. setData fills the name and shows the badge only for an author.
 */
package com.brabedex.doufu.ui.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.brabedex.doufu.R
import com.brabedex.doufu.bean.UserBean

/**
 * A user's name, with the "作者" badge beside it for the work's author. UserBean carries no grade,
 * so none is drawn.
 */
class UserGradeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    LinearLayout(context, attrs, defStyle) {

    private val tvName = TextView(context)
    private val tvAuthor = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val density = resources.displayMetrics.density
        tvName.textSize = 13f
        tvName.setTextColor(ContextCompat.getColor(context, R.color.text_color_1))
        tvName.maxLines = 1
        tvName.ellipsize = TextUtils.TruncateAt.END
        addView(tvName)
        tvAuthor.text = "作者"
        tvAuthor.textSize = 10f
        tvAuthor.setTextColor(Color.WHITE)
        // Sizes are dp times density, e.g. 4 dp is 8 px at density 2.
        tvAuthor.setPadding((4 * density).toInt(), 0, (4 * density).toInt(), 0)
        tvAuthor.background = GradientDrawable().apply {
            setColor(Color.parseColor("#fe6e6e"))
            cornerRadius = 2 * density
        }
        addView(tvAuthor)
        (tvAuthor.layoutParams as LayoutParams).marginStart = (4 * density).toInt()
        tvAuthor.visibility = GONE
    }

    fun setData(user: UserBean?, isAuthor: Boolean) {
        // No user gives an empty name; a null or empty nickname falls back to name, e.g. nickname
        // "" and name "abc" show "abc".
        tvName.text = if (user == null) "" else if (user.nickname.isNullOrEmpty()) user.name else user.nickname
        tvAuthor.visibility = if (user != null && isAuthor) VISIBLE else GONE
    }
}
