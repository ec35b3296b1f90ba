/*
 * Shows whether youth mode is on and offers the matching actions. The mode counts as on when the
 * stored "youth_model_pwd" value is non-empty. That value is read only in onCreate, so a change
 * made in a screen opened from here appears only when this activity is created again.
 */
package com.brabedex.doufu.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.brabedex.doufu.R
import com.brabedex.doufu.ui.activity.base.DiaobaoBaseActivity
import com.brabedex.doufu.util.sp.DiaoBaoSharedPreferences

import kotlinx.android.synthetic.main.activity_youth_mode.*

/**
 * 青少年模式
 */
class YouthModelActivity : DiaobaoBaseActivity() {

    companion object {
        /**
         * activity跳转
         */
        fun startActivity(context: Context) {
            val intent = Intent()
            intent.setClass(context, YouthModelActivity::class.java)
            context.startActivity(intent)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_youth_mode)

        val pwd = DiaoBaoSharedPreferences.getSharedPreferencesValueToString("youth_model_pwd", this, "")
        // A null or empty password means off: only the open button shows. Otherwise the close and
        // change-password buttons show instead.
        if (pwd != null && pwd.length > 0) {
            tvTitle.text = "青少年模式已开启"
            btnClose.visibility = View.VISIBLE
            btnOpen.visibility = View.GONE
            btnChangePwd.visibility = View.VISIBLE
        } else {
            tvTitle.text = "青少年模式未开启"
            btnClose.visibility = View.GONE
            btnOpen.visibility = View.VISIBLE
            btnChangePwd.visibility = View.GONE
        }

        btnClose.setOnClickListener {
            YouthModelCloseActivity.startActivity(thisActivity)
        }

        btnOpen.setOnClickListener {
            YouthModelSetPwdActivity.startActivity(thisActivity)
        }

        btnChangePwd.setOnClickListener {
            YouthModelChangePwdActivity.startActivity(thisActivity)
        }

    }


}
