/*
 * Groups the gift features. Static helpers open the gift user list, the coin page or a fixed web
 * page, and the last two first check login through AccountService. Instance methods request the
 * gift list, the reward ranking and a gift-giving POST. Each of those fills a new
 * HttpRequestObject with URL, handle type and listener and hands it to HttpUtil. The class is a
 * singleton that holds no state of its own.
 */
package com.brabedex.doufu.services;

import android.content.Context;
import android.content.Intent;

import com.brabedex.doufu.bean.ProductionBean;
import com.brabedex.doufu.listener.HttpResponseListener;
import com.brabedex.doufu.net.httputils.HttpRequestObject;
import com.brabedex.doufu.net.httputils.HttpUtil;
import com.brabedex.doufu.services.personalcenter.AccountService;
import com.brabedex.doufu.ui.activity.BrowseActivity;
import com.brabedex.doufu.ui.activity.GiftUserListActivity;
import com.brabedex.doufu.ui.activity.weex.SimpleWeexActivity;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class GiftService {
    public static final String BASE_URL = "https://api.service.example" + "/index.php/";

    /**
     * Values 4001, 4002 and 4003. The last two equal DiaobaoSearchService's user and article
     * search types, so a listener serving both services must tell their replies apart by other
     * means.
     */
    public static final int HANDLE_LOAD_GIFT_LIST = 4001;

    public static final int HANDLE_LOAD_GIFT_RANK_LIST = HANDLE_LOAD_GIFT_LIST + 1;

    public static final int HANDLE_GIVE_GIFT_REQUEST = HANDLE_LOAD_GIFT_RANK_LIST + 1;

    private GiftService() {
    }

    private static GiftService instance = new GiftService();

    public static GiftService getInstance() {
        return instance;
    }

    /**
     * Passes the bean under the extra "data"; putExtra accepts it only because ProductionBean is
     * Serializable or Parcelable.
     */
    public static void enterGiftListActivity(Context context, ProductionBean data) {
        Intent intent = new Intent(context, GiftUserListActivity.class);
        intent.putExtra("data", data);
        context.startActivity(intent);
    }

    /**
     * Logged-in users get the Weex coin page; others are sent to login, and this method does not
     * open the page afterwards.
     */
    public static void enterPayWebActivity(Context context) {
        if(AccountService.getInstance().isLogin()){
            SimpleWeexActivity.startActivity(context, "vue/personalcenter/TFMyCoin.js");
        }else
            AccountService.getInstance().goToLogin(context);
    }
    /**
     * Same login gate, then BrowseActivity is given a fixed article address under the extra "URL".
     */
    public static void enterRuchWebActivity(Context context) {
        if(AccountService.getInstance().isLogin()){
            Intent intent = new Intent(context, BrowseActivity.class);    
            intent.putExtra("URL", "https://web.service.example/index.php/journal/detail?id=110");
            context.startActivity(intent);
        }else
            AccountService.getInstance().goToLogin(context);
    }

    /**
     * 载入礼物
     */
    public void loadGiftList(HttpResponseListener listener, String objectType) {
        HttpRequestObject httpRequestObject = new HttpRequestObject();
        httpRequestObject.setHandleType(HANDLE_LOAD_GIFT_LIST);
        // objectType is appended to the query unencoded, so it must already be URL-safe.
        httpRequestObject.setUrl("https://api.service.example/index.php" + "/gifts/index?object_type=" + objectType);
        httpRequestObject.setListener(listener);
        HttpUtil.sendGetRequest(httpRequestObject);
    }

    /**
     * 载入礼物排行榜
     *
     * @param listener
     * @param objectId
     * @param objectType
     */
    public void loadGiftRankList(HttpResponseListener listener, String objectId, String objectType) {
        HttpRequestObject httpRequestObject = new HttpRequestObject();
        httpRequestObject.setHandleType(HANDLE_LOAD_GIFT_RANK_LIST);
        // A ranking is requested for one object, identified by both type and id; both are appended
        // unencoded.
        httpRequestObject.setUrl("https://api.service.example/index.php" + "/rewardrecords/top?object_type=" + objectType + "&object_id=" + objectId);
        httpRequestObject.setListener(listener);
        HttpUtil.sendGetRequest(httpRequestObject);
    }

    /**
     * 赠送礼物               rewardrecords/reward
     * Post
     *
     * @param listener
     */
    public void sendGiftRequest(HttpResponseListener listener, String objectId, String objectType, String giftId, String giftCount) {
        // Four form fields; giftCount is sent as text, so the caller formats the number.
        List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("object_id", objectId));
        params.add(new BasicNameValuePair("object_type", objectType));
        params.add(new BasicNameValuePair("gift_id", giftId));
        params.add(new BasicNameValuePair("count", giftCount));
        HttpRequestObject httpRequestObject = new HttpRequestObject();
        httpRequestObject.setHandleType(HANDLE_GIVE_GIFT_REQUEST);
        httpRequestObject.setUrl("https://api.service.example/index.php" + "/rewardrecords/reward");
        httpRequestObject.setListener(listener);
        httpRequestObject.setData(params);
        HttpUtil.sendPostRequest(httpRequestObject);
    }


}
