/*
 * Lets the user view and edit an author contact record (QQ number, phone, address and dialing area
 * code) that travels to and from the server as an AES-encrypted JSON string. onCreate wires the
 * country-code picker and the submit button, then calls getInfo, whose reply fills the field hints
 * and can overwrite zoneNum. A picker result arrives in onActivityResult and also sets zoneNum, so
 * submit sends whichever value came last. submit encrypts with the same key and IV that getInfo
 * decrypts with, so the two calls must stay in step.
 */
package com.brabedex.doufu.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView

import com.alibaba.fastjson.JSONObject
import com.brabedex.doufu.R
import com.brabedex.doufu.ext.appToast
import com.brabedex.doufu.ui.activity.base.DiaobaoBaseActivity
import com.brabedex.doufu.ui.activity.me.AreaCodeActivity
import com.brabedex.doufu.util.AesUtil
import com.brabedex.doufu.util.UIUtil
import com.brabedex.doufu.weex.http.TFHttpJson
import com.brabedex.doufu.weex.http.TFHttpUtil

class AuthorInfoActivity : DiaobaoBaseActivity() {
    companion object {
        fun startActivity(context: Context) {
            val intent = Intent()
            intent.setClass(context, AuthorInfoActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Dialing area code sent as area_code. It starts at 86 until the picker or the server reply
     * replaces it.
     */
    var zoneNum = 86
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_author_info)


        findViewById<TextView>(R.id.tvCountryCode).setOnClickListener {
            AreaCodeActivity.startActivityForResult(this)
        }

        findViewById<TextView>(R.id.tvSubmit).setOnClickListener {
            submit()
        }

        // Runs once per creation. Its callback writes to views, so it must come after
        // setContentView.
        getInfo()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result that carries data replaces the code, so a cancelled pick keeps
        // the previous value. If the extra is absent, zoneNum becomes -1 and the label shows
        // "+-1".
        if (resultCode == Activity.RESULT_OK && data != null) {
            zoneNum = data?.getIntExtra("data", -1) ?: -1
            findViewById<TextView>(R.id.tvCountryCode).text = "+${zoneNum}"
        }
    }

    fun submit() {
        // QQ is the only required field, so phone and address may be sent empty. The check reads
        // typed text, not the hint, so a value shown only as a hint by getInfo does not count.
        if (findViewById<EditText>(R.id.etQQ).text.toString().isNotEmpty()) {

            // The dialog is dismissed in every callback path, whether the reply holds res or an
            // exception is thrown.
            UIUtil.showProgressDialog(this)
            val map = LinkedHashMap<String, String>()
            val jobj = JSONObject()
            jobj.put("qq_num", findViewById<EditText>(R.id.etQQ).text.toString())
            jobj.put("phone_num", findViewById<EditText>(R.id.etPhone).text.toString())
            jobj.put("address", findViewById<EditText>(R.id.etAddress).text.toString())
            // Stored as an integer, while getInfo reads area_code back as a string and parses it.
            jobj.put("area_code", zoneNum)
            // The author info is sent to the server as AES-encrypted JSON
            val encryptStr = AesUtil.encrypt(jobj.toJSONString(), "AES_KEY_PLACEHOLDER", "AES_IV_PLACEHOLDER")
            map.put("info", encryptStr)
            TFHttpUtil.requestPost("https://api.service.example/authorInfo/setAuthorInfo", map, TFHttpJson.HttpResultCallBack { response, error ->
                try {
                    // A missing data object or res field throws into the catch, which reports
                    // failure the same way as res being false.
                    val data = response.getJSONObject("data")
                    val res = data.getBoolean("res")
                    if (res) {
                        appToast("设置成功")
                        // Only a true res closes the screen. On false the user stays and can
                        // retry.
                        finish()
                    } else {
                        appToast("设置失败")
                    }
                    UIUtil.dismissDialog()

                } catch (e: Exception) {
                    e.printStackTrace()
                    appToast("设置失败")
                    UIUtil.dismissDialog()
                }
            })
        } else {
            appToast("请输入QQ号")
        }


    }


    fun getInfo() {
        TFHttpUtil.requestGet("https://api.service.example/authorInfo/getAuthorInfo", null, TFHttpJson.HttpResultCallBack { response, error ->
            try {
                val data = response.getJSONObject("data")
                val info = data.getString("info")
                // Uses the same key and IV that submit encrypts with.
                val decryptStr = AesUtil.desEncrypt(info, "AES_KEY_PLACEHOLDER", "AES_IV_PLACEHOLDER")

                val jobj = JSONObject.parseObject(decryptStr)
                val qq = jobj.getString("qq_num")
                val phone = jobj.getString("phone_num")
                val address = jobj.getString("address")
                val areaCode = jobj.getString("area_code")
                // Saved values go into hints, not text, so the fields stay empty and submit sends
                // only what the user types.
                if (qq != null && qq.isNotEmpty()) {
                    findViewById<EditText>(R.id.etQQ).hint = qq
                }
                if (phone != null && phone.isNotEmpty()) {
                    findViewById<EditText>(R.id.etPhone).hint = phone
                }
                if (address != null && address.isNotEmpty()) {
                    findViewById<EditText>(R.id.etAddress).hint = address
                }
                // For example, "852" shows "+852" and sets zoneNum to 852. A non-numeric value
                // still appears on the label but leaves zoneNum unchanged.
                if (areaCode != null && areaCode.isNotEmpty()) {
                    findViewById<TextView>(R.id.tvCountryCode).text = "+${areaCode}"
                    zoneNum = areaCode.toIntOrNull() ?: zoneNum
                }


            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }
}
