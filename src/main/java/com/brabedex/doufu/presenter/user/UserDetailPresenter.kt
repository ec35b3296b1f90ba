/*
 * Shows one user's profile, lets the caller follow or unfollow that user, and builds share data
 * from the profile's share section. The uid comes from the launching intent. getUserDetail caches
 * shareInfo, hasAttention and nickname, which attentionUser and getShareBean later read. Until
 * that load completes, getShareBean works from a freshly constructed ShareBean.
 */
package com.brabedex.doufu.presenter.user

import android.app.Activity
import android.content.Intent

import com.brabedex.doufu.bean.ShareBeansInfo
import com.brabedex.doufu.model.novel.bean.NovelAttentionBean
import com.brabedex.doufu.model.user.ShareBean
import com.brabedex.doufu.model.user.UserDetailBean
import com.brabedex.doufu.model.user.UserDetailModel
import com.brabedex.doufu.net.retrofit.api.BaseSubscriber
import com.brabedex.doufu.presenter.BasePresenter

class UserDetailPresenter(activity: Activity, view: IUserDetailView, val intent: Intent) : BasePresenter<IUserDetailView>(activity, view) {
    /**
     * This is 0 when the intent has no "intent_key_uid" extra.
     */
    val uid = intent.getIntExtra("intent_key_uid", 0)
    var hasAttention = false
    val model: UserDetailModel = UserDetailModel(activity)
    var nickname: String = ""
    var shareInfo : ShareBean = ShareBean()
    fun getUserDetail() {
        model.getUserDetail(uid, object : BaseSubscriber<UserDetailBean>() {
            override fun onNext(t: UserDetailBean) {
                super.onNext(t)
                if(mView!=null){
                    shareInfo = t.shareInfo
                    // shareInfo is set before this callback, but hasAttention and nickname are set
                    // after it. During the callback those two still hold their earlier values.
                    mView.getUserDetailResult(t)
                    // A following value of 1 or more counts as followed, and 0 or less does not.
                    hasAttention = t.following>0
                    nickname = t.userInfo.nickname
                }
            }
        })
    }

    fun attentionUser() {
        // The view gets (wasFollowing, succeeded). hasAttention only changes after the server
        // confirms, so a failure leaves the next call on the same branch.
        if (hasAttention) {
            model.cancelAttentionUser(uid, object : BaseSubscriber<Boolean>() {
                override fun onNext(t: Boolean?) {
                    super.onNext(t)
                    if (t != null && t) {
                        hasAttention = false
                        mView.attentionUser(true, true)
                    } else {
                        mView.attentionUser(true, false)
                    }
                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                    mView.attentionUser(true, false)
                }
            })
        } else {
            model.attentionUser(uid, object : BaseSubscriber<NovelAttentionBean>() {
                override fun onNext(t: NovelAttentionBean?) {
                    super.onNext(t)
                    if (t != null) {
                        hasAttention = true
                        mView.attentionUser(false, true)
                    } else {
                        mView.attentionUser(false, false)
                    }
                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                    mView.attentionUser(false, false)
                }
            })
        }
    }

    /**
     * For example, socialType 2 uses the description, while 1, 4 and 5 use the recommendation
     * text. The other fields are the same for every type.
     */
    fun getShareBean(socialType: Int): ShareBeansInfo {
        val infor = ShareBeansInfo()
        infor.dataType = ShareBeansInfo.DATA_TYPE_URL
        // social types 1, 4 and 5 share the recommendation text instead of the description
        when (socialType) {
            1 -> infor.shartText = shareInfo.recommend_text
            4 -> infor.shartText = shareInfo.recommend_text
            5 -> infor.shartText = shareInfo.recommend_text
            else -> infor.shartText = shareInfo.description
        }
        infor.imagUrl = shareInfo.cover
        infor.title = shareInfo.title
        infor.shareUrl = shareInfo.url
        return infor
    }
}
