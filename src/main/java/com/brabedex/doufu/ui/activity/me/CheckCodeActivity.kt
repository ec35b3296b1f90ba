/*
 * Runs the second step of registering or resetting a password by phone or email: it takes the
 * target number or email, the country code and the new password from the intent and verifies a
 * four-digit code. A 60 second countdown starts on creation and gates the resend button through
 * canSend. A resend tap dispatches by type to one of four request builders, which all go through
 * requestMsgCode, and its reply restarts the countdown. Typing the fourth digit shows the wait
 * dialog and calls checkCode, which posts to a register or reset endpoint. On status 0 the reply's
 * account data is stored, LoginStateEvent(true) is sent on the bus and the screen finishes a
 * second later; onDestroy cancels the timer and leaves the bus.
 */
package com.brabedex.doufu.ui.activity.me

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.brabedex.doufu.R
import com.brabedex.doufu.event.LoginStateEvent
import com.brabedex.doufu.ext.appToast
import com.brabedex.doufu.services.personalcenter.AccountService
import com.brabedex.doufu.ui.activity.BrowseActivity
import com.brabedex.doufu.ui.activity.base.DiaobaoBaseActivity
import com.brabedex.doufu.ui.view.WaitDialog
import com.brabedex.doufu.util.Md5Util
import com.brabedex.doufu.weex.http.TFHttpUtil
import java.util.concurrent.TimeUnit
import rx.Observable

class CheckCodeActivity : DiaobaoBaseActivity() {

    /**
     * Selects both the request that sends a code and the request that submits it; for the two
     * email types the number field holds the email address.
     */
    enum class CheckType{
        REGISTER_EMAIL,//邮箱注册
        REGISTER_PHONE,//电话注册
        FIND_PASSWORD_EMAIL,//邮箱找回密码
        FIND_PASSWORD_PHONE//电话找回密码
    }

    companion object {
        private const val INTENT_KEY_TYPE = "TYPE"
        private const val INTENT_KEY_COUNTRY_CODE = "COUNTRY_CODE"
        private const val INTENT_KEY_NUMBER = "NUMBER"
        private const val INTENT_KEY_PASSWORD = "PASSWORD"

        /**
         * number is the phone number or the email address, depending on type, and password is the
         * password that checkCode submits together with the code.
         */
        fun startActivity(context: Context, type: CheckType, countryCode: Int, number: String, password: String) {
            Intent().apply {
                setClass(context, CheckCodeActivity::class.java)
                putExtra(INTENT_KEY_TYPE, type)
                putExtra(INTENT_KEY_COUNTRY_CODE, countryCode)
                putExtra(INTENT_KEY_NUMBER, number)
                putExtra(INTENT_KEY_PASSWORD, password)
                context.startActivity(this)
            }
        }
    }

    /**
     * Read from the intent in onCreate; the non-null cast throws if the TYPE extra is missing.
     */
    lateinit var type: CheckType
    lateinit var timer: CountDownTimer
    /**
     * Starts false, so the first resend is only possible after the initial countdown ends; it is
     * set true only by the timer's onFinish.
     */
    var canSend = false
    lateinit var number: String
    /**
     * Default used when the intent carries no country code; the phone requests send it both as a
     * separate field and inside the mobile string.
     */
    private var countryCode = 86
    lateinit var password: String
    lateinit var waitDialog: WaitDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_check_code)
        type = intent.getSerializableExtra(INTENT_KEY_TYPE) as CheckType
        countryCode = intent.getIntExtra(INTENT_KEY_COUNTRY_CODE, 86)
        // A missing extra is turned into the literal text "null" by toString rather than throwing.
        number = intent.getStringExtra(INTENT_KEY_NUMBER).toString()
        password = intent.getStringExtra(INTENT_KEY_PASSWORD).toString()
        waitDialog = WaitDialog(this, R.style.updateDialog)
        if (type == CheckType.REGISTER_EMAIL || type == CheckType.FIND_PASSWORD_EMAIL) {
            findViewById<TextView>(R.id.tvType).text = getString(R.string.login_to_email)
        } else {
            findViewById<TextView>(R.id.tvType).text = getString(R.string.login_to_phone)
        }
        findViewById<TextView>(R.id.tvNumber).text = number
        // Starts in the disabled look, matching canSend being false; onFinish swaps in the enabled
        // background.
        findViewById<TextView>(R.id.tvSendMsgCode).setBackgroundResource(R.drawable.bg_aaaaaa_radius50)
        // Ticks every 1000 ms for 60000 ms; onTick divides with integers, so 42500 ms remaining
        // shows "42S".
        timer = object : CountDownTimer(60000, 1000) {
            override fun onFinish() {
                findViewById<TextView>(R.id.tvSendMsgCode).text = getString(R.string.login_send_again)
                canSend = true
                findViewById<TextView>(R.id.tvSendMsgCode).setBackgroundResource(R.drawable.bg_fe6e6e_radius50)
            }

            override fun onTick(millisUntilFinished: Long) {
                findViewById<TextView>(R.id.tvSendMsgCode).text = getString(R.string.login_send_again) + " " + (millisUntilFinished / 1000) + "S"
            }

        }
        //加载完启动timer
        timer.start()
        // Clearing canSend before the request stops a double tap from sending twice; the loading
        // label stays until requestMsgCode's reply restarts the timer, whose ticks overwrite it.
        findViewById<TextView>(R.id.tvSendMsgCode).setOnClickListener {
            if (!canSend) return@setOnClickListener
            canSend = false
            if (type == CheckType.REGISTER_PHONE) {
                registerByPhone()
            } else if (type == CheckType.REGISTER_EMAIL) {
                registerByEmail()
            } else if (type == CheckType.FIND_PASSWORD_EMAIL) {
                findPasswordByEmail()
            } else if (type == CheckType.FIND_PASSWORD_PHONE) {
                findPasswordByPhone()
            }
            findViewById<TextView>(R.id.tvSendMsgCode).text = getString(R.string.send_code_loading)
        }
        findViewById<EditText>(R.id.etCode).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                //输入满4位自动提交
                if (s.toString().length == 4) {
                    showLoadingDialog()
                    checkCode(s.toString())
                }
            }

        })

        // The subscription is tied to this activity through registerInBus and removed by
        // Bus.unregister in onDestroy.
        Bus.bus.ofType(LoginStateEvent::class.java).subscribe {
            if (it.isLogin) {
                //登录成功退出页面
                finish()
            }
        }.registerInBus(this)

        findViewById<TextView>(R.id.tvQuestion).setOnClickListener {
            BrowseActivity.startActivity(this, "https://www.storyhub.example/view/login-questions")
        }
    }

    /**
     * Cancelling stops pending ticks from writing to the views after destruction; unregistering
     * drops the bus subscription that holds this activity.
     */
    override fun onDestroy() {
        timer.cancel()
        Bus.unregister(this)
        super.onDestroy()
    }

    private fun showLoadingDialog() {
        waitDialog.show()
    }

    private fun dismissLoadingDialog() {
        // Guarded so that a callback arriving after the dialog is already closed does not dismiss
        // it a second time.
        if (waitDialog.isShowing) {
            waitDialog.dismiss()
        }
    }

    //提交注册或找回密码
    fun checkCode(code: String) {
        // Each type posts a different field set: the phone types send country_code and mobile
        // separately with register "1", and phone reset adds reset "1" to the same path as phone
        // registration. Email reset is handled by registerPassword, so its reply is read like a
        // registration reply.
        val params = mutableMapOf<String, String>()
        if (type == CheckType.REGISTER_PHONE) {
            params["country_code"] = countryCode.toString()
            params["mobile"] = number
            params["password"] = password
            params["code"] = code
            params["register"] = "1"
            registerPassword("/member/phone_register2_1", params)
        } else if (type == CheckType.REGISTER_EMAIL) {
            params["email"] = number
            params["code"] = code
            params["password"] = password
            registerPassword("https://api.storyhub.example/registerWithMail", params)
        } else if (type == CheckType.FIND_PASSWORD_PHONE) {
            params["country_code"] = countryCode.toString()
            params["mobile"] = number
            params["password"] = password
            params["code"] = code
            params["reset"] = "1"
            params["register"] = "1"
            findPhonePassword("/member/phone_register2_1", params)
        } else if (type == CheckType.FIND_PASSWORD_EMAIL) {
            params["email"] = number
            params["code"] = code
            params["password"] = password
            registerPassword("https://api.storyhub.example/resetPassword", params)
        }

    }

    /**
     * Sends FindPasswordFinishEvent before anything else, so earlier screens of the reset flow can
     * close. Unlike registerPassword, it expects "data" to be an array and stores its first
     * element as the account data. A null reply makes json!! throw, and the catch shows
     * operation_fail. dismissLoadingDialog runs after every path.
     */
    private fun findPhonePassword(api: String, params: MutableMap<String, String>) {
        TFHttpUtil.requestPost(api, params, method@{ json: JSONObject?, _ ->
            try {
                if (json!!.getIntValue("status") == 0) {
                    //恢复成功，重新设置账号数据
                    //全部退出
                    Bus.send(FindPasswordActivity.FindPasswordFinishEvent())
                    val success = getString(R.string.pwd_reset_success)
                    appToast(success)
                    AccountService.setAccountData(json.getJSONArray("data").get(0).toString())
                    Bus.send(LoginStateEvent(true))
                    //再退出自己
                    Observable.timer(1000, TimeUnit.MILLISECONDS)
                            .subscribe {
                                finish()
                            }
                } else {
                    //恢复失败
                    val msg = json.getString("user_msg")
                    appToast(msg)
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                val fail = getString(R.string.operation_fail)
                appToast(fail)
            }
            dismissLoadingDialog()
        })
    }

    /**
     * On status 0 it stores the "data" object, re-serialised with toJSONString, as the account
     * data and sends LoginStateEvent(true). Otherwise it shows the server's user_msg. Parse errors
     * and a null reply fall to the catch, and the wait dialog is closed after every outcome.
     */
    private fun registerPassword(url: String, params: MutableMap<String, String>) {
        TFHttpUtil.requestPost(url, params, method@{ json: JSONObject?, _ ->
            try {
                if (json!!.getIntValue("status") == 0) {
                    //保存账号数据，退出页面
                    val success = getString(R.string.regist_login_success)
                    appToast(success)
                    AccountService.setAccountData(json.getJSONObject("data").toJSONString())
                    Bus.send(LoginStateEvent(true))
                    //延迟1s退出
                    Observable.timer(1000, TimeUnit.MILLISECONDS)
                            .subscribe {
                                finish()
                            }

                } else {
                    //登录失败
                    val msg = json.getString("user_msg")
                    // fastjson returns null for a missing key, so a failure reply without user_msg
                    // falls back to the generic message.
                    if (msg != null) {
                        appToast(msg)
                    } else {//未知的服务器报错处理
                        val fail = getString(R.string.operation_fail)
                        appToast(fail)
                    }

                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                val fail = getString(R.string.operation_fail)
                appToast(fail)
            }
            dismissLoadingDialog()
        })
    }

    //电话号码找回密码，发送验证码
    private fun findPasswordByPhone() {
        // The key is the MD5 of country code, number and a fixed suffix joined with no separator;
        // for example, code 86 and number 13800000000 hash "8613800000000" followed by that
        // suffix.
        val deviceIdentity = "sdfsdfdrer"
        val key = Md5Util.getMD5Str("${countryCode}${number}YOUR_MOBILE_KEY_SALT")
        val params = mutableMapOf<String, String>()
        params["country_code"] = countryCode.toString()
        params["mobile"] = number
        params["reset"] = "1"
        params["key"] = key
        params["device_identity"] = deviceIdentity

        requestMsgCode("/member/mobile", params)
    }

    private fun findPasswordByEmail() {
        val params = mutableMapOf<String, String>()
        params["email"] = number
        requestMsgCode("https://api.storyhub.example/retrievePasswordByEmail", params)
    }

    //手机号注册，发送短信验证码
    private fun registerByPhone() {
        val params = mutableMapOf<String, String>()
        // The country code is prefixed with a plus sign, so code 86 and number 13800000000 become
        // "+8613800000000".
        params["mobile"] = "+${countryCode}$number"
        requestMsgCode("https://api.storyhub.example/sendRegisterCode", params)
    }

    //邮箱注册，发送邮件验证码
    private fun registerByEmail() {
        val params = mutableMapOf<String, String>()
        params["email"] = number

        requestMsgCode("https://api.storyhub.example/sendRegisterMail", params)
    }


    /**
     * A send counts as successful only when the outer status is 0 and data.status_code is also 0;
     * a missing status_code counts as a failure. A non-zero outer status shows the reply's
     * "message" field, while the submit handlers read "user_msg". After any outcome the countdown
     * restarts and the button goes grey, so the next resend needs another 60 seconds even after a
     * failed send.
     */
    private fun requestMsgCode(api: String, params: MutableMap<String, String>) {
        TFHttpUtil.requestPost(api, params, method@{ json: JSONObject?, _ ->
            try {
                if (json!!.getIntValue("status") == 0) {
                    val statusCode = json.getJSONObject("data").getInteger("status_code")
                    if (statusCode != null && statusCode == 0) {
                        //验证码发送成功
                        val sendCodeSuccess = getString(R.string.send_code_success)
                        appToast(sendCodeSuccess)

                    } else {
                        //验证码发送失败
                        val failMsg = getString(R.string.send_code_fail)
                        appToast(failMsg)
                    }
                } else {
                    //验证码发送失败
                    val failMsg = json.getString("message")
                    appToast(failMsg)
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                //验证码发送失败
                val failMsg = getString(R.string.send_code_fail)
                appToast(failMsg)

            }
            timer.start()
            findViewById<TextView>(R.id.tvSendMsgCode).setBackgroundResource(R.drawable.bg_aaaaaa_radius50)

        })

    }
}
