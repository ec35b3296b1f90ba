/*
 * Builds and shows, in code, a dialog where the signed-in user picks a flower count for one work
 * and sends it. getInstance is the only way in: it returns null without opening anything when the
 * activity or work is missing or the login check fails, and otherwise shows the dialog at once.
 * The send button calls the note service with this object as listener, so the result returns
 * through handleResponse, which closes the dialog only on success.
 */
package com.brabedex.doufu.ui.view

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import com.brabedex.doufu.R
import com.brabedex.doufu.bean.ProductionBean
import com.brabedex.doufu.listener.HttpResponseListener
import com.brabedex.doufu.net.httputils.HttpResponseObject
import com.brabedex.doufu.services.PersonalNoteService
import com.brabedex.doufu.services.personalcenter.AccountService
import com.brabedex.doufu.util.DiaobaoUtil

/**
 * The send-flowers dialog of a work: pick how many flowers, send them through
 * PersonalNoteService.giveFlowerToNote (the server takes them from the user's flowers). Signed-in
 * users only; the others are sent to login.
 */
class FlowerDialogManager private constructor(
    private val activity: Activity,
    private val bean: ProductionBean,
    private val shareUrl: String?
) : HttpResponseListener {

    companion object {
        /**
         * The choice values. Each also makes its button's id (1000 + count), so they must stay
         * distinct.
         */
        val COUNTS = intArrayOf(1, 5, 10, 66)

        @JvmStatic
        fun getInstance(activity: Activity?, bean: ProductionBean?, shareUrl: String?): FlowerDialogManager? {
            if (activity == null || bean == null) return null
            if (!AccountService.getInstance().checkAndLogin(activity)) return null
            val manager = FlowerDialogManager(activity, bean, shareUrl)
            manager.show()
            return manager
        }
    }

    var dialog: Dialog? = null
        private set

    private fun show() {
        // 16 dp in pixels, e.g. 48 px at density 3.
        val pad = (16 * activity.resources.displayMetrics.density).toInt()
        val root = LinearLayout(activity)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(0xffffffff.toInt())
        root.setPadding(pad, pad, pad, pad)
        root.addView(TextView(activity).apply { text = "送花"; gravity = Gravity.CENTER })
        val group = RadioGroup(activity)
        group.orientation = RadioGroup.HORIZONTAL
        for (count in COUNTS) {
            group.addView(RadioButton(activity).apply { id = 1000 + count; text = "${count}朵"; tag = count })
        }
        // The first count starts checked, so tapping send without choosing sends 1.
        group.check(1000 + COUNTS[0])
        root.addView(group)
        root.addView(TextView(activity).apply {
            text = "送出"
            gravity = Gravity.CENTER
            setPadding(0, pad, 0, 0)
            setOnClickListener {
                // The count comes from the button's tag; if no button is checked the lookup gives
                // null and COUNTS[0] is sent.
                val count = group.findViewById<RadioButton>(group.checkedRadioButtonId)?.tag as? Int ?: COUNTS[0]
                PersonalNoteService.getInstance()
                    .giveFlowerToNote(this@FlowerDialogManager, bean.id, bean.object_type, count.toString())
            }
        })
        dialog = Dialog(activity, R.style.updateDialog).apply {
            setContentView(root)
            show()
        }
    }

    override fun handleResponse(handleType: Int, response: HttpResponseObject) {
        if (response.status == 0) {
            Toast.makeText(activity, "送花成功", Toast.LENGTH_SHORT).show()
            dialog?.dismiss()
        } else {
            // On failure the dialog stays open so another count can be sent.
            Toast.makeText(activity, DiaobaoUtil.getErrorTips(response), Toast.LENGTH_SHORT).show()
        }
    }
}
