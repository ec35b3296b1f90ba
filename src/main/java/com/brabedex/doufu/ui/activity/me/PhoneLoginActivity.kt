/*
 * Acts as the hub of the sign-in screens. The companion starts it from any context, and each text
 * link opens one of the other sign-in screens. A LoginStateEvent subscription closes this screen
 * when any of them reports a login.
 */
package com.brabedex.doufu.ui.activity.me

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.brabedex.doufu.R
import com.brabedex.doufu.event.LoginStateEvent
import com.brabedex.doufu.ui.activity.base.DiaobaoBaseActivity

/**
 * The sign-in entry that AccountService.goToLogin opens: it leads to the password, register,
 * e-mail code and Google/Facebook screens and closes once any of them reports a login.
 */
class PhoneLoginActivity : DiaobaoBaseActivity() {

    companion object {
        fun startActivity(context: Context) {
            val intent = Intent(context, PhoneLoginActivity::class.java)
            // Starting an activity from a non-Activity context, such as an application or service,
            // requires FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_phone_login)

        findViewById<TextView>(R.id.tvPasswordLogin).setOnClickListener {
            MoreLoginActivity.startActivity(this)
        }
        findViewById<TextView>(R.id.tvRegister).setOnClickListener {
            MoreRegisterActivity.startActivity(this)
        }
        findViewById<TextView>(R.id.tvEmailLogin).setOnClickListener {
            EmailLoginActivity.startActivity(this)
        }
        findViewById<TextView>(R.id.tvOtherLogin).setOnClickListener {
            LoginActivity.startActivity(this)
        }

        // Only events with isLogin true close the screen; a logged-out event is ignored. The
        // subscription is registered in the bus under this activity.
        Bus.observe<LoginStateEvent>()
            .subscribe {
                if (it.isLogin) {
                    finish()
                }
            }
            .registerInBus(this)
    }
}
