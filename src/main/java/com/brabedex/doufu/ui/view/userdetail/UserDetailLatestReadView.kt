/*
 * Renders a user's latest-read section and, for the signed-in owner only, a settings entry that
 * toggles whether the reading record is public. setData or setContentNullData stores
 * readRecordStatus, fills the list or the empty state, then calls initSetUi to decide whether
 * tvSet is shown. Tapping tvSet opens a bottom sheet whose two option labels are colored from
 * readRecordStatus. Picking an option posts the choice, and only a confirmed "affected" response
 * updates readRecordStatus and recolors the labels.
 */
package com.brabedex.doufu.ui.view.userdetail

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.brabedex.doufu.R
import com.brabedex.doufu.model.user.ListItem
import com.brabedex.doufu.model.user.NovelListBean
import com.brabedex.doufu.services.personalcenter.AccountService
import com.brabedex.doufu.ui.adapter.UserDetailLatestReadAdapter
import com.brabedex.doufu.util.GsonUtil
import com.brabedex.doufu.weex.http.TFHttpUtil
import java.util.HashMap

class UserDetailLatestReadView(context: Context) : LinearLayout(context) {

    /**
     * 1 highlights the show option in setTextColor; any other value, 0 included, highlights the
     * hide option.
     */
    var readRecordStatus = 0

    /**
     * Point at the labels of the most recently opened dialog, so the network callback can recolor
     * them after that dialog is dismissed.
     */
    private var tvShow: TextView? = null
    private var tvHide: TextView? = null

    init {
        initView()
    }

    private fun initView() {
        // Inflated with a null root and then added as this LinearLayout's only child, so every
        // findViewById below searches that layout.
        val view =
            LayoutInflater.from(context).inflate(R.layout.view_user_detail_latest_read, null)
        addView(view)
    }

    fun setContentNullData(uid: Int, readRecordStatus: Int) {
        this.readRecordStatus = readRecordStatus
        findViewById<TextView>(R.id.tvContentNull).visibility= View.VISIBLE
        // Unlike setData, this never touches mRecyclerView or layNone; it only reveals the
        // empty-content text.
        initSetUi(uid)
    }

    fun setData(uid: Int, readRecordStatus: Int, data: ListItem) {
        try {
            this.readRecordStatus = readRecordStatus
            // Round-trips the untyped payload through JSON to turn it into a NovelListBean; any
            // parse failure or null list lands in the catch below, which also skips initSetUi, so
            // tvSet keeps its previous visibility.
            val novelListBeanStr = Gson().toJson(data.data)
            val bean = GsonUtil.parseJsonWithGson(novelListBeanStr, NovelListBean::class.java)
            // One or more books shows the horizontal list and hides layNone; zero books does the
            // reverse.
            if (bean.list.size > 0) {
                findViewById<RecyclerView>(R.id.mRecyclerView).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.layNone).visibility = View.GONE

                val adapter = UserDetailLatestReadAdapter(context)
                adapter.setData(bean.list)
                val linearLayoutManager = object : LinearLayoutManager(
                    context,
                    RecyclerView.HORIZONTAL,
                    false
                ) {
                    override fun canScrollHorizontally(): Boolean {
                        return true
                    }
                }

                findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = linearLayoutManager
                findViewById<RecyclerView>(R.id.mRecyclerView).adapter = adapter
            } else {
                findViewById<RecyclerView>(R.id.mRecyclerView).visibility = View.GONE
                findViewById<LinearLayout>(R.id.layNone).visibility = View.VISIBLE
            }
            initSetUi(uid)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 显示设置入口
     */
    private fun initSetUi(uid: Int) {
        if (AccountService.getInstance().isLogin()) {
            val userUid = AccountService.getInstance().userUid
            // The account uid is compared as text, so uid 42 matches only the string "42".
            if (userUid == uid.toString()) {
                findViewById<TextView>(R.id.tvSet).visibility= View.VISIBLE
            } else {
                findViewById<TextView>(R.id.tvSet).visibility= View.GONE
            }
        } else {
            findViewById<TextView>(R.id.tvSet).visibility= View.GONE
        }
        // Attached whatever the visibility, and replaced on every call, so the last initSetUi
        // decides the click behavior.
        findViewById<TextView>(R.id.tvSet).setOnClickListener {
            toastDialog()
        }
    }

    private fun toastDialog() {
        // A fresh dialog is built on every tap, and the tvShow/tvHide fields are repointed to its
        // labels.
        val mDialog = BottomSheetDialog(context)
        mDialog.setContentView(R.layout.dialog_set_public_read_record)

        val layCancel = mDialog.findViewById<View>(R.id.layCancel)
        val layShow = mDialog.findViewById<View>(R.id.layShow)
        val layHide = mDialog.findViewById<View>(R.id.layHide)
        tvShow = mDialog.findViewById(R.id.tvShow)
        tvHide = mDialog.findViewById(R.id.tvHide)
        // Runs before show so the currently stored status is highlighted when the sheet appears.
        setTextColor()

        layCancel?.setOnClickListener {
            mDialog.dismiss()
        }
        layShow?.setOnClickListener {
            //1 公开 0 不公开
            setReadRecord(true)
            mDialog.dismiss()
        }
        layHide?.setOnClickListener {
            //1 公开 0 不公开
            setReadRecord(false)
            mDialog.dismiss()
        }

        mDialog.show()
    }

    private fun setTextColor() {
        if (readRecordStatus == 1) {
            tvShow?.setTextColor(ContextCompat.getColor(context, R.color.text_color_57))
            tvHide?.setTextColor(Color.parseColor("#666666"))
        } else {
            tvShow?.setTextColor(Color.parseColor("#666666"))
            tvHide?.setTextColor(ContextCompat.getColor(context, R.color.text_color_57))
        }
    }

    /**
     * 阅读记录是否公开 1 公开 0 不公开
     */
    private fun setReadRecord(isShow: Boolean) {
        val params = HashMap<String, Any>()
        // isShow true sends "unset" = 1, false sends 0, always with switch_type 1.
        params["switch_type"] = 1
        if (isShow) {
            params["unset"] = 1
        } else {
            params["unset"] = 0
        }

        val url = "https://api.novelapp.example/user/switch"
        // Success needs a non-null response containing a non-null "data" object whose "affected"
        // is true; every other branch only shows the retry toast and leaves readRecordStatus
        // unchanged.
        TFHttpUtil.requestPost(url, params) { `object`, macaroonHttpError ->
            if (`object` != null) {
                if (`object`.containsKey("data")) {
                    val data = `object`.getJSONObject("data")
                    if (data != null) {
                        if (data.containsKey("affected")) {
                            val affected = data.getBoolean("affected")
                            if (affected) {
                                // Updating the field first lets the recolor and any later dialog
                                // reflect the new setting.
                                readRecordStatus = if (isShow) 1 else 0
                                setTextColor()
                                Toast.makeText(context, "设置成功", Toast.LENGTH_LONG).show()
                            } else {
                                Toast.makeText(context, "设置失败，请重试", Toast.LENGTH_LONG).show()
                            }
                        } else {
                            Toast.makeText(context, "设置失败，请重试", Toast.LENGTH_LONG).show()
                        }
                    } else {
                        Toast.makeText(context, "设置失败，请重试", Toast.LENGTH_LONG).show()
                    }
                } else {
                    Toast.makeText(context, "设置失败，请重试", Toast.LENGTH_LONG).show()
                }
            } else {
                Toast.makeText(context, "设置失败，请重试", Toast.LENGTH_LONG).show()
            }
        }
    }

}
