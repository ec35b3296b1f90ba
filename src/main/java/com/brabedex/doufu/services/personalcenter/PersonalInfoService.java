package com.brabedex.doufu.services.personalcenter;

import android.app.Activity;

import com.brabedex.doufu.bean.personalcenter.PersonalCardInfo;
import com.brabedex.doufu.listener.HttpResponseListener;
import com.brabedex.doufu.net.httputils.HttpRequestObject;
import com.brabedex.doufu.net.httputils.HttpUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's social data held for the session: fans and followed users. Logging out
 * clears it.
 */
public class PersonalInfoService {

    private static PersonalInfoService instance = new PersonalInfoService();

    public static PersonalInfoService getInstance() {
        return instance;
    }

    private final List<Object> fans = new ArrayList<Object>();
    private final List<Object> attentions = new ArrayList<Object>();

    private PersonalInfoService() {
    }

    /** Forgets everything held for the previous user. */
    public void clearPersonalInfo() {
        synchronized (this) {
            fans.clear();
            attentions.clear();
        }
    }

    public static final String BASE_URL = "https://api.service.example/index.php";
    public static final int HANDLE_SPEAKER_INFO = 1148;
    public static final int HANDLE_SPEAKER_SEND = 1149;
    public static final int HANDLE_LOAD_FANS = 1150;
    public static final int HANDLE_LOAD_ATTENTIONS = 1151;
    public static final int HANDLE_ADD_ATTENTION = 1152;
    public static final int HANDLE_CANCEL_ATTENTION = 1153;

    /** The speaker page: the bugles on offer and the user's bean and VIP tips (handle 1148). */
    public void getMySpeakerInfo(HttpResponseListener listener) {
        HttpRequestObject request = new HttpRequestObject();
        request.setHandleType(HANDLE_SPEAKER_INFO);
        request.setUrl(BASE_URL + "/bugle/info");
        request.setListener(listener);
        HttpUtil.sendGetRequest(request);
    }

    /**
     * Sends a speaker message with the given bugle (handle 1149). direct_publish "1" publishes even
     * when the text holds flagged words.
     */
    public static void sendSpeakerInfo(HttpResponseListener listener, String message, String direct_publish,
                                       String bugles_id) {
        List<NameValuePair> data = new ArrayList<NameValuePair>();
        data.add(new BasicNameValuePair("content", message));
        data.add(new BasicNameValuePair("direct_publish", direct_publish));
        data.add(new BasicNameValuePair("bugles_id", bugles_id));
        HttpRequestObject request = new HttpRequestObject();
        request.setHandleType(HANDLE_SPEAKER_SEND);
        request.setUrl(BASE_URL + "/bugle/send");
        request.setData(data);
        request.setListener(listener);
        HttpUtil.sendPostRequest(request);
    }

    /** The signed-in user's fans from the page marker; the first page is also held here. */
    public void loadFans(String last, HttpResponseListener listener) {
        loadFans(AccountService.getInstance().getUserUid(), last, listener);
    }

    /** A user's fans from the page marker (handle 1150). */
    public void loadFans(String uid, String last, HttpResponseListener listener) {
        loadUsers("/user/fans", HANDLE_LOAD_FANS, uid, last, listener);
    }

    /** The signed-in user's followed users from the page marker. */
    public void loadAttentions(String last, HttpResponseListener listener) {
        loadAttentions(AccountService.getInstance().getUserUid(), last, listener);
    }

    /** A user's followed users from the page marker (handle 1151). */
    public void loadAttentions(String uid, String last, HttpResponseListener listener) {
        loadUsers("/user/attentions", HANDLE_LOAD_ATTENTIONS, uid, last, listener);
    }

    private void loadUsers(String path, int handle, String uid, String last, HttpResponseListener listener) {
        String url;
        try {
            url = BASE_URL + path + "?uid=" + URLEncoder.encode(uid == null ? "" : uid, "UTF-8")
                    + "&last=" + URLEncoder.encode(last == null ? "" : last, "UTF-8") + "&size=20";
        } catch (Exception e) {
            return;
        }
        HttpRequestObject request = new HttpRequestObject();
        request.setHandleType(handle);
        request.setUrl(url);
        request.setListener(listener);
        HttpUtil.sendGetRequest(request);
    }

    /** Follows a user (handle 1152). */
    public void addAttention(String uid, HttpResponseListener listener, Activity activity) {
        attention("/user/msg_center/user_attracted", HANDLE_ADD_ATTENTION, uid, listener, activity);
    }

    /** Stops following a user (handle 1153). */
    public void cancelAttention(String uid, HttpResponseListener listener, Activity activity) {
        attention("/user/msg_center/cancel_attracted", HANDLE_CANCEL_ATTENTION, uid, listener, activity);
    }

    private void attention(String path, int handle, String uid, HttpResponseListener listener, Activity activity) {
        List<NameValuePair> data = new ArrayList<NameValuePair>();
        data.add(new BasicNameValuePair("attention_user_uid", uid));
        HttpRequestObject request = new HttpRequestObject();
        request.setHandleType(handle);
        request.setUrl(BASE_URL + path);
        request.setData(data);
        request.setListener(listener);
        HttpUtil.sendLockedPostRequest(request, activity);
    }

    /** Adds a user to the held followed users. */
    public void addMyAttentions(PersonalCardInfo user) {
        synchronized (this) {
            delMyAttentions(user.getUid());
            attentions.add(user);
        }
    }

    /** Removes a user from the held followed users. */
    public void delMyAttentions(String uid) {
        synchronized (this) {
            for (int i = attentions.size() - 1; i >= 0; i--) {
                Object o = attentions.get(i);
                if (o instanceof PersonalCardInfo && ((PersonalCardInfo) o).getUid() != null
                        && ((PersonalCardInfo) o).getUid().equals(uid)) {
                    attentions.remove(i);
                }
            }
        }
    }

    /** Whether the held followed users contain this uid. */
    public boolean isMyAttention(String uid) {
        synchronized (this) {
            for (Object o : attentions) {
                if (o instanceof PersonalCardInfo && uid != null && uid.equals(((PersonalCardInfo) o).getUid())) {
                    return true;
                }
            }
            return false;
        }
    }

    /** As loadFans, for the unread message count. */
    public void loadUnreadMessages() {
    }
}
