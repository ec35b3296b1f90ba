/*
 * Requests the novel category list for the given url, last, data and tag values, casts the reply's
 * data to NovelCategoryGson and hands it through RxJavaHelper.observeOnMainThread to the caller's
 * Observer.
 */
package com.brabedex.doufu.model.novel

import android.app.Activity
import com.brabedex.doufu.model.novel.bean.NovelCategoryGson
import com.brabedex.doufu.net.retrofit.api.ApiClient
import com.brabedex.doufu.net.retrofit.api.RxJavaHelper
import rx.Observer

class NovelCategoryModel(val activity: Activity) {

    fun getNovelCategoryList(url: String, last: Int, data: String,tag:String,observer: Observer<NovelCategoryGson>) {
        ApiClient.getInstance().apiService.getNovelCategoryList(url, last, data,tag)
                .map { it.data as NovelCategoryGson }
                .compose(RxJavaHelper.observeOnMainThread(activity))
                .subscribe(observer)
    }

}
