/*
 * Logs a user in with an email address and a one-time code sent to that address. The send button
 * is guarded by the canSend flag and a 60-second CountDownTimer, so a second code cannot be
 * requested while one is in flight or cooling down. Both requests go through
 * TFHttpUtil.requestPost, and the screen reacts in the callback. A successful login stores the
 * account data, broadcasts a LoginStateEvent on the bus and closes the screen one second later.
 * The timer and dialog are created in onCreate, so every click handler depends on onCreate having
 * run first.
 */
package com.brabedex.doufu.ui.activity.me

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer

import com.eightbitlab.rxbus.Bus
import com.google.firebase.analytics.FirebaseAnalytics
import com.brabedex.doufu.R
import com.brabedex.doufu.app.MyActivityManager
import com.brabedex.doufu.event.LoginStateEvent
import com.brabedex.doufu.ext.appToast
import com.brabedex.doufu.services.personalcenter.AccountService
import com.brabedex.doufu.ui.activity.BrowseActivity
import com.brabedex.doufu.ui.activity.base.DiaobaoBaseActivity
import com.brabedex.doufu.ui.view.WaitDialog
import com.brabedex.doufu.util.CheckInfo
import com.brabedex.doufu.weex.http.TFHttpUtil
import kotlinx.android.synthetic.main.activity_email_login.*

import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit

import rx.Observable

class EmailLoginActivity : DiaobaoBaseActivity() {
    /**
     * Created in onCreate and shown only around the login request; the send-code request runs
     * without it.
     */
    lateinit var waitDialog: WaitDialog
    // 是否选中同意隐私
    var isSelectPrivacy = false

    /**
     * Cleared on each accepted click and set again by resetSendCodeBtnUI or by the timer's
     * onFinish, so it stays false for the whole cooldown after a successful send.
     */
    var canSend = true

    /**
     * Assigned in onCreate and cancelled in onDestroy; it is started only when the server confirms
     * a code was sent.
     */
    lateinit var timer: CountDownTimer

    companion object {
        fun startActivity(context: Context) {
            Intent().let {
                it.setClass(context, EmailLoginActivity::class.java)
                context.startActivity(it)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_email_login)

        waitDialog = WaitDialog(this, R.style.updateDialog)

        // Runs for 60,000 ms and ticks every 1,000 ms. The label shows whole seconds by integer
        // division, so 59,400 ms remaining reads as "59S".
        timer = object : CountDownTimer(60 * 1000, 1000) {
            override fun onFinish() {
                tvSendMsgCode.text = getString(R.string.login_send_again)
                canSend = true
            }

            override fun onTick(millisUntilFinished: Long) {
                tvSendMsgCode.text = getString(R.string.login_send_again) + " " + millisUntilFinished / 1000 + "S"
            }
        }

        tvSendMsgCode.setOnClickListener {
            // Ignores taps while a request is pending or the cooldown is running.
            if (!canSend) {
                return@setOnClickListener
            }

            // The flag is cleared before validation runs, so each early return in sendEmailCode
            // must call resetSendCodeBtnUI to release the button.
            canSend = false
            tvSendMsgCode.text = "发送中"
            sendEmailCode()
        }

        tvAgreement.setOnClickListener {
            BrowseActivity.startActivity(this, "https://api.service.example/journal/detail?id=815")
        }

        tvPrivacy.setOnClickListener {
            BrowseActivity.startActivity(this, "https://api.service.example/journal/detail?id=806")
        }

        tvHelp.setOnClickListener {
            BrowseActivity.startActivity(this, "https://api.service.example/journal/detail?id=809")
        }

        laySelect.setOnClickListener {
            // Toggles the consent state and its icon; sendEmailCode reads this flag before
            // requesting a code.
            isSelectPrivacy = !isSelectPrivacy
            if (isSelectPrivacy) {
                ivSelect.setImageResource(R.drawable.icon_select_red)
            } else {
                ivSelect.setImageResource(R.drawable.icon_un_select)
            }
        }

        tvLogin.setOnClickListener {
            emailLogin()
        }

        ivOtherLogin.setOnClickListener {
            finish()
        }

        // Records a screen-view analytics event using the current page name from MyActivityManager
        // and a fixed class label.
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, MyActivityManager.getInstance().curPageName)
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "EmailLoginActivity")
        FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
    }

    override fun onDestroy() {
        // Cancelling stops onTick and onFinish from writing to the label after the activity is
        // destroyed.
        timer.cancel()
        super.onDestroy()
    }

    private fun showLoadingDialog() {
        waitDialog.show()
    }

    private fun dismissLoadingDialog() {
        // Dismisses only a visible dialog, so this can be called on any path without tracking
        // state.
        if (waitDialog.isShowing) {
            waitDialog.dismiss()
        }
    }

    /**
     * A rejection leaves the send button alone: sendEmailCode resets it, because its click has
     * already cleared canSend, and a login must not end a running cooldown.
     */
    private fun checkEmail(): Boolean {
        // The empty check comes first, so a blank field gets its own message instead of the format
        // error.
        if (etNumber.length() == 0) {
            appToast("邮箱不能为空")
            return false
        }

        if (!CheckInfo.isEmail(etNumber.text.toString())) {
            appToast("请输入正确邮箱")
            return false
        }

        return true
    }

    private fun sendEmailCode() {
        if (!checkEmail()) {
            resetSendCodeBtnUI()
            return
        }

        // Consent is checked after the address is checked, so a bad address is reported first.
        if (!isSelectPrivacy) {
            appToast("请先同意用户协议与隐私政策")
            resetSendCodeBtnUI()
            return
        }

        val params = LinkedHashMap<String, String>()
        params["email"] = etNumber.text.toString()

        TFHttpUtil.requestPost("/member/email_login_code", params) { response, error ->
            try {
                val status = response.getIntValue("status")
                // A status of 0 with affected above zero counts as sent. The timer then starts and
                // canSend stays false until onFinish.
                if (status == 0) {
                    val data = response.getJSONObject("data")
                    val affected = data.getIntValue("affected")
                    if (affected > 0) {
                        appToast("验证码发送成功")
                        timer.start()
                    } else {
                        appToast("验证码发送失败")
                        resetSendCodeBtnUI()
                    }
                } else {
                    // Shows the server's user_msg when there is one, otherwise a generic failure
                    // message.
                    val result = response.getString("user_msg")
                    if (result != null) {
                        appToast(result)
                    } else {
                        appToast("验证码发送失败")
                    }
                    resetSendCodeBtnUI()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                appToast("验证码发送失败")
                resetSendCodeBtnUI()
            }
        }
    }

    /**
     * Restores the label and the flag but leaves the timer running; it is only called on paths
     * where the timer was not started.
     */
    private fun resetSendCodeBtnUI() {
        canSend = true
        tvSendMsgCode.text = "获取验证码"
    }

    private fun emailLogin() {
        if (!checkEmail()) {
            return
        }

        // Checks only that a code was entered; its format is left to the server.
        if (etCode.text.isEmpty()) {
            appToast("请输入验证码")
            return
        }

        showLoadingDialog()

        val params = LinkedHashMap<String, String>()
        params["email"] = etNumber.text.toString()
        params["code"] = etCode.text.toString()
        TFHttpUtil.requestPost("/member/email_login", params) { response, error ->
            try {
                val status = response.getIntValue("status")
                if (status == 0) {
                    // The data object is serialized back to a string before AccountService stores
                    // it.
                    val data = response.getJSONObject("data").toJSONString()
                    AccountService.setAccountData(data)
                    Bus.send(LoginStateEvent(true))

                    // Delays finish by 1,000 ms after the login event is sent.
                    Observable.timer(1000, TimeUnit.MILLISECONDS)
                        .subscribe {
                            finish()
                        }
                } else {
                    val result = response.getString("user_msg")
                    if (result != null) {
                        appToast(result)
                    } else {
                        appToast("登录失败")
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
                appToast("登录失败")
            }
            // Placed after the try/catch, so the dialog closes on success, on a server failure and
            // on a caught exception alike.
            dismissLoadingDialog()
        }
    }
}
