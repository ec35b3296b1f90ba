/*
 * Manages one of the user's novels: its chapters and its drafts. onCreate binds two lists and
 * calls load. load requests the chapters and drafts through the services, and the stored title
 * directly. The service answers land in handleResponse, which tells drafts from chapters by handle
 * type. load runs again when reload receives a message with what 1001, and on any activity result
 * with request code 1001, so the lists and title are read again after a chapter action or a return
 * from another screen.
 */
package com.brabedex.doufu.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager

import com.brabedex.doufu.R
import com.brabedex.doufu.bean.MineNovelBean
import com.brabedex.doufu.bean.NovelDraftBean
import com.brabedex.doufu.bean.NovelSectionBean
import com.brabedex.doufu.listener.HttpResponseListener
import com.brabedex.doufu.net.httputils.HttpResponseObject
import com.brabedex.doufu.services.HomeMainServices
import com.brabedex.doufu.services.NovelCreateServices
import com.brabedex.doufu.ui.activity.base.DiaobaoBaseActivity
import com.brabedex.doufu.ui.adapter.BaseRecyclerAdappter
import com.brabedex.doufu.ui.adapter.SimpleRowAdapter
import com.brabedex.doufu.ui.viewholder.personalcenter.MyNovelSectionRecyclerViewHolder
import com.brabedex.doufu.util.DiaobaoUtil
import com.brabedex.doufu.util.GsonUtil
import com.brabedex.doufu.util.UIUtil
import com.brabedex.doufu.weex.http.TFHttpUtil
import kotlinx.android.synthetic.main.activity_novel_create_list.*
import org.json.JSONObject

/**
 * The chapters and drafts of one of my novels (extras "novel_id", "novel_name"): a chapter or a
 * draft opens the chapter editor, a chapter's delete button deletes it, 设置 opens the novel's
 * settings; the lists and the stored title are read again when the editor or the settings come back
 * or a chapter goes.
 */
class NewNovelCreateListTosActivity : DiaobaoBaseActivity(), HttpResponseListener {

    companion object {
        fun startActivity(context: Context, id: String, title: String) {
            val intent = Intent(context, NewNovelCreateListTosActivity::class.java)
            intent.putExtra("novel_id", id)
            intent.putExtra("novel_name", title)
            context.startActivity(intent)
        }
    }

    private lateinit var novelId: String
    private val drafts = ArrayList<JSONObject>()

    /**
     * The handler runs on the main looper, so load and the view updates happen on the UI thread.
     * Messages with any other what are consumed and ignored.
     */
    private val reload = Handler(Looper.getMainLooper()) { msg ->
        if (msg.what == 1001) load()
        true
    }

    private val sections = object : BaseRecyclerAdappter<NovelSectionBean, MyNovelSectionRecyclerViewHolder>(this) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyNovelSectionRecyclerViewHolder {
            val v = LayoutInflater.from(mContext).inflate(R.layout.adapter_novel_section, parent, false)
            return MyNovelSectionRecyclerViewHolder(mContext, v)
        }

        override fun onBindViewHolder(holder: MyNovelSectionRecyclerViewHolder, position: Int) {
            // Each chapter row gets the reload handler, so its own actions can ask this screen to
            // load again.
            holder.setHandler(reload)
            holder.setViewHolderChildViewContent(dataList[position], position)
        }
    }

    private val draftRows = SimpleRowAdapter(drafts, object : SimpleRowAdapter.Rows {
        // A draft without a description is shown as 未命名.
        override fun titleOf(item: JSONObject): String = item.optString("description").ifEmpty { "未命名" }

        override fun subtitleOf(item: JSONObject): String = item.optString("content")

        override fun onItemClick(item: JSONObject) {
            // The row's JSON is turned into a NovelDraftBean with Gson before the draft editor is
            // opened.
            val draft = GsonUtil.parseJsonWithGson(item.toString(), NovelDraftBean::class.java)
            NovelCreateServices.enterNovelDraftCreate(this@NewNovelCreateListTosActivity, draft, null, null)
        }
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_novel_create_list)
        // Missing extras become empty strings, so the requests and the title never receive null.
        novelId = intent.getStringExtra("novel_id") ?: ""
        tvNovelName.text = intent.getStringExtra("novel_name") ?: ""
        rvSections.layoutManager = LinearLayoutManager(this)
        rvSections.adapter = sections
        rvDrafts.layoutManager = LinearLayoutManager(this)
        rvDrafts.adapter = draftRows
        tvNovelSet.setOnClickListener {
            // The settings screen gets a bean holding only the id and the title currently shown.
            val novel = MineNovelBean()
            novel.id = novelId
            novel.title = tvNovelName.text.toString()
            NovelCreateServices.enterNovelSetting(this, novel)
        }
        load()
    }

    private fun load() {
        HomeMainServices.getInstance().loadNovelSectionListNew(this, novelId, "0")
        NovelCreateServices.getInstance().loadMyDrafts(this, novelId)
        // The title as stored: the settings may have changed it.
        TFHttpUtil.requestGet("https://api.novel-site.example/topic/novel", mapOf("topic_id" to novelId, "write" to 1)) { response, _ ->
            response?.getJSONObject("data")?.getJSONObject("topic")?.getString("title")?.let { tvNovelName.text = it }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1001 triggers a reload. resultCode is not checked, so a return by the
        // back button also refreshes the screen.
        if (requestCode == 1001) load()
    }

    override fun handleResponse(handleType: Int, response: HttpResponseObject) {
        if (isFinishing) return
        if (response.status != 0) {
            UIUtil.toastMessage(this, DiaobaoUtil.getErrorTips(response))
            return
        }
        // Both service answers carry their rows under list. A missing list becomes null here.
        val list = (response.data as JSONObject).optJSONArray("list")
        if (handleType == NovelCreateServices.HANDLE_TYPE_MY_DRAFTS) {
            draftRows.show(list)
        } else {
            // A missing list is read as an empty array, which clears the chapters. Each bean is
            // stamped with this novel's id before display.
            val beans = GsonUtil.jsonToList(list?.toString() ?: "[]", Array<NovelSectionBean>::class.java)
            for (bean in beans) bean.topicId = novelId
            sections.setData(beans)
        }
    }
}
