/*
 * Walks the user through changing the 4-digit youth-mode password in three steps: check the
 * current password, enter a new one, then repeat it. One EditText serves all three steps.
 * pageIndex decides which field afterTextChanged writes to and which branch the confirm button
 * runs. The text watcher also fills four TextViews with asterisks to match the input length. Each
 * step change clears the EditText, and through the watcher that also clears the masks and the next
 * step's field. When the two new entries match, the password is saved under the same preference
 * key that the close screen checks against.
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
import com.brabedex.doufu.ui.activity.base.DiaobaoBaseActivity
import com.brabedex.doufu.util.sp.DiaoBaoSharedPreferences

class YouthModelChangePwdActivity : DiaobaoBaseActivity(){

    companion object {
        fun startActivity(context: Context){
            val intent = Intent()
            intent.setClass(context, YouthModelChangePwdActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Each of these three fields holds the latest EditText text for its own step, as written by
     * afterTextChanged.
     */
    private var firstPwd :String = ""
    private var secondPwd :String = ""
    private var thirdPwd :String = ""
    private var pageIndex :Int = 0 //0第一次输入原始密码页面，1第二次输入需要修改成功的密码页面，2第三次重复输入新密码页面

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_youth_mode_pwd)
        findViewById<EditText>(R.id.etPwd).addTextChangedListener(object : TextWatcher{
            // The text goes to the field for the current step, and any pageIndex other than 0 or 1
            // writes to thirdPwd.
            override fun afterTextChanged(s: Editable?) {
                when(pageIndex){
                    0->{
                        firstPwd = s.toString()
                    }
                    1->{
                        secondPwd = s.toString()
                    }
                    else->{
                        thirdPwd = s.toString()
                    }
                }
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
                // The masks show how many characters have been typed, for example 2 characters
                // shows two asterisks and two blanks. A null or a length over 4 matches no branch,
                // so the masks keep their previous state.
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

        (findViewById<TextView>(R.id.tvTitle)).setText("修改密码")
        (findViewById<TextView>(R.id.tvDesc)).setText("请输入当前密码")
        (findViewById<TextView>(R.id.btnSure)).setText("下一步")

        (findViewById<TextView>(R.id.tvFindPwd)).visibility =View.VISIBLE
        (findViewById<TextView>(R.id.tvFindPwd)).setOnClickListener {
            YouthModelFindPwdActivity.startActivity(thisActivity)
        }

        (findViewById<TextView>(R.id.btnSure)).setOnClickListener {
            when (pageIndex) {
                0 -> {
                    // The length is checked before the preferences are read, so an entry like
                    // "123" only shows the incomplete-password toast.
                    if (firstPwd.length == 4) {
                        val pwd: String = DiaoBaoSharedPreferences.getSharedPreferencesValueToString("youth_model_pwd", thisActivity, "")
                        if (firstPwd == pwd) {
                            // pageIndex is advanced before the EditText is cleared, so the clear's
                            // afterTextChanged writes the empty text into secondPwd and not into
                            // firstPwd.
                            pageIndex = 1
                            (findViewById<EditText>(R.id.etPwd)).setText("")
                            (findViewById<TextView>(R.id.tvFindPwd)).visibility = View.GONE
                            (findViewById<TextView>(R.id.tvTitle)).setText("请输入新密码")
                            (findViewById<TextView>(R.id.tvDesc)).setText("")
                            (findViewById<TextView>(R.id.btnSure)).setText("确定")
                        }else{
                            (findViewById<EditText>(R.id.etPwd)).setText("")
                            // The field is reset so the next click has to be preceded by a full
                            // new entry.
                            firstPwd = ""
                            Toast.makeText(thisActivity,"原密码不正确",Toast.LENGTH_LONG).show()
                        }
                    }else{
                        Toast.makeText(thisActivity,"请输入完整密码",Toast.LENGTH_LONG).show()
                    }
                }
                1 -> {
                    // Only the length of the new password is checked, and it is not compared with
                    // the current one.
                    if (secondPwd.length == 4) {
                        // The same ordering applies here: setting pageIndex to 2 first means the
                        // following clear resets thirdPwd and leaves secondPwd untouched.
                        pageIndex = 2
                        (findViewById<EditText>(R.id.etPwd)).setText("")
                        (findViewById<TextView>(R.id.tvTitle)).setText("确认新密码")
                        (findViewById<TextView>(R.id.tvDesc)).setText("")
                        (findViewById<TextView>(R.id.btnSure)).setText("确定")
                    } else {
                        Toast.makeText(thisActivity, "请输入完整密码", Toast.LENGTH_LONG).show()
                    }
                }
                else -> {
                    if (thirdPwd.length == 4) {
                        // If the two entries differ, for example "1234" and "1243", only the
                        // confirmation is cleared. pageIndex stays at 2 and secondPwd is kept, so
                        // the user retypes just the repeat.
                        if (secondPwd == thirdPwd) {
                            // This overwrites the key that step 0 here and the close screen both
                            // compare against.
                            DiaoBaoSharedPreferences.setSharedPreferencesValueToString("youth_model_pwd",thirdPwd,thisActivity)
                            Toast.makeText(thisActivity,"密码修改成功",Toast.LENGTH_LONG).show()
                            // The screen closes without returning a result once the toast has been
                            // queued.
                            finish()
                        }else{
                            (findViewById<EditText>(R.id.etPwd)).setText("")
                            thirdPwd = ""
                            Toast.makeText(thisActivity,"两次密码不一致，请重新输入",Toast.LENGTH_LONG).show()
                        }
                    } else {
                        Toast.makeText(thisActivity, "请输入完整密码", Toast.LENGTH_LONG).show()
                    }
                }
            }
        }
    }
}
