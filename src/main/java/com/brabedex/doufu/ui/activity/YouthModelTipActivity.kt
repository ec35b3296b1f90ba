/*
 * Blocks use of the app behind a youth-mode password prompt that reuses the password-setting
 * layout, with its header hidden and its texts replaced. A text watcher keeps inputPwd in step
 * with the field and masks the four boxes. The button compares a complete four-character entry
 * with the value stored under "youth_model_pwd" and finishes only on a match, while a link opens
 * the password recovery screen. The back key is intercepted so this screen is not dismissed that
 * way.
 */
package com.brabedex.doufu.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.Toast

import com.brabedex.doufu.R
import com.brabedex.doufu.ui.activity.base.DiaobaoBaseActivity
import com.brabedex.doufu.util.sp.DiaoBaoSharedPreferences

import kotlinx.android.synthetic.main.activity_youth_mode_pwd.*

/**
 * 防沉迷模式下要求输入密码才能继续使用的提示页
 */
class YouthModelTipActivity : DiaobaoBaseActivity() {
    // Mirrors the edit field's text through afterTextChanged; it is reset to empty after a wrong
    // guess.
    private var inputPwd = ""

    companion object {
        fun startActivity(context: Context) {
            val intent = Intent()
            intent.setClass(context, YouthModelTipActivity::class.java)
            context.startActivity(intent)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_youth_mode_pwd)

        etPwd.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                inputPwd = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Same masking as the setup screen: a length of n fills the first n boxes with
                // "*", and lengths above 4 change nothing.
                when (s?.length) {
                    0 -> {
                        tvPwd1.text = ""
                        tvPwd2.text = ""
                        tvPwd3.text = ""
                        tvPwd4.text = ""
                    }
                    1 -> {
                        tvPwd1.text = "*"
                        tvPwd2.text = ""
                        tvPwd3.text = ""
                        tvPwd4.text = ""

                    }
                    2 -> {
                        tvPwd1.text = "*"
                        tvPwd2.text = "*"
                        tvPwd3.text = ""
                        tvPwd4.text = ""
                    }
                    3 -> {
                        tvPwd1.text = "*"
                        tvPwd2.text = "*"
                        tvPwd3.text = "*"
                        tvPwd4.text = ""
                    }
                    4 -> {
                        tvPwd1.text = "*"
                        tvPwd2.text = "*"
                        tvPwd3.text = "*"
                        tvPwd4.text = "*"
                    }
                }
            }
        })

        //设置top不显示
        layTop.visibility = View.INVISIBLE
        //设置文案
        tvTitle.text = "防沉迷模式"
        tvDesc.text = "为了保障充足的休息时间，您在每日22时至次日6时期间无法使用豆腐阅读，或由监护人输入密码后继续使用。"
        btnSure.text = "确认"
        tvFindPwd.visibility = View.VISIBLE

        //去到找回密码Activity
        tvFindPwd.setOnClickListener {
            YouthModelFindPwdActivity.startActivity(getThisActivity())
        }

        btnSure.setOnClickListener {
            //判断inputPwd
            if (inputPwd.length == 4) {
                //判断inputPwd和本地存储的密码是否一致
                val pwd = DiaoBaoSharedPreferences.getSharedPreferencesValueToString("youth_model_pwd", getThisActivity(), "")
                if (inputPwd == pwd) {
                    finish()
                } else {
                    // Clearing the field also clears the masked boxes through the watcher, ready
                    // for a fresh attempt.
                    etPwd.setText("")
                    inputPwd = ""
                    Toast.makeText(getThisActivity(), "密码不正确，请重新输入", Toast.LENGTH_LONG).show()
                }
            } else {
                Toast.makeText(getThisActivity(), "请输入完整密码", Toast.LENGTH_LONG).show()
            }
        }

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning false without calling super keeps the back key away from the activity's
        // default handling, so a correct password is the only way this code closes the page; other
        // keys still go through super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //屏蔽返回按钮
            return false
        }
        return super.onKeyDown(keyCode, event)
    }
}
