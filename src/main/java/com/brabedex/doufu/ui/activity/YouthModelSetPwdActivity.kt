/*
 * Collects a four-character youth-mode password in two passes on one screen: first entry, then
 * confirmation. One text watcher copies the field's text into firstPwd or secondPwd, depending on
 * isFirstPage, and masks the four boxes. The button handler checks the length and then flips the
 * page state. When both entries match, it stores the password in shared preferences, opens the
 * home activity with index 0, posts a "youth_model" event and finishes.
 */
package com.brabedex.doufu.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Toast

import com.brabedex.doufu.R
import com.brabedex.doufu.event.BaseEventBusBean
import com.brabedex.doufu.ui.activity.base.DiaobaoBaseActivity
import com.brabedex.doufu.util.sp.DiaoBaoSharedPreferences

import kotlinx.android.synthetic.main.activity_youth_mode_pwd.*

import org.greenrobot.eventbus.EventBus

/**
 * 青少年模式设置密码的Activity
 */
class YouthModelSetPwdActivity : DiaobaoBaseActivity() {
    /**
     * Chooses which of the two password fields the watcher fills; it starts true and only the
     * button flips it, once, after a complete first entry.
     */
    private var isFirstPage = true

    private var firstPwd = ""
    private var secondPwd = ""

    companion object {
        fun startActivity(context: Context) {
            val intent = Intent()
            intent.setClass(context, YouthModelSetPwdActivity::class.java)
            context.startActivity(intent)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_youth_mode_pwd)

        // onTextChanged redraws the mask and afterTextChanged then records the text, so the field
        // for the current pass always mirrors the edit box.
        etPwd.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (isFirstPage) {
                    firstPwd = s.toString()
                } else {
                    secondPwd = s.toString()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Each box shows "*" once the text reaches its position, so length 3 fills boxes
                // one to three; lengths above 4 match no branch and leave the boxes as they were.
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

        btnSure.setOnClickListener {
            if (isFirstPage) {
                if (firstPwd.length == 4) {
                    // The flag flips before the field is cleared, so the watcher writes the empty
                    // text into secondPwd and firstPwd keeps the four characters just entered.
                    isFirstPage = false

                    etPwd.setText("")
                    tvTitle.text = "确认密码"
                    tvDesc.text = "再次确认所设置的独立密码"
                    btnSure.text = "确定"
                } else {
                    Toast.makeText(getThisActivity(), "请输入完整密码", Toast.LENGTH_LONG).show()

                }
            } else {
                //两次密码是否一致
                if (secondPwd.length == 4) {
                    // On a mismatch only the second entry is cleared; the first stays, so the user
                    // retries the confirmation rather than starting over.
                    if (firstPwd == secondPwd) {
                        //保存secondPwd
                        DiaoBaoSharedPreferences.setSharedPreferencesValueToString("youth_model_pwd", secondPwd, getThisActivity())
                        Toast.makeText(getThisActivity(), "青少年模式已开启", Toast.LENGTH_LONG).show()

                        //跳转到首页
                        val intent = Intent()
                        intent.setClass(getThisActivity(), MainHomeActivity::class.java)
                        intent.putExtra("index", 0)
                        startActivity(intent)

                        //发送事件
                        val eventBean = BaseEventBusBean()
                        eventBean.tag = "youth_model"
                        EventBus.getDefault().post(eventBean)


                        finish()
                    } else {
                        etPwd.setText("")
                        secondPwd = ""

                        Toast.makeText(getThisActivity(), "两次密码不一致，请重新输入", Toast.LENGTH_LONG).show()
                    }
                } else {
                    Toast.makeText(getThisActivity(), "请输入完整密码", Toast.LENGTH_LONG).show()

                }

            }
        }
    }

}
