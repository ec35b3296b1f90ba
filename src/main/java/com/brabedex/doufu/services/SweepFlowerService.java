/*
 * Issues the network calls for a sweep item: its detail, flower giving and ranking, its comment
 * thread, and favoriting. Each method builds an HttpRequestObject with a handle code, a URL and
 * the caller's listener, then sends it through HttpUtil as a GET or as a POST of name/value pairs.
 * Comment and favorite calls hard-code target or object type 29. Flower and detail calls address
 * the item as review_id under novel_review.
 */
package com.brabedex.doufu.services;

import com.brabedex.doufu.listener.HttpResponseListener;
import com.brabedex.doufu.net.httputils.HttpRequestObject;
import com.brabedex.doufu.net.httputils.HttpUtil;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class SweepFlowerService {
    /**
     * Built once at class initialization; getInstance always returns this same instance.
     */
    private static SweepFlowerService mInstance = new SweepFlowerService();
    public final static String BASE_URL = "https://api.service.example/index.php/";
    public final static int HANDLE_TYPE_LOAD_FLOWER_RANK = 3001;
    public final static int HANDLE_TYPE_COMMIT_SWEEP_REPLY = 3003;
    public final static int HANDLE_TYPE_LOAD_SWEEP_REPLY = 3002;
    public final static int HANDLE_TYPE_COLLECT_SWEEP = 3004;
    public final static int HANDLE_TYPE_REMOVE_COLLECT_SWEEP = 3005;
    public final static int HANDLE_TYPE_HAS_COLLECT_SWEEP = 3006;
    public final static int HANDLE_TYPE_SWEEP_FLOWER = 3007;
    /**
     * Used as the handle type of sendFlower, alongside the HANDLE_TYPE values above.
     */
    public final static int SEND_FLOWER =3000;
    private SweepFlowerService() {
    }
    public static SweepFlowerService getInstance() {
        return mInstance;
    }

    /***
     * 送花
     * 3000
     * @param num 花数
     */
    public void sendFlower(String review_id, String num,HttpResponseListener httpResponseListener) {
        HttpRequestObject object = new HttpRequestObject();
        object.setHandleType(SEND_FLOWER);
        List list = new LinkedList();
        list.add(new BasicNameValuePair("review_id", review_id));
        list.add(new BasicNameValuePair("num", num));
        object.setData(list);
        // Flowers for a sweep go to novel_review/add_flower keyed by review_id, the same id that
        // loadSweepFlowerDes and loadFlowerRank send.
        object.setUrl(BASE_URL + "novel_review/add_flower");
        object.setListener(httpResponseListener);
        HttpUtil.sendPostRequest(object);
    }
    /**
     * 加载花排行榜
     * 3001
     * @param sweep_id
     * @param size
     */
    public void loadFlowerRank(final String sweep_id, final int page, int size, String last,HttpResponseListener httpResponseListener){
        HttpRequestObject object = new HttpRequestObject();
        object.setHandleType(HANDLE_TYPE_LOAD_FLOWER_RANK);
        // Uses a full literal URL without the index.php segment of BASE_URL, so changing BASE_URL
        // does not move this call. sweep_id is sent as review_id, and size is appended as decimal
        // text.
        object.setUrl("https://api.service.example/novel_review/flower_users"+"?review_id="+sweep_id+"&last="+last+"&size="+size);
        object.setListener(httpResponseListener);
        HttpUtil.sendGetRequest(object);
    }

    /**
     * 提交扫花的评论信息
     * 3003
     * @param sweep_id
     * @param content
     */
    public void commitSweepReply(String sweep_id,String content,HttpResponseListener httpResponseListener){
        HttpRequestObject object = new HttpRequestObject();
        object.setHandleType(HANDLE_TYPE_COMMIT_SWEEP_REPLY);
        List list = new LinkedList();
        // 29 is the sweep type code, the same value that makes PersonalNoteService open
        // SweepFlowerActivity.
        list.add(new BasicNameValuePair("target_type", "29"));
        list.add(new BasicNameValuePair("target_id", sweep_id));
        list.add(new BasicNameValuePair("comment_content", content));
        object.setData(list);
        object.setUrl(BASE_URL + "comment/post2/");
        object.setListener(httpResponseListener);
        HttpUtil.sendPostRequest(object);
    }

    /**
     * 加载评论列表
     * 3002
     * @param sweep_id
     * @param size
     * @param last
     */
    public void loadSweepReplyList(String sweep_id,int size,String last,HttpResponseListener httpResponseListener){
        HttpRequestObject object = new HttpRequestObject();
        object.setHandleType(HANDLE_TYPE_LOAD_SWEEP_REPLY);
        // Also a literal URL outside BASE_URL. The page size sent is always 20, and last is
        // concatenated as given, so null becomes the text null.
        object.setUrl("https://api.service.example/comment/index2"+"?target_type="+ "29"+"&target_id="+sweep_id+"&last="+last+"&size=20");
        object.setListener(httpResponseListener);
        HttpUtil.sendGetRequest(object);
    }

    /**
     * 收藏日程
     * @param sweep_id
     * @param httpResponseListener
     */
    public void loadSweepCollect(String sweep_id,HttpResponseListener httpResponseListener){
        HttpRequestObject object=new HttpRequestObject();
        object.setHandleType(HANDLE_TYPE_COLLECT_SWEEP);
        List list=new LinkedList();
        list.add(new BasicNameValuePair("id",sweep_id));
        // Posts the same id and object_type pair that PersonalNoteService.addCollectToNote sends
        // to favorite/add, with the type fixed at 29; loadSweepRemoveCollect mirrors it against
        // favorite/remove.
        list.add(new BasicNameValuePair("object_type","29"));
        object.setData(list);
        object.setUrl(BASE_URL+"favorite/add");
        object.setListener(httpResponseListener);
        HttpUtil.sendPostRequest(object);
    }

    /**
     * 取消收藏日程的接口
     * @param sweep_id
     * @param httpResponseListener
     */
    public void loadSweepRemoveCollect(String sweep_id,HttpResponseListener httpResponseListener){
        HttpRequestObject object=new HttpRequestObject();
        object.setHandleType(HANDLE_TYPE_REMOVE_COLLECT_SWEEP);
        List list=new LinkedList();
        list.add(new BasicNameValuePair("id",sweep_id));
        list.add(new BasicNameValuePair("object_type","29"));
        object.setData(list);
        object.setUrl(BASE_URL+"favorite/remove");
        object.setListener(httpResponseListener);
        HttpUtil.sendPostRequest(object);
    }

    public void loadSweepFlowerDes(String review_id,HttpResponseListener httpResponseListener){
        HttpRequestObject object = new HttpRequestObject();
        object.setHandleType(HANDLE_TYPE_SWEEP_FLOWER);
        // Fetches the sweep detail by review_id from a literal URL and reports it as
        // HANDLE_TYPE_SWEEP_FLOWER.
        object.setUrl("https://api.service.example/novel_review/one"+"?review_id="+review_id);
        object.setListener(httpResponseListener);
        HttpUtil.sendGetRequest(object);
    }
}
