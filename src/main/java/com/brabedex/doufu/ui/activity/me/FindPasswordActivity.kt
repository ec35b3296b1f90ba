/*
 * Lets a user recover a password by email or by phone, with the mode chosen by a boolean intent
 * extra read once in onCreate. The email flow validates the address and posts only the account to
 * a reset endpoint, then reports the server's answer. The phone flow validates the number and the
 * new password, signs the request with an MD5 key, and asks for an SMS code; on success it opens
 * CheckCodeActivity with the zone, number and password. isRunning keeps the send button to one
 * request at a time, and every exit path ends in resetBtnState, which clears it.
 */
package com.brabedex.doufu.ui.activity.me

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.brabedex.doufu.R
import com.brabedex.doufu.ext.appToast
import com.brabedex.doufu.ui.activity.base.DiaobaoBaseActivity
import com.brabedex.doufu.util.CheckInfo
import com.brabedex.doufu.util.Md5Util
import com.brabedex.doufu.weex.http.TFHttpUtil
import kotlinx.android.synthetic.main.activity_find_password.*

class FindPasswordActivity : DiaobaoBaseActivity() {

    // Marker event with no fields; any sender of an instance on the bus closes this screen through
    // the subscription in onCreate.
    class FindPasswordFinishEvent

    // Overwritten in onCreate from the intent extra, which also falls back to true, so a missing
    // extra gives the email flow.
    var isEmail: Boolean = true
    // True from a send tap until resetBtnState runs; taps in that window are ignored.
    var isRunning = false

    companion object {
        private const val INTENT_KEY_IS_EMAIL = "IS_EMAIL"

        /**
         * Passing false opens the phone flow, with the country code and both password fields
         * shown.
         */
        fun startActivity(context: Context, isEmail: Boolean) {
            val intent = Intent()
            intent.setClass(context, FindPasswordActivity::class.java)
            intent.putExtra(INTENT_KEY_IS_EMAIL, isEmail)
            context.startActivity(intent)
        }
    }

    // Calling code without the plus sign; it is replaced by the AreaCodeActivity result and feeds
    // the request, the MD5 key and CheckCodeActivity.
    var zoneNum = 86

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_find_password)

        isEmail = intent.getBooleanExtra(INTENT_KEY_IS_EMAIL, true)

        // The email flow never reads the password fields or the zone, so they are hidden rather
        // than validated.
        if(isEmail) {
            layNewPasswordAgain.visibility = View.GONE
            layNewPassword.visibility = View.GONE
            tvCountryCode.visibility = View.GONE
            lineCountryCode.visibility = View.GONE
            tvSendMsgCode.text = "向邮箱发送密码"
            etNumber.hint = getString(R.string.login_input_email)
        } else {
            tvCountryCode.visibility = View.VISIBLE
            lineCountryCode.visibility = View.VISIBLE
            etNumber.hint = getString(R.string.login_input_phone)
        }

        // The picked code comes back through onActivityResult below.
        tvCountryCode.setOnClickListener {
            AreaCodeActivity.startActivityForResult(this)
        }

        // The flag is set before dispatch, so a second tap during validation or the network call
        // returns at once.
        tvSendMsgCode.setOnClickListener {
            if(isRunning) {
                return@setOnClickListener
            } else {
                isRunning = true
            }

            tvSendMsgCode.alpha = 0.7f
            if(isEmail) {
                tvSendMsgCode.text = "正在发送密码..."
                sendMsgToEmail()
            } else {
                tvSendMsgCode.text = getString(R.string.send_code_loading)
                sendMsgToPhone()
            }

        }

        Bus
                .observe<FindPasswordFinishEvent>()
                .subscribe({
                    finish()
                })
                .registerInBus(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result with data replaces the zone; getIntExtra falls back to -1 when the
        // "data" extra is absent.
        if(resultCode == Activity.RESULT_OK && data != null) {
            zoneNum = data.getIntExtra("data", -1)
            tvCountryCode.text = "+$zoneNum"
        }
    }

    // Checks run in order: number format, password length of at least 6, then a match with the
    // repeat field. The first failure shows its message and re-enables the button, so "12345"
    // stops at the length check.
    private fun sendMsgToPhone() {
        if(!CheckInfo.isMobilPhone(etNumber.text.toString())) {
            val txt = getString(R.string.phone_num_error)
            appToast(txt)
            resetBtnState()
            return
        }
        if(etPassword.length() < 6) {
            val txt = getString(R.string.pwd_too_short)
            appToast(txt)
            resetBtnState()
            return
        }
        if(etPassword.text.toString() != etPasswordAgain.text.toString()) {
            val txt = getString(R.string.pwd_diff)
            appToast(txt)
            resetBtnState()
            return
        }

        // The zone and number are joined with the suffix and no separators, so zone 86 and number
        // 13800000000 hash "8613800000000" followed by the suffix.
        val key = Md5Util.getMD5Str("$zoneNum${etNumber.text}REGISTER_SERVER_KEY_PLACEHOLDER")
        val params = mutableMapOf<String, String>()
        params["country_code"] = zoneNum.toString()
        params["mobile"] = etNumber.text.toString()
        params["reset"] = "1"
        params["key"] = key
        params["device_identity"] = "sdfsdfdrer"

        requestMsgCode("/member/mobile", params)
    }
    private fun sendMsgToEmail() {
        if(!CheckInfo.isEmail(etNumber.text.toString())) {
            val txt = getString(R.string.email_num_error)
            appToast(txt)
            resetBtnState()
            return
        }
        val params = mutableMapOf<String, String>()
        params["account"] = etNumber.text.toString()
        sendPasswordToEmail("/member/reset_passwords", params)
    }

    // The response has two levels. Top-level status 0 means the request was handled, and
    // data.status_code 0 means the code was sent. A non-zero inner code shows data.msg, or the
    // generic failure text when msg is empty. A non-zero outer status shows user_msg. A parse
    // exception, such as a missing data object, falls to the generic failure.
    private fun requestMsgCode(url:String, params: Map<String, String>) {
        TFHttpUtil.requestPost(url, params) { obj, _ ->
            try {
                if(obj.getIntValue("status") == 0) {
                    val data = obj.getJSONObject("data")
                    val code = data.getInteger("status_code")
                    if(code == null || code != 0) {
                        val msg = data.getString("msg")
                        if(msg != null && msg.isNotEmpty()) {
                            appToast(msg)
                        } else {
                            val txt = getString(R.string.send_code_fail)
                            appToast(txt)
                        }
                    } else {
                        // The number and password are read again here, inside the callback, so
                        // edits made while the request runs are what CheckCodeActivity receives.
                        val txt = getString(R.string.send_code_success)
                        appToast(txt)
                        //获取验证码成功
                        CheckCodeActivity.startActivity(this, CheckCodeActivity.CheckType.FIND_PASSWORD_PHONE,
                                zoneNum, etNumber.text.toString(), etPassword.text.toString())
                    }
                } else {
                    val userMsg = obj.getString("user_msg")
                    appToast(userMsg)
                }
            } catch (e:Exception) {
                e.printStackTrace()
                val txt = getString(R.string.send_code_fail)
                appToast(txt)
            }

            // Runs after every branch, including the catch, so the button never stays locked after
            // a response.
            resetBtnState()
        }
    }
    // Only the top-level status is checked; a non-zero status shows the server's message field.
    private fun sendPasswordToEmail(url:String, params: Map<String, String>) {
        TFHttpUtil.requestPost(url, params) { obj, e ->
            try {
                if(obj.getIntValue("status") == 0) {
                    appToast("重置后的密码已经发送到邮箱，请注意查收")
                } else {
                    val msg = obj.getString("message")
                    appToast(msg)
                }
            } catch (e:Exception) {
                e.printStackTrace()
                val txt = getString(R.string.send_code_fail)
                appToast(txt)
            }

            resetBtnState()
        }
    }

    // Restores the label for the current mode and full opacity, undoing the 0.7 alpha and loading
    // text set on tap.
    private fun resetBtnState() {
        isRunning = false
        if(isEmail) {
            tvSendMsgCode.text = "向邮箱发送密码"
        } else {
            tvSendMsgCode.text = getString(R.string.login_send_code)
        }
        tvSendMsgCode.alpha = 1f
    }

}
