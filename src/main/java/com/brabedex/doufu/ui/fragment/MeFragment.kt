/*
 * Drives the personal-center screen. Each new view gets a status-bar spacer, click handlers that
 * send every row to its screen, and an initial load. refreshData is the single refresh path: it
 * reads the login flag, toggles the login and sign buttons, then starts two independent GETs, one
 * for the sign-in state and one for the profile payload. setData splits the profile answer into
 * three beans (user, links, hint texts) that updateUi paints, and the last good answer is cached
 * in shared preferences as a fallback. Login-state events and "refresh_nickname" events rerun
 * refreshData while the view exists, and onDestroyView ends those subscriptions.
 */
package com.brabedex.doufu.ui.fragment

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.brabedex.doufu.R
import com.brabedex.doufu.event.BaseEventBean
import com.brabedex.doufu.event.LoginStateEvent
import com.brabedex.doufu.services.personalcenter.AccountService
import com.brabedex.doufu.ui.activity.BrowseActivity
import com.brabedex.doufu.ui.activity.MoreSetActivity
import com.brabedex.doufu.ui.activity.MyWorksActivity
import com.brabedex.doufu.ui.activity.PersonalAttentionsActivity
import com.brabedex.doufu.ui.activity.PersonalFansActivity
import com.brabedex.doufu.ui.activity.PersonalNewDynamicActivity
import com.brabedex.doufu.ui.activity.PersonalPointsActivity
import com.brabedex.doufu.ui.activity.UserDetailActivity
import com.brabedex.doufu.ui.activity.me.MyCoinActivity
import com.brabedex.doufu.ui.activity.weex.SimpleWeexActivity
import com.brabedex.doufu.util.GlideUtil
import com.brabedex.doufu.util.GsonUtil
import com.brabedex.doufu.util.ScreenUtil
import com.brabedex.doufu.util.sp.DiaoBaoSharedPreferences
import com.brabedex.doufu.weex.http.TFHttpUtil
import kotlinx.android.synthetic.main.fragment_me.*

/**
 * 个人中心
 *
 */
class MeFragment : DiaobaoBaseFragment() {
    // Snapshot of the AccountService login state, taken in refreshData. updateLoginUI and updateUi
    // read this flag instead of asking the service, so it can lag until the next refresh.
    var isLogin = false
    // Changed only by a sign-state answer that parses. A failed request keeps the previous value,
    // and updateSignUi paints whatever it holds. It starts false, so the unsigned icon shows
    // first.
    var isSign = false

    //接口返回数据
    data class UserBean(
        val uid: String = "",
        var nickname: String = "",
        var user_signature: String = "",
        val level: Int = 0,
        val level_icon: String = "",  //用户等级icon
        val attentions_counts: String = "0", //关注用户数
        val fans_counts: String = "0",   //粉丝数
        var icon: String = "",
        val sign_author: Int = 0,
        val importan_info_state: Int = 0,

        val activity_count: String = "",  //动态条数
        val coin_count: String = "",  //我的金币
    )

    // 接口返回数据的实体类
    data class UrlBean(
        val sign: String = "https://api.readerhub.example/signature",  //签到地址
        val my_coin: String = "https://api.readerhub.example/reward/recharge",  //我的金币
        val my_income: String = "https://api.readerhub.example/reward/gift",  //我的收益
        val my_ticket: String = "https://api.readerhub.example/reward/gift/goMonthlyTicket",  //月票选择
        val my_vip: String = "https://api.readerhub.example/memberCenter/index",   //我的会员
        val my_medal: String = "https://api.readerhub.example/myMedal/index",   //我的勋章
    )

    // Short hint texts for the menu rows, filled from the "tints" object. An empty field makes
    // updateUi keep the text the row already shows.
    data class DescBean(
        val publish_production: String = "",
        val my_coins: String = "",
        val my_income: String = "",
        val my_assets: String = "",
        val my_membership: String = "",
        val publish_bbs: String = "",
        val my_medal: String = "",
        val my_beans: String = "",
        val setting: String = "",
    )

    // These defaults stay in use until setData replaces the bean, so the sign, income and medal
    // rows open them if tapped before any answer arrives.
    var urlBean = UrlBean()
    // setData replaces this bean as a whole; updateUi reads its fields only while isLogin is true.
    var userBean = UserBean()
    var descBean = DescBean()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without a parent, so the root view is returned unattached and the fragment
        // manager adds it.
        return inflater.inflate(R.layout.fragment_me, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // initView must come first: it installs the listeners and bus subscriptions, and
        // refreshData immediately writes to the synthetic views.
        initView()
        refreshData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The bus subscriptions are made again with the next view (initView).
        Bus.unregister(this)
    }

    private fun initView() {
        // Only API levels from 5.0 up to, but not including, 11 get a spacer as tall as the status
        // bar. On every other level the spacer is removed from layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {    // 5.0及以上、11以下占位状态栏高度
            layStatusHeight.visibility = View.VISIBLE
            layStatusHeight.layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtil.getStatusHeight(activity)
            )
        } else {
            layStatusHeight.visibility = View.GONE
        }

        // 跳转个人主页
        layHead.setOnClickListener {
            // Each tap asks AccountService directly rather than reading isLogin, so a login
            // finished elsewhere counts before refreshData has run. A logged-out tap opens the
            // login flow instead.
            if (AccountService.getInstance().isLogin()) {
                // context is null once the fragment is detached, and the tap then does nothing.
                context?.let {
                    UserDetailActivity.startActivity(it, AccountService.getInstance().getUserUid())
                }
            } else {
                AccountService.getInstance().goToLogin(context)
            }
        }

        // 跳转豆子
        layDouzi.setOnClickListener {
            if (AccountService.getInstance().isLogin()) {
                PersonalPointsActivity.startActivity(
                    context
                )
            } else {
                AccountService.getInstance().goToLogin(context)
            }
        }

        // 登录
        ivLogin.setOnClickListener {
            AccountService.getInstance().goToLogin(context)
        }

        // 签到
        ivSign.setOnClickListener {
            if (AccountService.getInstance().isLogin()) {
                // Reads urlBean at tap time: the default link before the profile answer, the
                // server's link after it.
                BrowseActivity.startActivity(context, urlBean.sign)
            } else {
                AccountService.getInstance().goToLogin(context)
            }
        }

        // 等级
        layLevel.setOnClickListener {
            if (AccountService.getInstance().isLogin()) {
                BrowseActivity.startActivity(context, "https://api.readerhub.example/level")
            } else {
                AccountService.getInstance().goToLogin(context)
            }
        }

        // 动态
        layActivity.setOnClickListener {
            if (AccountService.getInstance().isLogin()) {
                // The three social rows pass the current user's uid under the "uid" extra.
                // context?. skips the start when the fragment is detached.
                val intent = Intent(context, PersonalNewDynamicActivity::class.java)
                intent.putExtra("uid", AccountService.getInstance().getUserUid())
                context?.startActivity(intent)
            } else {
                AccountService.getInstance().goToLogin(context)
            }
        }

        // 关注
        layAttention.setOnClickListener {
            if (AccountService.getInstance().isLogin()) {
                val intent = Intent(context, PersonalAttentionsActivity::class.java)
                intent.putExtra("uid", AccountService.getInstance().getUserUid())
                context?.startActivity(intent)
            } else {
                AccountService.getInstance().goToLogin(context)
            }
        }

        // 粉丝
        layFans.setOnClickListener {
            if (AccountService.getInstance().isLogin()) {
                val intent = Intent(context, PersonalFansActivity::class.java)
                intent.putExtra("uid", AccountService.getInstance().getUserUid())
                context?.startActivity(intent)
            } else {
                AccountService.getInstance().goToLogin(context)
            }
        }

        // 我的发表
        layPublish.setOnClickListener {
            if (AccountService.getInstance().isLogin()) {
                MyWorksActivity.startActivity(context)
            } else {
                AccountService.getInstance().goToLogin(context)
            }
        }

        // 作者福利
        layAuthorHelp.setOnClickListener {
            if (AccountService.getInstance().isLogin()) {
                BrowseActivity.startActivity(
                    context,
                    "https://api.readerhub.example/index.php/journal/detail?id=400"
                )
            } else {
                AccountService.getInstance().goToLogin(context)
            }
        }

        // 我的收益
        layIncome.setOnClickListener {
            if (AccountService.getInstance().isLogin()) {
                BrowseActivity.startActivity(context, urlBean.my_income)
            } else {
                AccountService.getInstance().goToLogin(context)
            }
        }

        // 我的资产
        layAssets.setOnClickListener {
            if (AccountService.getInstance().isLogin()) {
                // These rows open a script path in SimpleWeexActivity rather than a web page in
                // BrowseActivity.
                SimpleWeexActivity.startActivity(
                    context,
                    "vue/personalcenter/MyTreasures/MyTreasure.js?needLogin=1"
                )
            } else {
                AccountService.getInstance().goToLogin(context)
            }
        }

        // 我的金币
        layCoin.setOnClickListener {
            if (AccountService.getInstance().isLogin()) {
                MyCoinActivity.startActivity(context)
            } else {
                AccountService.getInstance().goToLogin(context)
            }
        }

        // 我的会员
        layVip.setOnClickListener {
            if (AccountService.getInstance().isLogin()) {
                SimpleWeexActivity.startActivity(
                    context,
                    "vue/newVip/vipCenter.js?needLogin=1"
                )
            } else {
                AccountService.getInstance().goToLogin(context)
            }
        }

        // 邀请好友
        layInviteFriend.setOnClickListener {
            if (AccountService.getInstance().isLogin()) {
                SimpleWeexActivity.startActivity(
                    context,
                    "vue/personalcenter/voucher/TFShareToGetVoucher.js"
                )
            } else {
                AccountService.getInstance().goToLogin(context)
            }
        }

        // 我的勋章
        layMedal.setOnClickListener {
            if (AccountService.getInstance().isLogin()) {
                BrowseActivity.startActivity(context, urlBean.my_medal)
            } else {
                AccountService.getInstance().goToLogin(context)
            }
        }

        // 规则中心
        layRule.setOnClickListener {
            if (AccountService.getInstance().isLogin()) {
                BrowseActivity.startActivity(context, "https://api.readerhub.example/journal/detail?id=686")
            } else {
                AccountService.getInstance().goToLogin(context)
            }
        }

        // 反馈中心
        layFeedback.setOnClickListener {
            if (AccountService.getInstance().isLogin()) {
                BrowseActivity.startActivity(context, "https://api.readerhub.example/index.php/help/question")
            } else {
                AccountService.getInstance().goToLogin(context)
            }
        }

        // 设置
        laySetting.setOnClickListener {
            // Apart from the login button, settings is the only tap with no login check.
            val intent = Intent(context, MoreSetActivity::class.java)
            context?.startActivity(intent)
        }

        // 登录状态变化后刷新
        Bus.observe<LoginStateEvent>().subscribe {
            // Runs on every login-state event. registerInBus ties the subscription to this
            // fragment, so Bus.unregister in onDestroyView ends it.
            refreshData()
        }.registerInBus(this)

        //更新昵称接口走刷新列表
        Bus.observe<BaseEventBean>().subscribe {
            // Every BaseEventBean reaches this subscriber, but only the "refresh_nickname" tag
            // triggers a reload.
            if (it.tag == "refresh_nickname") {
                refreshData()
            }
        }.registerInBus(this)
    }

    private fun refreshData() {
        // Read before updateLoginUI, which depends on it; the two requests below are only started
        // here, so their answers may arrive in either order, and each callback repaints only its
        // own part of the screen.
        isLogin = AccountService.getInstance().isLogin()

        updateLoginUI()
        getSignState()
        getData()
    }

    // Runs on every refresh, logged in or not; updateUi decides whether the loaded profile is
    // shown.
    fun getData() {
        // Any exception in the callback, including a failed or unparsable response, falls back to
        // the last response cached under "person_info". The cache is written once setData has read it.
        TFHttpUtil.requestGet("https://api.readerhub.example/new_user/new_user/personal_center", null,  { response, throwable ->
            try {
                // If setData throws, the save below is skipped, so an answer that cannot be read
                // never replaces the cached one.
                setData(response)
                DiaoBaoSharedPreferences.setSharedPreferencesValueToString(
                    "person_info",
                    response.toJSONString(),
                    context
                )
            } catch (ex: Exception) {
                try {
                    val data = JSON.parseObject(
                        DiaoBaoSharedPreferences.getSharedPreferencesValueToString(
                            "person_info",
                            context,
                            ""
                        )
                    )
                    // The cached answer passes through the same setData, so a partly readable
                    // cache can still replace some of the beans.
                    setData(data)
                } catch (ex: Exception) {
                    // A failed fallback leaves the beans as they were; updateUi still runs below
                    // and paints them.
                    ex.printStackTrace()
                }

                ex.printStackTrace()
            }

            // The answer can come after the user has left the screen and its views are gone.
            if (view == null) return@requestGet
            // Reached whether the fresh answer, the cache, or neither worked. After a total
            // failure, updateUi repaints the last beans set, which are the defaults on a first
            // load.
            updateUi()
        })
    }

    // Beans are replaced in the order urls, user, tints. If an object is missing or cannot be
    // parsed, the exception stops the method there: the beans before it are already new, and those
    // after it keep their old values. For example, an answer without "tints" updates links and
    // user but not the hints.
    fun setData(json: JSONObject) {
        val data = json.getJSONObject("data")
        urlBean =
            GsonUtil.parseJsonWithGson(data.getJSONObject("urls").toJSONString(), UrlBean::class.java)
        userBean =
            GsonUtil.parseJsonWithGson(data.getJSONObject("user").toJSONString(), UserBean::class.java)
        descBean =
            GsonUtil.parseJsonWithGson(data.getJSONObject("tints").toJSONString(), DescBean::class.java)
    }

    /**
     * 获取签到状态
     */
    private fun getSignState() {
        // Runs even when logged out. The sign icon is hidden then, but isSign is still updated
        // from the answer.
        TFHttpUtil.requestGet("member/signature", null, { response, throwable ->
            try {
                // Only a parsed "signatured" value changes isSign; any exception leaves it as it
                // was.
                isSign = response.getJSONObject("data").getBoolean("signatured")
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

            // Same guard as in getData: without a view, the synthetic ivSign lookup finds nothing
            // to update.
            if (view == null) return@requestGet
            updateSignUi()
        })
    }

    /**
     * 更新登录状态UI
     */
    private fun updateLoginUI() {
        // Exactly one of the two buttons shows: login when logged out, sign when logged in.
        if (isLogin) {
            ivLogin.visibility = View.GONE
            ivSign.visibility = View.VISIBLE
        } else {
            ivLogin.visibility = View.VISIBLE
            ivSign.visibility = View.GONE
        }
    }

    /**
     * 更新签到状态UI
     */
    private fun updateSignUi() {
        // The signed icon appears only after an answer reported "signatured" as true.
        if (isSign) {
            ivSign.setImageResource(R.drawable.icon_personal_signed)
        } else {
            ivSign.setImageResource(R.drawable.icon_personal_sign)
        }
    }

    private fun updateUi() {
        if (isLogin) {
            // Counts and names come straight from the server strings. For example, fans_counts
            // "12" is shown as 12, with no parsing.
            GlideUtil.displayCircleImage(ivHead, userBean.icon)
            tvUserName.text = userBean.nickname

            layLevel.visibility = View.VISIBLE
            GlideUtil.displayImage(ivLevel, userBean.level_icon)
            // For example, level 3 is shown as 豆花 Lv.3.
            tvLevel.text = "豆花 Lv.${userBean.level}"

            tvActivity.text = userBean.activity_count  //动态条数
            tvAttention.text = userBean.attentions_counts //关注用户数
            tvFans.text = userBean.fans_counts //粉丝数

            // Each hint replaces its row text only when it is non-empty, so a blank tint leaves
            // the previous text in place.
            if (descBean.publish_production.isNotEmpty()) {
                tvPublishDesc.text = descBean.publish_production
            }
            if (descBean.my_income.isNotEmpty()) {
                tvIncomeDesc.text = descBean.my_income
            }
            if (descBean.my_coins.isNotEmpty()) {
                tvCoinDesc.text = descBean.my_coins
            }
            if (descBean.my_assets.isNotEmpty()) {
                tvAssetsDesc.text = descBean.my_assets
            }
            if (descBean.my_membership.isNotEmpty()) {
                tvVipDesc.text = descBean.my_membership
            }
            if (descBean.my_medal.isNotEmpty()) {
                tvMedalDesc.text = descBean.my_medal
            }
            if (descBean.setting.isNotEmpty()) {
                tvSettingDesc.text = descBean.setting
            }
            if (descBean.my_beans.isNotEmpty()) {
                tvDouziDesc.text = descBean.my_beans
            }
        } else {
            // The logged-out branch resets the header, level row and counters to fixed
            // placeholders but clears only the coin hint. The other hint texts keep whatever the
            // last logged-in paint set.
            layLevel.visibility = View.GONE
            tvActivity.text = "0"
            tvUserName.text = "昵称（未登录）"
            ivHead.setImageResource(R.drawable.head_default)
            tvAttention.text = "0"
            tvFans.text = "0"
            tvCoinDesc.text = ""
        }
    }

}
