/*
 * Drives a login screen that switches between an email form and a phone form, checks the entered
 * account and password, and posts them to a login endpoint. Tab clicks flip isEmail and clear both
 * fields. The login button uses isRunning to ignore repeat taps until resetBtnState clears it. A
 * successful response stores account data, sends a LoginStateEvent on the bus and closes the
 * screen. The bus subscription also closes the screen whenever any sender reports a login, and the
 * phone country code comes back from AreaCodeActivity through onActivityResult into zoneNum.
 */
package com.brabedex.doufu.ui.activity.me

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat

import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.brabedex.doufu.R
import com.brabedex.doufu.event.LoginStateEvent
import com.brabedex.doufu.ext.appToast
import com.brabedex.doufu.services.personalcenter.AccountService
import com.brabedex.doufu.ui.activity.base.DiaobaoBaseActivity
import com.brabedex.doufu.util.CheckInfo
import com.brabedex.doufu.weex.http.TFHttpUtil

import kotlinx.android.synthetic.main.activity_more_login.*

class MoreLoginActivity : DiaobaoBaseActivity() {

    // Chooses which check and parameter set the login button uses; true means the email form.
    var isEmail = true
    // Set when a login attempt starts and cleared only by resetBtnState, so taps while a request
    // is pending do nothing.
    var isRunning = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_more_login)

        tvRight.text = "注册"

        // Tapping this label only closes this screen.
        tvRight.setOnClickListener {
            finish()
        }

        // Switching forms clears both fields, so an account typed for one mode is not submitted
        // under the other.
        layEmailBar.setOnClickListener {
            tvCountryCode.visibility = View.GONE
            lineCountryCode.visibility = View.GONE
            ivEmailSlide.visibility = View.VISIBLE
            ivPhoneSlide.visibility = View.GONE
            tvEmailTitle.setTextColor(ContextCompat.getColor(this,R.color.text_color_1))
            tvPhoneTitle.setTextColor(ContextCompat.getColor(this,R.color.text_color_3))
            etNumber.hint = "请输入邮箱地址"
            etNumber.setText("")
            etPassword.setText("")
            isEmail = true
        }

        layPhoneBar.setOnClickListener {
            tvCountryCode.visibility = View.VISIBLE
            lineCountryCode.visibility = View.VISIBLE
            ivEmailSlide.visibility = View.GONE
            ivPhoneSlide.visibility = View.VISIBLE
            tvEmailTitle.setTextColor(ContextCompat.getColor(this,R.color.text_color_3))
            tvPhoneTitle.setTextColor(ContextCompat.getColor(this,R.color.text_color_1))
            etNumber.hint = "请输入手机号码"
            etNumber.setText("")
            etPassword.setText("")
            isEmail = false
        }

        tvLogin.setOnClickListener {
            if (isRunning) {
                return@setOnClickListener
            }
            isRunning = true
            tvLogin.text = "正在登录..."
            tvLogin.alpha = 0.7f
            if (isEmail) {
                emailLogin()
            } else {
                phoneLogin()
            }
        }

        tvCountryCode.setOnClickListener {
            AreaCodeActivity.startActivityForResult(this)
        }

        tvFindPassword.setOnClickListener {
            FindPasswordActivity.startActivity(this, isEmail)
        }

        // Any LoginStateEvent with isLogin true closes this screen, including the one
        // requestMsgCode sends itself.
        Bus.observe<LoginStateEvent>().subscribe {
            if (it.isLogin) {
                finish()
            }
        }.registerInBus(this)
    }

    @SuppressLint("SetTextI18n")
    private fun phoneLogin() {
        if (!CheckInfo.isMobilPhone(etNumber.text.toString())) {
            appToast("手机号码不正确，请修改后重试")
            resetBtnState()
            return
        }
        // Phone logins need at least 6 password characters, while emailLogin accepts 4.
        if (etPassword.length() < 6) {
            appToast("密码过于简单，请重新设置")
            resetBtnState()
            return
        }
        val params: MutableMap<String, String> = mutableMapOf()
        // zoneNum is sent as its decimal text; the default 86 becomes "86".
        params["country_code"] = zoneNum.toString()
        params["account"] = etNumber.text.toString()
        params["password"] = etPassword.text.toString()
        requestMsgCode("/member/user_login", params)
    }

    @SuppressLint("SetTextI18n")
    private fun emailLogin() {
        if (!CheckInfo.isEmail(etNumber.text.toString())) {
            appToast("邮箱格式不正确，请修改后重试")
            resetBtnState()
            return
        }
        if (etPassword.length() < 4) {
            appToast("密码过于简单，请重新设置")
            resetBtnState()
            return
        }
        val params: MutableMap<String, String> = mutableMapOf()
        params["account"] = etNumber.text.toString()
        params["password"] = etPassword.text.toString()
        requestMsgCode("/member/user_login", params)
    }

    // Shared by both login paths; the callback handles success, server rejection and parse
    // failures.
    private fun requestMsgCode(url: String, params: Map<String, String>) {
        TFHttpUtil.requestPost(url, params) { json, error ->
            try {
                // A status of 0 means success, and any other value shows the server's user_msg. A
                // missing field or a malformed response falls into the catch and shows a generic
                // failure toast.
                if (json.getIntValue("status") == 0) {
                    appToast("登录成功")
                    // Only the first element of the data array is stored as the account record.
                    AccountService.setAccountData(json.getJSONArray("data")[0].toString())
                    Bus.send(LoginStateEvent(true))
                    finish()
                } else {
                    val message: String = json.getString("user_msg")
                    appToast(message)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                appToast("登录失败")
            }
            // Runs after success, rejection and exception alike, so the button is usable again
            // once the callback fires.
            resetBtnState()
        }
    }

    private fun resetBtnState() {
        isRunning = false
        tvLogin.text = "登 录"
        tvLogin.alpha = 1f
    }

    // Starts at 86 until AreaCodeActivity returns another code.
    var zoneNum: Int = 86
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) {
            // Read from the "data" extra; a result without that extra sets -1.
            zoneNum = data.getIntExtra("data", -1)
            tvCountryCode.text = "+$zoneNum"
        }
    }

    companion object {
        /**
         * Opens this screen with an explicit Intent and no extras.
         */
        fun startActivity(context: Context) {
            val intent = Intent()
            intent.setClass(context, MoreLoginActivity::class.java)
            context.startActivity(intent)
        }
    }
}
