/*
 * Builds search requests for articles, tags, users and comics and sends each through HttpUtil as a
 * GET. Each method stores the raw keyword as request data, URL-encodes it into the query, sets a
 * page index and a handle type from the constants here, and attaches the caller's listener.
 * Articles and users page by offset (20 * page), tags by last id, and comics use both. The class
 * is a singleton with a private constructor.
 */
package com.brabedex.doufu.services;

import android.app.Activity;

import com.brabedex.doufu.listener.HttpResponseListener;
import com.brabedex.doufu.net.httputils.HttpRequestObject;
import com.brabedex.doufu.net.httputils.HttpUtil;
import com.brabedex.doufu.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DiaobaoSearchService {
    /**
     * Handle types: article 4003, user 4002, comic 4006 (4003 + 3) and tag 4007.
     */
    public static final int HANDLE_TYPE_SEARCH_ARTICLE = 4003;
    public static final int HANDLE_TYPE_SEARCH_USER = 4002;
    public static final int HANDLE_TYPE_SEARCH_CARTOON = HANDLE_TYPE_SEARCH_ARTICLE + 3;
    public static final int HANDLE_TYPE_SEARCH_TAG = HANDLE_TYPE_SEARCH_CARTOON + 1;
    
    private DiaobaoSearchService() {
    }

    private static DiaobaoSearchService instance = new DiaobaoSearchService();

    public static DiaobaoSearchService getInstance() {
        return instance;
    }
    /**
     * 文章
     * @param keyword
     * @param page
     * @param listener
     */
    public void searchArticle(String keyword, int page, HttpResponseListener listener, 
    		String categoryIDs, String order, String isFinished, String vip, int single_page) {

        // When StringUtil.stringLength returns false for categoryIDs, a fixed default list of type
        // ids is searched instead.
        if (!StringUtil.stringLength(categoryIDs)){
        	categoryIDs =  "16,18,29,41,42,43";
        }
        HttpRequestObject httpRequestObject = new HttpRequestObject();
        // The unencoded keyword is attached as request data, while the URL carries the encoded
        // form.
        httpRequestObject.setRequestData(keyword);
        httpRequestObject.setHandleType(HANDLE_TYPE_SEARCH_ARTICLE);
        try {
            String searchKeyword = URLEncoder.encode(keyword, "UTF-8");
            // start is 20 * page with rows=20, so page 2 asks for items 40 to 59; order,
            // isFinished, vip and single_page are appended as given.
            httpRequestObject.setUrl("https://api.service.example" 
            		+ "/search/content?keyword="
                    + searchKeyword + "&start=" + (20 * page)
                    + "&rows=20&types="+categoryIDs+"&order="+order+"&is_finished="+isFinished+"&vip="+vip+"&single_page="+single_page);
            
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        httpRequestObject.setListener(listener);
        httpRequestObject.setPageIndex(page);
        HttpUtil.sendGetRequest(httpRequestObject);
    }

    /**
     * 标签
     *
     * @param listener
     * @param keyword
     * @param lastId
     */
    public void searchHomeTag(HttpResponseListener listener, String keyword, String lastId) {
        HttpRequestObject httpRequestObject = new HttpRequestObject();
        httpRequestObject.setRequestData(keyword);
        httpRequestObject.setHandleType(HANDLE_TYPE_SEARCH_TAG);
        try {
            keyword = URLEncoder.encode(keyword, "UTF-8");
            httpRequestObject.setUrl("https://api.service.example"
                    + "/search/tag_info?search&keyword=" + keyword + "&rows=20" + "&last=" + lastId);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        httpRequestObject.setListener(listener);
        // Tag search pages by lastId, so the page index is always 0.
        httpRequestObject.setPageIndex(0);
        HttpUtil.sendGetRequest(httpRequestObject);
    }

    /**
     * 用户
     */
    public void searchHomeUser(String keyword, int page, HttpResponseListener httpResponseListener, Activity activity) {
        HttpRequestObject httpRequestObject = new HttpRequestObject();
        httpRequestObject.setRequestData(keyword);
        httpRequestObject.setHandleType(HANDLE_TYPE_SEARCH_USER);
        try {
            keyword = URLEncoder.encode(keyword, "UTF-8");
            // Uses size and begin rather than rows and start: page 1 gives begin=20.
            httpRequestObject.setUrl("https://api.service.example" + "/index.php/search/user?nickname=" + keyword + "&size="
                    + 20 + "&begin=" + 20 * page);
        } catch (Exception e) {
            e.printStackTrace();
        }

        httpRequestObject.setListener(httpResponseListener);
        httpRequestObject.setPageIndex(page);
        HttpUtil.sendGetRequest(httpRequestObject);
    }

    /**
     * 漫画
     */
    public void searchHomeCartoon(String keyword, int page, 
    		HttpResponseListener httpResponseListener, Activity activity, String lastId) {
        HttpRequestObject httpRequestObject = new HttpRequestObject();
        httpRequestObject.setRequestData(keyword);
        httpRequestObject.setHandleType(HANDLE_TYPE_SEARCH_CARTOON);
        try {
            keyword = URLEncoder.encode(keyword, "UTF-8");
            httpRequestObject.setUrl("https://api.service.example" + "/search/comics?search&keyword="
                    + keyword + "&size=" + 20
                    + "&begin=" + 20 * page + "&last=" + lastId);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpRequestObject.setListener(httpResponseListener);
        httpRequestObject.setPageIndex(page);
        // The first page goes through the locked GET bound to activity, and later pages through
        // the plain GET.
        if(page == 0)
        	HttpUtil.sendLockedGetRequest(httpRequestObject, activity);
        else
        	HttpUtil.sendGetRequest(httpRequestObject);
    }
}
