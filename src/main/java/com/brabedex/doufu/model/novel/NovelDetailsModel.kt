/*
 * Wraps each novel-detail request from ApiClient's service in an Rx chain that maps the reply into
 * the observer's type, applies RxJavaHelper.observeOnMainThread with the held activity and
 * subscribes. Most methods just pull out data. The detail call merges locally stored reading
 * history into the returned topic, the chapter call sums prices, and the like, collect and follow
 * calls reduce the reply to a Boolean. No state is kept beyond the activity and nothing is
 * returned, so results and errors arrive only through the observer.
 */
package com.brabedex.doufu.model.novel

import android.app.Activity
import com.brabedex.doufu.app.WeMediaApplication
import com.brabedex.doufu.db.history.Read_DataBaseUtil
import com.brabedex.doufu.model.TupleBean
import com.brabedex.doufu.model.novel.bean.NovelAttentionBean
import com.brabedex.doufu.model.novel.bean.NovelBookListGson
import com.brabedex.doufu.model.novel.bean.NovelBuyBean
import com.brabedex.doufu.model.novel.bean.NovelDetailBean
import com.brabedex.doufu.model.novel.bean.NovelRecommendGson
import com.brabedex.doufu.model.novel.bean.NovelShareRankGson
import com.brabedex.doufu.model.novel.gson.NovelDetailGson
import com.brabedex.doufu.net.retrofit.api.ApiClient
import com.brabedex.doufu.net.retrofit.api.RxJavaHelper
import rx.Observer

class NovelDetailsModel(val activity: Activity) {

    /**
     * 获取小说详情
     */
    fun getNovelDetail(novelId: Int, observer: Observer<NovelDetailBean>) {
        // This is the only call here that sets setUseCache(false) before reaching the service; the
        // others use service directly.
        ApiClient.getInstance().setUseCache(false).service.getNovelDetails(novelId)
                .map {
                    // A null response or null data skips the merge and yields an empty
                    // NovelDetailBean, so the observer gets onNext with a default object rather
                    // than an error.
                    if(null!=it&&null!=it.data){//避免空指针异常
                        // Looked up by the book id as a string; this runs inside map, before the
                        // compose step, once per response.
                        val historyInfo = Read_DataBaseUtil(WeMediaApplication.applicationContext).queryHistoryInfo(novelId.toString())
                        if (historyInfo != null) {
                            //查询该书籍是否被读过
                            it.data.topic.lastReadPosition = historyInfo.position//将本地的历史阅读章节信息保存到网络请求到的书籍信息实体类中
                            // section_id is a string here. A blank one leaves lastReadSectionId as
                            // the server sent it, and a non-numeric one makes toInt throw, which
                            // reaches the observer's onError.
                            if (!historyInfo.section_id.isNullOrEmpty()) {
                                it.data.topic.lastReadSectionId = historyInfo.section_id.toInt()
                            }
                        }
                        // Only topic is emitted, so the permission flag from the outer data is
                        // copied onto it first.
                        it.data.topic.has_permissions = it.data.has_permissions
                        it.data.topic
                    }else{
                        NovelDetailBean()
                    }
                }
                .compose(RxJavaHelper.observeOnMainThread(activity))
                .subscribe(observer)
    }

    /**
     * 获取书友分享排行榜
     */
    fun getNovelShareRank(novelId: Int, observer: Observer<NovelShareRankGson>) {
        // The remaining requests share this pattern: cast data to the observer's type, apply
        // observeOnMainThread, then subscribe. The Subscription is dropped, so the caller cannot
        // unsubscribe through this class.
        ApiClient.getInstance().service.getNovelShareRank(novelId)
                .map { it.data as NovelShareRankGson }
                .compose(RxJavaHelper.observeOnMainThread(activity))
                .subscribe(observer)
    }

    /**
     * 获取小说推荐阅读
     */
    fun getRecommendNovel(uid: Int, novelId: Int, size: Int, begin: Int, observer: Observer<NovelRecommendGson>) {
        ApiClient.getInstance().service.getNovelRecommend(uid, novelId, size, begin)
                .map { it.data as NovelRecommendGson }
                .compose(RxJavaHelper.observeOnMainThread(activity))
                .subscribe(observer)
    }

    /**
     * 获取小说书籍列表
     */
    fun getNovelBookList(novelId: Int, observer: Observer<NovelBookListGson>) {
        ApiClient.getInstance().service.getNovelBookList(novelId)
                .map { it.data as NovelBookListGson }
                .compose(RxJavaHelper.observeOnMainThread(activity))
                .subscribe(observer)
    }

    /**
     * 关注用户
     */
    fun attentionUser(userId: Int, observer: Observer<NovelAttentionBean>) {
        ApiClient.getInstance().service.attentionUser(userId)
                .map { it.data as NovelAttentionBean }
                .compose(RxJavaHelper.observeOnMainThread(activity))
                .subscribe(observer)
    }

    /**
     * 用户取消关注
     */
    fun cancelAttentionUser(userId: Int, observer: Observer<Boolean>) {
        // True only when data equals the string ok; any other reply reads as a failed unfollow.
        ApiClient.getInstance().service.cancelAttentionUser(userId)
                .map { it.data == "ok" }
                .compose(RxJavaHelper.observeOnMainThread(activity))
                .subscribe(observer)
    }

    /**
     * 评论点赞
     */
    fun praiseComment(id: Int, observer: Observer<Boolean>) {
        // Success means res holds a non-empty value; a null or empty res gives false.
        ApiClient.getInstance().service.praiseComment(id)
                .map { it.data.res.isNullOrEmpty().not() }  //true 点赞成功
                .compose(RxJavaHelper.observeOnMainThread(activity))
                .subscribe(observer)
    }

    /**
     * 评论点赞取消
     */
    fun cancelPraiseComment(id: Int, observer: Observer<Boolean>) {
        ApiClient.getInstance().service.cancelPraiseComment(id)
                .map { it.data.res.isNullOrEmpty().not() }  //true 取消点赞成功
                .compose(RxJavaHelper.observeOnMainThread(activity))
                .subscribe(observer)
    }

    /**
     * 收藏小说
     */
    fun collectNovel(uid: Int, objectType: Int, id: Int, observer: Observer<Boolean>) {
        // Only status 0 counts as success; any other status gives false, and data is not read.
        ApiClient.getInstance().service.collectNovel(uid, objectType, id)
                .map { it.status == 0 }//true 收藏成功
                .compose(RxJavaHelper.observeOnMainThread(activity))
                .subscribe(observer)
    }

    /**
     * 取消收藏小说
     */
    fun cancelCollectNovel(uid: Int, objectType: Int, id: Int, observer: Observer<Boolean>) {
        ApiClient.getInstance().service.cancelCollectNovel(uid, objectType, id)
                .map { it.status == 0 }//true 取消收藏成功
                .compose(RxJavaHelper.observeOnMainThread(activity))
                .subscribe(observer)
    }


    /**
     * 查询要购买的所有章节的总价,以及是否有VIP免费章节
     */
    fun getNovelChapterList(novelId: Int, observer: Observer<TupleBean<Float, Boolean>>) {
        // Both results come from one pass over the chapter list and are sent together as a
        // TupleBean.
        ApiClient.getInstance().service.getNovelChapterList(novelId)
                .map {
                    var totalPrice = 0f
                    var hasVipFree = false
                    if (it.data != null && it.data.list != null) {
                        // Example: chapters (need_pay, vip 1, price 2.5), (need_pay, vip 0, price
                        // 3) and (free, vip 1, price 0) give totalPrice 2.5, since vip 0 chapters
                        // are not summed, and hasVipFree true from the third chapter.
                        it.data.list.forEach { chapter ->
                            if (chapter.need_pay && chapter.vip > 0 && chapter.price > 0) {
                                totalPrice += chapter.price
                            }

                            if (chapter.vip > 0 && chapter.need_pay.not()) {
                                //判断是否有VIP免费章节
                                hasVipFree = true
                            }

                        }
                        return@map TupleBean<Float, Boolean>(totalPrice, hasVipFree)
                    } else {
                        // Missing data or a missing list gives the same result as an empty list.
                        return@map TupleBean(0f, false)
                    }
                }
                .compose(RxJavaHelper.observeOnMainThread(activity))
                .subscribe(observer)
    }

    /**
     * 购买整本小说
     */
    fun buyTheBook(novelId: Int, objectType: Int, observer: Observer<NovelBuyBean>) {
        ApiClient.getInstance().service.buyTheBook(novelId, objectType)
                .map {
                    // user_msg sits on the outer response, so it is copied into data before data
                    // alone is emitted.
                    it.data.user_msg = it.user_msg
                    it.data
                }
                .compose(RxJavaHelper.observeOnMainThread(activity))
                .subscribe(observer)
    }

    /**
     * 购买所有章节
     */
    fun buyAllChapter(novelId: Int, objectType: Int, observer: Observer<NovelBuyBean>) {
        // Same mapping as buyTheBook, against the all-chapters endpoint.
        ApiClient.getInstance().service.buyAllChapter(novelId, objectType)
                .map {
                    it.data.user_msg = it.user_msg
                    it.data
                }
                .compose(RxJavaHelper.observeOnMainThread(activity))
                .subscribe(observer)
    }
}
