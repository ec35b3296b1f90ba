/*
 * A full-screen popup lays a translucent dark backdrop over the screen and shows a grid of share
 * targets. Tapping a cell first dismisses the popup. For most targets it then writes a
 * target-specific download URL and social type onto the ShareBeansInfo stored by setShareBeans,
 * and calls the matching share method. Each share method builds its text from the bean's flag
 * (mostly 2 or 19) and hands it to an activity or intent. setShareBeans must be called before any
 * cell other than copy is tapped, because those paths dereference shareInfo without a null check.
 * A response listener appends a server-returned share id to the URL and dispatches by response key
 * to the same share methods.
 */
package com.brabedex.doufu.ui.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.brabedex.doufu.R;
import com.brabedex.doufu.bean.HomeTopBean;
import com.brabedex.doufu.bean.ShareBeansInfo;
import com.brabedex.doufu.listener.HttpResponseListener;
import com.brabedex.doufu.net.httputils.HttpResponseObject;
import com.brabedex.doufu.net.httputils.HttpUtil;
import com.brabedex.doufu.ui.activity.SinaWeiboActivity;
import com.brabedex.doufu.ui.adapter.TTShareAdapter;
import com.brabedex.doufu.util.FetchResourceUtil;
import com.brabedex.doufu.util.TTLog;
import com.brabedex.doufu.util.TextUtil;
import com.brabedex.doufu.util.UIUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SharePicPopupWindow extends PopupWindow {

    /**
     * Prefix text for flag 2 on the weibo, email and system-chooser paths; each of those appends
     * the current shareUrl and a trailing mention after it.
     */
    private String shareDoufuStr = "海量原创#彩虹##言情##同人#小说漫画免费看，99%的女生都在玩#豆腐阅读#下载戳：";
    public static int wxShareType = 0;
    public static int qq_share_type = 0;
    private View mMenuView;
    private GridView mShareGridView;

    private Button mCancel;
    private int flag;
    /**
     * Kept as an Activity rather than a plain Context because shareToSinalWeibo needs
     * startActivityForResult.
     */
    private Activity mContext;

    public SharePicPopupWindow(final Activity context) {
        super(context);
        this.mContext = context;
        registerShareServices();
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the XML root's layout params are ignored; the popup's
        // size comes only from setWidth and setHeight below.
        mMenuView = inflater.inflate(R.layout.dialog_share_layout, null);
        mShareGridView = mMenuView.findViewById(R.id.dialog_share_layout_gv);
        mCancel = mMenuView.findViewById(R.id.dialog_share_cancel);

        TTShareAdapter adapter = new TTShareAdapter(context);
        mShareGridView.setAdapter(adapter);

        this.setContentView(mMenuView);

        // Both dimensions fill the parent so the popup covers the whole screen, letting the
        // backdrop and the outside-tap check in the touch listener work above the panel.
        this.setWidth(LayoutParams.FILL_PARENT);

        this.setHeight(LayoutParams.FILL_PARENT);

        // Focusable so the popup takes touch and key focus, and the back key can dismiss it.
        this.setFocusable(true);

        this.setAnimationStyle(R.style.AnimBottom);

        // ARGB colour: alpha 0xB0 (176 of 255, about 69%) over black gives the dimmed backdrop.
        ColorDrawable dw = new ColorDrawable(0xB0000000);

        this.setBackgroundDrawable(dw);

        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // getTop is the panel's top edge in mMenuView coordinates, and event.getY is
                // measured in the same view. If the panel starts at 1200 px, a release at y=500
                // dismisses and a release at y=1300 does not.
                int height = mMenuView.findViewById(R.id.dialog_share_rootLayout).getTop();

                int y = (int) event.getY();

                // Only ACTION_UP is tested, so dismissal happens when the finger lifts, not when
                // it lands.
                if (event.getAction() == MotionEvent.ACTION_UP) {

                    if (y < height) {
                        dismiss();
                    }
                }
                // Every event is consumed, including ACTION_DOWN; without that the view would not
                // receive the later ACTION_UP that the check depends on.
                return true;
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mShareGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // The popup closes before the switch. The URL and social type are written before
                // each share call because those methods read shareInfo.shareUrl.
                dismiss();
                // Positions follow the adapter's cell order. Copy (6) and system-more (7) leave
                // shareUrl untouched, so they use whatever URL the bean already holds. Positions
                // 8, 9 and any others only dismiss.
                switch (position) {
                    case 0:
                        shareInfo.shareUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.brabedex.doufu";
                        shareInfo.setSocial_type(101);
                        shareToSinalWeibo();
                        break;
                    case 1:
                        shareInfo.shareUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.brabedex.doufu";
                        shareInfo.setSocial_type(102);
                        shareToWeixin();
                        break;
                    case 2:
                        shareInfo.shareUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.brabedex.doufu";
                        shareInfo.setSocial_type(103);
                        shareToPengyouquan();
                        break;
                    case 3:
                        shareInfo.shareUrl = "https://api.sharehost.example/apk_rise/down?channel=dx";
                        shareInfo.setSocial_type(100);
                        shareToMessage();
                        break;
                    case 4:
                        shareInfo.shareUrl = "https://api.sharehost.example/apk_rise/down?channel=qq";
                        shareInfo.setSocial_type(104);
                        shareQQ();
                        break;
                    case 5:
                        shareInfo.shareUrl = "https://api.sharehost.example/apk_rise/down?channel=qq";
                        shareInfo.setSocial_type(105);
                        shareQQSpace();
                        break;
                    case 6:
                        copyShareInfo();
                        break;
                    case 7:
                        shareToSystemMore();
                        break;
                    case 10:
                        shareInfo.shareUrl = "https://api.sharehost.example/apk_rise/down?channel=yj";
                        shareInfo.setSocial_type(106);
                        shareToEmail();
                        break;
                }
            }
        });
    }

    /**
     * Does nothing when the bean or its URL is null. Otherwise it shows the success toast and then
     * copies the URL currently on the bean.
     */
    private void copyShareInfo() {
        if (shareInfo != null && shareInfo.getShareUrl() != null) {
            UIUtil.toastMessage(mContext, "复制链接成功");
            TextUtil.copyString2Clipboard(mContext, shareInfo.getShareUrl());
        }
    }

    private void registerShareServices() {
    }

    private ShareBeansInfo shareInfo;

    /**
     * Fills in a default id and a HomeTopBean when either is missing. The caller's object is
     * changed in place and stored as is, so later URL writes from cell taps also show through the
     * caller's reference. A null argument throws here.
     */
    public void setShareBeans(ShareBeansInfo shareInfo) {
        if(shareInfo.getId()==null||shareInfo.getShareData()==null){
            HomeTopBean homeTopBean=new HomeTopBean();
            homeTopBean.setObject_type("22");
            shareInfo.setId("3");
            shareInfo.setShareData(homeTopBean);
        }
        this.shareInfo = shareInfo;
    }

    /**
     * Flag 2 gives prefix + URL + mention. Flag 19 gives title, description and the URL tagged
     * channel=sina. Any other flag leaves the text empty. The text is stored on the bean, which
     * travels to the activity; with request code 0 the result returns to the hosting activity's
     * onActivityResult.
     */
    public void shareToSinalWeibo() {

        Intent intent;
        String shareText = "";
        switch (shareInfo.getFlag()) {
            case 2:
                shareText = shareDoufuStr + shareInfo.shareUrl + " @样例小站";
                break;
            case 19:
                shareText = shareInfo.getTitle() + " " + shareInfo.getDescription() + " "
                        + shareChannel(shareInfo.shareUrl, "sina");
                break;
        }
        shareInfo.setShartText(shareText);
        intent = new Intent(mContext, SinaWeiboActivity.class);
        intent.putExtra("flag", shareInfo.getFlag());
        intent.putExtra("shareInfo", shareInfo);
        mContext.startActivityForResult(intent, 0);
    }

    /**
     * Only updates the bean. For flag 2 it sets a fixed title and description; for flag 19 it tags
     * the URL with channel=weixin. Repeated calls do not stack the tag, because each cell tap
     * resets shareUrl first.
     */
    private void shareToWeixin() {
        switch (shareInfo.getFlag()) {
            case 2:
                FetchResourceUtil.fetchBitmap(mContext.getResources(), R.drawable.new_icon);
                shareInfo.setShareUrl(shareInfo.shareUrl);
                shareInfo.setTitle("我正在豆腐App追小说漫画哦");
                shareInfo.setDescription("原创彩虹言情同人小说漫画免费看");
                break;
            case 19:
                shareInfo.setShareUrl(shareChannel(shareInfo.getShareUrl(), "weixin"));
                break;
        }
    }

    /**
     * Same pattern as shareToWeixin, with its own flag-2 texts and channel=pengyouquan for flag
     * 19.
     */
    private void shareToPengyouquan() {
        switch (shareInfo.getFlag()) {
            case 2:
                FetchResourceUtil.fetchBitmap(mContext.getResources(), R.drawable.new_icon);
                shareInfo.setShareUrl(shareInfo.shareUrl);
                shareInfo.setDescription("【有爱万岁】豆腐，女性向创作社区");
                shareInfo.setTitle("豆腐App-彩虹言情同人小说漫画免费看");
                break;
            case 19:
                shareInfo.setShareUrl(shareChannel(shareInfo.getShareUrl(), "pengyouquan"));
                break;
        }
    }

    /**
     * For flag 19 the whole message, not just the URL, goes through shareChannel. If the URL ends
     * "down?channel=dx", the text contains "?", so "&channel=other" is appended to the end of the
     * message.
     */
    private void shareToMessage() {
        String shareText = "";
        switch (shareInfo.getFlag()) {
            case 2:
                shareText = "您的好朋友邀请您下载【豆腐，女性向创作社区】官网下载：" + shareInfo.shareUrl;
                break;
            case 19:
                shareText = shareChannel(
                        shareInfo.getTitle() + ": " + shareInfo.getDescription() + " "
                                + shareInfo.shareUrl, "other");
                break;
        }

        // 发送短信
        Uri uri = Uri.parse("smsto:");
        // ACTION_SENDTO with an smsto: URI limits handlers to messaging apps. The body travels in
        // the sms_body extra, and a missing handler ends in the catch's toast.
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
        sendIntent.putExtra("sms_body", shareText);
        try {
            mContext.startActivity(sendIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mContext,
                    mContext.getString(R.string.info_sms_start_failed),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Flag 2 uses fixed subject and body text. Flag 19 uses the title as subject and a
     * channel=other-tagged description plus URL as body. Other flags send both empty.
     */
    private void shareToEmail() {
        String body = "";
        String subject = "";
        switch (shareInfo.getFlag()) {
            case 2:
                body = shareDoufuStr + shareInfo.shareUrl + " @样例书屋";
                subject = "我发现了一个超级合口味的应用";
                break;
            case 19:
                subject = shareInfo.getTitle();
                body = shareChannel(shareInfo.getDescription() + " " + shareInfo.shareUrl, "other");
                break;
        }

        try {
            // The mailto: URI limits ACTION_SENDTO to email clients; subject and body go in the
            // standard extras.
            final Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            emailIntent.putExtra(Intent.EXTRA_TEXT, body);
            mContext.startActivity(emailIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mContext,
                    mContext.getString(R.string.info_email_start_failed),
                    Toast.LENGTH_LONG).show();
        }
    }

    private void shareToSystemMore() {
        String text = "";
        String subject = "";
        // Flags 1, 2 and 19 fill text and subject (2 and 19 as email does). Other flags open the
        // chooser with both empty.
        switch (shareInfo.getFlag()) {
            case 1:
                text = mContext.getString(R.string.common_share_tag_prefix_start)
                        + shareInfo.getArticleAuthor()
                        + mContext.getString(R.string.common_share_tag_prefix_end) + "《"
                        + shareInfo.getTitle() + "》 "
                        + mContext.getString(R.string.common_share_tag_prefix_address)
                        + shareInfo.getShareUrl() + " @" + mContext.getString(R.string.app_name);
                subject = mContext.getString(R.string.share_article_title);
                break;
            case 2:
                text = shareDoufuStr + shareInfo.shareUrl + " @样例书屋";
                subject = "我发现了一个超级合口味的应用";
                break;
            case 19:
                subject = shareInfo.getTitle();
                text = shareChannel(shareInfo.getDescription() + " " + shareInfo.shareUrl, "other");
                break;
        }

        TTLog.s("ShareTopPopupWindow === " + subject + "==" + text);
        // ACTION_SEND with text/plain is wrapped in a chooser, so the user picks any app that
        // accepts plain text. FLAG_ACTIVITY_NEW_TASK goes on the inner intent.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(Intent.createChooser(intent,
                mContext.getString(R.string.share_title)));
    }

    /**
     * Collects the qzone target's fields per flag. Flag 2 takes the raw URL and the text stored on
     * the bean. Flag 19 takes title, description as both text and comment, the image URL, and the
     * URL tagged channel=qzone.
     */
    private void shareQQSpace() {
        Bundle params = new Bundle();

        String title = "";
        String descripText = "";
        String titleUrl = "";
        String imageUrl = "";
        String share_comment = "";
        switch (shareInfo.getFlag()) {
            case 2:
                titleUrl = shareInfo.shareUrl;
                descripText = shareInfo.getShartText();
                break;
            case 19:
                title = shareInfo.getTitle();
                descripText = shareInfo.getDescription();
                share_comment = shareInfo.getDescription();
                titleUrl = shareChannel(shareInfo.getShareUrl(), "qzone");
                imageUrl = shareInfo.getImagUrl();
                if (imageUrl != null && !imageUrl.equals("")) {
                }
                break;
        }

    }

    /**
     * Same field selection as shareQQSpace with channel=qq, except flag 2 takes only the raw URL.
     */
    private void shareQQ() {
        Bundle params = new Bundle();

        String title = "";
        String descripText = "";

        String titleUrl = "";
        String imageUrl = "";
        String share_comment = "";
        switch (shareInfo.getFlag()) {
            case 2:
                titleUrl = shareInfo.shareUrl;
                break;
            case 19:
                title = shareInfo.getTitle();
                descripText = shareInfo.getDescription();
                share_comment = shareInfo.getDescription();
                titleUrl = shareChannel(shareInfo.getShareUrl(), "qq");
                imageUrl = shareInfo.getImagUrl();
                if (imageUrl != null && !imageUrl.equals("")) {
                }
                break;
        }

    }

    /**
     * Picks the separator from whether the input already holds a query: "a?x=1" becomes
     * "a?x=1&channel=sina", and "a" becomes "a?channel=sina". The check covers the whole string
     * passed in, and a null input throws.
     */
    private String shareChannel(String url, String channel) {
        if (url.contains("?")) {
            return url + "&channel=" + channel;
        } else {
            return url + "?channel=" + channel;
        }
    }

    /**
     * HttpUtil parses the response and calls back with a JSON object. The "id" value is appended
     * as share_id using the same "?" or "&" rule as shareChannel. If "id" is missing, the
     * exception is printed and an empty share_id is appended.
     */
    private HttpResponseListener responseLisenter = new HttpResponseListener() {
        @Override
        public void handleResponse(final int responseKey, final HttpResponseObject result) {
            HttpUtil.setOnHandleHttpResponListener(mContext, responseKey, result,
                    new HttpUtil.HandleHttpResponListener() {
                        @Override
                        public void handleRespon(int responKey, JSONObject obj) {
                            String share_id = "";
                            try {
                                share_id = obj.getString("id");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (shareInfo.shareUrl.contains("?")) {
                                shareInfo.shareUrl = shareInfo.shareUrl + "&share_id=" + share_id;
                            } else {
                                shareInfo.shareUrl = shareInfo.shareUrl + "?share_id=" + share_id;
                            }
                            // Response keys mirror the grid positions. Unlike a cell tap, this
                            // path keeps the bean's existing URL and social type, with only
                            // share_id added.
                            switch (responKey) {
                                case 0:
                                    shareToSinalWeibo();
                                    break;
                                case 1:
                                    shareToWeixin();
                                    break;
                                case 2:
                                    shareToPengyouquan();
                                    break;
                                case 3:
                                    shareToMessage();
                                    break;
                                case 4:
                                    shareQQ();
                                    break;
                                case 5:
                                    shareQQSpace();
                                    break;
                                case 6:
                                    copyShareInfo();
                                    break;
                                case 7:
                                    shareToSystemMore();
                                    break;
                                case 10:
                                    shareToEmail();
                                    break;
                            }
                        }
                    });
        }
    };

}
