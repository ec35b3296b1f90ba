/*
 * Issues user-related API calls and delivers each result to a caller-supplied Observer on the held
 * Activity's main thread. Every method takes a stream from ApiClient's service, maps the
 * BaseResponseBean wrapper to its payload, applies RxJavaHelper.observeOnMainThread(activity) and
 * subscribes at once. The three fetch methods turn the client's cache off first, and the unfollow
 * call reduces its response to a Boolean.
 */
package com.brabedex.doufu.model.user

import android.annotation.SuppressLint
import android.app.Activity

import com.brabedex.doufu.bean.base.BaseResponseBean
import com.brabedex.doufu.model.novel.bean.NovelAttentionBean
import com.brabedex.doufu.net.retrofit.api.ApiClient
import com.brabedex.doufu.net.retrofit.api.RxJavaHelper

import rx.Observer

@Suppress("CAST_NEVER_SUCCEEDS")
class UserDetailModel(val activity: Activity) {

    fun getUserDetail(uid: Int, observer: Observer<UserDetailBean>) {
        ApiClient
                .getInstance()
                .setUseCache(false)
                .service
                .getUserDetail(uid)
                .map { t: BaseResponseBean<UserDetailBean>? -> if (t != null) t.data else UserDetailBean() }
                .compose(RxJavaHelper.observeOnMainThread(activity))
                .subscribe(observer)
    }
    @SuppressLint("CheckResult")
    fun getUserNovelList(uid:Int,observer: Observer<UserDetailBean>) {
        ApiClient
                .getInstance()
                .setUseCache(false)
                .service
                .getUserNovelList(uid)
                .map { t: BaseResponseBean<UserDetailBean>? -> if (t != null) t.data else UserDetailBean() }
                .compose(RxJavaHelper.observeOnMainThread(activity))
                .subscribe(observer)
    }
    @SuppressLint("CheckResult")
    fun  getUserPoster(uid: Int,observer: Observer<UserPosterBean>){
        ApiClient
                .getInstance()
                .setUseCache(false)
                .service
                .getUserPoster(uid)
                .map { t: BaseResponseBean<UserPosterBean>? -> if (t != null) t.data else UserPosterBean() }
                .compose(RxJavaHelper.observeOnMainThread(activity))
                .subscribe(observer)
    }

    //关注用户
    fun attentionUser(userId:Int,observer: Observer<NovelAttentionBean>){
        ApiClient.getInstance().service.attentionUser(userId).map { t: BaseResponseBean<NovelAttentionBean> ->
            t.data as NovelAttentionBean
        }.compose(RxJavaHelper.observeOnMainThread(activity)).subscribe(observer)
    }

    //取消关注用户
    fun cancelAttentionUser(userId:Int,observer: Observer<Boolean>){
        // Emits true only when data equals "ok"; any other value, null included, gives false.
        ApiClient.getInstance().service.cancelAttentionUser(userId).map { t -> t.data == "ok" }.compose(RxJavaHelper.observeOnMainThread(activity)).subscribe(observer)
    }
}
