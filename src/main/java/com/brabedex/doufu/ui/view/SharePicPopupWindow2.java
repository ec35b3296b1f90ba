/*
 * A full-screen popup shows a grid of share targets and turns a tap into a share action. A tapped
 * cell dismisses the popup, stamps a social type on shareInfo, and asks HomeMainServices for a
 * share URL, passing the grid position and responseLisenter. That listener's JSON callback
 * switches on the type it is handed and calls one per-target method. Each method reads shareInfo's
 * flag: flag 2 uses the fixed app-promotion texts, and flag 19 uses the title and description.
 * Each then either launches an Intent or rewrites fields on shareInfo. setShareBeans must run
 * before any tap, because the click path and most share methods read shareInfo without a null
 * check.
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
import com.brabedex.doufu.services.HomeMainServices;
import com.brabedex.doufu.ui.activity.SinaWeiboActivity;
import com.brabedex.doufu.ui.adapter.TTShareAdapter;
import com.brabedex.doufu.util.FetchResourceUtil;
import com.brabedex.doufu.util.TTLog;
import com.brabedex.doufu.util.TextUtil;
import com.brabedex.doufu.util.UIUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SharePicPopupWindow2 extends PopupWindow {

    /**
     * Kept as an Activity, not a plain Context, because the Weibo path needs
     * startActivityForResult.
     */
    private Activity mContext;

    private View mMenuView;

    private GridView mShareGridView;

    private Button mCancel;
    private ShareBeansInfo shareInfo;
    private HttpResponseListener responseLisenter;

    /**
     * Prefix for the flag-2 texts in the Weibo, email and system-chooser paths, where the share
     * URL and an @ mention are appended to it.
     */
    private String shareDoufuStr = "快来豆腐，你就是我失散多年的基友！【豆腐App，女性向创作社区】下载戳：";

    public static int wxShareType = 0;

    private int flag;

    public SharePicPopupWindow2(Activity context) {
        super(context);


        this.mContext = context;

        // Runs before any view is inflated; the method has an empty body.
        registerShareServices();

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.dialog_share_layout, null);
        mShareGridView = mMenuView
                .findViewById(R.id.dialog_share_layout_gv);
        mCancel = mMenuView
                .findViewById(R.id.dialog_share_cancel);
        TTShareAdapter adapter = new TTShareAdapter(context);
        mShareGridView.setAdapter(adapter);
        // 设置SelectPicPopupWindow的View
        setContentView(mMenuView);
        // 设置SelectPicPopupWindow弹出窗体的宽
        this.setWidth(LayoutParams.MATCH_PARENT);
        // 设置SelectPicPopupWindow弹出窗体的高
        this.setHeight(LayoutParams.MATCH_PARENT);
        // 设置SelectPicPopupWindow弹出窗体可点击
        this.setFocusable(true);
        // 设置SelectPicPopupWindow弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置SelectPicPopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            // Dismisses only on ACTION_UP when the touch's y in mMenuView lies above the top
            // offset of dialog_share_rootLayout, which is the dimmed area. For example, with a
            // panel top of 1200 px, a release at y=800 closes the popup and a release at y=1300
            // does not. Returning true consumes every touch event.
            public boolean onTouch(View v, MotionEvent event) {

                int height = mMenuView.findViewById(R.id.dialog_share_rootLayout)
                        .getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup closes before the URL request starts, so the result is handled with no
                // popup on screen.
                dismiss();
                // Positions 0–5 map to 101, 102, 103, 105, 107 and 108, and position 10 maps to
                // 106. Any other position, including 6 and 7, keeps 100. For example, tapping the
                // fourth cell (position 3) sends 105.
                int socialType = 100;
                switch (position) {
                    case 0:
                        socialType = 101;
                        break;
                    case 1:
                        socialType = 102;
                        break;
                    case 2:
                        socialType = 103;
                        break;
                    case 3:
                        socialType = 105;
                        break;
                    case 4:
                        socialType = 107;
                        break;
                    case 5:
                        socialType = 108;
                        break;
                    case 10:
                        socialType = 106;
                        break;
                    default:
                        break;
                }
                // Throws a NullPointerException if setShareBeans was never called.
                shareInfo.setSocial_type(socialType);
                // The raw grid position is handed along as the last argument, next to the id, the
                // object type and the current URL.
                HomeMainServices.getInstance().getShareUrlRequest(shareInfo.getId(), shareInfo.getObject_type(), responseLisenter, shareInfo.shareUrl, position);
            }
        });
        // Assigned at the end of the constructor, yet it is set before any grid click can run, so
        // the request above never receives null.
        responseLisenter = new HttpResponseListener() {
            @Override
            public void handleResponse(int type, HttpResponseObject object) {
                // HttpUtil receives the raw response and calls back with a type and a parsed
                // JSONObject, which drives the dispatch below.
                HttpUtil.setOnHandleHttpResponListener(mContext, type, object, new HttpUtil.HandleHttpResponListener() {
                    @Override
                    public void handleRespon(int type, JSONObject object) {
                        // A missing "id" key is only logged, and the dispatch still runs.
                        try {
                            String shareId = object.getString("id");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Types 0–7 and 10 each have a handler, and any other type does nothing.
                        // Type 10 goes to email, which the grid side feeds with position 10.
                        switch (type) {
                            //微博分享
                            case 0:
                                shareToSinalWeibo();
                                break;
                            //微信好友
                            case 1:
                                shareToWeixin();
                                break;
                            //微信朋友圈
                            case 2:
                                shareToPengyouquan();
                                break;
                            //短信
                            case 3:
                                shareToMessage();
                                break;
                            //QQ好友
                            case 4:
                                shareQQ();
                                break;
                            //QQ空间
                            case 5:
                                shareQQSpace();
                                break;
                            //复制链接
                            case 6:
                                copyShareInfo();
                                break;

                            case 7:
                                shareToSystemMore();
                                break;
                            case 10:
                                shareToEmail();
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        };
    }
    /**
     * Does nothing at all when shareInfo or its URL is null. Otherwise the toast is shown first
     * and the URL is then copied.
     */
    private void copyShareInfo(){
        if (shareInfo != null && shareInfo.getShareUrl() != null) {
            UIUtil.toastMessage(mContext, "复制链接成功");
            TextUtil.copyString2Clipboard(mContext,shareInfo.getShareUrl());
        }
    }

    /**
     * 设置分享内容，缺少id或分享数据时使用默认值
     * @param bean
     */
    public void setShareBeans(ShareBeansInfo bean) {
        // If either the id or the share data is missing, both are replaced. The data becomes a
        // HomeTopBean with object_type "22" and the id becomes "3". For example, a bean with id
        // "57" but no share data ends up with id "3". The passed bean itself is mutated and must
        // not be null.
        if (bean.getId()==null||bean.getShareData()==null){
            HomeTopBean homeTopBean = new HomeTopBean();
            homeTopBean.setObject_type("22");
            bean.setId("3");
            bean.setShareData(homeTopBean);
        }
        shareInfo = bean;
    }


    /**
     * 分享到新浪微博
     */
    public void shareToSinalWeibo() {
        String shareStr = "";

        // Flag 19 gives "title description url", and flag 2 gives the promotion prefix plus the
        // URL and a mention. Any other flag leaves the text empty.
        int flag = shareInfo.getFlag();

        switch (flag) {
            case 19:
                shareStr = shareInfo.getTitle() + " "
                        + shareInfo.getDescription() + " "
                        + shareChannel(shareInfo.shareUrl, "sina");
                break;
            case 2:
                shareStr = shareDoufuStr + shareInfo.shareUrl + " @示例账号";
                break;
        }
        Intent sinaIntent;
        {
            // This static call runs before the Intent is built, for every flag.
            SinaWeiboActivity.shareToWeibo();
        }

        // The composed text travels inside shareInfo, which goes to SinaWeiboActivity as an extra
        // alongside the flag.
        shareInfo.setShartText(shareStr);

        sinaIntent = new Intent(mContext, SinaWeiboActivity.class);
        sinaIntent.putExtra("flag", shareInfo.getFlag());
        sinaIntent.putExtra("shareInfo", shareInfo);
        // Request code 0, so the result returns to mContext's onActivityResult.
        mContext.startActivityForResult(sinaIntent, 0);

    }

    /**
     * 分享到邮箱
     */
    private void shareToEmail() {
        String shareText = "";
        String title = "";

        // Flag 2 uses a fixed subject, and flag 19 uses the title as the subject with "description
        // url" as the body. Other flags send an empty subject and body.
        int pageType = shareInfo.getFlag();
        switch (pageType) {
            case 2:
                shareText =
                        shareDoufuStr + shareInfo.shareUrl + " @示例账号";
                title = "我发现了一个超级合口味的应用";
                break;
            case 19:
                title = shareInfo.getTitle();
                shareText = shareChannel(shareInfo.getDescription() + " " + shareInfo.shareUrl, "other");
                break;
            default:
                break;
        }
        try {
            // ACTION_SENDTO with a bare mailto: URI limits the handlers to mail apps. If none is
            // installed, the catch below shows a long toast instead of crashing.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            intent.putExtra(Intent.EXTRA_TEXT, shareText);
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mContext,
                    mContext.getString(R.string.info_email_start_failed),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 分享到系统
     */
    private void shareToSystemMore() {

        String shareText = "";
        String title = "";

        final int pageType = shareInfo.getFlag();

        // Article pages (flag 1) build text, and flags 2 and 19 the email's subject and body. For
        // every other flag the chooser opens with an empty subject and body.
        switch (pageType) {
            // Built as: the start prefix, the author, the end prefix, the title in 《》, the address
            // prefix, the URL, then "@" plus the app name, with every fragment taken from string
            // resources.
            case 1:
                shareText = mContext
                        .getString(R.string.common_share_tag_prefix_start)
                        + shareInfo.getArticleAuthor()
                        + mContext
                        .getString(R.string.common_share_tag_prefix_end)
                        + "《"
                        + shareInfo.getTitle()
                        + "》 "
                        + mContext
                        .getString(R.string.common_share_tag_prefix_address)
                        + shareInfo.getShareUrl()
                        + " @"
                        + mContext.getString(R.string.app_name);
                title = mContext.getString(R.string.share_article_title);
                break;
            case 2:
                shareText = shareDoufuStr + shareInfo.shareUrl + " @示例账号";
                title = "我发现了一个超级合口味的应用";
                break;
            case 19:
                title = shareInfo.getTitle();
                shareText = shareChannel(shareInfo.getDescription() + " " + shareInfo.shareUrl, "other");
                break;

            default:
                break;
        }
        // Logs the final subject and text before launching.
        TTLog.s("ShareTopPopupWindow === " + title + "==" + shareText);
        Intent it = new Intent(Intent.ACTION_SEND);
        it.addCategory(Intent.CATEGORY_DEFAULT);
        it.setType("text/plain");
        it.putExtra(Intent.EXTRA_SUBJECT, title);
        it.putExtra(Intent.EXTRA_TEXT, shareText);
        // NEW_TASK is set on the inner send Intent, and the chooser wraps it so the user can pick
        // any app that accepts text/plain.
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(Intent.createChooser(it, mContext
                .getString(R.string.share_title)));

    }

    /**
     * 分享到微信
     */
    private void shareToWeixin() {
        // This path starts no activity; it only rewrites fields on shareInfo. Flag 2 sets fixed
        // title and description texts, and flag 19 passes the URL through shareChannel, which
        // returns it unchanged.
        int flag = shareInfo.getFlag();
        switch (flag) {
            case 2:

                FetchResourceUtil.fetchBitmap(mContext.getResources(), R.drawable.new_icon);
                // Writes the shareUrl field back through its setter, so the URL keeps its value.
                shareInfo.setShareUrl(shareInfo.shareUrl);
                shareInfo.setTitle("豆腐App，女性向创作社区");
                shareInfo.setDescription("：彩虹无罪，有爱万岁。快来豆腐，你就是我失散多年的基友！");
                break;
            case 19:
                String shareUrl = shareInfo.getShareUrl();
                shareUrl = shareChannel(shareUrl, "weixin");
                shareInfo.setShareUrl(shareUrl);
                break;
        }
    }

    private void shareToPengyouquan() {
        // Same as the WeChat path, with a different fixed description for flag 2. Flag 19 routes
        // the URL through shareChannel with "pengyouquan".
        int flag = shareInfo.getFlag();
        switch (flag) {
            case 2:

                FetchResourceUtil.fetchBitmap(mContext.getResources(), R.drawable.new_icon);
                shareInfo.setShareUrl(shareInfo.shareUrl);
                shareInfo.setDescription("【有爱万岁】豆腐，女性向创作社区");
                shareInfo.setTitle("豆腐App，女性向创作社区");
                break;
            case 19:
                String shareUrl = shareInfo.getShareUrl();
                shareUrl = shareChannel(shareUrl, "pengyouquan");
                shareInfo.setShareUrl(shareUrl);
                break;
            default:
                break;
        }
    }

    /**
     * 分享到短信
     */
    private void shareToMessage() {

        String shareText = "";

        // Flag 2 sends a fixed invitation followed by the URL, and flag 19 sends "title:
        // description url". Other flags send an empty body.
        int pageType = shareInfo.getFlag();

        switch (pageType) {
            case 2:
                shareText =
                        "您的好朋友邀请您下载【豆腐，女性向创作社区】官网下载："
                                + shareInfo.shareUrl;
                break;

            case 19:
                shareText = shareChannel(shareInfo.getTitle() + ": " + shareInfo.getDescription()
                        + " " + shareInfo.shareUrl, "other");
                break;
            default:
                break;
        }
        // The smsto: URI with no number lets the user choose the recipient, and the body goes in
        // the "sms_body" extra. If no SMS app handles it, a long toast is shown.
        Uri uri = Uri.parse("smsto:");
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        it.putExtra("sms_body", shareText);
        try {
            mContext.startActivity(it);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mContext,
                    mContext.getString(R.string.info_sms_start_failed),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 分享到QQ空间
     */
    private void shareQQSpace() {
        Bundle params = new Bundle();
        int pageType = shareInfo.getFlag();
        switch (pageType) {
            case 2:
                String shareText =
                        shareChannel(shareInfo.shareUrl, "qzone");
                break;
            case 19:
                String title = shareInfo.getShartText();
                String content = shareInfo.getTitle();
                content = shareInfo.getDescription();
                String tagretUrl = shareChannel(shareInfo.getShareUrl(), "qzone");
                String imageUrl = shareInfo.getImagUrl();
                if (imageUrl != null && !imageUrl.equals("")) {
                }

                break;
            default:
                break;
        }
    }

    /**
     * 分享到QQ好友
     */
    private void shareQQ() {

        Bundle params = new Bundle();
        int pageType = shareInfo.getFlag();
        switch (pageType) {

            case 2:
                String shareText =
                        shareChannel(shareInfo.shareUrl, "qq");

                break;

            case 19:

                String title = shareInfo.getShartText();
                String content = shareInfo.getTitle();
                content = shareInfo.getDescription();
                String tagretUrl = shareChannel(shareInfo.getShareUrl(), "qq");
                String imageUrl = shareInfo.getImagUrl();

                if (imageUrl != null && !imageUrl.equals("")) {
                }

                break;

            default:
                break;
        }
    }

    private void registerShareServices() {

    }

    /**
     * 不添加渠道参数，原样返回链接
     * @param url
     * @param channel
     * @return
     */
    private String shareChannel(String url, String channel) {

        // The channel argument never affects the result; for example, shareChannel("u", "qq")
        // returns "u". Every text built with it therefore equals its plain concatenation.
        return url;

    }


}
