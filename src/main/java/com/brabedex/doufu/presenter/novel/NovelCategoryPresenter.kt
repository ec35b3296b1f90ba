/*
 * Builds a JSON filter from four user-chosen option indexes and asks NovelCategoryModel for one
 * page of novels under the presenter's url, then hands the resulting list to the view. Paging is
 * driven by the cursor `last`: each response replaces it, and a refresh resets it to 0. `total`
 * and `subTag` are also kept between calls. Callers set the option positions first and then call
 * getNovelCategoryList, because the filter JSON is rebuilt from those positions on every request.
 */
package com.brabedex.doufu.presenter.novel

import android.app.Activity

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.brabedex.doufu.model.novel.NovelCategoryModel
import com.brabedex.doufu.model.novel.bean.NovelCategoryBean
import com.brabedex.doufu.model.novel.bean.NovelCategoryGson
import com.brabedex.doufu.net.retrofit.api.BaseSubscriber
import com.brabedex.doufu.presenter.BasePresenter

class NovelCategoryPresenter(activity: Activity,mView:INovelCategoryView,val url:String) :BasePresenter<INovelCategoryView>(activity,mView) {

    val activity = activity
    private val model = NovelCategoryModel(activity)
    /**
     * Paging cursor sent with each request. It starts at 0, is overwritten by the server's `last`
     * after each non-null response, and is reset to 0 only by a refresh.
     */
    private var last = 0
    /**
     * These setters only store an index. Nothing is requested until getNovelCategoryList runs and
     * getFormatData reads the indexes again.
     */
    private var countPosition = 0; fun setCountPosition(position: Int) { countPosition = position }
    private var progressPosition = 0; fun setProgressPosition(position: Int) { progressPosition = position }
    private var statePosition = 0; fun setStatePosition(position: Int) { statePosition = position }
    private var orderPosition = 0; fun setOrderPosition(position: Int) { orderPosition = position }
    var total = 0
    var subTag = ""
    fun getNovelCategoryList(isRefresh:Boolean){
        getNovelCategoryList(isRefresh,null)
    }

    /**
     * A null tag keeps the previous subTag, so later pages and refreshes stay on the same
     * sub-category until a non-null tag replaces it.
     */
    fun getNovelCategoryList(isRefresh:Boolean,tag:String?){
        if (isRefresh){
            last = 0
        }
        if (tag != null){
            subTag = tag
        }
        model.getNovelCategoryList(url,last,getFormatData(),subTag,object :BaseSubscriber<NovelCategoryGson>(){
            override fun onNext(t: NovelCategoryGson?) {
                super.onNext(t)
                // A null response leaves last and total unchanged and gives the view an empty
                // list.
                if (t != null){
                    last = t.last
                    total = t.getTotal()
                }
                getMView().getNovelCategoryListResult(isRefresh,t?.list?:ArrayList())
            }

            // On failure the view still receives the same isRefresh flag with an empty list, and
            // last and total keep their old values.
            override fun onError(e: Throwable?) {
                super.onError(e)
                getMView().getNovelCategoryListResult(isRefresh,ArrayList<NovelCategoryBean>())
            }
        })
    }

    /**
     * The where array always holds three entries in the order count, progress, state, and the
     * order array holds one. Example: with every position at 0, each option and the order entry
     * carry key "-1", with title "不限" or "综合排序". The object is then serialised to a string for the
     * model.
     */
    fun getFormatData(): String {
        var mJsonObject: JSONObject = JSONObject();
        var mJsonWhereArray: JSONArray = JSONArray();
        mJsonWhereArray.add(getCountJson())


        mJsonWhereArray.add(getProgressJson())

        mJsonWhereArray.add(getStateJson())

        mJsonObject.put("where", mJsonWhereArray)

        var mOrderArray = JSONArray();
        mOrderArray.add(getOrderJson())
        mJsonObject.put("order", mOrderArray)

        return mJsonObject.toJSONString()
    }


    /**
     * 0 综合排序
     * 1 收藏量
     * 2 综合分
     * 3 最新更新
     */
    fun getOrderJson(): JSONObject {
        var json: JSONObject = JSONObject()
        // A position outside 0 to 3 leaves the object empty.
        when(orderPosition){
            0->{
                json.put("key","-1")
                json.put("title","综合排序")
            }
            1->{
                json.put("key","tl|collect_times")
                json.put("title","收藏量")
            }
            2->{
                json.put("key","cs|compex_score")
                json.put("title","综合分")
            }

            3->{
                json.put("key","tl|update_time")
                json.put("title","最新更新")
            }
       }
        return json
    }






    /**
     * 0 不限
     * 1 20万以下
     * 2 20~50万
     * 3 50~100万
     */
    fun getCountJson(): JSONObject {
        val json: JSONObject = JSONObject()
        // Ranges are sent as "min-max" strings, so position 2 gives the option key
        // "200000-500000". A position outside 0 to 3 adds an empty option object.
        json.put("key", "cs|char_num")
        val list: JSONArray = JSONArray()

        val option: JSONObject = JSONObject()
        when(countPosition){
            0->{
                option.put("key","-1")
                option.put("title","不限")
            }
            1->{
                option.put("key","0-200000")
                option.put("title","20万以下")
            }
            2->{
                option.put("key","200000-500000")
                option.put("title","20~50万")
            }

            3->{
                option.put("key","500000-1000000")
                option.put("title","50~100万")
            }
        }
        list.add(option)
        json.put("list", list)
        json.put("title", "数字")
        return json
    }

    /**
     * 0 不限
     * 1 连载
     * 2 完结
     */
    fun getProgressJson(): JSONObject {
       var json = JSONObject()
        json.put("key", "tl|is_finished")
        val list: JSONArray = JSONArray()
         val option: JSONObject = JSONObject()
         // Position 1 maps to key "0" and position 2 to key "1", so the index and the value sent
         // differ by one.
         when(progressPosition){
             0->{
                 option.put("key", "-1")
                 option.put("title", "不限")
             }
             1->{
                 option.put("key", "0")
                 option.put("title", "连载")
             }
             2->{
                 option.put("key", "1")
                 option.put("title", "完结")
             }
         }

        list.add(option)
        json.put("list", list)
        json.put("title", "进度")

        return json
    }

    /**
     * 0 不限
     * 1 收费
     * 2 免费
     */
    fun getStateJson(): JSONObject {
        val mJsonOB: JSONObject = JSONObject()
        mJsonOB.put("key", "tl|is_vip")
        val list = JSONArray()
        var option: JSONObject = JSONObject()
        // Unlike getProgressJson, position 1 sends "1" and position 2 sends "0".
        when(statePosition){
            0->{
                option.put("key", "-1")
                option.put("title", "不限")
            }
            1->{
                option.put("key", "1")
                option.put("title", "收费")
            }
            2->{
                option.put("key", "0")
                option.put("title", "免费")
            }
        }

        list.add(option)
        mJsonOB.put("list", list)
        mJsonOB.put("title", "状态")
        return mJsonOB
    }
}
