/*
 * Activity that handles the share score request result: on status 0 it dismisses the dialog, reads
 * score_result from the response JSON and toasts whether points were granted; otherwise it toasts
 * the error tips; then it finishes. The public static pageType, opType and shareInfo are global
 * state that other code can set before this activity runs.
 */
package com.brabedex.doufu.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.brabedex.doufu.bean.CommentDataBean;
import com.brabedex.doufu.bean.ShareBeansInfo;
import com.brabedex.doufu.listener.HttpResponseListener;
import com.brabedex.doufu.net.httputils.HttpResponseObject;
import com.brabedex.doufu.services.UGCMainService;
import com.brabedex.doufu.ui.activity.base.DiaobaoBaseActivity;
import com.brabedex.doufu.util.DiaobaoUtil;
import com.brabedex.doufu.util.UIUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the share score response (UGCMainService.HANDLE_TYPE_LOAD_SHARE_SCORE) only; all other
 * ids are ignored.
 */
public class WXEntryActivity extends DiaobaoBaseActivity implements HttpResponseListener {

    /**
     * Allowed values for the static pageType; the OP_TYPE pair below are the values for opType,
     * and 0 is the default for both.
     */
    public static final int PAGE_TYPE_NATIVE_WECHAT = 0;
    public static final int PAGE_TYPE_WEEX_WECHAT = 1;

    public static final int OP_TYPE_LOGIN_WECHAT = 0;
    public static final int OP_TYPE_BIND_WECHAT = 1;

    // 页面类型（默认为Native）
    public static int pageType = PAGE_TYPE_NATIVE_WECHAT;
    // 操作类型（默认为登录）
    public static int opType = OP_TYPE_LOGIN_WECHAT;

    public static ShareBeansInfo shareInfo;

    private final String TAG = WXEntryActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerShareServices();
    }

    private void registerShareServices() {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls return it rather than the launching
        // intent.
        setIntent(intent);
    }

    @Override
    public void handleResponse(int requestId, HttpResponseObject result) {
        if (requestId == UGCMainService.HANDLE_TYPE_LOAD_SHARE_SCORE) {
            try {
                if (result.getStatus() == 0) {
                    UIUtil.dismissDialog();
                    // Status 0 means success; the data is cast to a JSONObject that must hold a
                    // nested score_result object.
                    JSONObject json = (JSONObject) result.getData();
                    CommentDataBean score_result = new CommentDataBean();
                    score_result.setJson(json.getJSONObject("score_result"));

                    int score = Integer.valueOf(score_result.getScore());

                    // A non-zero score means points were granted; zero shows a different toast
                    // saying the day's limit is already reached.
                    if (score != 0) {
                        UIUtil.toastMessage(this, "分享成“攻” +5豆子");
                    } else {
                        UIUtil.toastMessage(this, "分享成“攻” 今日回复分已赚满~");
                    }
                } else {
                    UIUtil.toastMessage(this, DiaobaoUtil.getErrorTips(result));
                }
                // Runs for both success and error status; the catch finishes too.
                finish();
            } catch (JSONException e) {
                e.printStackTrace();
                finish();
            }
        }
    }
}
