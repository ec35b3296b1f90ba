/*
 * Edits either the nickname or the signature, selected by the "type" extra. The caller's current
 * value becomes the input hint. Tapping the confirm button marks it busy and posts the text to
 * member/alter_message. A status of 0 sends the "refresh_nickname" bus event, which
 * UserInfoActivity uses to reload, and then closes the screen. Otherwise the server's message is
 * shown. updateUI restores the button after every outcome.
 */
package com.brabedex.doufu.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eightbitlab.rxbus.Bus
import com.brabedex.doufu.R
import com.brabedex.doufu.event.BaseEventBean
import com.brabedex.doufu.ext.appToast
import com.brabedex.doufu.ui.activity.base.DiaobaoBaseActivity
import com.brabedex.doufu.ui.fragment.MeFragment
import com.brabedex.doufu.ui.view.WaitDialog
import com.brabedex.doufu.weex.http.TFHttpError
import com.brabedex.doufu.weex.http.TFHttpUtil

class UserInfoChangeActivity : DiaobaoBaseActivity() {
    companion object {

        /**
         * These type values travel in the "type" extra and select which request field
         * uploadUserInfo fills.
         */
        const val TYPE_CHANGE_NAME: String = "type_change_name"
        const val TYPE_CHANGE_SIGN: String = "type_change_sign"
        fun startActivity(context: Context, content: String?, type: String) {
            val intent = Intent()
            intent.setClass(context, UserInfoChangeActivity::class.java)
            // A null current value adds no "data" extra, so the hint keeps its layout default.
            content?.let {
                intent.putExtra("data", content)
            }
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }

    lateinit var waitDialog: WaitDialog
    lateinit var type: String
    var userBean: MeFragment.UserBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_info_change)
        waitDialog = WaitDialog(this, R.style.updateDialog)

        var content = intent.getStringExtra("data")
        if (content != null && content.length > 0) {
            // The current value is shown as a hint, not as text, so the field starts empty and
            // submitting untouched input triggers the empty check.
            findViewById<EditText>(R.id.etContent).hint = content
        }
        // A missing extra becomes the text "null" here, which matches neither type constant.
        type = intent.getStringExtra("type").toString()
        // Only the signature mode overrides the title; the name mode keeps the layout's own title.
        if (type == TYPE_CHANGE_SIGN) {
            findViewById<TextView>(R.id.tvTitle).text = "更改个性签名"
        }
        findViewById<TextView>(R.id.tvSure).setOnClickListener {
            // The label and alpha change mark a request as in progress until updateUI resets them.
            findViewById<TextView>(R.id.tvSure).text = "更改中..."
            findViewById<TextView>(R.id.tvSure).alpha = 0.7f
            uploadUserInfo(findViewById<EditText>(R.id.etContent).text.toString())
        }
    }

    fun uploadUserInfo(content: String) {
        // Empty input sends no request; it only resets the button and shows a toast. Input is not
        // trimmed, so a single space passes this check.
        if (content.length == 0) {
            updateUI()
            appToast("内容不能为空")
            return
        }
        val params: MutableMap<String, String> = LinkedHashMap()
        if (type == TYPE_CHANGE_NAME) {
            params.put("nickname", content)
        } else if (type == TYPE_CHANGE_SIGN) {
            params.put("signature", content)
        }
        TFHttpUtil.requestPost("member/alter_message", params) { obj: JSONObject?, e: TFHttpError? ->
            try {
                val status = obj!!.getIntValue("status")
                if (status == 0) {
                    // The tag must equal the string UserInfoActivity filters on, or the profile
                    // screen will not reload.
                    Bus.send(BaseEventBean("refresh_nickname"))
                    finish()
                    appToast("设置成功")
                } else {
                    // A non-empty user_msg from the server is preferred. A null or empty one falls
                    // back to the generic failure toast.
                    val msg = obj.getString("user_msg")
                    if (msg != null && msg.length > 0) {
                        appToast(msg)
                    } else {
                        appToast("设置失败")
                    }
                }
                // The button is reset after any parsed response, including success after finish().
                updateUI()
            } catch (ex: Exception) {
                // A null response object also ends here, so the button is still reset.
                ex.printStackTrace()
                appToast("设置失败")
                updateUI()
            }
        }
    }

    fun updateUI() {
        findViewById<TextView>(R.id.tvSure).text = "更改"
        findViewById<TextView>(R.id.tvSure).alpha = 1f
    }
}
