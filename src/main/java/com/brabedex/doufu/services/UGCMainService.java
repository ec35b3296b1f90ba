/*
 * Handles the network side of user uploads: reporting shares for points, asking the server to
 * check an image hash, passing the upload itself to QiniuService, toggling praise, and fetching
 * default or searched tags. Request methods follow the shared pattern of an HttpRequestObject with
 * a URL, a listener and usually a handle type, sent through HttpUtil. The class also implements
 * HttpResponseListener with an empty handler, which loadTags_byType falls back to when given no
 * listener. uploadQiniu takes its token from the caller; nothing in the class carries a value from
 * getQiniuToken into it.
 */
package com.brabedex.doufu.services;

import android.graphics.Bitmap;

import com.brabedex.doufu.listener.HttpResponseListener;
import com.brabedex.doufu.listener.UGCJSONObjectRet;
import com.brabedex.doufu.net.httputils.HttpRequestObject;
import com.brabedex.doufu.net.httputils.HttpResponseObject;
import com.brabedex.doufu.net.httputils.HttpUtil;
import com.brabedex.doufu.sdk.qiniu.resumableio.PutExtra;
import com.brabedex.doufu.sdk.qiniu.service.QiniuService;
import com.brabedex.doufu.ui.activity.AddTagActivity;
import com.brabedex.doufu.ui.activity.base.DiaobaoBaseActivity;
import com.brabedex.doufu.ui.view.ImageUtil;
import com.brabedex.doufu.util.DiaobaoUtil;
import com.brabedex.doufu.util.FileHashUtil;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class UGCMainService implements HttpResponseListener {
    private static UGCMainService mInstance = new UGCMainService();
    public final static String BASE_URL = "https://api.service.example/index.php/post/";
    /**
     * 分享成功增加积分
     */
    public final static int HANDLE_TYPE_LOAD_SHARE_SCORE =3009;
    public final static int HANDLE_TYPE_PRE_UPLOAD =3002;
    private UGCMainService() {
    }

    public static UGCMainService getInstance() {
        return mInstance;
    }

    /***
     * 上传分享得的积分记录
     * 3009
     * @param social_type 分享渠道
     * @param id
     * @param object_type 分享对象 41:手记 42:同人绘 43:Coser
     */
    public void uploadShareScore(String id,String social_type,String object_type,HttpResponseListener httpResponseListener){
        HttpRequestObject object = new HttpRequestObject();
        object.setHandleType(HANDLE_TYPE_LOAD_SHARE_SCORE);
        List list = new LinkedList();
        list.add(new BasicNameValuePair("id", id));
        list.add(new BasicNameValuePair("social_type", social_type));
        list.add(new BasicNameValuePair("object_type", object_type));
        object.setUrl("https://api.service.example/stat/share");
        object.setListener(httpResponseListener);
        object.setData(list);
        HttpUtil.sendPostRequest(object);
    }


    /***
     * 上传时先拿到Token
     * @param httpResponseListener
     * @param bytes 上传的Bitmap的二进制文件
     */
    public void getQiniuToken(HttpResponseListener httpResponseListener,byte[] bytes) {
        try {
            StringBuffer stringBuffer = new StringBuffer();
            // The key comes from FileHashUtil.getDiabaoFileSHA384 over the bytes as FileType.PNG.
            // With index fixed at 0, the query holds exactly one entry, path[0]=key.
            String key = FileHashUtil
                    .getDiabaoFileSHA384(bytes, DiaobaoUtil.FileType.PNG);
            int index = 0;
            stringBuffer.append("path[" + index + "]=" + key);

            HttpRequestObject object = new HttpRequestObject();
            object.setHandleType(HANDLE_TYPE_PRE_UPLOAD);
            object.setUrl("https://api.service.example/post/check_files?" + stringBuffer.toString());
            object.setListener(httpResponseListener);
            HttpUtil.sendGetRequest(object);
        } catch (Exception e) {
            // Any exception, including one from hashing, is only printed; the request is then
            // never sent, so the listener gets no response.
            e.printStackTrace();
        }
    }

    /***
     * 上传时先拿到Token
     * @param httpResponseListener
     * @param bmp 上传的Bitmap
     */
    public void getQiniuToken(HttpResponseListener httpResponseListener,Bitmap bmp) {
        try {
            StringBuffer stringBuffer = new StringBuffer();
            String key = FileHashUtil
                    .getDiabaoFileSHA384(ImageUtil.Bitmap2Bytes(bmp), DiaobaoUtil.FileType.PNG);
            int index = 0;
            stringBuffer.append("path[" + index + "]=" + key);

            HttpRequestObject object = new HttpRequestObject();
            object.setHandleType(HANDLE_TYPE_PRE_UPLOAD);
            object.setUrl("https://api.service.example/post/check_files?" + stringBuffer.toString());
            object.setListener(httpResponseListener);
            HttpUtil.sendGetRequest(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void uploadQiniu(final String token, final byte[] bytes, final PutExtra putExtra, final UGCJSONObjectRet listener) {
        try {
            // Delegates to QiniuService with the caller's token, bytes, PutExtra and listener. An
            // exception thrown while starting the upload is printed and not rethrown.
            QiniuService.getInstance().upload(token, bytes, putExtra,
                    listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleResponse(int handleType, HttpResponseObject responseObject) {

    }

    /**
     * GET add_praise for object_id; delPraiseUser makes the same call against del_praise.
     */
    public void addPraiseUser(String object_id,HttpResponseListener httpResponseListener){
        HttpRequestObject object = new HttpRequestObject();
        object.setUrl("https://api.service.example/post/add_praise?object_id="+object_id);
        object.setListener(httpResponseListener);
        HttpUtil.sendGetRequest(object);
    }

    public void delPraiseUser(String object_id,HttpResponseListener httpResponseListener){
        HttpRequestObject object = new HttpRequestObject();
        object.setUrl("https://api.service.example/post/del_praise?object_id="+object_id);
        object.setListener(httpResponseListener);
        HttpUtil.sendGetRequest(object);
    }

    public final static int HANDLE_LOAD_TAGS_INFO = 3010;

    /**
     * object_type is an int here and is appended to the query as decimal text.
     */
    public void loadTags_byType(int object_type, HttpResponseListener listener) {
        HttpRequestObject object = new HttpRequestObject();
        object.setHandleType(HANDLE_LOAD_TAGS_INFO);
        object.setUrl("https://api.service.example/journals/default_tag"+"?object_type="+object_type);
        // A null listener is replaced by this service, whose handler ignores the result.
        if (listener != null) {
            object.setListener(listener);
        } else {
            object.setListener(this);
        }
        // AddTagActivity callers go through HttpUtil.sendLockedGetRequest, which also receives the
        // listener cast to DiaobaoBaseActivity. A null listener fails the instanceof test and
        // takes the plain GET.
        if(listener instanceof AddTagActivity){
           HttpUtil.sendLockedGetRequest(object,(DiaobaoBaseActivity)listener);
        }else {
            HttpUtil.sendGetRequest(object);
        }
    }


    /**
     * 搜索相关Tag
     */
    public final static int HANDLE_TYPE_LOAD_SEARCH_TAG = 3015;
    /**
     * Searches tags by name, 20 per page, with last for paging; name is inserted into the query
     * exactly as passed.
     */
    public void getSearchTags(String name, String last, HttpResponseListener listener) {
        HttpRequestObject object = new HttpRequestObject();
        object.setHandleType(HANDLE_TYPE_LOAD_SEARCH_TAG);
        object.setUrl("https://api.service.example/tags/search"+"?name="+name+"&last="+last+"&size=20");
        object.setListener(listener);
        HttpUtil.sendGetRequest(object);
    }
}
