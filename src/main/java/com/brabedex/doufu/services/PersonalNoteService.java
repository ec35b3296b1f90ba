/*
 * Routes an item id to the screen for its object type and issues the HTTP calls behind a user's
 * journal content: listing, detail, flower lists and giving, comments, favorites, deletion and a
 * permission check. Each request method builds a fresh HttpRequestObject and stamps it with one of
 * the HANDLE_TYPE constants. It then sets a URL under BASE_URL and the caller's listener, and
 * hands the object to HttpUtil, either as a GET with query parameters or as a POST of name/value
 * pairs. Calls share no state beyond the constants and the eagerly created singleton.
 */
package com.brabedex.doufu.services;

import android.content.Context;
import android.content.Intent;

import com.brabedex.doufu.listener.HttpResponseListener;
import com.brabedex.doufu.net.httputils.HttpRequestObject;
import com.brabedex.doufu.net.httputils.HttpUtil;
import com.brabedex.doufu.ui.activity.NewFullScreenImageActivity;
import com.brabedex.doufu.ui.activity.NewPersonalNoteDesActivity;
import com.brabedex.doufu.ui.activity.NovelDetailsActivity;
import com.brabedex.doufu.ui.activity.SweepFlowerActivity;
import com.brabedex.doufu.ui.activity.weex.SimpleWeexActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class PersonalNoteService {
    /**
     * Created once when the class initializes, which the JVM guarantees, so getInstance needs no
     * locking; the private constructor keeps this the only instance.
     */
    private static PersonalNoteService mInstance = new PersonalNoteService();
    public static final String BASE_URL = "https://api.service.example/index.php/";
    /**
     * Handle types tag each request. Because handleResponse receives that int, one listener shared
     * across these methods can tell the responses apart. Both loadFlowerList overloads share one
     * value, while the two giveFlowerToNote overloads use different ones.
     */
    public static final int HANDLE_TYPE_LOAD_NOTE = 1042;
    public static final int HANDLE_TYPE_LOAD_SINGLE_NOTE = 1043;
    public static final int HANDLE_TYPE_LOAD_FLOWER_LIST = 1044;
    public static final int HANDLE_TYPE_LOAD_COMMENT_LIST = 1046;
    public static final int HANDLE_TYPE_SEND_COMENT = 1047;
    public static final int HANDLE_TYPE_GIVE_FLOWER = 1045;
    public static final int HANDLE_TYPE_JUDGE_COLLECTION_EXIST = 1048;
    public static final int HANDLE_TYPE_ADD_COLLECT = 1049;
    public static final int HANDLE_TYPE_REMOVE_COLLECT = 1050;
    public static final int HANDLE_TYPE_DELETE_NOTE = 1051;
    public static final int HANDLE_TYPE_IS_NEED_COMPETENCE_WINDOW = 1052;
    public static final int HANDLE_TYPE_GIVE_FLOWER_FAST = 1053;
    private PersonalNoteService() {
    }

    /**
     * String codes sent as object_type; the routing switch parses such codes and also handles 18
     * and 29, which have no constant here.
     */
    public static final String OBJECT_TYPE_NOTE = "41";
    public static final String OBJECT_TYPE_DRAW = "42";
    public static final String OBJECT_TYPE_COSER = "43";


    public static PersonalNoteService getInstance() {
        return mInstance;
    }

    /**
     * Static, unlike the request methods, so callers need no instance. A null or non-numeric
     * object_type makes Integer.valueOf throw, and the catch leaves type at 0, so no case matches
     * and nothing is started. For example, "42" or "43" opens NewPersonalNoteDesActivity, while
     * "41" opens the weex topic page.
     */
    public static void enterPersonalNoteDesActivity(Context context, String article_id, String object_type) {
        Intent intent = new Intent();
        int type = 0;
        try {
            type = Integer.valueOf(object_type);
        } catch (Exception ignored) {
        }
        // object types: 41 note, 42 draw, 43 coser, 18 novel, 29 sweep
        switch (type) {
            case 43:
            case 42:
                // Draw and coser items share one detail screen, which receives both the article id
                // and the original object_type string.
                intent.setClass(context, NewPersonalNoteDesActivity.class);
                intent.putExtra("article_id", article_id);
                intent.putExtra("object_type", object_type);
                context.startActivity(intent);
                break;
            case 18:
                // Novels open through the companion helper with FLAG_ACTIVITY_NEW_TASK; only this
                // case and case 29 start in a new task.
                NovelDetailsActivity.Companion.startActivity(context, article_id, Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            case 41:
                intent.setClass(context, SimpleWeexActivity.class);
                intent.putExtra("weexUrl",  "vue/find/TopicDetail/TFTopicDetail.js");
                // The article id travels inside a HashMap, which putExtra stores as a Serializable
                // under weexData, next to the script path in weexUrl.
                HashMap<String,Object> weexData=new HashMap<>();
                weexData.put("id",article_id);
                intent.putExtra("weexData",weexData);
                context.startActivity(intent);
                break;
            case 29:
                intent.setClass(context, SweepFlowerActivity.class);
                intent.putExtra("sweep_id", article_id);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
        }
    }

    /**
     * Forwards every argument as an extra under a fixed key: list, IMAGE, article_item,
     * able_to_download, height and width. The sets and lists go in as Serializable, so the
     * receiving screen must read the same keys.
     */
    public void enterPersonalNoteBigImage(Context context, LinkedHashSet<String> list,LinkedHashSet<String> imageList,
                                          int article_item, ArrayList<Integer> widthList, ArrayList<Integer> heightList, boolean able_to_download){
        Intent intent = new Intent(context, NewFullScreenImageActivity.class);
        intent.putExtra("list", list);
        intent.putExtra("IMAGE",imageList);
        intent.putExtra("article_item", article_item);
        intent.putExtra("able_to_download", able_to_download);
        intent.putExtra("height", heightList);
        intent.putExtra("width", widthList);
        context.startActivity(intent);
    }

    /**
     * 用户手记首页列表信息
     * @param listener
     * @param last
     */
    public void loadPersoanlNoteListByUser(HttpResponseListener listener, String last,String user_id,String object_type){
        HttpRequestObject object=new HttpRequestObject();
        object.setHandleType(HANDLE_TYPE_LOAD_NOTE);
        // Values are joined into the query exactly as given; Java string concatenation turns a
        // null last or user_id into the literal text null.
        object.setUrl(BASE_URL+ "journals/mine"+"?last="+last+"&user_id="+user_id+"&object_type="+object_type);
        object.setListener(listener);
        HttpUtil.sendGetRequest(object);
    }

    /**
     * 加载个人手记详情
     * @param listener
     * @param id
     */
    public void loadPersonalNoteDes(HttpResponseListener listener,String id){
        HttpRequestObject object=new HttpRequestObject();
        object.setHandleType(HANDLE_TYPE_LOAD_SINGLE_NOTE);
        // GET journals/one with the id, reported under HANDLE_TYPE_LOAD_SINGLE_NOTE.
        object.setUrl(BASE_URL+ "journals/one"+"?id="+id);
        object.setListener(listener);
        HttpUtil.sendGetRequest(object);
    }
    /**
     * 加载送花列表
     * @param listener
     * @param id
     * @param object_type  41：手记 42：同人绘 43:Coser
     * @param last
     */
    public void loadFlowerList(HttpResponseListener listener,String id,String object_type,String last){
        HttpRequestObject object=new HttpRequestObject();
        object.setHandleType(HANDLE_TYPE_LOAD_FLOWER_LIST);
        // Page size is fixed at 6; use the five-argument overload for another size. Both overloads
        // report HANDLE_TYPE_LOAD_FLOWER_LIST, so a listener cannot tell which one answered.
        object.setUrl(BASE_URL+ "flower/flower_users"+"?id="+id+"&object_type="+object_type+"&size=6&last="+last);
        object.setListener(listener);
        HttpUtil.sendGetRequest(object);
    }

    public void loadFlowerList(HttpResponseListener listener,String id,String object_type,String last,String size){
        HttpRequestObject object=new HttpRequestObject();
        object.setHandleType(HANDLE_TYPE_LOAD_FLOWER_LIST);
        // Same as the fixed-size version, except that size is the caller's string and is placed
        // before last in the query.
        object.setUrl(BASE_URL+ "flower/flower_users"+"?id="+id+"&object_type="+object_type+"&size="+size+"&last="+last);
        object.setListener(listener);
        HttpUtil.sendGetRequest(object);
    }
    /**
     * 加载评论列表
     * @param listener
     * @param targetId
     * @param target_type
     * @param last
     */

    public void loadCommentList(HttpResponseListener listener,String targetId,String target_type,String last){
        HttpRequestObject object=new HttpRequestObject();
        object.setHandleType(HANDLE_TYPE_LOAD_COMMENT_LIST);
        // Comments are paged ten at a time from comment/index2, with last supplied by the caller
        // for paging.
        object.setUrl(BASE_URL+ "comment/index2"+"?target_id="+targetId+"&target_type="+target_type+"&size=10&last="+last);
        object.setListener(listener);
        HttpUtil.sendGetRequest(object);
    }

    public void giveFlowerToNote(HttpResponseListener listener,String id,String object_type,String num){
        HttpRequestObject object=new HttpRequestObject();
        object.setHandleType(HANDLE_TYPE_GIVE_FLOWER);
        // The POST body holds three pairs in the order object_type, id, num; num is sent as the
        // caller's string with no check here.
        List list=new LinkedList();
        list.add(new BasicNameValuePair("object_type",object_type));
        list.add(new BasicNameValuePair("id",id));
        list.add(new BasicNameValuePair("num",num));
        object.setData(list);
        object.setUrl(BASE_URL+ "flower/give");
        object.setListener(listener);
        HttpUtil.sendPostRequest(object);
    }

    /**
     * Same flower/give endpoint, but adds fast_option_id as decimal text, e.g. 3 becomes "3". It
     * reports HANDLE_TYPE_GIVE_FLOWER_FAST, so the listener can separate fast gifts from ordinary
     * ones.
     */
    public void giveFlowerToNote(HttpResponseListener listener,String id,String object_type,String num,int fastOptionId){
        HttpRequestObject object=new HttpRequestObject();
        object.setHandleType(HANDLE_TYPE_GIVE_FLOWER_FAST);
        List list=new LinkedList();
        list.add(new BasicNameValuePair("object_type",object_type));
        list.add(new BasicNameValuePair("id",id));
        list.add(new BasicNameValuePair("num",num));
        list.add(new BasicNameValuePair("fast_option_id",String.valueOf(fastOptionId)));
        object.setData(list);
        object.setUrl(BASE_URL+ "flower/give");
        object.setListener(listener);
        HttpUtil.sendPostRequest(object);
    }

    /**
     * Posts target_type, target_id and comment_content to comment/post2; the content is passed on
     * unchanged.
     */
    public void sendCommentToNote(HttpResponseListener listener, String target_id, String target_type, String comment_content){
        HttpRequestObject object=new HttpRequestObject();
        object.setHandleType(HANDLE_TYPE_SEND_COMENT);
        List list=new LinkedList();
        list.add(new BasicNameValuePair("target_type",target_type));
        list.add(new BasicNameValuePair("target_id",target_id));
        list.add(new BasicNameValuePair("comment_content",comment_content));
        object.setData(list);
        object.setUrl(BASE_URL+ "comment/post2");
        object.setListener(listener);
        HttpUtil.sendPostRequest(object);
    }
    /**
     * 验证收藏
     * @param listener
     * @param id
     * @param object_type
     */
    public void judgeCollectExist(HttpResponseListener listener,String id,String object_type){
        HttpRequestObject object=new HttpRequestObject();
        object.setHandleType(HANDLE_TYPE_JUDGE_COLLECTION_EXIST);
        // Read-only check. addCollectToNote and removeCollectTONote post the same id and
        // object_type pair to favorite/add and favorite/remove.
        object.setUrl(BASE_URL+ "favorite/has_add"+"?id="+id+"&object_type="+object_type);
        object.setListener(listener);
        HttpUtil.sendGetRequest(object);
    }

    public void addCollectToNote(HttpResponseListener listener, String id, String object_type){
        HttpRequestObject object=new HttpRequestObject();
        object.setHandleType(HANDLE_TYPE_ADD_COLLECT);
        List list=new LinkedList();
        list.add(new BasicNameValuePair("object_type",object_type));
        list.add(new BasicNameValuePair("id",id));
        object.setData(list);
        object.setUrl(BASE_URL+ "favorite/add");
        object.setListener(listener);
        HttpUtil.sendPostRequest(object);
    }

    public void removeCollectTONote(HttpResponseListener listener, String id, String object_type){
        HttpRequestObject object=new HttpRequestObject();
        object.setHandleType(HANDLE_TYPE_REMOVE_COLLECT);
        List list=new LinkedList();
        list.add(new BasicNameValuePair("object_type",object_type));
        list.add(new BasicNameValuePair("id",id));
        object.setData(list);
        object.setUrl(BASE_URL+ "favorite/remove");
        object.setListener(listener);
        HttpUtil.sendPostRequest(object);
    }

    /**
     * Deletion posts only the id; unlike the favorite calls, no object_type is sent.
     */
    public void deletePersonalNote(HttpResponseListener listener,String id){
        HttpRequestObject object=new HttpRequestObject();
        object.setHandleType(HANDLE_TYPE_DELETE_NOTE);
        List list=new LinkedList();
        list.add(new BasicNameValuePair("id",id));
        object.setData(list);
        object.setUrl(BASE_URL +"journals/remove");
        object.setListener(listener);
        HttpUtil.sendPostRequest(object);
    }

    /**
     * GET requests/need for the given object_type, reported as
     * HANDLE_TYPE_IS_NEED_COMPETENCE_WINDOW.
     */
    public void isNeedPopWindowRequest(HttpResponseListener listener,String object_type){
        HttpRequestObject object=new HttpRequestObject();
        object.setHandleType(HANDLE_TYPE_IS_NEED_COMPETENCE_WINDOW);
        object.setUrl(BASE_URL +"requests/need"+"?object_type="+object_type);
        object.setListener(listener);
        HttpUtil.sendGetRequest(object);
    }
}
