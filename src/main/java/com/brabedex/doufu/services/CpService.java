/*
 * Builds HTTP requests for CP and tag endpoints (following and unfollowing, hot, personal and
 * searched lists, single-tag info and its journals, search logging and tag participation) and
 * hands each to HttpUtil as a GET or a form POST. Every method fills a fresh HttpRequestObject
 * with a URL, an optional parameter list and the caller's listener. Most also set a handle type
 * from the constants here, so the listener's handleResponse can tell which call answered. The
 * class keeps no fields beyond its static instance, so the methods can be called in any order. One
 * static helper opens NewCpDesActivity for a topic.
 */
package com.brabedex.doufu.services;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.brabedex.doufu.listener.HttpResponseListener;
import com.brabedex.doufu.net.httputils.HttpRequestObject;
import com.brabedex.doufu.net.httputils.HttpResponseObject;
import com.brabedex.doufu.net.httputils.HttpUtil;
import com.brabedex.doufu.ui.activity.NewCpDesActivity;
import com.brabedex.doufu.util.TTLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Implements HttpResponseListener so it can act as the listener itself when loadPersonalCPContent
 * is given none.
 */
public class CpService implements HttpResponseListener {
    public static final String BASE_URL = "https://api.service.example"
            + "/index.php/post/";
    // 取消关注
    public static final int HANDLE_TYPE_CANCEL_CP = 3005;
    // 添加关注
    public static final int HANDLE_TYPE_ADD_CP = 3004;

    /**
     * The later handle types derive from 3003: person list 3006, personal content 3007, hot 3008,
     * search 3009, single CP 3011 and its journals 3012. None of them coincides with add (3004) or
     * cancel (3005).
     */
    public static final int HANDLE_LOAD_SINGLE_CP_CONTENT = 3003;

    public static final int HANDLE_LOAD_PERSON_CPS_LIST = HANDLE_LOAD_SINGLE_CP_CONTENT + 3;

    public static final int HANDLE_LOAD_PERSONAL_CPS_CONTENT = HANDLE_LOAD_PERSON_CPS_LIST + 1;

    public static final int HANDLE_LOAD_HOT_CPS = HANDLE_LOAD_PERSONAL_CPS_CONTENT + 1;
    public static final int HANDLE_LOAD_SEARCH_CPS = HANDLE_LOAD_HOT_CPS + 1;
    
    public static final int HANDLE_TYPE_LOAD_SINGLE_CP = HANDLE_LOAD_SEARCH_CPS + 2;
    public static final int HANDLE_TYPE_LOAD_SINGLE_CP_JOURNALS = HANDLE_TYPE_LOAD_SINGLE_CP + 1;

    /**
     * Requests one user's CP list by GET, with userId appended unencoded, so it must already be
     * URL-safe; the reply reaches listener under HANDLE_LOAD_PERSON_CPS_LIST.
     */
    public void loadPersonalCPs(String userId, HttpResponseListener listener) {
        HttpRequestObject httpRequestObject = new HttpRequestObject();
        httpRequestObject.setHandleType(HANDLE_LOAD_PERSON_CPS_LIST);
        httpRequestObject.setUrl("https://api.service.example" + "/" + "/cps/mine" + "?user_id=" + userId);
        httpRequestObject.setListener(listener);
        HttpUtil.sendGetRequest(httpRequestObject);
    }

    /**
     * Loads one page of 20 items for the given types string; begin is 20 * page, so page 0 starts
     * at 0 and page 3 at 60.
     */
    public void loadPersonalCPContent(String cps, int page,
                                      HttpResponseListener listener) {
        HttpRequestObject httpRequestObject = new HttpRequestObject();
        httpRequestObject.setHandleType(HANDLE_LOAD_PERSONAL_CPS_CONTENT);
        try {
            httpRequestObject.setUrl("https://api.service.example"
                    + "/search/cps?types=" + cps + "&size=" + 20 + "&begin="
                    + 20 * page);
            // With no listener the service itself receives the reply, and its empty handleResponse
            // drops it, so the call then only has an effect on the server side.
            if (listener != null) {
                httpRequestObject.setListener(listener);
            }else{
                httpRequestObject.setListener(this);
            }

            HttpUtil.sendGetRequest(httpRequestObject);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 添加关注
     */
    public void addCp(String cpid, HttpResponseListener listener) {
        // Posts cpid as the single form field "id"; any exception while building or sending is
        // printed and not rethrown to the caller.
        try {
            HttpRequestObject httpRequestObject = new HttpRequestObject();
            httpRequestObject.setHandleType(HANDLE_TYPE_ADD_CP);
            List<BasicNameValuePair> parameters = new LinkedList<BasicNameValuePair>();
            parameters.add(new BasicNameValuePair("id", cpid));
            String url = "https://api.service.example" + "/cps/follow";
            httpRequestObject.setUrl(url);
            httpRequestObject.setListener(listener);
            httpRequestObject.setData(parameters);
            HttpUtil.sendPostRequest(httpRequestObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消关注
     *
     * @param cpid
     * @param listener
     */
    public void cancelCp(String cpid, HttpResponseListener listener) {
        // Same shape as addCp but against the unfollow path; listeners tell the two replies apart
        // by handle type, 3004 for follow and 3005 for unfollow.
        try {
            HttpRequestObject httpRequestObject = new HttpRequestObject();
            httpRequestObject.setHandleType(HANDLE_TYPE_CANCEL_CP);
            List<BasicNameValuePair> parameters = new LinkedList<BasicNameValuePair>();
            parameters.add(new BasicNameValuePair("id", cpid));
            String url = "https://api.service.example" + "/cps/unfollow";
            httpRequestObject.setUrl(url);
            httpRequestObject.setListener(listener);
            httpRequestObject.setData(parameters);
            HttpUtil.sendPostRequest(httpRequestObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 载入热门CP
     */
    public void loadHotCps(HttpResponseListener listener) {
        // Plain GET with no parameters; the listener is used as given, with no null fallback to
        // this service.
        HttpRequestObject httpRequestObject = new HttpRequestObject();
        httpRequestObject.setHandleType(HANDLE_LOAD_HOT_CPS);
        httpRequestObject.setUrl("https://api.service.example" + "/cps/hot");
        httpRequestObject.setListener(listener);
        HttpUtil.sendGetRequest(httpRequestObject);
    }
    /**
     * 搜索CPS
     */
    public void searchCps(String cpName, String last,HttpResponseListener listener) {
        HttpRequestObject httpRequestObject = new HttpRequestObject();
        httpRequestObject.setHandleType(HANDLE_LOAD_SEARCH_CPS);
        try {
            // The name is UTF-8 percent-encoded because it may hold non-ASCII text, while last is
            // appended as given. UTF-8 is a charset every Java runtime must support, so the catch
            // below is not expected to run.
            httpRequestObject.setUrl("https://api.service.example" + "/cps/search?"+"name="+URLEncoder.encode(cpName, "utf-8")+"&last="+last);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        httpRequestObject.setListener(listener);
        HttpUtil.sendGetRequest(httpRequestObject);
    }
    
    /**
     * 记录搜索 POST cps/saveSearch，搜索内容为空时以目标id代替
     */
    public void recordSearchCp(HttpResponseListener listener, String searchContent, String cpid) {
        try {
            // An empty search text is replaced by cpid, so "from" and "to" are then equal; a null
            // searchContent throws here, is caught below, and no request is sent.
            if(searchContent.equals(""))
                searchContent = cpid;
            TTLog.i("TAG", "from:"+searchContent);
            HttpRequestObject httpRequestObject = new HttpRequestObject();
            // The server receives the search text as "from" and the chosen CP id as "to".
            List<BasicNameValuePair> parameters = new LinkedList<BasicNameValuePair>();
            parameters.add(new BasicNameValuePair("from", searchContent));
            parameters.add(new BasicNameValuePair("to", cpid));
            String url = "https://api.service.example" + "/cps/saveSearch";
            httpRequestObject.setUrl(url);
            httpRequestObject.setListener(listener);
            httpRequestObject.setData(parameters);
            HttpUtil.sendPostRequest(httpRequestObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     *	获取某一个tag信息	/tags/one
     * @param listener
     * @param id
     * @param cpName
     */
    public void loadSingleCpInfo(HttpResponseListener listener, String id, String cpName) {
        HttpRequestObject httpRequestObject = new HttpRequestObject();
        httpRequestObject.setHandleType(HANDLE_TYPE_LOAD_SINGLE_CP);
        
        try {
            // A null id selects lookup by name, with the name UTF-8 encoded; otherwise only the id
            // is sent and cpName is ignored.
            if(id==null)
                httpRequestObject.setUrl("https://api.service.example" + "/"+"/tags/one?name="+ URLEncoder.encode(cpName, "utf-8"));
            else
                httpRequestObject.setUrl("https://api.service.example" + "/"+"/tags/one?id="+id);
            
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        httpRequestObject.setListener(listener);
        HttpUtil.sendGetRequest(httpRequestObject);
    }

    /**
     *		获取文章信息-按标签	journals/topic
     * @param tagId
     * @param lastId
     * @param listener
     */
    public void loadSingleCpJournals(String tagId, String lastId, HttpResponseListener listener) {
        HttpRequestObject httpRequestObject = new HttpRequestObject();
        httpRequestObject.setHandleType(HANDLE_TYPE_LOAD_SINGLE_CP_JOURNALS);
        
        // Pages by cursor, asking for 20 journals after lastId; tagId and lastId are both appended
        // unencoded.
        httpRequestObject.setUrl("https://api.service.example" + "/journals/topic?tag_id="+tagId+"&size=20&last="+lastId);
        httpRequestObject.setListener(listener);
        HttpUtil.sendGetRequest(httpRequestObject);
    }
    
    /**
     * Static, so it needs no service instance; starts NewCpDesActivity with extra topic_id set to
     * topicID and extra type fixed at 1.
     */
    public static void enterCpDesActivity(Context context, String topicID){
        Intent intent = new Intent();
        intent.setClass(context, NewCpDesActivity.class);
        intent.putExtra("topic_id", topicID);
        intent.putExtra("type", 1);
        context.startActivity(intent);
    }

    /**
     * 	围观用户 tags/participate
     * 方法：POST

     * @param tagId
     * @param listener
     */
	public void addUserTakeInTag(String tagId, HttpResponseListener listener) {
		// The listener must also be an Activity, because it is cast and passed as the Activity
		// argument of sendLockedPostRequest. Any other listener makes the cast throw, which is
		// caught and printed, so no request goes out.
		try {
			HttpRequestObject httpRequestObject = new HttpRequestObject();
			List<BasicNameValuePair> parameters = new LinkedList<BasicNameValuePair>();
			parameters.add(new BasicNameValuePair("tag_id", tagId));
			String url = "https://api.service.example" + "/tags/participate";
			httpRequestObject.setUrl(url);
			httpRequestObject.setListener(listener);
			httpRequestObject.setData(parameters);
			HttpUtil.sendLockedPostRequest(httpRequestObject, (Activity)listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    /**
     * Shared instance, created eagerly when the class loads.
     */
    private static CpService instance = new CpService();

    public static CpService getInstance() {
        return instance;
    }

    /**
     * Left empty: replies routed to this service, as in loadPersonalCPContent with a null
     * listener, are discarded.
     */
    @Override
    public void handleResponse(int handleType, HttpResponseObject responseObject) {
    }

}
