/*
 * Shows the signed-in user's profile and lets them change the avatar, open the nickname and
 * signature editors, and open the help, level and author screens. onCreate wires the click
 * handlers, subscribes to the event bus and calls getInfo, which fetches the profile into userBean
 * and hands off to updateUI. The avatar path runs selectPicture, then uploadHead, then
 * uploadUserInfo, and ends in updateUI again. userBean is the shared state that the click handlers
 * and updateUI read, and it stays null until the first successful fetch.
 */
package com.brabedex.doufu.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.luck.picture.lib.entity.LocalMedia
import com.brabedex.doufu.R
import com.brabedex.doufu.event.BaseEventBean
import com.brabedex.doufu.ext.appToast
import com.brabedex.doufu.ui.activity.base.DiaobaoBaseActivity
import com.brabedex.doufu.ui.fragment.MeFragment
import com.brabedex.doufu.ui.view.WaitDialog
import com.brabedex.doufu.util.GlideUtil
import com.brabedex.doufu.util.GsonUtil
import com.brabedex.doufu.util.ImageManager
import com.brabedex.doufu.util.UIUtil
import com.brabedex.doufu.util.image.ImagePickUtil
import com.brabedex.doufu.weex.http.TFHttpError
import com.brabedex.doufu.weex.http.TFHttpUtil

class UserInfoActivity : DiaobaoBaseActivity() {
    companion object {
        /**
         * Builds an explicit intent with no extras, because the screen loads its own data.
         */
        fun startActivity(context: Context) {
            val intent = Intent()
            intent.setClass(context, UserInfoActivity::class.java)
            context.startActivity(intent)
        }
    }

    lateinit var waitDialog: WaitDialog
    /**
     * Holds the last parsed profile. While it is null, updateUI does nothing and the nickname and
     * signature editors receive null as their current value.
     */
    var userBean: MeFragment.UserBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_info)
        waitDialog = WaitDialog(this, R.style.updateDialog)
        findViewById<LinearLayout>(R.id.layHead).setOnClickListener {
            selectPicture()
        }
        findViewById<TextView>(R.id.tvHelp).setOnClickListener {
            BrowseActivity.startActivity(getThisActivity(), "https://api.app.example/journal/detail?id=698")
        }
        findViewById<LinearLayout>(R.id.layLevel).setOnClickListener {
            BrowseActivity.startActivity(getThisActivity(), "https://api.app.example/level")
        }
        findViewById<LinearLayout>(R.id.layNickName).setOnClickListener {
            // The current nickname goes to the editor as its hint. When it is null, no "data"
            // extra is sent.
            UserInfoChangeActivity.startActivity(this, userBean?.nickname, UserInfoChangeActivity.TYPE_CHANGE_NAME)
        }
        findViewById<LinearLayout>(R.id.laySign).setOnClickListener {
            UserInfoChangeActivity.startActivity(this, userBean?.user_signature, UserInfoChangeActivity.TYPE_CHANGE_SIGN)
        }
        findViewById<LinearLayout>(R.id.layAuthor).setOnClickListener {
            AuthorInfoActivity.startActivity(this)
        }
        // Reload the profile after the nickname or signature was changed elsewhere
        Bus.bus.ofType(BaseEventBean::class.java).subscribe({ bean: BaseEventBean? ->
            if (bean?.tag.equals("refresh_nickname")) {
                getInfo()
            }
        }).registerInBus(this)
        // Initial load. The subscription above is already registered, so later refresh events
        // reload the profile the same way.
        getInfo()
    }

    override fun onDestroy() {
        // Unregisters before super.onDestroy so that refresh events stop reaching this activity's
        // views once it is gone.
        Bus.unregister(this)
        super.onDestroy()
    }

    fun selectPicture() {
        ImagePickUtil.pickImage(this, 1, true, 0, 300, 300, 300,
                300) { list: MutableList<LocalMedia>? ->

            if (list != null && list.size > 0) {
                // Only the first picked item is used. A null or empty list returns without
                // uploading or showing the progress dialog.
                val model = list[0]
                model?.let {
                    // The upload reads the item's cutPath.
                    uploadHead(model)
                }
            }
        }
    }

    fun uploadHead(model: LocalMedia) {
        // This progress dialog is closed only in uploadUserInfo's response callback, in both the
        // success and failure branches and in the catch block.
        UIUtil.showProgressDialog(getThisActivity())
        // The upload callback passes the returned image URL straight on to the profile update
        // request.
        ImageManager.uploadImage(model.cutPath) { s: String? ->
            uploadUserInfo(s!!)
        }
    }

    fun uploadUserInfo(url: String) {
        // The request carries a single field, head_image, set to the uploaded URL.
        val params: MutableMap<String, String> = LinkedHashMap()
        params.put("head_image", url)
        TFHttpUtil.requestPost("/updateUserInfo", params) { obj: JSONObject?, e: TFHttpError? ->
            try {
                val json = obj!!.getJSONObject("data")
                // A positive affected count means the server changed the record. The icon shown
                // afterwards is taken from the response's head_image, not from the URL that was
                // sent.
                if (json.getIntValue("affected") > 0) {
                    userBean?.let {
                        // If no profile has been loaded yet, the new icon is not stored and
                        // updateUI does nothing; only the toast appears.
                        it.icon = json.getString("head_image")
                    }
                    updateUI()
                    appToast("设置成功")
                } else {
                    appToast("设置失败")
                }
                UIUtil.dismissDialog()
            } catch (ex: Exception) {
                ex.printStackTrace()
                appToast("设置失败")
                UIUtil.dismissDialog()
            }
        }
    }

    fun getInfo() {
        TFHttpUtil.requestGet("/new_user/new_user/personal_center", null) { obj: JSONObject?, e: TFHttpError? ->
            try {
                // The data.user object is turned back into a JSON string and parsed with Gson into
                // the shared UserBean.
                userBean = GsonUtil.parseJsonWithGson(obj!!.getJSONObject("data").getJSONObject("user").toJSONString(), MeFragment.UserBean::class.java)
                updateUI()
            } catch (ex: Exception) {
                // On failure the previous userBean and the UI are left as they were, and the user
                // sees nothing.
                ex.printStackTrace()
            }
        }
    }

    fun updateUI() {
        // The whole refresh is skipped while no profile is loaded.
        userBean?.let {
            findViewById<TextView>(R.id.tvNickName).setText(userBean?.nickname)
            GlideUtil.displayCircleImage(findViewById<ImageView>(R.id.ivHead), userBean?.icon)
            findViewById<TextView>(R.id.tvSign).setText(userBean?.user_signature)
            GlideUtil.displayImage(findViewById<ImageView>(R.id.ivLevel), userBean?.level_icon)
            // A level of 3, for example, produces "豆花3级".
            findViewById<TextView>(R.id.tvLevel).setText("豆花${userBean?.level}级")
            // The author row is visible only for a positive sign_author. A value of 0 hides it.
            if (userBean?.sign_author!! > 0) {
                findViewById<LinearLayout>(R.id.layAuthor).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.layAuthor).visibility = View.GONE
            }
            // importan_info_state 0 marks the author row as not set. Any other value clears that
            // label.
            if (userBean?.importan_info_state!! == 0) {
                findViewById<TextView>(R.id.tvAuthor).setText("未设置")
            } else {
                findViewById<TextView>(R.id.tvAuthor).setText("")
            }
        }
    }
}
