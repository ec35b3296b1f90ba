/*
 * Runs the reward flow for one work in two requests: getInstance fetches the gift list, and the
 * dialog is built only when that answer arrives. Both answers come back to handleResponse, told
 * apart by handleType. The dialog lists each gift with its price, shows the balance when the
 * answer has one, and its button sends the checked gift, closing the dialog on success.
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
import com.brabedex.doufu.services.GiftService
import com.brabedex.doufu.services.personalcenter.AccountService
import com.brabedex.doufu.util.DiaobaoUtil
import org.json.JSONObject

/**
 * The reward dialog of a work: loads the gifts through GiftService.loadGiftList, lets the user pick
 * one and sends it with GiftService.sendGiftRequest (paid from the user's coins on the server).
 * Signed-in users only; the others are sent to login.
 */
class GiftDialogManager private constructor(private val activity: Activity, private val bean: ProductionBean) :
    HttpResponseListener {

    companion object {
        @JvmStatic
        fun getInstance(activity: Activity?, bean: ProductionBean?): GiftDialogManager? {
            if (activity == null || bean == null) return null
            if (!AccountService.getInstance().checkAndLogin(activity)) return null
            val manager = GiftDialogManager(activity, bean)
            // No dialog exists yet; the list answer decides whether one is shown.
            GiftService.getInstance().loadGiftList(manager, bean.object_type)
            return manager
        }
    }

    var dialog: Dialog? = null
        private set

    /**
     * Any non-zero status stops here whatever the request, so a failed list load shows no dialog
     * and a failed send leaves it open.
     */
    override fun handleResponse(handleType: Int, response: HttpResponseObject) {
        if (response.status != 0) {
            Toast.makeText(activity, DiaobaoUtil.getErrorTips(response), Toast.LENGTH_SHORT).show()
            return
        }
        if (handleType == GiftService.HANDLE_LOAD_GIFT_LIST) {
            // Data that is not an org.json object gives an empty list and no balance line.
            showGifts(response.data as? JSONObject)
        } else if (handleType == GiftService.HANDLE_GIVE_GIFT_REQUEST) {
            Toast.makeText(activity, "打赏成功", Toast.LENGTH_SHORT).show()
            dialog?.dismiss()
        }
    }

    private fun showGifts(data: JSONObject?) {
        // The list can arrive after the activity began finishing; no dialog is shown then.
        if (activity.isFinishing) return
        val gifts = data?.optJSONArray("list")
        val pad = (16 * activity.resources.displayMetrics.density).toInt()
        val root = LinearLayout(activity)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(0xffffffff.toInt())
        root.setPadding(pad, pad, pad, pad)
        root.addView(TextView(activity).apply { text = "打赏"; gravity = Gravity.CENTER })
        val group = RadioGroup(activity)
        for (i in 0 until (gifts?.length() ?: 0)) {
            val gift = gifts!!.getJSONObject(i)
            group.addView(RadioButton(activity).apply {
                // Ids 2000, 2001, … follow list order, so check(2000) picks the first gift.
                id = 2000 + i
                text = gift.optString("name") + "  " + gift.optInt("price") + "豆币"
                // The tag holds the gift id sent on click; optString gives "" when the gift has no
                // id.
                tag = gift.optString("id")
            })
        }
        if (group.childCount > 0) group.check(2000)
        root.addView(group)
        if (data != null && data.has("balance")) {
            root.addView(TextView(activity).apply { text = "余额：" + data.optInt("balance") + "豆币" })
        }
        root.addView(TextView(activity).apply {
            text = "打赏"
            gravity = Gravity.CENTER
            setPadding(0, pad, 0, 0)
            setOnClickListener {
                // With nothing checked, as with an empty list, the tap does nothing.
                val checked = group.findViewById<RadioButton>(group.checkedRadioButtonId) ?: return@setOnClickListener
                GiftService.getInstance()
                    .sendGiftRequest(this@GiftDialogManager, bean.id, bean.object_type, checked.tag as String, "1")
            }
        })
        dialog = Dialog(activity, R.style.updateDialog).apply {
            setContentView(root)
            show()
        }
    }
}
