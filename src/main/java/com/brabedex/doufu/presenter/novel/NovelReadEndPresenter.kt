/*
 * Loads one novel's details for the end-of-reading screen, then uses the author id from that
 * response to page through the author's other works and separately fetches novels related to this
 * one. The author's works accumulate in recommendByAuthorList and are shown four at a time by a
 * rotating index. Another page is fetched when the index nears the end of what is loaded. The
 * presenter also likes or unlikes comments and collects or uncollects the novel, keeping
 * hasCollect and collectTimes in step with successful replies. It builds production and share
 * beans from the cached novelBean.
 */
package com.brabedex.doufu.presenter.novel

import android.app.Activity

import com.brabedex.doufu.bean.HomeTopBean
import com.brabedex.doufu.bean.ProductionBean
import com.brabedex.doufu.bean.ShareBeansInfo
import com.brabedex.doufu.model.novel.NovelDetailsModel
import com.brabedex.doufu.model.novel.bean.NovelDetailBean
import com.brabedex.doufu.model.novel.bean.NovelRecommendBean
import com.brabedex.doufu.model.novel.bean.NovelRecommendGson
import com.brabedex.doufu.net.retrofit.api.BaseSubscriber
import com.brabedex.doufu.presenter.BasePresenter
import com.brabedex.doufu.services.personalcenter.AccountService

class NovelReadEndPresenter(context: Activity, view: INovelReadEndView, val novelId:Int) :BasePresenter<INovelReadEndView>(context,view) {

    private val model: NovelDetailsModel = NovelDetailsModel(getMContext())
    /**
     * Holds an empty NovelDetailBean until getNovelDetails succeeds, so collectNovel,
     * getProductionBean and shareBean read default values if called earlier.
     */
    var novelBean:NovelDetailBean = NovelDetailBean()
    var hasCollect = false
    private var collectTimes = 0
    private var authorId = 0

    //作者作品推荐列表 游标
    private var recommendByAuthorBegin = 0
    //作者作品推荐列表数据
    private var recommendByAuthorList = mutableListOf<NovelRecommendBean>()
    //当前角标
    private var recommendByAuthorIndex = 0
    /**
     * Becomes false once a page returns fewer than NovelDetailsPresenter.SIZE items and is never
     * set back to true, so no further author pages are requested after that.
     */
    private var recommendByAuthorHasMore = true

    fun getNovelDetails(){
        model.getNovelDetail(novelId,object : BaseSubscriber<NovelDetailBean>(){
            override fun onNext(t: NovelDetailBean?) {
                super.onNext(t)
                // Only a non-null result updates state. With no onError here, a failed request
                // leaves novelBean at its default and triggers no recommendations.
                if (t != null){
                    novelBean = t
                    // An empty or null userId or collect_times becomes 0 instead of being parsed.
                    authorId = if (t.user.userId.isNullOrEmpty())0 else t.user.userId.toInt()
                    hasCollect = t.has_fav
                    collectTimes = if (t.collect_times.isNullOrEmpty())0 else t.collect_times.toInt()
                    // authorId must be assigned before this call, because getRecommendByAuthor
                    // sends it as the query's author.
                    getRecommendByAuthor()
                    getRecommendByNovel()
                    getMView().fillNovelDetail(t)
                }
            }
        })
    }

    /**
     * 快用完时加载更多作者作品推荐
     */
    fun getRecommendByAuthor(){
        // A page is requested when more may exist and the index is within six of the end of the
        // loaded list. Example: with 20 items loaded, index 14 satisfies 14 >= 14 and fetches.
        // With an empty list the bound is -6, so the first call always fetches while more may
        // exist.
        if (recommendByAuthorHasMore && recommendByAuthorIndex >= recommendByAuthorList.size-6){
            // Passes 0 as the novel id and recommendByAuthorBegin as the cursor, which each
            // non-null response replaces.
            model.getRecommendNovel(authorId,0,NovelDetailsPresenter.SIZE,recommendByAuthorBegin,object :BaseSubscriber<NovelRecommendGson>(){
                override fun onNext(t: NovelRecommendGson?) {
                    super.onNext(t)
                    if (t != null){
                        recommendByAuthorBegin = t.begin
                        if (t.list.size<NovelDetailsPresenter.SIZE){
                            recommendByAuthorHasMore = false
                        }
                        recommendByAuthorList.addAll(t.list)
                    }
                    setCurrRecommendByAuthorList()
                }

                // On failure the items already loaded are still shown.
                override fun onError(e: Throwable?) {
                    super.onError(e)
                    setCurrRecommendByAuthorList()
                }
            })
        } else {
            setCurrRecommendByAuthorList()
        }
    }

    fun getRecommendByNovel(){
        // Passes 0 for author, page size and cursor. The returned list goes straight to the view
        // without being stored.
        model.getRecommendNovel(0,novelId,0,0,object :BaseSubscriber<NovelRecommendGson>(){
            override fun onNext(t: NovelRecommendGson?) {
                super.onNext(t)
                if (t!=null){
                    getMView().fillRecommendByNovel(t.list)
                }
            }
        })
    }


    /**
     * With four or fewer items, all of them are shown with the flag false and the index is left
     * alone; an empty list gives an empty display. With more than four, the index advances before
     * each of four picks and wraps to 0 after the last item. Example: five items and index 0 show
     * items 1, 2, 3, 4 and leave the index at 4. The next call shows 0, 1, 2, 3 and leaves it at
     * 3.
     */
    private fun setCurrRecommendByAuthorList(){
        var currRecommendByAuthorList = ArrayList<NovelRecommendBean>()
        if (recommendByAuthorList.size <= 4){
            if (recommendByAuthorList.size == 1){
                currRecommendByAuthorList.add(recommendByAuthorList[0])
            } else if (recommendByAuthorList.size == 2){
                currRecommendByAuthorList.add(recommendByAuthorList[0])
                currRecommendByAuthorList.add(recommendByAuthorList[1])
            } else if (recommendByAuthorList.size == 3){
                currRecommendByAuthorList.add(recommendByAuthorList[0])
                currRecommendByAuthorList.add(recommendByAuthorList[1])
                currRecommendByAuthorList.add(recommendByAuthorList[2])
            } else if (recommendByAuthorList.size == 4){
                currRecommendByAuthorList.add(recommendByAuthorList[0])
                currRecommendByAuthorList.add(recommendByAuthorList[1])
                currRecommendByAuthorList.add(recommendByAuthorList[2])
                currRecommendByAuthorList.add(recommendByAuthorList[3])
            }
            getMView().fillRecommendByAuthor(currRecommendByAuthorList,false)
        } else {
            if (recommendByAuthorIndex<recommendByAuthorList.size-1){
                recommendByAuthorIndex+=1
            } else {
                recommendByAuthorIndex = 0
            }
            currRecommendByAuthorList.add(recommendByAuthorList[recommendByAuthorIndex])
            if (recommendByAuthorIndex<recommendByAuthorList.size-1){
                recommendByAuthorIndex+=1
            } else {
                recommendByAuthorIndex = 0
            }
            currRecommendByAuthorList.add(recommendByAuthorList[recommendByAuthorIndex])
            if (recommendByAuthorIndex<recommendByAuthorList.size-1){
                recommendByAuthorIndex+=1
            } else {
                recommendByAuthorIndex = 0
            }
            currRecommendByAuthorList.add(recommendByAuthorList[recommendByAuthorIndex])
            if (recommendByAuthorIndex<recommendByAuthorList.size-1){
                recommendByAuthorIndex+=1
            } else {
                recommendByAuthorIndex = 0
            }
            currRecommendByAuthorList.add(recommendByAuthorList[recommendByAuthorIndex])
            getMView().fillRecommendByAuthor(currRecommendByAuthorList,true)
        }
    }


    /*******************  评论   *******************/
    fun praiseComment(id:Int,position:Int,cancel:Boolean){

        // cancel picks which request is sent. The view always gets back the same position and
        // cancel flag, with success true only when the reply is exactly true.
        if (cancel) {
            model.cancelPraiseComment(id,object :BaseSubscriber<Boolean>(){
                override fun onNext(t: Boolean?) {
                    super.onNext(t)
                    if (t==true){
                        getMView().praiseComment(position,cancel,true)
                    } else {
                        getMView().praiseComment(position,cancel,false)
                    }
                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                    getMView().praiseComment(position,cancel,false)
                }
            })
        } else {
            model.praiseComment(id,object:BaseSubscriber<Boolean>(){
                override fun onNext(t: Boolean?) {
                    super.onNext(t)
                    if (t==true){
                        getMView().praiseComment(position,cancel,true)
                    } else {
                        getMView().praiseComment(position,cancel,false)
                    }
                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                    getMView().praiseComment(position,cancel,false)
                }
            })
        }
    }

    fun collectNovel(){
        var userId = AccountService.getInstance().userUid
        // hasCollect decides whether this call removes or adds the collection, using the user id
        // from AccountService converted to Int.
        if (hasCollect){
            model.cancelCollectNovel(userId.toInt(),novelBean.object_type,novelId,object :BaseSubscriber<Boolean>(){
                override fun onNext(t: Boolean?) {
                    super.onNext(t)
                    // Example: with collectTimes 10, a successful removal sets it to 9 and reports
                    // (false, 9). A false reply or an error reports (true, 10) and leaves
                    // hasCollect true.
                    if (t==true){
                        collectTimes-=1
                        hasCollect = false
                        getMView().collectNovel(false,collectTimes)
                    } else {
                        getMView().collectNovel(true,collectTimes)
                    }
                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                    getMView().collectNovel(true,collectTimes)
                }
            })
        } else {
            model.collectNovel(userId.toInt(),novelBean.object_type,novelId,object :BaseSubscriber<Boolean>(){
                override fun onNext(t: Boolean?) {
                    super.onNext(t)
                    // A successful add raises the count by one and sets hasCollect. A false reply
                    // or an error reports not collected with the count unchanged.
                    if (t==true){
                        collectTimes+=1
                        hasCollect = true
                        getMView().collectNovel(true,collectTimes)
                    } else {
                        getMView().collectNovel(false,collectTimes)
                    }
                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                    getMView().collectNovel(false,collectTimes)
                }
            })
        }

    }



    /**
     * Returns a HomeTopBean as the ProductionBean, filled with this novel's id plus the object
     * type and user from novelBean.
     */
    fun getProductionBean(): ProductionBean? {
        val bean = HomeTopBean()
        bean.setId(novelId.toString())
        bean.setObject_type(novelBean.object_type.toString())
        bean.setUser(novelBean.user)
        return bean
    }


    /**
     * Because this is a getter, each access builds a new ShareBeansInfo from the current
     * novelBean.
     */
    val shareBean: ShareBeansInfo get() {
        val bean = ShareBeansInfo()
        bean.id = novelId.toString()
        bean.dataType = ShareBeansInfo.DATA_TYPE_URL
        bean.shartText = novelBean.des
        bean.imagUrl = novelBean.with_image_w
        bean.title = novelBean.title
        bean.shareUrl = novelBean.shareUrl
        bean.setObject_type(novelBean.object_type.toString())
        return bean
    }
}
