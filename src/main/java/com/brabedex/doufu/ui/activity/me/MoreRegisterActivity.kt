/*
 * Drives a registration screen that toggles between phone and email modes, validates the entered
 * account and password, and asks the server to send a verification code. A tap on the send label
 * locks it through `isRunning`, picks the phone or email sender from `isEmail`, and both senders
 * funnel into `requestMsgCode`. On success it opens CheckCodeActivity with the mode, country code,
 * account and password. The chosen country code arrives from AreaCodeActivity through
 * `onActivityResult`, and a login event on `Bus` closes the screen.
 */
package com.brabedex.doufu.ui.activity.me

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.View
import androidx.core.content.ContextCompat
import com.alibaba.fastjson.JSONObject
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.brabedex.doufu.R
import com.brabedex.doufu.event.LoginStateEvent
import com.brabedex.doufu.ext.appToast
import com.brabedex.doufu.ui.activity.base.DiaobaoBaseActivity
import com.brabedex.doufu.util.CheckInfo
import com.brabedex.doufu.util.Md5Util
import com.brabedex.doufu.weex.http.TFHttpError
import com.brabedex.doufu.weex.http.TFHttpUtil
import kotlinx.android.synthetic.main.activity_more_register.*

class MoreRegisterActivity : DiaobaoBaseActivity() {
    // Starts true, but `onCreate` calls `switchToPhone` right away, so the screen opens in phone
    // mode; this flag picks the sender and the label `resetBtnState` restores.
    var isEmail = true
    // Country calling code, 86 until AreaCodeActivity returns another; it feeds the phone signing
    // key and is passed to CheckCodeActivity.
    var zoneNum = 86
    // Blocks duplicate sends: set on tap and cleared only by `resetBtnState`.
    var isRunning = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_more_register)

        tvRight.text = "登 录"
        tvRight.setOnClickListener {
            MoreLoginActivity.startActivity(this)
        }

        switchToPhone()

        // Mirrors `switchToPhone` with the views flipped; both fields are cleared so text typed in
        // one mode is never validated under the other.
        layEmailBar.setOnClickListener {
            tvCountryCode.visibility = View.GONE
            lineCountryCode.visibility = View.GONE
            ivEmailSlide.visibility = View.VISIBLE
            ivPhoneSlide.visibility = View.GONE
            tvEmailTitle.setTextColor(ContextCompat.getColor(this, R.color.text_color_1))
            tvPhoneTitle.setTextColor(ContextCompat.getColor(this, R.color.text_color_3))
            etNumber.hint = getString(R.string.login_input_email)
            etNumber.text = SpannableStringBuilder("")
            etPassword.text = SpannableStringBuilder("")

            tvSendMsgCode.setText(R.string.login_send_code_to_email)

            isEmail = true
        }
        layPhoneBar.setOnClickListener {
            switchToPhone()
        }
        tvCountryCode.setOnClickListener {
            AreaCodeActivity.startActivityForResult(this)
        }
        tvSendMsgCode.setOnClickListener {
            // While a request or validation is in progress, further taps are ignored; the label
            // shows loading at 0.7 alpha until `resetBtnState` sets it back to 1.0.
            if (isRunning) {
                return@setOnClickListener
            }

            isRunning = true
            tvSendMsgCode.text = getString(R.string.send_code_loading)
            tvSendMsgCode.alpha = 0.7f

            if (isEmail) {
                sendMsgToEmail()
            } else {
                sendMsgToPhone()
            }
        }

        // Any `LoginStateEvent` with `isLogin` true closes this screen; the subscription is
        // registered with `Bus` under this activity.
        Bus.observe<LoginStateEvent>()
            .subscribe {
                if (it.isLogin) {
                    finish()
                }
            }
            .registerInBus(this)
    }

    // Shows the country code views and restores the phone hint and label; also called from
    // `onCreate` to set the initial mode.
    fun switchToPhone() {
        tvCountryCode.visibility = View.VISIBLE
        lineCountryCode.visibility = View.VISIBLE
        ivEmailSlide.visibility = View.GONE
        ivPhoneSlide.visibility = View.VISIBLE
        tvEmailTitle.setTextColor(ContextCompat.getColor(this, R.color.text_color_3))
        tvPhoneTitle.setTextColor(ContextCompat.getColor(this, R.color.text_color_1))
        etNumber.hint = getString(R.string.login_input_phone)
        etNumber.text = SpannableStringBuilder("")
        etPassword.text = SpannableStringBuilder("")

        tvSendMsgCode.setText(R.string.login_send_code)
        isEmail = false
    }

    private fun sendMsgToPhone() {
        // Every early return calls `resetBtnState`, because the click handler already set
        // `isRunning` and nothing else clears it; without it the send label would stay locked.
        if (CheckInfo.isMobilPhone(etNumber.getText().toString()) == false) {
            val errorMsg = getString(R.string.phone_num_error)
            appToast(errorMsg)
            resetBtnState()
            return
        }
        // The password is checked here even though it is only sent later to CheckCodeActivity;
        // fewer than 6 characters, e.g. "12345", is rejected.
        if (etPassword.length() < 6) {
            val errorMsg = getString(R.string.pwd_too_short)
            appToast(errorMsg)
            resetBtnState()
            return
        }

        // The key is the MD5 of zone, number and a fixed suffix concatenated, e.g. zone 86 and
        // number 13800000000 hash "8613800000000" followed by the suffix.
        var md5Key: String = zoneNum.toString() + etNumber.getText() + "SIGNING_SALT_PLACEHOLDER"
        md5Key = Md5Util.getMD5Str(md5Key)

        val params = mutableMapOf<String, String>()
        params["mobile"] = etNumber.getText().toString()
        params["country_code"] = zoneNum.toString()
        params["device_identity"] = "sdfsdfdrer"
        params["key"] = md5Key

        requestMsgCode("/member/mobile", params)
    }

    private fun sendMsgToEmail() {
        if (CheckInfo.isEmail(etNumber.getText().toString()) == false) {
            val errorMsg = getString(R.string.email_num_error)
            appToast(errorMsg)
            resetBtnState()
            return
        }
        if (etPassword.length() < 6) {
            val errorMsg = getString(R.string.pwd_too_short)
            appToast(errorMsg)
            resetBtnState()
            return
        }

        val params = mutableMapOf<String, String>()
        params["email"] = etNumber.getText().toString()

        requestMsgCode("https://api.appservice.example/sendRegisterMail", params)
    }

    // Success needs a top-level `status` of 0 and a `data.status_code` of 0. A nonzero or missing
    // `status_code` shows the server `msg`, or a generic failure text if that is empty. Any
    // exception, including a null response or missing `data` hitting `!!`, falls into the catch
    // and shows the generic failure.
    private fun requestMsgCode(url: String, params: Map<String, String>) {
        TFHttpUtil.requestPost(url, params, object : TFHttpUtil.TFJSONHttpUtilDelegate {
            override fun didSuccess(response: JSONObject?, err: TFHttpError?) {
                try {
                    if (response!!.getIntValue("status") == 0) { // 正常的JSON响应
                        val data = response.getJSONObject("data")!!
                        val status_code = data.getInteger("status_code")
                        if (status_code == null || status_code != 0) { // 业务失败
                            var msg = data.getString("msg")
                            if (msg != null && msg.length > 0) { // 有error的提示信息
                                appToast(msg)
                            } else {
                                msg = getString(R.string.send_code_fail)
                                appToast(msg)
                            }
                        } else {
                            val msg = getString(R.string.send_code_success)
                            appToast(msg)

                            // Account and password are read from the fields when the response
                            // arrives, so edits made while the request was in flight are what get
                            // passed on.
                            CheckCodeActivity.startActivity(
                                this@MoreRegisterActivity,
                                if (isEmail) CheckCodeActivity.CheckType.REGISTER_EMAIL else CheckCodeActivity.CheckType.REGISTER_PHONE,
                                zoneNum,
                                etNumber.getText().toString(),
                                etPassword.getText().toString()
                            )
                        }

                    } else { // 业务响应错误
                        val msg = response.getString("user_msg")
                        appToast(msg)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    val err = getString(R.string.send_code_fail)
                    appToast(err)
                }

                // Runs after every branch, including the catch, so the send label is always
                // unlocked once a response callback fires.
                resetBtnState()
            }
        })
    }

    fun resetBtnState() {
        isRunning = false
        if (isEmail) {
            tvSendMsgCode.setText(R.string.login_send_code_to_email)
        } else {
            tvSendMsgCode.setText(R.string.login_send_code)
        }
        tvSendMsgCode.alpha = 1.0f
    }

    // `requestCode` is not checked, so any OK result carrying an Intent sets the zone; a missing
    // "data" extra yields -1.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && data != null) {
            zoneNum = data.getIntExtra("data", -1)
            tvCountryCode.setText("+" + zoneNum)
        }
    }

    companion object {
        /**
         * Plain explicit intent with no extras; the screen keeps no state from its caller.
         */
        fun startActivity(context: Context) {
            val intent = Intent()
            intent.setClass(context, MoreRegisterActivity::class.java)
            context.startActivity(intent)
        }
    }
}
