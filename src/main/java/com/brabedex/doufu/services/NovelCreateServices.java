/*
 * Builds and sends the HTTP calls behind creating and editing a novel, and opens the screens that
 * edit one. Each request method fills a new HttpRequestObject with a handle type constant, an
 * endpoint, the caller's listener and, for POSTs, a list of form pairs, then hands it to HttpUtil.
 * Results come back only through that listener, tagged with the handle type so one listener can
 * tell the responses apart. The saveTopicNovel overloads and the savers after them post to one
 * shared save endpoint and differ only in which fields they include. The static enter methods pack
 * their arguments into Intent extras and start activities, most of them expecting a result.
 */
package com.brabedex.doufu.services;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.brabedex.doufu.bean.HomeTopBean;
import com.brabedex.doufu.bean.MineNovelBean;
import com.brabedex.doufu.bean.NovelDraftBean;
import com.brabedex.doufu.listener.HttpResponseListener;
import com.brabedex.doufu.net.httputils.HttpRequestObject;
import com.brabedex.doufu.net.httputils.HttpUtil;
import com.brabedex.doufu.ui.activity.NewNovelCreateListTosActivity;
import com.brabedex.doufu.ui.activity.NovelCreateContentTosActivity;
import com.brabedex.doufu.ui.activity.NovelCreateSetActivity;
import com.brabedex.doufu.util.StringUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * One shared instance is reached through getInstance. The class keeps no per-request state, so
 * every call builds its own request object and calls can overlap.
 */
public class NovelCreateServices {
	public static NovelCreateServices instance = new NovelCreateServices();
	public static NovelCreateServices getInstance(){
		return instance;
	}
	/**
	 * Handle type codes copied into each request so that a listener can match a response to its
	 * call, which means the values must stay distinct. All saveTopicNovel overloads and
	 * saveNovelRecommendDesc share HANDLE_TYPE_SAVE_TOPIC_NOVEL, so their responses cannot be told
	 * apart by code alone.
	 */
	public final static int HANDLE_TYPE_SAVE_TOPIC_NOVEL = 5200;
	public final static int HANDLE_TYPE_MY_DRAFTS = 5201;
	public final static int HANDLE_TYPE_SEND_NOVEL = 5202;
	public final static int HANDLE_TYPE_SAVE_DRAFTS = 5203;
	public final static int HANDLE_TYPE_DEL_DRAFTS = 5204;
	public final static int HANDLE_TYPE_GET_NOVEL_CONTENT = 5205;
	public final static int HANDLE_TYPE_GET_DRAFT_CONTENT = 5206;
	public final static int HANDLE_TYPE_GET_SEXUALITY = 5209;
	public final static int HANDLE_TYPE_DEL_NOVEL_SECTION = 5208;
	public final static int HANDLE_TYPE_CANCEL_TIMESENT = 5210;
	public final static int HANDLE_TYPE_PRE_COLLECT = 5211;
	public final static int HANDLE_TYPE_SET_SUBMIT = 5212;

	/**
	 * Saves the classification fields of a novel. Each optional field is added only when non-null,
	 * so an empty string is still sent while null leaves the field out. novel_type alone falls
	 * back to "0" when null, so the server always receives it.
	 */
	public void saveTopicNovel(HttpResponseListener listener, String id,
			String novelType, String publishType, String isOriginal, String novelSource,
			String sexuality, String sexual_name1, String sexual_name2) {
		HttpRequestObject object = new HttpRequestObject();
		object.setHandleType(HANDLE_TYPE_SAVE_TOPIC_NOVEL);
		List<NameValuePair> data = new LinkedList<NameValuePair>();
		// Fixed type value, added first in each save call to this endpoint except submitNovelSet.
		data.add(new BasicNameValuePair("type", "18"));
		if (isNotNullContent(id))
			data.add(new BasicNameValuePair("id", id));
		if (isNotNullContent(novelType)) {
			data.add(new BasicNameValuePair("novel_type", novelType));
		}
		else{
			data.add(new BasicNameValuePair("novel_type", "0"));
		}
		if (isNotNullContent(publishType)) {
			data.add(new BasicNameValuePair("publish_type", publishType));
			// Each optional field that is present is also written to the log under the tag "test".
			Log.i("test", "publish_type:"+publishType);
		}
		if (isNotNullContent(isOriginal)) {
			data.add(new BasicNameValuePair("is_original", isOriginal));
			Log.i("test", "is_original:"+isOriginal);
		}
		if (isNotNullContent(novelSource)) {
			data.add(new BasicNameValuePair("novel_source", novelSource));
			Log.i("test", "novel_source:"+novelSource);
		}
		if (isNotNullContent(sexuality)) {
			data.add(new BasicNameValuePair("sexuality", sexuality));
			Log.i("test", "sexuality:"+sexuality);
		}
		if (isNotNullContent(sexual_name1)) {
			data.add(new BasicNameValuePair("sexual_name1", sexual_name1));
			Log.i("test", "sexual_name1:"+sexual_name1);
		}
		if (isNotNullContent(sexual_name2)) {
			data.add(new BasicNameValuePair("sexual_name2", sexual_name2));
			Log.i("test", "sexual_name2:"+sexual_name2);
		}
		object.setUrl("https://api.novels.example/index.php/post/saveTopic");
		object.setListener(listener);
		object.setData(data);
		HttpUtil.sendPostRequest(object);
	}

	/**
	 * Full form of the save call: the basic fields plus the classification fields and grant_type.
	 * Pairs are added in code order, for example title before id. Tags are expanded by
	 * setTagValuePair, and a null tags list adds nothing.
	 */
	public void saveTopicNovel(HttpResponseListener listener, String id,
			String title, String image, String description,
			ArrayList<String> tags, String finished, String novelType,String sexuality,String publishType,String isOriginal,String novelSource,String sexual_name1,String sexual_name2,String grant_type) {
		HttpRequestObject object = new HttpRequestObject();
		object.setHandleType(HANDLE_TYPE_SAVE_TOPIC_NOVEL);
		List<NameValuePair> data = new LinkedList<NameValuePair>();
		data.add(new BasicNameValuePair("type", "18"));
		if (isNotNullContent(title))
			data.add(new BasicNameValuePair("title", title));
		if (isNotNullContent(id))
			data.add(new BasicNameValuePair("id", id));
		if (isNotNullContent(image))
			data.add(new BasicNameValuePair("image", image));
		if (isNotNullContent(description))
			data.add(new BasicNameValuePair("description", description));
		if (tags != null) {
			setTagValuePair(tags, data);
		}
		if (isNotNullContent(finished))
			data.add(new BasicNameValuePair("finished", finished));
		if (isNotNullContent(novelType)) {
			data.add(new BasicNameValuePair("novel_type", novelType));
		}
		else{
			data.add(new BasicNameValuePair("novel_type", "0"));
		}
		if (isNotNullContent(sexuality)) {
			data.add(new BasicNameValuePair("sexuality", sexuality));
			Log.i("test", "sexuality:"+sexuality);
		}
		if (isNotNullContent(publishType)) {
			data.add(new BasicNameValuePair("publish_type", publishType));
			Log.i("test", "publish_type:"+publishType);
		}
		if (isNotNullContent(isOriginal)) {
			data.add(new BasicNameValuePair("is_original", isOriginal));
			Log.i("test", "is_original:"+isOriginal);
		}
		if (isNotNullContent(novelSource)) {
			data.add(new BasicNameValuePair("novel_source", novelSource));
			Log.i("test", "novel_source:"+novelSource);
		}
		if (isNotNullContent(sexual_name1)) {
			data.add(new BasicNameValuePair("sexual_name1", sexual_name1));
			Log.i("test", "sexual_name1:"+sexual_name1);
		}
		if (isNotNullContent(sexual_name2)) {
			data.add(new BasicNameValuePair("sexual_name2", sexual_name2));
			Log.i("test", "sexual_name2:"+sexual_name2);
		}
		if (isNotNullContent(grant_type)) {
			data.add(new BasicNameValuePair("grant_type", grant_type));
			Log.i("test", "grant_type:"+grant_type);
		}
		object.setUrl("https://api.novels.example/index.php/post/saveTopic");
		object.setListener(listener);
		object.setData(data);
		HttpUtil.sendPostRequest(object);
	}
	
	/**
	 * Variant for the cover image, both descriptions and the pre_collect flag. pre_collect is an
	 * int, so it is always sent, for example 0 becomes "0", while the other fields follow the null
	 * rule of the other overloads.
	 */
	public void saveTopicNovel(HttpResponseListener listener, String id, String image,
			String description,String description2, String novelType,int pre_collect) {
		HttpRequestObject object = new HttpRequestObject();
		object.setHandleType(HANDLE_TYPE_SAVE_TOPIC_NOVEL);
		List<NameValuePair> data = new LinkedList<NameValuePair>();
		data.add(new BasicNameValuePair("type", "18"));
		data.add(new BasicNameValuePair("pre_collect", String.valueOf(pre_collect)));
		if (isNotNullContent(id))
			data.add(new BasicNameValuePair("id", id));
		if (isNotNullContent(image))
			data.add(new BasicNameValuePair("image", image));
		if (isNotNullContent(description))
			data.add(new BasicNameValuePair("description", description));
		if (isNotNullContent(description2))
			data.add(new BasicNameValuePair("description2", description2));
		if (isNotNullContent(novelType)) {
			data.add(new BasicNameValuePair("novel_type", novelType));
		}
		else{
			data.add(new BasicNameValuePair("novel_type", "0"));
		}
		object.setUrl("https://api.novels.example/index.php/post/saveTopic");
		object.setListener(listener);
		object.setData(data);
		
		
		
		HttpUtil.sendPostRequest(object);
	}
	
	/**
	 * Basic save without classification fields. Like the other overloads that take novelType, it
	 * always sends novel_type, defaulting to "0".
	 */
	public void saveTopicNovel(HttpResponseListener listener, String id, String title,
			String image, String description,ArrayList<String> tags,
			String finished, String novelType) {
		HttpRequestObject object = new HttpRequestObject();
		object.setHandleType(HANDLE_TYPE_SAVE_TOPIC_NOVEL);
		List<NameValuePair> data = new LinkedList<NameValuePair>();
		data.add(new BasicNameValuePair("type", "18"));
		if (isNotNullContent(title))
			data.add(new BasicNameValuePair("title", title));
		if (isNotNullContent(id))
			data.add(new BasicNameValuePair("id", id));
		if (isNotNullContent(image))
			data.add(new BasicNameValuePair("image", image));
		if (isNotNullContent(description))
			data.add(new BasicNameValuePair("description", description));
		if (tags != null) {
			setTagValuePair(tags, data);
		}
		if (isNotNullContent(finished))
			data.add(new BasicNameValuePair("finished", finished));
		if (isNotNullContent(novelType)) {
			data.add(new BasicNameValuePair("novel_type", novelType));
		}
		else{
			data.add(new BasicNameValuePair("novel_type", "0"));
		}
		object.setUrl("https://api.novels.example/index.php/post/saveTopic");
		object.setListener(listener);
		object.setData(data);
		HttpUtil.sendPostRequest(object);
	}
	
	/**
	 * Updates only description2 on the novel given by id. It uses the same handle type as
	 * saveTopicNovel, so the listener receives it as a topic save.
	 */
	public void saveNovelRecommendDesc(HttpResponseListener listener, String id,String description2) {
		HttpRequestObject object = new HttpRequestObject();
		object.setHandleType(HANDLE_TYPE_SAVE_TOPIC_NOVEL);
		List<NameValuePair> data = new LinkedList<NameValuePair>();
		data.add(new BasicNameValuePair("type", "18"));
		if (isNotNullContent(id))
			data.add(new BasicNameValuePair("id", id));
		if (isNotNullContent(description2))
			data.add(new BasicNameValuePair("description2", description2));
		object.setUrl("https://api.novels.example/index.php/post/saveTopic");
		object.setListener(listener);
		object.setData(data);
		HttpUtil.sendPostRequest(object);
	}
	
	/**
	 * Posts to the same endpoint as the pre_collect overload of saveTopicNovel, but sends only id
	 * and pre_collect and is tagged HANDLE_TYPE_PRE_COLLECT, so its response can be told apart.
	 */
	public void saveNovelPreCollect(HttpResponseListener listener, String id,int pre_collect) {
		HttpRequestObject object = new HttpRequestObject();
		object.setHandleType(HANDLE_TYPE_PRE_COLLECT);
		List<NameValuePair> data = new LinkedList<NameValuePair>();
		data.add(new BasicNameValuePair("type", "18"));
		if (isNotNullContent(id))
			data.add(new BasicNameValuePair("id", id));
		data.add(new BasicNameValuePair("pre_collect", String.valueOf(pre_collect)));
		object.setUrl("https://api.novels.example/index.php/post/saveTopic");
		object.setListener(listener);
		object.setData(data);
		HttpUtil.sendPostRequest(object);
	}
	
	/**
	 * Sends novel_info_submit=1 for the novel. Unlike the other savers it adds no type field and
	 * adds the id pair without a null check.
	 */
	public void submitNovelSet(HttpResponseListener listener, String id) {
		HttpRequestObject object = new HttpRequestObject();
		object.setHandleType(HANDLE_TYPE_SET_SUBMIT);
		List<NameValuePair> data = new LinkedList<NameValuePair>();
		data.add(new BasicNameValuePair("id", id));
		data.add(new BasicNameValuePair("novel_info_submit", "1"));
		object.setUrl("https://api.novels.example/index.php/post/saveTopic");
		object.setListener(listener);
		object.setData(data);
		HttpUtil.sendPostRequest(object);
	}

	/**
	 * Variant without novel_type. is_image_w chooses the key the image is sent under: true sends
	 * it as image_w and false as image.
	 */
	public void saveTopicNovel(HttpResponseListener listener, String id, String title, 
			String image, String description, ArrayList<String> tags, String finished,
			boolean is_image_w) {
		HttpRequestObject object = new HttpRequestObject();
		object.setHandleType(HANDLE_TYPE_SAVE_TOPIC_NOVEL);
		List<NameValuePair> data = new LinkedList<NameValuePair>();
		data.add(new BasicNameValuePair("type", "18"));
		if (isNotNullContent(title))
			data.add(new BasicNameValuePair("title", title));
		if (isNotNullContent(id))
			data.add(new BasicNameValuePair("id", id));
		// The else pairs with the inner if, so with a null image neither image key is sent.
		if (isNotNullContent(image))
			if (is_image_w)
				data.add(new BasicNameValuePair("image_w", image));
			else
				data.add(new BasicNameValuePair("image", image));
		if (isNotNullContent(description))
			data.add(new BasicNameValuePair("description", description));
		if (tags != null) {
			setTagValuePair(tags, data);
		}
		if (isNotNullContent(finished))
			data.add(new BasicNameValuePair("finished", finished));
		object.setUrl("https://api.novels.example/index.php/post/saveTopic");
		object.setListener(listener);
		object.setData(data);
		HttpUtil.sendPostRequest(object);
	}

	/**
	 * Appends one repeated tags[] pair per tag, in list order, skipping null and empty entries.
	 * For example ["a", "", null, "b"] adds two pairs, a then b. tags must be non-null, which
	 * every caller checks first.
	 */
	private void setTagValuePair(ArrayList<String> tags,
			List<NameValuePair> data) {
		for (int i = 0; i < tags.size(); i++) {
			if (tags.get(i) != null && !"".equals(tags.get(i))) {
				data.add(new BasicNameValuePair("tags[]", tags.get(i)));
			}
		}
	}

	/**
	 * GET for the drafts of one object. object_id is concatenated into the query string as given,
	 * so a null becomes the text "null".
	 */
	public void loadMyDrafts(HttpResponseListener listener, String object_id) {
		HttpRequestObject object = new HttpRequestObject();
		object.setHandleType(HANDLE_TYPE_MY_DRAFTS);
		object.setUrl("https://api.novels.example/index.php/drafts/myDrafts?object_id=" + object_id + "&type=18");
		object.setListener(listener);
		HttpUtil.sendGetRequest(object);
	}

	/**
	 * Shorter form that passes is_test as false, so no test flag is sent.
	 */
	public void saveNovelChapter(Activity context,HttpResponseListener listener,
			String topic_id, String article_id, String title, String text,
			boolean is_new, String extral_text, String draft_id) {
		saveNovelChapter(context, listener, topic_id, article_id, title, text, is_new, extral_text,false,draft_id);
	}

	/**
	 * Posts a chapter for topic_id. article_id is sent when it is non-null, draft_id only when
	 * TextUtils.isEmpty rejects it (that is, neither null nor ""), and title, text, extral_text
	 * and apply=1 are always sent.
	 */
	public void saveNovelChapter(Activity context,HttpResponseListener listener,
			String topic_id, String article_id, String title, String text,
			boolean is_new, String extral_text, boolean is_test,
			String draft_id) {
		HttpRequestObject object = new HttpRequestObject();
		object.setHandleType(HANDLE_TYPE_SEND_NOVEL);
		List<NameValuePair> data = new LinkedList<NameValuePair>();
		data.add(new BasicNameValuePair("object_type", "18"));
		data.add(new BasicNameValuePair("topic_id", topic_id));
		if (isNotNullContent(article_id))
			data.add(new BasicNameValuePair("article_id", article_id));
		if (!TextUtils.isEmpty(draft_id))
			data.add(new BasicNameValuePair("draft_id", draft_id));
		// the "test" flag is sent only when is_test is set
		if (is_test)
			data.add(new BasicNameValuePair("test", "1"));
		data.add(new BasicNameValuePair("article_title", title));
		data.add(new BasicNameValuePair("text", text));
		data.add(new BasicNameValuePair("apply", "1"));
		data.add(new BasicNameValuePair("extral_text", extral_text));
		String url = "https://api.novels.example/index.php/novel/save_chapter";
		object.setUrl(url);
		object.setListener(listener);
		object.setData(data);
		HttpUtil.sendPostRequest(object);
	}

	/**
	 * Saves draft content for object_id. The type argument is sent under the description key.
	 * is_new adds public=1, id is added when non-null, and timed_at is sent as timer_at only when
	 * StringUtil.stringLength accepts it.
	 */
	public void loadSaveNovelDrafts(HttpResponseListener listener,
			String object_id, String id, String content, String type,
			String extral_text, String timed_at, boolean is_new) {
		
		HttpRequestObject object = new HttpRequestObject();
		object.setHandleType(HANDLE_TYPE_SAVE_DRAFTS);
		List<NameValuePair> data = new LinkedList<NameValuePair>();
		data.add(new BasicNameValuePair("object_id", object_id));
		data.add(new BasicNameValuePair("content", content));
		data.add(new BasicNameValuePair("type", "18"));
		data.add(new BasicNameValuePair("description", type));
		data.add(new BasicNameValuePair("extral_text", extral_text));
		if(is_new){
			data.add(new BasicNameValuePair("public", "1"));
		}
		if(isNotNullContent(id)){
			data.add(new BasicNameValuePair("id", id));
		}
		if(StringUtil.stringLength(timed_at))
		data.add(new BasicNameValuePair("timer_at", timed_at));
		
		object.setUrl("https://api.novels.example/index.php/drafts/save");
		object.setListener(listener);
		object.setData(data);
		HttpUtil.sendPostRequest(object);
	}

	/**
	 * Posts the draft id for removal; the response is tagged HANDLE_TYPE_DEL_DRAFTS.
	 */
	public void loadDelDrafts(HttpResponseListener listener, String id) {
		HttpRequestObject object = new HttpRequestObject();
		object.setHandleType(HANDLE_TYPE_DEL_DRAFTS);
		List<NameValuePair> data = new LinkedList<NameValuePair>();
		data.add(new BasicNameValuePair("id", id));
		object.setUrl("https://api.novels.example/index.php/drafts/remove");
		object.setListener(listener);
		object.setData(data);
		HttpUtil.sendPostRequest(object);
	}

	/**
	 * Posts the draft id to clear its timer; the response is tagged HANDLE_TYPE_CANCEL_TIMESENT.
	 */
	public void cancelTimeSent(HttpResponseListener listener, String id) {
		HttpRequestObject object = new HttpRequestObject();
		object.setHandleType(HANDLE_TYPE_CANCEL_TIMESENT);
		List<NameValuePair> data = new LinkedList<NameValuePair>();
		data.add(new BasicNameValuePair("id", id));
		object.setUrl("https://api.novels.example/index.php/drafts/clear_timer");
		object.setListener(listener);
		object.setData(data);
		HttpUtil.sendPostRequest(object);
	}

	/**
	 * GET of one novel item. The id goes into the path and the caller's type into the query, next
	 * to with_ids=1, both concatenated as given.
	 */
	public void loadNovelUnitContent(HttpResponseListener listener, String id,
			String type) {
		HttpRequestObject object = new HttpRequestObject();
		object.setHandleType(HANDLE_TYPE_GET_NOVEL_CONTENT);
		object.setUrl("https://api.novels.example/index.php/post/view/" + id + "?with_ids=1" + "&type=" + type);
		object.setListener(listener);
		HttpUtil.sendGetRequest(object);
	}

	/**
	 * GET of one draft by id; the response is tagged HANDLE_TYPE_GET_DRAFT_CONTENT.
	 */
	public void loadDraftUnitContent(HttpResponseListener listener,String id) {
		HttpRequestObject object = new HttpRequestObject();
		object.setHandleType(HANDLE_TYPE_GET_DRAFT_CONTENT);
		object.setUrl("https://api.novels.example/index.php/drafts/draft?id=" + id);
		object.setListener(listener);
		HttpUtil.sendGetRequest(object);
	}
	
	/**
	 * Takes no parameters beyond the listener and sends a plain GET; the response is tagged
	 * HANDLE_TYPE_GET_SEXUALITY.
	 */
	public void getSexuality(HttpResponseListener listener) {
		HttpRequestObject object = new HttpRequestObject();
		object.setHandleType(HANDLE_TYPE_GET_SEXUALITY);
		object.setUrl("https://api.novels.example/entrance_item/work_options");
		object.setListener(listener);
		HttpUtil.sendGetRequest(object);
	}

	/**
	 * Posts the section id for removal. A null id posts an empty form instead of failing here.
	 */
	public void deleteNovelSectionRequest(HttpResponseListener listener ,String id) {
		HttpRequestObject object = new HttpRequestObject();
		object.setHandleType(HANDLE_TYPE_DEL_NOVEL_SECTION);
		List<NameValuePair> data = new LinkedList<NameValuePair>();
		if (id != null){
			data.add(new BasicNameValuePair("id", id));
		}
		object.setUrl("https://api.novels.example/index.php/post/removeTopicReply");
		object.setListener(listener);
		object.setData(data);
		HttpUtil.sendPostRequest(object);
	}

	
	
    /**
     * Only null counts as missing, so "" passes. A caller that must skip empty values checks them
     * itself, as saveNovelChapter does for draft_id with TextUtils.isEmpty.
     */
    private boolean isNotNullContent(String content) {
        return content != null;
    }

    /**
     * Opens the chapter list for a novel with plain startActivity, so it expects no result and
     * needs no cast of the context.
     */
    public static void enterNovelCreateList(Context context,String novel_id,String novel_name){
    	Intent intent = new Intent(context, NewNovelCreateListTosActivity.class);
    	intent.putExtra("novel_id", novel_id);
    	intent.putExtra("novel_name", novel_name);
    	context.startActivity(intent);
    }
    
    /**
     * Wraps the title, ids and optional image in a HomeTopBean passed as the data extra, so the
     * content screen reads one object. NovelIds is sent as NOVELIDS only when it is non-null.
     * context must be an Activity, because the result is requested with code 1001; any other
     * Context fails the cast.
     */
    public static void enterNovelCreateContentTos(Context context,int flag, String title, String id,String topic_id,String article_id,ArrayList<String> NovelIds,String image){
		HomeTopBean topicsBean = new HomeTopBean();
		topicsBean.setTitle(title);
		topicsBean.setId(id);
		topicsBean.setTopicId(topic_id);
		topicsBean.setArticle_id(article_id);
		// An empty or null image leaves the bean's icon unset.
		if (!TextUtils.isEmpty(image)) {
			topicsBean.setIcon_url(image);
		}
    	Intent intent = new Intent(context,NovelCreateContentTosActivity.class);
		intent.putExtra("data", topicsBean);
		if (NovelIds != null) {
			intent.putStringArrayListExtra("NOVELIDS", NovelIds);
		}
    	intent.putExtra("flag", flag);
		((Activity) context).startActivityForResult(intent, 1001);
    }
    
    /**
     * Opens the same content screen from a draft. The draft itself is the data extra, the author
     * icon goes as IMAGE only when the user and icon exist, publish is added when non-empty, and
     * flag is fixed at 0. novelDraft must be non-null, since getUser is called on it.
     */
    public static void enterNovelDraftCreate(Context context,NovelDraftBean novelDraft,ArrayList<String> NovelIds,String publish){
		Intent intent = new Intent(context,NovelCreateContentTosActivity.class);
		intent.putExtra("data", novelDraft);
		if (NovelIds != null) {
			intent.putStringArrayListExtra("NOVELIDS", NovelIds);
		}
		if (novelDraft.getUser() != null && !TextUtils.isEmpty(novelDraft.getUser().getIcon())) {
			intent.putExtra("IMAGE", novelDraft.getUser().getIcon());
		}
		if (!TextUtils.isEmpty(publish)) {
			intent.putExtra("publish", publish);
		}
    	intent.putExtra("flag", 0);
		((Activity) context).startActivityForResult(intent, 1001);
    }
    
    /**
     * Opens the novel settings with the novel as the data extra, again requesting a result under
     * code 1001, so context must be an Activity.
     */
    public static void enterNovelSetting(Context context,MineNovelBean novel){
    	Intent intent = new Intent(context,NovelCreateSetActivity.class);
    	intent.putExtra("data", novel);
		((Activity) context).startActivityForResult(intent, 1001);
    }

}
