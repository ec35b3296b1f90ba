/*
 * Shows a novel's chapter catalog. startActivity passes the novel id as an int extra, onCreate
 * requests the chapter list from HomeMainServices, and handleResponse fills the shared chapters
 * list and refreshes the adapter. The inline adapter reads that same list, and a tap hands the
 * novel id and chapter id to NovelSectionDetailsActivity.
 */
package com.brabedex.doufu.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brabedex.doufu.R
import com.brabedex.doufu.listener.HttpResponseListener
import com.brabedex.doufu.net.httputils.HttpResponseObject
import com.brabedex.doufu.services.HomeMainServices
import com.brabedex.doufu.ui.activity.base.DiaobaoBaseActivity
import com.brabedex.doufu.util.DiaobaoUtil
import org.json.JSONObject

/** A novel's chapter catalog; a tap opens the reader at that chapter. */
class NovelDesToDetailActivity : DiaobaoBaseActivity(), HttpResponseListener {

    companion object {
        @JvmStatic
        fun startActivity(context: Context, novelId: Int) {
            val intent = Intent(context, NovelDesToDetailActivity::class.java)
            // The id is an Int extra here and is turned into a string only for the service and the
            // reader.
            intent.putExtra("id", novelId)
            context.startActivity(intent)
        }
    }

    /**
     * A missing extra leaves 0.
     */
    private var novelId = 0
    /**
     * The raw chapter JSON objects are kept as received; the adapter reads "title", "need_pay" and
     * "id" from them.
     */
    private val chapters = ArrayList<JSONObject>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_novel_catalog)
        novelId = intent.getIntExtra("id", 0)
        findViewById<View>(R.id.layBack)!!.setOnClickListener { finish() }
        val rv = findViewById<RecyclerView>(R.id.mRecyclerView)!!
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            // The holder keeps no view references, so onBindViewHolder looks up its views on each
            // bind.
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.adapter_novel_catalog, parent, false)
            ) {}

            override fun getItemCount() = chapters.size

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val chapter = chapters[position]
                holder.itemView.findViewById<TextView>(R.id.tvTitle)!!.text = chapter.optString("title")
                // The lock shows only when "need_pay" is true; a missing key counts as false.
                holder.itemView.findViewById<View>(R.id.ivLock)!!.visibility =
                    if (chapter.optBoolean("need_pay")) View.VISIBLE else View.GONE
                holder.itemView.setOnClickListener {
                    // Only the novel and chapter ids are passed, so the reader's other parameters
                    // keep their defaults.
                    NovelSectionDetailsActivity.startActivity(this@NovelDesToDetailActivity, novelId.toString(), chapter.optString("id"))
                }
            }
        }
        // The reader screen makes the same list request with the same arguments.
        HomeMainServices.getInstance().loadNovelSectionListNew(this, novelId.toString(), "0")
    }

    override fun handleResponse(handleType: Int, response: HttpResponseObject) {
        // Answers that arrive after the screen has started closing are ignored.
        if (isFinishing) return
        // On failure the current list stays as it was and only a toast shows.
        if (response.status != 0) {
            Toast.makeText(this, DiaobaoUtil.getErrorTips(response), Toast.LENGTH_SHORT).show()
            return
        }
        // If the data is not a JSON object or has no "list", the loop below runs zero times,
        // leaving an empty catalog.
        val list = (response.data as? JSONObject)?.optJSONArray("list")
        chapters.clear()
        // The list is rebuilt from scratch on each answer, so a repeated answer does not add
        // duplicates.
        for (i in 0 until (list?.length() ?: 0)) chapters.add(list!!.getJSONObject(i))
        // For example, 12 entries give "共12章".
        findViewById<TextView>(R.id.tvCount)!!.text = "共${chapters.size}章"
        findViewById<RecyclerView>(R.id.mRecyclerView)!!.adapter?.notifyDataSetChanged()
    }
}
