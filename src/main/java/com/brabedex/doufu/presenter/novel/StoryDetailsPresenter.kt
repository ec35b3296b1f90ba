/*
 * Loads one novel's details and then its comments, and forwards each result to an
 * IStoryDetailsView. getStoryDetails must finish first, since the comment, follow and share calls
 * read novelBean, authorId and hasAttention, which it fills. Comment paging keeps its cursor in
 * last, which each response advances. Following the author and praising a comment each choose
 * between two model calls from a flag, and report to the view both which action ran and whether it
 * succeeded.
 */
package com.brabedex.doufu.presenter.novel

import android.app.Activity
import android.content.Intent
import android.widget.Toast

import com.brabedex.doufu.bean.ShareBeansInfo
import com.brabedex.doufu.model.novel.NovelDetailsModel
import com.brabedex.doufu.model.novel.bean.NovelAttentionBean
import com.brabedex.doufu.model.novel.bean.NovelCommentBean
import com.brabedex.doufu.model.novel.bean.NovelDetailBean
import com.brabedex.doufu.net.retrofit.api.BaseSubscriber
import com.brabedex.doufu.presenter.BasePresenter
import com.brabedex.doufu.util.GsonUtil
import com.brabedex.doufu.util.StringUtil
import com.brabedex.doufu.weex.http.TFHttpUtil

class StoryDetailsPresenter(context: Activity, view: IStoryDetailsView, intent: Intent) : BasePresenter<IStoryDetailsView>(context, view) {
    private val model: NovelDetailsModel
    var id: Int = 0
    var novelBean = NovelDetailBean()
    var last: Int = 0
    var hasAttention = false
    private var authorId = 0
    init {
        model = NovelDetailsModel(mContext)
        this.id = intent.getIntExtra("id", 0)
    }

    fun getStoryDetails() {
        model.getNovelDetail(id, object : BaseSubscriber<NovelDetailBean>() {
            override fun onNext(t: NovelDetailBean?) {
                super.onNext(t);
                if (t != null) {
                    mView.fillNovelDetail(t)
                    novelBean = t
                    // A userId of "123" gives 123, and a null or empty userId gives 0.
                    authorId = if (!novelBean.user.userId.isNullOrEmpty()) Integer.parseInt(novelBean.user.userId) else 0
                    // Following is only true when the following field is present and parses to a
                    // non-zero number, so "0", null and empty all give false.
                    hasAttention = !novelBean.user.following.isNullOrEmpty() && Integer.parseInt(novelBean.user.following) != 0
                    // novelBean is assigned before this call because the comment request sends
                    // novelBean.id.
                    getCommentList(true)
                } else {
                    mView.showErrorView("数据异常")
                    Toast.makeText(mContext,"数据异常",Toast.LENGTH_LONG).show()
                }
            }
        })
    }

    fun sendComment(content: String) {
        val params = LinkedHashMap<String, Any>()
        params.put("content", content)
        params.put("topic_id", novelBean.id)
        // The result comes only from data.res in the response. Any exception while reading it,
        // such as a missing key, is reported to the view as false.
        TFHttpUtil.requestPost("https://api.service.example/new_comment/novel_comment/send_comment", params) { json, error ->
            try {
                val data = json.getJSONObject("data")
                val success = data.getBoolean("res")
                mView.sendComment(success)
            } catch (ex: Exception) {
                ex.printStackTrace()
                mView.sendComment(false)
            }
        }
    }

    fun attentionUser() {
        // The first argument to the view tells it which action ran (true means unfollow), and the
        // second tells it whether it worked. hasAttention only flips on success, so a failed
        // request leaves the next call on the same branch.
        if (hasAttention) {
            model.cancelAttentionUser(authorId, object : BaseSubscriber<Boolean>() {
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
            model.attentionUser(authorId, object : BaseSubscriber<NovelAttentionBean>() {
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
     * last is the paging cursor. Each response replaces it with the server's "last" value, so the
     * next non-refresh call fetches the page after it.
     */
    fun getCommentList(isRefresh: Boolean) {
        if (isRefresh) {
            last = 0
        }

        val params = LinkedHashMap<String, Any>()
        params.put("id", novelBean.id)
        params.put("last", last)
        TFHttpUtil.requestGet("https://api.service.example/new_comment/novel_comment/novel", params) { json, error ->
            try {
                val data = json.getJSONObject("data")
                val list: MutableList<NovelCommentBean> = GsonUtil.jsonToList(data.getJSONArray("lastest_list").toJSONString(), Array<NovelCommentBean>::class.java)
                last = data.getIntValue("last")
                // isRefresh is passed through so the view can either replace its list or append to
                // it.
                mView.getCommentList(isRefresh, list)
            } catch (ex: Exception) {
                // When the response can't be parsed, last stays unchanged and the view gets no
                // callback.
                ex.printStackTrace()
            }
        }
    }

    /**
     * id names the comment sent to the server, and position is only echoed back so the view can
     * update that row. cancel chooses between removing a praise and adding one.
     */
    fun praiseComment(id: Int, position: Int, cancel: Boolean) {
        if (cancel) {
            model.cancelPraiseComment(id, object : BaseSubscriber<Boolean>() {
                override fun onNext(t: Boolean?) {
                    super.onNext(t)
                    if (t != null && t) {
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
                    if (t != null && t) {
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
     * A new ShareBeansInfo is built from the current novelBean on every access.
     */
    val shareBean: ShareBeansInfo
        get() {
            val infor = ShareBeansInfo()
            infor.id = id.toString()
            infor.dataType = ShareBeansInfo.DATA_TYPE_URL
            var shareText = StringUtil.filterAllSpace(novelBean.description)
            // An 80-character result is cut to its first 50 characters, while a 30-character
            // result or null is stored as it is.
            if (shareText != null && shareText.length > 50) {
                shareText = shareText.substring(0, 50)
                infor.shartText = shareText
            } else {
                infor.shartText = shareText
            }
            infor.imagUrl = ""
            infor.title = "" + novelBean.title
            infor.shareUrl = novelBean.shareUrl
            infor.setObject_type(novelBean.object_type.toString())
            return infor
        }
}
