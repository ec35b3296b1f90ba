/*
 * Runs the reader around two shared pieces of state, the chapters list and the current index.
 * onCreate requests the chapter list; showChapterList picks a start index, and openChapter
 * requests that chapter's text. showChapterText accepts the text only if it belongs to the current
 * chapter. A failed text load goes to offerChapter, which may start a login, a purchase or an
 * auto-pay request, and a successful purchase reopens the same chapter. Both EventBus and the rx
 * Bus are registered in onCreate and unregistered in onDestroy.
 */
package com.brabedex.doufu.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import android.widget.Toast
import com.brabedex.doufu.R
import com.brabedex.doufu.db.history.Read_DataBaseUtil
import com.brabedex.doufu.event.BaseEventBusBean
import com.brabedex.doufu.event.EventBusNovelReadRecord
import com.brabedex.doufu.event.LoginStateEvent
import com.brabedex.doufu.listener.HttpResponseListener
import com.brabedex.doufu.net.httputils.HttpResponseObject
import com.brabedex.doufu.services.HomeMainServices
import com.brabedex.doufu.services.personalcenter.AccountService
import com.brabedex.doufu.ui.activity.base.DiaobaoBaseActivity
import com.brabedex.doufu.ui.activity.me.MyCoinActivity
import com.brabedex.doufu.ui.dialog.DoubleBtnTiptDialog
import com.brabedex.doufu.util.DiaobaoUtil
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONObject

/**
 * The reader: shows one chapter of a novel at a time (chapter list and text through
 * HomeMainServices), records where the novel was left in the reading history and tells the detail
 * page (EventBusNovelReadRecord). "Next" after the last chapter opens the end-of-book page.
 * A refused paid chapter is offered for sale; signed out, the login screen opens instead and the
 * chapter is opened again once the sign-in is announced.
 */
class NovelSectionDetailsActivity : DiaobaoBaseActivity(), HttpResponseListener {

    companion object {
        /**
         * onEvent compares this tag against incoming BaseEventBusBean events.
         */
        const val TAG_FINISH = "finish_novel_read_activity"

        @JvmStatic
        @JvmOverloads
        fun startActivity(
            context: Context, novelId: String, sectionId: String, hasCollect: Boolean = false,
            monthTicketSum: Int = 0, from: String = ""
        ) {
            val intent = Intent(context, NovelSectionDetailsActivity::class.java)
            intent.putExtra("novelId", novelId)
            intent.putExtra("sectionId", sectionId)
            intent.putExtra("hasCollect", hasCollect)
            intent.putExtra("monthTicketSum", monthTicketSum)
            intent.putExtra("from", from)
            context.startActivity(intent)
        }
    }

    private var novelId = ""
    private var sectionId = ""
    /** Chapter ids, titles and prices in coins in reading order. */
    private val chapters = ArrayList<Triple<String, String, Int>>()
    /**
     * It stays -1 until the chapter list arrives, and every handler that reads chapters[current]
     * first checks current against this.
     */
    private var current = -1
    /** Chosen on the buy offer: the following paid chapters are bought without asking. */
    private var autoPay = false
    /** The current chapter opened the login screen: it is opened again when a sign-in is announced. */
    private var loginAsked = false

    private lateinit var tvTitle: TextView
    private lateinit var tvContent: TextView
    private lateinit var tvPrev: View
    private lateinit var tvNext: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_novel_section_details)
        novelId = intent.getStringExtra("novelId") ?: ""
        sectionId = intent.getStringExtra("sectionId") ?: ""
        tvTitle = findViewById<TextView>(R.id.tvTitle)!!
        tvContent = findViewById<TextView>(R.id.tvContent)!!
        tvPrev = findViewById<View>(R.id.tvPrev)!!
        tvNext = findViewById<TextView>(R.id.tvNext)!!
        findViewById<View>(R.id.layBack)!!.setOnClickListener { finish() }
        // There is no step back from the first chapter.
        tvPrev.setOnClickListener { if (current > 0) openChapter(current - 1) }
        tvNext.setOnClickListener {
            // Taps are ignored until the chapter list has loaded.
            if (current < 0) return@setOnClickListener
            if (current < chapters.size - 1) {
                openChapter(current + 1)
            } else {
                // A novel id that is not numeric is sent as 0.
                NovelReadEndActivity.startActivity(this, novelId.toIntOrNull() ?: 0)
            }
        }
        EventBus.getDefault().register(this)
        // 登录后重新打开本章（付费章节随后提示购买）
        Bus.observe<LoginStateEvent>().filter { loginAsked }.subscribe { loginAsked = false; openChapter(current) }.registerInBus(this)
        HomeMainServices.getInstance().loadNovelSectionListNew(this, novelId, "0")
    }

    override fun onDestroy() {
        // Both buses are unregistered before super, so no event reaches a destroyed screen.
        EventBus.getDefault().unregister(this)
        Bus.unregister(this)
        super.onDestroy()
    }

    /** The end-of-book page's back button closes the reader too. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: BaseEventBusBean) {
        if (TAG_FINISH == event.tag) finish()
    }

    override fun handleResponse(handleType: Int, response: HttpResponseObject) {
        if (isFinishing) return
        if (response.status != 0) {
            Toast.makeText(this, DiaobaoUtil.getErrorTips(response), Toast.LENGTH_SHORT).show()
            // Only a failed text load can lead to the buy offer; other failures just show a toast.
            if (handleType == HomeMainServices.HANDLE_TYPE_LOAD_NOVEL_DETAILS) offerChapter()
            // 豆币不足，去充值
            if (handleType == HomeMainServices.HANDLE_TYPE_BUY_CHARTER && response.status == 32) MyCoinActivity.startActivity(this)
            return
        }
        // A success without a JSON object as its data is ignored.
        val data = response.data as? JSONObject ?: return
        when (handleType) {
            HomeMainServices.HANDLE_TYPE_LOAD_SECTION_NOVEL -> showChapterList(data.optJSONArray("list"))
            HomeMainServices.HANDLE_TYPE_LOAD_NOVEL_DETAILS -> showChapterText(data)
            // The chapter is reopened only if the bought chapter is still the current one, so a
            // late purchase answer does not pull the reader back.
            HomeMainServices.HANDLE_TYPE_BUY_CHARTER -> if (current >= 0 && data.optString("id") == chapters[current].first) openChapter(current)
            // The flag follows the server's answer, not the checkbox itself.
            HomeMainServices.HANDLE_TYPE_AUTO_PAY -> autoPay = data.optBoolean("auto_pay")
        }
    }

    /** The current chapter was refused: a paid one is bought at its price, after asking unless auto-pay is on. */
    private fun offerChapter() {
        if (current < 0) return
        val chapter = chapters[current]
        // A free chapter that failed to load is left as it is, with no offer.
        if (chapter.third <= 0) return
        // If the user is not signed in, checkAndLogin returns false, and the flag waits for the
        // sign-in announcement observed in onCreate.
        loginAsked = !AccountService.getInstance().checkAndLogin(this)
        if (loginAsked) return
        if (autoPay) {
            HomeMainServices.getInstance().getBuyCharter(this, chapter.first, 0)
            return
        }
        // The checkbox is placed inside the dialog, and its state is read only when "购买" is
        // pressed.
        val choice = CheckBox(this)
        choice.text = "自动购买后续章节"
        DoubleBtnTiptDialog(this, R.style.updateDialog, chapter.second, "本章需要${chapter.third}豆币，是否购买？", "取消", "购买", {}, {
            // The auto-pay request is sent before the purchase, but autoPay changes only when that
            // request is answered.
            if (choice.isChecked) HomeMainServices.getInstance().getAutoPay(this, novelId)
            HomeMainServices.getInstance().getBuyCharter(this, chapter.first, 0)
        }, choice).show()
    }

    private fun showChapterList(list: JSONArray?) {
        // Each chapter with no "price" gets optInt's 0 and so counts as free.
        chapters.clear()
        for (i in 0 until (list?.length() ?: 0)) {
            val chapter = list!!.getJSONObject(i)
            chapters.add(Triple(chapter.optString("id"), chapter.optString("title"), chapter.optInt("price")))
        }
        if (chapters.isEmpty()) {
            tvContent.text = "暂无章节"
            return
        }
        // An empty or unknown sectionId gives -1 and falls to the reading history.
        var index = chapters.indexOfFirst { it.first == sectionId }
        if (index < 0) {
            // No chapter chosen: where the novel was left, else the first chapter.
            val history = Read_DataBaseUtil(this).queryHistoryInfo(novelId)
            // Example: if the history points at the chapter at index 3, reading starts there; with
            // no history or an unknown chapter, indexOfFirst gives -1 and max turns it into 0.
            index = Math.max(0, chapters.indexOfFirst { it.first == history?.section_id })
        }
        openChapter(index)
    }

    private fun openChapter(index: Int) {
        // current moves before the request is sent, so an answer for the chapter being left is
        // discarded in showChapterText.
        current = index
        tvTitle.text = chapters[index].second
        tvContent.text = ""
        // On the last chapter the Next button reads "读完了", and its handler then opens the end
        // page.
        tvNext.text = if (current == chapters.size - 1) "读完了" else "下一章"
        // INVISIBLE keeps the button's space, so the layout does not shift on the first chapter.
        tvPrev.visibility = if (current > 0) View.VISIBLE else View.INVISIBLE
        // A chapter id that is not numeric is requested as 0.
        HomeMainServices.getInstance().loadNovelDetailsList(this, novelId, chapters[index].first.toIntOrNull() ?: 0)
    }

    private fun showChapterText(data: JSONObject) {
        // Discards text for any chapter other than the current one, for example a slow answer
        // after a quick Next.
        if (current < 0 || data.optString("id") != chapters[current].first) return
        // If the answer has no title, the title from the chapter list stays.
        tvTitle.text = data.optString("title", chapters[current].second)
        tvContent.text = data.optString("content")
        // The chapter actually shown becomes sectionId.
        sectionId = chapters[current].first
        // The position is 1-based, so index 0 is saved as 1.
        val position = current + 1
        Read_DataBaseUtil(this).saveHistoryInfo(novelId, sectionId, position)
        val record = EventBusNovelReadRecord()
        record.tag = EventBusNovelReadRecord.tag
        record.novelId = novelId
        record.sectionId = sectionId
        record.position = position
        // The same novel, chapter and position saved in the history are also posted on EventBus.
        EventBus.getDefault().post(record)
    }
}
