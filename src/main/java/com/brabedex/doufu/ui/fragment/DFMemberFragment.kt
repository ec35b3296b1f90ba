/*
 * Shows the membership page. Once the view exists, it asks the personal-centre endpoint for the
 * user's data and writes the nickname and the membership text into the layout's two text views.
 * The answer is parsed with MeFragment's bean types: one from the "user" object, one from "tints".
 */
package com.brabedex.doufu.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.brabedex.doufu.R
import com.brabedex.doufu.util.GsonUtil
import com.brabedex.doufu.weex.http.TFHttpError
import com.brabedex.doufu.weex.http.TFHttpUtil

/**
 * Membership page of UserMemberActivity: the signed-in user's name and the membership line of the
 * personal-centre answer (the same call and beans as MeFragment).
 */
class DFMemberFragment : DiaobaoBaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_member, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The error argument is not read. Every answer goes through the same parsing, and any
        // exception it throws is printed and leaves the views as the layout drew them.
        TFHttpUtil.requestGet("/new_user/new_user/personal_center", null) { obj: JSONObject?, _: TFHttpError? ->
            val root = getView() ?: return@requestGet
            try {
                // A null answer throws here, and a missing "data" or "user" object throws on the
                // next line; both end in the catch below.
                val data = obj!!.getJSONObject("data")
                val user = GsonUtil.parseJsonWithGson(data.getJSONObject("user").toJSONString(), MeFragment.UserBean::class.java)
                root.findViewById<TextView>(R.id.tvMemberName).text = user.nickname
                val tints = data.getJSONObject("tints")
                // Without a "tints" object the membership line keeps its layout text, while the
                // name is still set.
                if (tints != null) {
                    val desc = GsonUtil.parseJsonWithGson(tints.toJSONString(), MeFragment.DescBean::class.java)
                    root.findViewById<TextView>(R.id.tvMemberInfo).text = desc.my_membership
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
