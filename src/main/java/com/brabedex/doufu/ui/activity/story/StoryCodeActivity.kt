/*
 * Edits a single-page story: a new one, or an existing topic whose id comes in the intent extra.
 * On creation, getData loads that topic into the title and content fields and records the loaded
 * values and tags as a snapshot. The tag picker sends its result back through EventBus to
 * onMyTagChange. uploadData then posts the fields either as a draft or as a publish. When the user
 * goes back, isDataChange compares the fields with the snapshot and chooses between closing and a
 * bottom-sheet prompt. EventBus registration in onCreate is paired with unregistration in
 * onDestroy.
 */
package com.brabedex.doufu.ui.activity.story

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.brabedex.doufu.R
import com.brabedex.doufu.constant.Constant
import com.brabedex.doufu.event.EventBusMyTag
import com.brabedex.doufu.event.EventBusRefreshMyStory
import com.brabedex.doufu.model.novel.bean.NovelDetailBean
import com.brabedex.doufu.ui.activity.AddTagTosActivity
import com.brabedex.doufu.ui.activity.base.DiaobaoBaseActivity
import com.brabedex.doufu.ui.view.WaitDialog
import com.brabedex.doufu.util.GsonUtil
import com.brabedex.doufu.weex.http.TFHttpUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StoryCodeActivity : DiaobaoBaseActivity() {

    /**
     * Zero means a new story: getData loads nothing and uploadData sends no id parameter.
     */
    var id: Int = 0
    lateinit var waitDialog: WaitDialog
    /**
     * Current tags, shown by updateTags and sent one per tags[] parameter. getData appends to it,
     * while onMyTagChange replaces it with the event's own list object.
     */
    var tagsList = mutableListOf<String>() //文内话题

    /**
     * Snapshot of the loaded topic. For a new story it stays empty, so any typed text counts as a
     * change.
     */
    var oldTitle: String = ""
    var oldContent: String = ""
    var oldTagsList = mutableListOf<String>() //文内话题

    /**
     * Set when the loaded topic's status is positive; goBack then shows the publish prompt instead
     * of the draft prompt.
     */
    var hasPublish=false

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMyTagChange(event: EventBusMyTag) {
        // Only events tagged "my_tags" are handled, and a null list leaves the current tags as
        // they are.
        if (!TextUtils.isEmpty(event.tag) && event.tag == "my_tags") {
            if (event.list != null) {
                tagsList = event.list
                updateTags()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_story_code)
        // Registered here and unregistered in onDestroy, so tag events are only received while the
        // screen exists.
        EventBus.getDefault().register(this)
        // A missing extra gives 0, so the screen starts as a new story.
        id = this.intent.getIntExtra("id", 0)
        // Must be created before getData runs, because getData shows it.
        waitDialog=WaitDialog(this,R.style.updateDialog)
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            goBack() }
        findViewById<TextView>(R.id.tvPublic).setOnClickListener { uploadData(1) }
        getData()
        findViewById<EditText>(R.id.etContent).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The counter ignores all whitespace, e.g. "ab c\n d" becomes "abcd" and shows 4.
                findViewById<TextView>(R.id.tvCount).text = s?.toString()?.replace("\\s+".toRegex(), "")?.length.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        findViewById<RelativeLayout>(R.id.layTag).setOnClickListener {
            jumpToTag()
        }
    }

    /**
     * Only the first three tags are shown in the three fixed slots, and further entries are not
     * displayed. An empty list shows the add-tag layout instead.
     */
    fun updateTags() {
        if (tagsList.size > 0) {
            findViewById<RelativeLayout>(R.id.layAddTag).setVisibility(View.GONE)
            findViewById<RelativeLayout>(R.id.laySelectTag).setVisibility(View.VISIBLE)
            findViewById<TextView>(R.id.tvTag1).setVisibility(View.VISIBLE)
            findViewById<TextView>(R.id.tvTag1).text = tagsList[0]
            // Slots 2 and 3 are hidden first, so a shorter list does not leave older tags visible.
            findViewById<TextView>(R.id.tvTag2).setVisibility(View.GONE)
            findViewById<TextView>(R.id.tvTag3).setVisibility(View.GONE)
            if (tagsList.size > 1) {
                findViewById<TextView>(R.id.tvTag2).setVisibility(View.VISIBLE)
                findViewById<TextView>(R.id.tvTag2).text = tagsList[1]
            }
            if (tagsList.size > 2) {
                findViewById<TextView>(R.id.tvTag3).setVisibility(View.VISIBLE)
                findViewById<TextView>(R.id.tvTag3).text = tagsList[2]
            }
        } else {
            findViewById<RelativeLayout>(R.id.layAddTag).setVisibility(View.VISIBLE)
            findViewById<RelativeLayout>(R.id.laySelectTag).setVisibility(View.GONE)
        }
    }

    /**
     * Called with 1 from the publish button and with 0 from the draft dialog's save. Only
     * publishing requires a title, so a draft may be saved untitled.
     */
    fun uploadData(publish: Int) {
        if (publish > 0) {
            //如果要发布则标题必填
            if (findViewById<EditText>(R.id.etTitle).text.toString().isEmpty()) {
                Toast.makeText(getThisActivity(), "请填写标题", Toast.LENGTH_LONG).show()
                return
            }
        }
        // Dismissed in the response callback after the result has been handled.
        waitDialog.show()
        var paramList = ArrayList<TFHttpUtil.Param>()
        paramList.add(TFHttpUtil().Param("publish", publish))
        paramList.add(TFHttpUtil().Param("single_page", 1))
        // Sending the id makes the request refer to the loaded topic; a new story omits it.
        if (id > 0) {
            paramList.add(TFHttpUtil().Param("id", id))
        }

        paramList.add(TFHttpUtil().Param("description", findViewById<EditText>(R.id.etContent).text.toString()))
        paramList.add(TFHttpUtil().Param("title", findViewById<EditText>(R.id.etTitle).text.toString()))
        for (t in tagsList) {
            // Each tag is sent under the repeated key tags[] with "|0" appended, e.g. "abc"
            // becomes "abc|0".
            paramList.add(TFHttpUtil().Param("tags[]", t + "|0"))
        }
        // Success means the response's data object has a positive id. In that case the user sees a
        // toast, a refresh_my_story event is posted and the screen closes. Otherwise the
        // response's user_msg is shown, or a generic failure toast if that message is empty.
        TFHttpUtil.requestPostRepeatParam("https://api.novel-site.example/post/saveTopic", paramList) { data, code ->
            try {
                var json = data.getJSONObject("data")
                if (json != null && json.getIntValue("id") > 0) {
                    if (publish > 0) {
                        Toast.makeText(getThisActivity(), "发布成功", Toast.LENGTH_LONG).show()
                    } else {
                        Toast.makeText(getThisActivity(), "保存成功", Toast.LENGTH_LONG).show()
                    }
                    var eventMsg=EventBusRefreshMyStory()
                    eventMsg.tag="refresh_my_story"
                    EventBus.getDefault().post(eventMsg)
                    finish()
                } else {
                    var userMsg = data.getString("user_msg")
                    if (userMsg.isNullOrEmpty()) {
                        if (publish > 0) {
                            Toast.makeText(getThisActivity(), "发布失败", Toast.LENGTH_LONG).show()
                        } else {
                            Toast.makeText(getThisActivity(), "保存失败", Toast.LENGTH_LONG).show()
                        }
                    } else {
                        Toast.makeText(getThisActivity(), userMsg, Toast.LENGTH_LONG).show()
                    }
                }
            } catch (e: Exception) {
                // Parse errors are only logged; the dismiss below still runs because it sits after
                // the try/catch.
                e.printStackTrace()
            }
            waitDialog.dismiss()
        }
    }

    /**
     * Does nothing for a new story, so the fields and the snapshot stay empty.
     */
    fun getData() {
        if(id==0)
            return
        waitDialog.show()

        var paramMap = mutableMapOf<String, Any>()
        paramMap["topic_id"] = id
        paramMap["write"] = 1
        TFHttpUtil.requestGet("https://api.novel-site.example/topic/novel", paramMap) { data, code ->
            try {
                var topic = data.getJSONObject("data").getJSONObject("topic")
                // Gson maps the topic JSON to NovelDetailBean, from which description, title,
                // status and tags are read.
                var topicBean = GsonUtil.parseJsonWithGson(topic.toJSONString(), NovelDetailBean::class.java)
                oldContent = topicBean.description
                oldTitle = topicBean.title
                // Empty values leave the field untouched, so the field and the snapshot both stay
                // empty and still match.
                if(oldContent.isNotEmpty())
                { findViewById<EditText>(R.id.etContent).setText(oldContent)}
                if(oldTitle.isNotEmpty())
                {findViewById<EditText>(R.id.etTitle).setText(oldTitle)}
                if(topicBean.status>0)
                {this.hasPublish=true}
                // Tags are added to both lists, so isDataChange reports no change until the user
                // edits them.
                for(tag in topicBean.tags){
                    tagsList.add(tag.name)
                    oldTagsList.add(tag.name)
                }
                updateTags()
            } catch (e: Exception) {
                // Any failure to read data.topic closes the screen, since there is nothing loaded
                // to edit.
                e.printStackTrace()
                Toast.makeText(getThisActivity(), Constant.loadingFail, Toast.LENGTH_LONG).show()
                finish()
            }
            waitDialog.dismiss()
        }
    }

    private fun jumpToTag() {
        val intent = Intent(this, AddTagTosActivity::class.java)
        // The current tags are passed as an ArrayList copy. The picker's answer arrives later
        // through onMyTagChange, not as an activity result.
        intent.putExtra("existTagsList", ArrayList(tagsList))
        intent.putExtra("SIZE", 3)
        intent.putExtra("TYPE_FROM", 18)
        intent.putExtra("SINGLE_PAGE", 1)
        startActivity(intent)
    }

    /**
     * "Give up" discards the edits and closes, "save" stores a draft via uploadData(0), and
     * "cancel" keeps editing.
     */
    fun toastDraftDialog() {
        val bottomSheetDialog = BottomSheetDialog(this)
        bottomSheetDialog.setContentView(R.layout.dialog_bottom_sheet_draft)
        bottomSheetDialog.findViewById<TextView>(R.id.tvGiveUp)?.setOnClickListener {
            bottomSheetDialog.dismiss()
            finish()
        }
        bottomSheetDialog.findViewById<TextView>(R.id.tvSave)?.setOnClickListener {
            // The sheet closes at once, but the activity only finishes if the save succeeds in
            // uploadData's callback.
            uploadData(0)
            bottomSheetDialog.dismiss()
        }
        bottomSheetDialog.findViewById<TextView>(com.doufuyuedu.international.R.id.tvCancel)?.setOnClickListener {
            bottomSheetDialog.dismiss()
        }
        bottomSheetDialog.show()
    }

    /**
     * Shown for an already published topic; it offers no save, only discarding the edits or
     * staying.
     */
    fun toastPublishDialog() {
        val bottomSheetDialog = BottomSheetDialog(this)
        bottomSheetDialog.setContentView(R.layout.dialog_bottom_sheet_public)
        bottomSheetDialog.findViewById<TextView>(R.id.tvGiveUp)?.setOnClickListener {
            bottomSheetDialog.dismiss()
            finish()
        }
        bottomSheetDialog.findViewById<TextView>(com.doufuyuedu.international.R.id.tvCancel)?.setOnClickListener {
            bottomSheetDialog.dismiss()
        }
        bottomSheetDialog.show()
    }

    /**
     * Shared by the back icon and the system back button.
     */
    fun goBack(){
        if(this.isDataChange())
        {
            if(this.hasPublish)
            {
                 this.toastPublishDialog()
            }else
            {
                this.toastDraftDialog()
            }
        }else
        {
            this.finish()
        }
    }

    /**
     * The tag comparison depends on order: ["a","b"] against ["b","a"] counts as a change. Sizes
     * are compared first, so indexing tagsList inside the loop stays in range.
     */
    fun isDataChange():Boolean{
        if(oldTitle!=findViewById<EditText>(R.id.etTitle).text.toString())
        {return true}
        if(oldContent!=findViewById<EditText>(R.id.etContent).text.toString())
        {return true}
        if(oldTagsList.size!=tagsList.size)
        { return true}
        for((index,value) in oldTagsList.withIndex())
        {   if(value!=tagsList[index])
                return true
        }
        return false
    }

    override fun onBackPressed() {
        // super is not called, so leaving the screen always goes through goBack and its prompts.
        goBack()
    }

    override fun onDestroy() {
        // Unregistered before super so no tag event reaches a destroyed activity.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    companion object {
        /**
         * Starts the screen without an id, i.e. for a new story.
         */
        fun startActivity(context: Context) {
            val starter = Intent()
            starter.setClass(context, StoryCodeActivity::class.java)
            context.startActivity(starter)
        }

        /**
         * Starts the screen for the existing topic with this id, which getData then loads.
         */
        fun startActivity(context: Context, id: Int) {
            val starter = Intent()
            starter.setClass(context, StoryCodeActivity::class.java)
            starter.putExtra("id", id)
            context.startActivity(starter)
        }
    }
}
