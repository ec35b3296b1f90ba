/*
 * Runs a novel detail screen: getNovelDetails loads the detail bean, then starts four independent
 * requests (share rank, author and novel recommendation feeds, book list), and every result goes
 * to INovelDetailsView. The presenter keeps state between calls: the author id, the follow and
 * collect flags, a local collect count, and a paging cursor plus rotation index for each
 * recommendation feed. getNovelDetails must finish first, because the author id, flags and
 * novelBean come from its response, and the follow, collect, purchase and share members read them.
 * Buying starts with a chapter-list query whose result picks a dialog, and that dialog then calls
 * buyTheBook or buyChapter.
 */
package com.brabedex.doufu.presenter.novel

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.Toast

import com.brabedex.doufu.R
import com.brabedex.doufu.bean.HomeTopBean
import com.brabedex.doufu.bean.ProductionBean
import com.brabedex.doufu.bean.ShareBeansInfo
import com.brabedex.doufu.model.TupleBean
import com.brabedex.doufu.model.novel.NovelDetailsModel
import com.brabedex.doufu.model.novel.bean.NovelAttentionBean
import com.brabedex.doufu.model.novel.bean.NovelBookListGson
import com.brabedex.doufu.model.novel.bean.NovelBuyBean
import com.brabedex.doufu.model.novel.bean.NovelDetailBean
import com.brabedex.doufu.model.novel.bean.NovelRecommendBean
import com.brabedex.doufu.model.novel.bean.NovelRecommendGson
import com.brabedex.doufu.model.novel.bean.NovelShareRankGson
import com.brabedex.doufu.net.retrofit.api.BaseSubscriber
import com.brabedex.doufu.presenter.BasePresenter
import com.brabedex.doufu.services.personalcenter.AccountService
import com.brabedex.doufu.ui.activity.weex.SimpleWeexTransparentActivity
import com.brabedex.doufu.ui.dialog.DoubleBtnTiptDialog
import com.brabedex.doufu.ui.dialog.SingleBtnDialog
import com.brabedex.doufu.weex.TFGiftAnimationUtil

import java.util.concurrent.TimeUnit

import rx.Observable

/**
 * The novel id is read once from the launching intent; everything else fills in after the detail
 * response arrives.
 */
class NovelDetailsPresenter(context: Activity, view: INovelDetailsView, intent: Intent) : BasePresenter<INovelDetailsView>(context, view) {

    private val model = NovelDetailsModel(mContext)
    /**
     * Taken from the intent's "id" extra and defaults to 0 when that extra is missing.
     */
    var novelId = 0
    /**
     * Stays 0 until the detail response supplies a user id, so following or fetching author
     * recommendations before that sends 0.
     */
    private var authorId = 0
    var hasAttention = false
    var hasCollect = false
    /**
     * A local counter: collectNovel adjusts it by one after each successful toggle, and it is not
     * fetched again.
     */
    private var collectTimes = 0

    /**
     * Every fetched page is appended here and nothing is removed, so the rotation below walks the
     * whole accumulated list.
     */
    private val recommendByAuthorList: MutableList<NovelRecommendBean> = mutableListOf<NovelRecommendBean>()
    /**
     * Paging cursor copied from each response's begin field and sent back on the next request.
     */
    private var recommendByAuthorBegin = 0
    /**
     * Position of the last item shown; setCurrRecommendByAuthorList moves it forward, and
     * getRecommendByAuthor compares it with the list size to decide when to fetch more.
     */
    private var recommendByAuthorIndex = 0
    private var recommendByAuthorHasMore = true

    /**
     * Starts as an empty bean, so the purchase and share members read blank values if they run
     * before the details arrive.
     */
    var novelBean: NovelDetailBean = NovelDetailBean()

    private val recommendByNovelList: MutableList<NovelRecommendBean> = mutableListOf<NovelRecommendBean>()
    private var recommendByNovelBegin = 0
    private var recommendByNovelIndex = 0
    private var recommendByNovelHasMore = true

    companion object {
        /**
         * Page size for both recommendation feeds; a response with fewer items than this marks
         * that feed as finished.
         */
        const val SIZE = 15
    }

    init {
        novelId = intent.getIntExtra("id",0)
    }

    /**
     * The detail response sets all shared state and then starts the dependent requests; a null
     * body shows the error view and a toast instead.
     */
    fun getNovelDetails() {
        model.getNovelDetail(novelId, object : BaseSubscriber<NovelDetailBean>() {
            override fun onNext(t: NovelDetailBean?) {
                super.onNext(t)
                if (t != null) {
                    mView.fillNovelDetail(t)
                    // Stored before the follow-up calls so that later purchase and share calls see
                    // this novel's data.
                    novelBean = t
                    // A null or empty user id becomes 0; otherwise the string is parsed as an Int.
                    authorId = if (t.user.userId.isNullOrEmpty()) 0 else t.user.userId.toInt()
                    // Any non-zero number counts as followed, e.g. "1" gives true and "0" or an
                    // empty value gives false.
                    hasAttention = if (t.user.following.isNullOrEmpty()) false else t.user.following.toInt() != 0
                    hasCollect = t.has_fav
                    collectTimes = if (t.collect_times.isNullOrEmpty()) 0 else t.collect_times.toInt()
                    // These four requests are started back to back without waiting on one another,
                    // so their results can reach the view in any order.
                    getNovelShareRank()
                    getRecommendByAuthor()
                    getRecommendByNovel()
                    getBookList()
                } else {
                    mView.showErrorView("数据异常")
                    Toast.makeText(mContext, "数据异常", Toast.LENGTH_LONG).show()
                }

            }
        })
    }

    fun getNovelShareRank() {
        model.getNovelShareRank(novelId, object : BaseSubscriber<NovelShareRankGson>() {
            override fun onNext(t: NovelShareRankGson?) {
                super.onNext(t)
                if (t != null) {
                    mView.fillNovelShareRank(t)
                }
            }
        })
    }

    fun getBookList() {
        model.getNovelBookList(novelId,object : BaseSubscriber<NovelBookListGson>() {
            override fun onNext(t: NovelBookListGson?) {
                super.onNext(t)
                if (t != null) {
                    mView.fillNovelBookList(t.list)
                }
            }
        })
    }

    /**
     * Each call either fetches the next page and then shows four items, or shows four items
     * straight away.
     */
    fun getRecommendByAuthor() {
        // A fetch happens only while pages remain and the index is within 6 of the list's end.
        // Empty list: 0 >= -6, so the first call always fetches. With 15 items, index 9 fetches (9
        // >= 9) and index 8 only rotates.
        if (recommendByAuthorHasMore && recommendByAuthorIndex >= recommendByAuthorList.size - 6) {
            // Sends the author id with 0 in the novel slot; getRecommendByNovel sends the opposite
            // pair.
            model.getRecommendNovel(authorId, 0, SIZE, recommendByAuthorBegin, object : BaseSubscriber<NovelRecommendGson>() {
                override fun onNext(t: NovelRecommendGson?) {
                    super.onNext(t)
                    if (t != null) {
                        recommendByAuthorBegin = t.begin
                        // A short page, e.g. 12 items when SIZE is 15, turns off further fetches
                        // for this feed.
                        if (t.list.size < SIZE) {
                            recommendByAuthorHasMore = false
                        }
                        recommendByAuthorList.addAll(t.list)
                    }
                    // Runs even when the body is null, and also on error, so the view always gets
                    // a refresh from whatever list is already held.
                    setCurrRecommendByAuthorList()
                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                    setCurrRecommendByAuthorList()
                }
            })
        } else {
            setCurrRecommendByAuthorList()
        }
    }

    fun getRecommendByNovel() {
        if (recommendByNovelHasMore && recommendByNovelIndex >= recommendByNovelList.size - 6) {
            model.getRecommendNovel(0, novelId, SIZE, recommendByNovelBegin, object : BaseSubscriber<NovelRecommendGson>() {
                override fun onNext(t: NovelRecommendGson?) {
                    super.onNext(t)
                    if (t != null) {
                        recommendByNovelBegin = t.begin
                        if (t.list.size < SIZE) {
                            recommendByNovelHasMore = false
                        }
                        recommendByNovelList.addAll(t.list)
                    }
                    setCurrRecommendByNovelList()
                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                    setCurrRecommendByNovelList()
                }
            })
        } else {
            setCurrRecommendByNovelList()
        }
    }

    /**
     * With four or fewer items, all of them are shown in order with the flag false (an empty list
     * sends an empty list). With more, four items are picked in a wrapping cycle with the flag
     * true.
     */
    private fun setCurrRecommendByAuthorList() {
        val currList = mutableListOf<NovelRecommendBean>()
        if (recommendByAuthorList.size <= 4) {
            if (recommendByAuthorList.size == 1) {
                currList.add(recommendByAuthorList[0])
            } else if (recommendByAuthorList.size == 2) {
                currList.add(recommendByAuthorList[0])
                currList.add(recommendByAuthorList[1])
            } else if (recommendByAuthorList.size == 3) {
                currList.add(recommendByAuthorList[0])
                currList.add(recommendByAuthorList[1])
                currList.add(recommendByAuthorList[2])
            } else if (recommendByAuthorList.size == 4) {
                currList.add(recommendByAuthorList[0])
                currList.add(recommendByAuthorList[1])
                currList.add(recommendByAuthorList[2])
                currList.add(recommendByAuthorList[3])
            }
            mView.fillRecommendByAuthor(currList, false)
        } else {
            // The index moves forward before each pick, so the first item shown sits one past the
            // stored index. With 5 items and index 0, the picks are 1,2,3,4 and the index ends at
            // 4; the next call wraps to give 0,1,2,3.
            if (recommendByAuthorIndex < recommendByAuthorList.size - 1) {
                recommendByAuthorIndex++
            } else {
                recommendByAuthorIndex = 0
            }

            currList.add(recommendByAuthorList[recommendByAuthorIndex])

            if (recommendByAuthorIndex < recommendByAuthorList.size - 1) {
                recommendByAuthorIndex++
            } else {
                recommendByAuthorIndex = 0
            }
            currList.add(recommendByAuthorList[recommendByAuthorIndex])

            if (recommendByAuthorIndex < recommendByAuthorList.size - 1) {
                recommendByAuthorIndex++
            } else {
                recommendByAuthorIndex = 0
            }
            currList.add(recommendByAuthorList[recommendByAuthorIndex])

            if (recommendByAuthorIndex < recommendByAuthorList.size - 1) {
                recommendByAuthorIndex++
            } else {
                recommendByAuthorIndex = 0
            }
            currList.add(recommendByAuthorList[recommendByAuthorIndex])

            // true tells the view the list is rotating through more than four items.
            mView.fillRecommendByAuthor(currList, true)
        }
    }

    /**
     * Same rules as the author feed, applied to the by-novel list and its own index.
     */
    private fun setCurrRecommendByNovelList() {

        val currList = mutableListOf<NovelRecommendBean>()
        if (recommendByNovelList.size <= 4) {
            if (recommendByNovelList.size == 1) {
                currList.add(recommendByNovelList[0])
            } else if (recommendByNovelList.size == 2) {
                currList.add(recommendByNovelList[0])
                currList.add(recommendByNovelList[1])
            } else if (recommendByNovelList.size == 3) {
                currList.add(recommendByNovelList[0])
                currList.add(recommendByNovelList[1])
                currList.add(recommendByNovelList[2])
            } else if (recommendByNovelList.size == 4) {
                currList.add(recommendByNovelList[0])
                currList.add(recommendByNovelList[1])
                currList.add(recommendByNovelList[2])
                currList.add(recommendByNovelList[3])
            }
            mView.fillRecommendByNovel(currList, false)
        } else {
            // Same wrapping step: once the index reaches size - 1 it goes back to 0, then the item
            // is picked.
            if (recommendByNovelIndex < recommendByNovelList.size - 1) {
                recommendByNovelIndex++
            } else {
                recommendByNovelIndex = 0
            }
            currList.add(recommendByNovelList[recommendByNovelIndex])

            if (recommendByNovelIndex < recommendByNovelList.size - 1) {
                recommendByNovelIndex++
            } else {
                recommendByNovelIndex = 0
            }
            currList.add(recommendByNovelList[recommendByNovelIndex])

            if (recommendByNovelIndex < recommendByNovelList.size - 1) {
                recommendByNovelIndex++
            } else {
                recommendByNovelIndex = 0
            }
            currList.add(recommendByNovelList[recommendByNovelIndex])

            if (recommendByNovelIndex < recommendByNovelList.size - 1) {
                recommendByNovelIndex++
            } else {
                recommendByNovelIndex = 0
            }
            currList.add(recommendByNovelList[recommendByNovelIndex])
            mView.fillRecommendByNovel(currList, true)
        }
    }

    /**
     * Toggles the follow state. The first view argument says whether this was an unfollow, the
     * second whether it worked, and hasAttention changes only on success.
     */
    fun attentionUser() {
        if (hasAttention) {
            model.cancelAttentionUser(authorId, object : BaseSubscriber<Boolean>() {
                override fun onNext(t: Boolean?) {
                    super.onNext(t)
                    // Comparing with true means a null body counts as a failure.
                    if (t == true) {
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
            model.attentionUser(authorId, object : BaseSubscriber<NovelAttentionBean>() {
                override fun onNext(t: NovelAttentionBean?) {
                    super.onNext(t)
                    // Any non-null body counts as a successful follow; its contents are not
                    // checked.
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
     * Keeps no local state; the row position and the cancel flag are passed back so the view can
     * update that comment. A null body or an error reports failure.
     */
    fun praiseComment(id: Int, position: Int, cancel: Boolean) {
        if (cancel) {
            model.cancelPraiseComment(id, object : BaseSubscriber<Boolean>() {
                override fun onNext(t: Boolean?) {
                    super.onNext(t)
                    if (t == true) {
                        mView.praiseComment(position, cancel, true)
                    } else {
                        mView.praiseComment(position, cancel, false)
                    }
                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                    mView.praiseComment(position, cancel, false)
                }
            })
        } else {
            model.praiseComment(id, object : BaseSubscriber<Boolean>() {
                override fun onNext(t: Boolean?) {
                    super.onNext(t)
                    if (t == true) {
                        mView.praiseComment(position, cancel, true)
                    } else {
                        mView.praiseComment(position, cancel, false)
                    }
                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                    mView.praiseComment(position, cancel, false)
                }
            })
        }
    }

    /**
     * The user uid is converted to Int. The view always gets the collected state that now holds
     * plus the current count, so after a failed request the old state is reported again.
     */
    fun collectNovel() {
        val userUid = AccountService.getInstance().userUid
        if (hasCollect) {
            model.cancelCollectNovel(userUid.toInt(),novelBean.object_type, novelId, object : BaseSubscriber<Boolean>() {
                override fun onNext(t: Boolean?) {
                    super.onNext(t)
                    if (t == true) {
                        // The count is changed locally, e.g. 10 becomes 9 after a successful
                        // uncollect.
                        collectTimes--
                        hasCollect = false
                        mView.collectNovel(false, collectTimes)
                    } else {
                        // The cancel failed, so the novel is still collected and true is reported.
                        mView.collectNovel(true, collectTimes)
                    }
                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                    mView.collectNovel(true, collectTimes)
                }
            })
        } else {
            model.collectNovel(userUid.toInt(),novelBean.object_type, novelId, object : BaseSubscriber<Boolean>() {
                override fun onNext(t: Boolean?) {
                    super.onNext(t)
                    if (t == true) {
                        collectTimes++
                        hasCollect = true
                        mView.collectNovel(true, collectTimes)
                    } else {
                        mView.collectNovel(false, collectTimes)
                    }
                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                    // The collect failed, so the state stays uncollected and false is reported.
                    mView.collectNovel(false, collectTimes)
                }
            })
        }
    }

    /**
     * The chapter-list result picks the flow: a price difference of -1 shows nothing; a difference
     * of 0 or an already paid book shows the already-bought dialog; otherwise a purchase dialog
     * opens.
     */
    fun buyFullBook() {
        model.getNovelChapterList(novelId, object : BaseSubscriber<TupleBean<Float, Boolean>>() {
            override fun onNext(t: TupleBean<Float, Boolean>?) {
                super.onNext(t)
                if (t != null) {
                    // A positive activity price replaces the end price, e.g. activity 0 and end
                    // 300 gives 300.
                    val fullBookPrice = if (novelBean.full_activity.activity_price > 0f) novelBean.full_activity.activity_price else novelBean.end_price //单位为豆币
                    val diffPrice: Float = t.obj1
                    //t.obj1 正数代表需要需要补差价
                    if (diffPrice != -1f) {
                        //已经计费，判断是否还有权限阅读
                        if (diffPrice != 0f && !novelBean.is_full_paid) {
                            // t.obj2 表示是否有已购买的VIP章节
                            if (diffPrice < fullBookPrice&&t.obj2){
                                // Reached only when the difference is below the full price and a
                                // VIP chapter was already bought, e.g. full 300 and diff 120
                                // offers 120 through buyChapter. A difference of 300 or more, or
                                // no bought chapters, falls through to the full-price dialog.
                                val tip = "由于您曾订阅该小说部分章节，剩余章节总价低于"+fullBookPrice + "豆币完本价，您可以" + diffPrice + "豆币购买该完本"
                                val builder = SpannableStringBuilder()
                                builder.append(tip)
                                // The span starts where the price's Float text first appears in
                                // the tip; that text matches because the tip was built from the
                                // same Float.
                                val index = tip.indexOf(diffPrice.toString())
                                // Colours only the characters of the price, e.g. "120.0" covers
                                // five characters starting from that index.
                                builder.setSpan(ForegroundColorSpan(Color.parseColor("#fe6e6e")), index, index + diffPrice.toString().length, Spanned.SPAN_PRIORITY)
                                val tipDialog = DoubleBtnTiptDialog(mContext, R.style.updateDialog, builder, "购买") {
                                    buyChapter()
                                }
                                tipDialog.show()
                            }else {
                                val tip = "您将使用" + fullBookPrice + "豆币购买《" + novelBean.title + "》全本"
                                val builder = SpannableStringBuilder()
                                builder.append(tip)
                                val index = tip.indexOf(fullBookPrice.toString())
                                builder.setSpan(ForegroundColorSpan(Color.parseColor("#fe6e6e")), index, index + fullBookPrice.toString().length, Spanned.SPAN_PRIORITY)
                                // Confirming charges the full price through buyTheBook.
                                val tipDialog = DoubleBtnTiptDialog(mContext, R.style.updateDialog, builder, "购买") {
                                    buyTheBook()
                                }
                                tipDialog.show()
                            }
                        } else {
                            //已经购买或是播出整本
                            val dialog = SingleBtnDialog(mContext, R.style.updateDialog, "您已经购买过该完本了,无需再次购买", "提示", "确定")
                            // Confirming calls the same view callback used after a successful
                            // purchase.
                            dialog.setOnBtnClickListener {
                                mView.buyFullBook()
                            }
                            dialog.show()
                        }
                    }
                }
            }
        })
    }

    /**
     * The loading overlay opens first and every outcome path closes it, with either the success or
     * the failure message.
     */
    private fun buyTheBook() {
        TFGiftAnimationUtil.loading(mContext, "https://weex.example/images/novel_icon/gmz@2x_2.png")
        // The same fixed object type is passed to buyAllChapter.
        model.buyTheBook(novelId,18,object : BaseSubscriber<NovelBuyBean>(){
            override fun onNext(t: NovelBuyBean?) {
                super.onNext(t)
                // Success needs a non-null body with success set; a non-empty message then
                // schedules the follow-up notice.
                if (t!=null&&t.success){
                    TFGiftAnimationUtil.close("购买成功",true)
                    mView.buyFullBook()
                    if (!t.message.isNullOrEmpty()) {
                        show(t)
                    }
                }else{
                    // A server user_msg is shown when present, and the generic failure text
                    // otherwise.
                    if (t!=null&&!t.user_msg.isNullOrEmpty()) {
                        Toast.makeText(mContext, t.user_msg, Toast.LENGTH_LONG).show()
                    } else {
                        Toast.makeText(mContext, "购买失败", Toast.LENGTH_LONG).show()
                    }
                    TFGiftAnimationUtil.close("购买失败",false)
                }
            }

            override fun onError(e: Throwable?) {
                super.onError(e)
                Toast.makeText(mContext, "购买失败", Toast.LENGTH_LONG).show()
                TFGiftAnimationUtil.close("购买失败",false)
            }
        })
    }

    /**
     * Charges the price difference, not the full price; success here is read from the result field
     * instead of success.
     */
    private fun buyChapter() {
        TFGiftAnimationUtil.loading(mContext, "https://weex.example/images/novel_icon/gmz@2x_2.png")
        model.buyAllChapter(novelId,18,object : BaseSubscriber<NovelBuyBean>(){
            override fun onNext(t: NovelBuyBean?) {
                super.onNext(t)
                if (t!=null&&t.result){
                    mView.buyFullBook()
                    TFGiftAnimationUtil.close("购买成功",true)
                }else{
                    if (t!=null&&!t.user_msg.isNullOrEmpty()) {
                        Toast.makeText(mContext, t.user_msg, Toast.LENGTH_LONG).show()
                    } else {
                        Toast.makeText(mContext, "购买失败", Toast.LENGTH_LONG).show()
                    }
                    TFGiftAnimationUtil.close("购买失败",false)
                }
            }

            override fun onError(e: Throwable?) {
                super.onError(e)
                Toast.makeText(mContext, "购买失败", Toast.LENGTH_LONG).show()
                TFGiftAnimationUtil.close("购买失败",false)
            }
        })
    }

    //购买全本后自动tip
    private fun show(bean: NovelBuyBean) {
        // Waits 4 seconds, then opens the transparent Weex page with the message, red-text list
        // and notice URL under the keys info, redArr and url.
        Observable.timer(4, TimeUnit.SECONDS).subscribe {
            val data = HashMap<String, Any>()
            data.put("info", bean.message)
            data.put("redArr", bean.redArr)
            data.put("url", bean.noticeUrl)
            SimpleWeexTransparentActivity.startActivity(mContext, "TFNovel/freeAlert.js?present=1", data)
        }
    }

    /**
     * Builds a new bean on every read from novelId and the current novelBean; an object type that
     * is not positive falls back to "18".
     */
    val productionBean: ProductionBean get() {
        val bean = HomeTopBean()
        bean.id = novelId.toString()
        if (novelBean.object_type>0){
            bean.object_type=novelBean.object_type.toString()
        }else{
            bean.object_type="18"
        }

        bean.user = novelBean.user
        return bean
    }

    /**
     * Builds a new share bean on every read; the share text uses recommend_text and falls back to
     * des when that is null or empty, and dataType is always 1.
     */
    val shareBean: ShareBeansInfo get() {
        val shareBeansInfo = ShareBeansInfo()
        shareBeansInfo.id=novelId.toString()
        shareBeansInfo.dataType=1
        if (novelBean.recommend_text.isNullOrEmpty()){
            shareBeansInfo.shartText=novelBean.des
        }else{
            shareBeansInfo.shartText=novelBean.recommend_text
        }
        shareBeansInfo.imagUrl=novelBean.with_image_w
        shareBeansInfo.title=novelBean.title
        shareBeansInfo.shareUrl=novelBean.shareUrl
        shareBeansInfo.object_type=novelBean.object_type.toString()
        return shareBeansInfo
    }
}
