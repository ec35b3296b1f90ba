/*
 * Turns youth mode off after the user types the stored 4-digit password. It uses the same layout
 * and the same asterisk-mask watcher as the change screen, but with a single field for input. On a
 * match it records the current time under the dialog-time key and replaces the stored password
 * with an empty string. It then opens MainHomeActivity with index 0, posts a bus event tagged
 * youth_model, and finishes. A short or wrong entry only shows a toast and keeps the screen open.
 */
package com.brabedex.doufu.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.brabedex.doufu.R
import com.brabedex.doufu.event.BaseEventBusBean
import com.brabedex.doufu.ui.activity.base.DiaobaoBaseActivity
import com.brabedex.doufu.util.TimeDateFunction
import com.brabedex.doufu.util.sp.DiaoBaoSharedPreferences
import org.greenrobot.eventbus.EventBus

class YouthModelCloseActivity : DiaobaoBaseActivity(){

    companion object {
        fun startActivity(context: Context){
            val intent = Intent()
            intent.setClass(context, YouthModelCloseActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Holds the latest text of the EditText and is updated in afterTextChanged.
     */
    private var inputPwd :String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_youth_mode_pwd)
        findViewById<EditText>(R.id.etPwd).addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                inputPwd = s.toString()
            }
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }
            override fun onTextChanged(s: CharSequence?,
                                       start: Int,
                                       before: Int,
                                       count: Int
            ) {
                // A length from 0 to 4 sets that many asterisks, and any other length leaves the
                // masks unchanged.
                when(s?.length){
                    0->{
                        (findViewById<TextView>(R.id.tvPwd1)).setText("")
                        (findViewById<TextView>(R.id.tvPwd2)).setText("")
                        (findViewById<TextView>(R.id.tvPwd3)).setText("")
                        (findViewById<TextView>(R.id.tvPwd4)).setText("")
                    }
                    1->{
                        (findViewById<TextView>(R.id.tvPwd1)).setText("*")
                        (findViewById<TextView>(R.id.tvPwd2)).setText("")
                        (findViewById<TextView>(R.id.tvPwd3)).setText("")
                        (findViewById<TextView>(R.id.tvPwd4)).setText("")
                    }
                    2->{
                        (findViewById<TextView>(R.id.tvPwd1)).setText("*")
                        (findViewById<TextView>(R.id.tvPwd2)).setText("*")
                        (findViewById<TextView>(R.id.tvPwd3)).setText("")
                        (findViewById<TextView>(R.id.tvPwd4)).setText("")
                    }
                    3->{
                        (findViewById<TextView>(R.id.tvPwd1)).setText("*")
                        (findViewById<TextView>(R.id.tvPwd2)).setText("*")
                        (findViewById<TextView>(R.id.tvPwd3)).setText("*")
                        (findViewById<TextView>(R.id.tvPwd4)).setText("")
                    }
                    4->{
                        (findViewById<TextView>(R.id.tvPwd1)).setText("*")
                        (findViewById<TextView>(R.id.tvPwd2)).setText("*")
                        (findViewById<TextView>(R.id.tvPwd3)).setText("*")
                        (findViewById<TextView>(R.id.tvPwd4)).setText("*")
                    }
                }
            }
        })
        (findViewById<TextView>(R.id.tvTitle)).setText("关闭青少年模式")
        (findViewById<TextView>(R.id.tvDesc)).setText("请输入密码确认")
        (findViewById<TextView>(R.id.btnSure)).setText("确认")

        (findViewById<TextView>(R.id.tvFindPwd)).visibility =View.VISIBLE
        (findViewById<TextView>(R.id.tvFindPwd)).setOnClickListener {
            YouthModelFindPwdActivity.startActivity(thisActivity)
        }
        (findViewById<TextView>(R.id.btnSure)).setOnClickListener {
            // Input shorter or longer than 4 characters is rejected before the preferences are
            // read.
            if (inputPwd.length == 4) {
                val pwd: String = DiaoBaoSharedPreferences.getSharedPreferencesValueToString("youth_model_pwd", thisActivity, "")
                // Compares the input against the password stored by the change screen under
                // youth_model_pwd.
                if (inputPwd == pwd) {
                    /**
                     * 将弹窗时间记录
                     */
                    DiaoBaoSharedPreferences.setSharedPreferencesValueToLong(
                        "youth_model_dialog_TIME",
                        TimeDateFunction.getCurrTime(),
                        this
                    )
                    // The stored password is replaced with an empty string, so later checks
                    // against this key compare with that value.
                    DiaoBaoSharedPreferences.setSharedPreferencesValueToString(
                        "youth_model_pwd","",thisActivity)
                    Toast.makeText(thisActivity, "青少年模式已关闭", Toast.LENGTH_LONG).show()
                    // The "index" extra of 0 is passed to MainHomeActivity as this code sets it,
                    // and its meaning is read there.
                    val intent = Intent()
                    intent.setClass(thisActivity, MainHomeActivity::class.java)
                    intent.putExtra("index", 0)
                    startActivity(intent)

                    // Receivers on the default EventBus can tell this event apart from others by
                    // its youth_model tag.
                    val bean = BaseEventBusBean()
                    bean.tag = "youth_model"

                    EventBus.getDefault().post(bean)


                    // The screen finishes only after the home screen has been started and the
                    // event posted.
                    finish()
                } else {
                    (findViewById<EditText>(R.id.etPwd)).setText("")
                    // Clearing the EditText and the stored input means the next attempt starts
                    // from four empty masks.
                    inputPwd = ""
                    Toast.makeText(thisActivity, "密码不正确，请重新输入", Toast.LENGTH_LONG).show()
                }
            } else {
                Toast.makeText(thisActivity, "请输入完整密码", Toast.LENGTH_LONG).show()
            }
        }
    }
}
