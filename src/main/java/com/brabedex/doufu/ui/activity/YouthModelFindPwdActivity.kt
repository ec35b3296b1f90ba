/*
 * Shows a fixed screen that explains how to ask for a youth-mode password reset by email. It has
 * no state and no input, and both the change and close screens open it from their find-password
 * link.
 */
package com.brabedex.doufu.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.brabedex.doufu.R
import com.brabedex.doufu.ui.activity.base.DiaobaoBaseActivity

class YouthModelFindPwdActivity : DiaobaoBaseActivity(){

    companion object {
        fun startActivity(context: Context){
            val intent = Intent()
            intent.setClass(context, YouthModelFindPwdActivity::class.java)
            context.startActivity(intent)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_youth_mode_find_pwd)
        (findViewById<TextView>(R.id.tvDesc)).setText("若您需要重置青少年模式的密码，请您发送邮件至support@mail.example，留言内容：\n1、您的豆腐用户昵称\n2、邮件名为“青少年模式密码重置”\n\n我们将与三个工作日内为您处理。")
    }
}
