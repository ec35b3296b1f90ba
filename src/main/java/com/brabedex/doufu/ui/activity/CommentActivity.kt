/*
 * Shows all comments and hot comments for one novel, and lets the user post, reply to, like and
 * delete comments. CommentPresenter makes the requests and answers through the CommentView
 * callbacks below, which fill two CommentAdapter lists and switch views. The novel id comes from
 * the intent extra "id", which the companion startActivity helpers put there. One input box serves
 * every target: currEditCommendId picks the target, and editCache on the presenter keeps a draft
 * per id. A bus event tagged "refresh_comment" also reloads the list, and that subscription is
 * dropped in onDestroy.
 */
package com.brabedex.doufu.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialog
import androidx.recyclerview.widget.LinearLayoutManager

import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.brabedex.doufu.R
import com.brabedex.doufu.event.BaseEventBean
import com.brabedex.doufu.ext.appToast
import com.brabedex.doufu.model.novel.bean.NovelCommentBean
import com.brabedex.doufu.presenter.comment.CommentPresenter
import com.brabedex.doufu.presenter.comment.CommentView
import com.brabedex.doufu.ui.activity.base.DiaobaoBaseActivity
import com.brabedex.doufu.ui.adapter.CommentAdapter
import com.brabedex.doufu.ui.view.WaitDialog
import com.brabedex.doufu.util.SystemUtils

import kotlinx.android.synthetic.main.activity_comment.*

// 更多评论页面
class CommentActivity : DiaobaoBaseActivity(), CommentView {
    // Created in onCreate before any listener can call it, so handlers can use it without a null
    // check.
    lateinit var mPresenter: CommentPresenter
    var mAdapter: CommentAdapter? = null
    var hotAdapter: CommentAdapter? = null
    lateinit var waitDialog: WaitDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_comment)
        mPresenter = CommentPresenter(this, this)
        // A missing extra gives 0, which is then sent as the novel id.
        mPresenter.novelId = intent.getIntExtra("id", 0)

        mRefreshLayout.autoRefresh()
        // Pull-to-refresh passes true so the result replaces the list. Load-more passes false so
        // the next page is appended (see onGetNovelCommentsResult).
        mRefreshLayout.setOnRefreshListener {
            mPresenter.getNovelComments(true)
        }
        mRefreshLayout.setOnLoadmoreListener {
            mPresenter.getNovelComments(false)
        }

        // Shown before like and send requests, and dismissed in their result callbacks.
        waitDialog = WaitDialog(this, R.style.updateDialog)

        initView()
    }

    override fun onDestroy() {
        // Removes the bus subscription registered in initView so events stop reaching this
        // destroyed screen.
        Bus.unregister(this)
        super.onDestroy()
    }

    fun initView() {
        // Any bus event with this tag, from anywhere in the app, reloads the first page.
        Bus.observe<BaseEventBean>().subscribe { baseEvent ->
            if (baseEvent.tag == "refresh_comment") {
                mPresenter.getNovelComments(true)
            }
        }.registerInBus(this)

        tvTitle.text = "全部评论"
        tvAllHotComment.setOnClickListener {
            mPresenter.getMoreNovelHotComments()
        }

        mAdapter = CommentAdapter(this, object : CommentAdapter.OnOtherClickListener {
            override fun onClickComment(item: NovelCommentBean) {
                // A reply targets the clicked comment's id, and the draft saved for that comment
                // is restored if one exists.
                mPresenter.currEditCommendId = item.id.toInt()
                etContent.hint = "回复" + item.user.nickname
                showEditText()
                if (mPresenter.editCache.containsKey(item.id)) {
                    etContent.setText(mPresenter.editCache[item.id])
                } else {
                    etContent.setText("")
                }
            }

            override fun onClickDelete(item: NovelCommentBean) {
                toastDeleteTipDialog(item.id.toInt())
            }

            override fun onClickLike(item: NovelCommentBean) {
                waitDialog.show()
                mPresenter.changeCommentLike(item)
            }
        })
        // Vertical scrolling is turned off on this list, so it never scrolls on its own.
        rvComment.layoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        rvComment.adapter = mAdapter

        layEditEnter.setOnClickListener {
            // Id 0 marks a top-level comment on the novel rather than a reply, and it has its own
            // draft slot in editCache.
            mPresenter.currEditCommendId = 0
            etContent.hint = "评论留言，与作者互动"
            showEditText()

            if (mPresenter.editCache.containsKey(0)) {
                etContent.setText(mPresenter.editCache[0])
            } else {
                etContent.setText("")
            }
        }
        layBg.setOnClickListener {
            hideEditText()
        }

        etContent.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Each change is saved under the current target id. The click handlers change
                // currEditCommendId before calling setText, so the restored or empty text is
                // written back to the new target's slot and not over the old one's draft.
                mPresenter.editCache.put(mPresenter.currEditCommendId, s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        tvSend.setOnClickListener {
            waitDialog.show()
            // Sends to whatever target was last chosen: 0 posts a comment, any other id posts a
            // reply.
            mPresenter.sendNovelComment(mPresenter.currEditCommendId, etContent.text.toString())
        }
    }

    // Opening the editor hides the entry bar and shows layBg, whose click calls hideEditText to
    // reverse these three changes.
    private fun showEditText() {
        SystemUtils.showSoftInput(this, etContent)
        layEditEnter.visibility = View.GONE
        layEditContent.visibility = View.VISIBLE
        layBg.visibility = View.VISIBLE
    }

    private fun hideEditText() {
        SystemUtils.hideSoftInput(this)
        layEditContent.visibility = View.GONE
        layEditEnter.visibility = View.VISIBLE
        layBg.visibility = View.GONE
    }


    // When total is 0 the whole hot section is hidden. For example, total 12 with 3 items shows
    // "12条" and a "查看全部12条热评" button, while total 3 with 3 items hides the button.
    override fun onGetNovelHotCommentsResult(list: List<NovelCommentBean>, total: Int) {
        if (total > 0) {
            tvHotCommentCount.text = "$total" + "条"
            layHotComment.visibility = View.VISIBLE
            // A new adapter is built on every result, with the same click handling as the main
            // list.
            hotAdapter = CommentAdapter(this, object : CommentAdapter.OnOtherClickListener {
                override fun onClickComment(item: NovelCommentBean) {
                    mPresenter.currEditCommendId = item.id.toInt()
                    etContent.hint = "回复" + item.user.nickname
                    showEditText()
                    if (mPresenter.editCache.containsKey(item.id)) {
                        etContent.setText(mPresenter.editCache[item.id])
                    } else {
                        etContent.setText("")
                    }
                }
                override fun onClickDelete(item: NovelCommentBean) {
                    toastDeleteTipDialog(item.id.toInt())
                }
                override fun onClickLike(item: NovelCommentBean) {
                    waitDialog.show()
                    mPresenter.changeCommentLike(item)
                }
            })
            rvHotComment.layoutManager = object : LinearLayoutManager(this) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            rvHotComment.adapter = hotAdapter
            hotAdapter?.setData(list)

            if (total > list.size) {
                tvAllHotComment.visibility = View.VISIBLE
                tvAllHotComment.text = "查看全部" + total + "条热评"
            } else {
                tvAllHotComment.visibility = View.GONE
            }
        } else {
            layHotComment.visibility = View.GONE
        }
    }

    // Replaces the shortened hot list with the full one, so the "see all" button is no longer
    // needed.
    override fun onGetMoreNovelHotCommentsResult(list: List<NovelCommentBean>) {
        hotAdapter?.setData(list)
        tvAllHotComment.visibility = View.GONE
    }

    override fun onGetNovelCommentsResult(list: List<NovelCommentBean>, refresh: Boolean, total: Int) {
        if (refresh) {
            mAdapter?.setData(list)
            mRefreshLayout.finishRefresh()
        } else {
            mAdapter?.addDatas(list)
            mRefreshLayout.finishLoadmore()
        }

        // The empty view depends on the adapter's total count, not on this page. A load-more that
        // returns 0 items after earlier pages still keeps layNone hidden.
        if (mAdapter?.dataList?.size!! > 0) {
            layNone.visibility = View.GONE
        } else {
            layNone.visibility = View.VISIBLE
        }
    }

    override fun onSendNovelCommentResult(success: Boolean, msg: String?) {
        if (success) {
            hideEditText()
            // On success the editor closes at once. The reload, dialog dismissal and toast wait
            // 1000 ms on this thread's Handler.
            Handler().postDelayed({
                mPresenter.getNovelComments(true)
                waitDialog.dismiss()
                msg?.let { appToast(it) }
            }, 1000)
        } else {
            waitDialog.dismiss()
            msg?.let { appToast(it) }
        }
    }

    // Same pattern as sending: on success, reload the first page after 1000 ms. On failure, only
    // dismiss the dialog and show the message.
    override fun onAddCommentLikeResult(success: Boolean, msg: String?) {
        if (success) {
            Handler().postDelayed({
                mPresenter.getNovelComments(true)
                waitDialog.dismiss()
                msg?.let { appToast(it) }
            }, 1000)
        } else {
            waitDialog.dismiss()
            msg?.let { appToast(it) }
        }
    }

    // Same flow as adding a like, for the cancel request.
    override fun onCancelCommentLikeResult(success: Boolean, msg: String?) {
        if (success) {
            Handler().postDelayed({
                mPresenter.getNovelComments(true)
                waitDialog.dismiss()
                msg?.let { appToast(it) }
            }, 1000)
        } else {
            waitDialog.dismiss()
            msg?.let { appToast(it) }
        }
    }

    // Only shows the message. This callback neither reloads the list nor touches waitDialog.
    override fun onDeleteCommentResult(success: Boolean, msg: String?) {
        msg?.let { appToast(it) }
    }

    // Asks for confirmation, and deleteComment runs only when the confirm button is tapped.
    private fun toastDeleteTipDialog(commentId: Int) {
        val dialog = AppCompatDialog(this)
        dialog.setContentView(R.layout.dialog_normal_tip)

        // Lookups may return null, so the safe calls below leave a missing button without a click
        // handler and do not throw.
        var tvCancel = dialog.findViewById<TextView>(com.doufuyuedu.international.R.id.tvCancel)
        var tvSure = dialog.findViewById<TextView>(com.doufuyuedu.international.R.id.tvSure)

        tvCancel?.setOnClickListener {
            dialog.dismiss()
        }

        tvSure?.setOnClickListener {
            mPresenter.deleteComment(commentId)
            dialog.dismiss()
        }

        dialog.show()
    }

    companion object {
        /**
         * Puts the novel id under the "id" extra that onCreate reads.
         */
        fun startActivity(context: Context, novelId: Int) {
            val intent = Intent(context, CommentActivity::class.java)
            intent.putExtra("id", novelId)
            context.startActivity(intent)
        }

        /**
         * Assigning flags replaces any flags already on the intent instead of adding to them.
         */
        fun startActivity(context: Context, novelId: Int, flag: Int) {
            val intent = Intent(context, CommentActivity::class.java)
            intent.putExtra("id", novelId)
            intent.flags = flag
            context.startActivity(intent)
        }
    }
}
