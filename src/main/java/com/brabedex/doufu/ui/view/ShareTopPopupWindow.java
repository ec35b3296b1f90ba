/*
 * Builds a full-width popup panel whose grid of share targets turns one ShareBeansInfo into a
 * share action. The tapped grid position picks a target, records a numeric social type on the info
 * and calls the matching method. Each target method switches on shareInfo.getFlag() to compose its
 * own text, link and image values. Some hand the result off through an Intent: the
 * SinaWeiboActivity screen, the SMS composer, an email app or the system chooser. The Weixin
 * methods place the info in the static WXEntryActivity.shareInfo field. The info object is state
 * shared by every path, so it must be set through setShareBeans before a tap; the subString,
 * shareChannel and isStringEmpty helpers handle truncation, channel query tagging and
 * null-or-empty checks.
 */
package com.brabedex.doufu.ui.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.brabedex.doufu.R;
import com.brabedex.doufu.app.WeMediaApplication;
import com.brabedex.doufu.bean.HomeTopBean;
import com.brabedex.doufu.bean.NovelBean;
import com.brabedex.doufu.bean.ShareBeansInfo;
import com.brabedex.doufu.bean.SweepBean;
import com.brabedex.doufu.constant.GlobalConfig;
import com.brabedex.doufu.ui.activity.NovelSectionDetailsActivity;
import com.brabedex.doufu.ui.activity.SinaWeiboActivity;
import com.brabedex.doufu.ui.adapter.TTShareAdapter;
import com.brabedex.doufu.ui.view.colorful.Colorful;
import com.brabedex.doufu.util.TTLog;
import com.brabedex.doufu.util.TextUtil;
import com.brabedex.doufu.util.UIUtil;
import com.brabedex.doufu.wxapi.WXEntryActivity;

import java.util.ArrayList;

/**
 * A PopupWindow whose whole content view is inflated and wired in the three-argument constructor;
 * the other constructors only pick defaults for it.
 */
public class ShareTopPopupWindow extends PopupWindow {

    /**
     * Grid of share targets; its item positions are the keys of the click dispatch in the
     * constructor.
     */
    private GridView mShareGridView;
    /**
     * Host activity. It starts every share Intent, reads string resources and shows toasts, so the
     * popup must not outlive it.
     */
    private Activity mContext;
    /**
     * Root of the inflated popup_share_panel layout, used as the popup's content view.
     */
    private View mMenuView;
    /**
     * Info being shared, null until setShareBeans runs. Every grid action reads it. setSocial_type
     * and, on the Weibo path, setShartText modify it, so the same object carries those changes
     * back to its owner.
     */
    private ShareBeansInfo shareInfo;

    /**
     * Delegates with flag 0, which selects the single-argument adapter, and isblack false.
     */
    public ShareTopPopupWindow(Activity context) {
        this(context, 0, false);
    }

    /**
     * Delegates with flag 0. isblack only takes effect when the host is a
     * NovelSectionDetailsActivity.
     */
    public ShareTopPopupWindow(Activity context, boolean isblack) {
        this(context, 0, isblack);
    }

    /**
     * Must be called before the user taps a grid item. Positions 0 to 5 and 10 call methods on
     * shareInfo directly, and only position 6 checks it for null.
     */
    public void setShareBeans(ShareBeansInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    /**
     * Theme helper. The constructor only sets its theme once, choosing between theme_dark and
     * theme_day.
     */
    private Colorful colorful;

    /**
     * flag 1 selects the TTShareAdapter(context, 1) form and any other value selects the
     * single-argument form. isblack is read only when the host is a NovelSectionDetailsActivity.
     */
    public ShareTopPopupWindow(Activity context, int flag, boolean isblack) {
        super(context);
        colorful = new Colorful.Builder(context).create();
        // Inside the novel reader the caller's isblack decides the theme. Every other host follows
        // the application-wide isDayNightMode_Night flag read from WeMediaApplication.
        if (context instanceof NovelSectionDetailsActivity) {
            if (isblack) {
                colorful.setTheme(R.style.theme_dark);
            } else {
                colorful.setTheme(R.style.theme_day);
            }

        } else {
            if (WeMediaApplication.getInstance().isDayNightMode_Night) {
                colorful.setTheme(R.style.theme_dark);
            } else {
                colorful.setTheme(R.style.theme_day);
            }
        }
        this.mContext = context;
        registerShareServices();
        // 基本的view
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the popup's size comes from the setWidth and setHeight calls
        // below rather than from a container.
        mMenuView = inflater.inflate(R.layout.popup_share_panel, null);
        TextView tvTip = mMenuView.findViewById(com.doufuyuedu.international.R.id.tvTip);
        // The optional tip comes from GlobalConfig.shareTip and is rendered as HTML. A null or
        // empty tip sets the view to GONE, so it takes no space in the panel.
        if(!TextUtils.isEmpty(GlobalConfig.shareTip)){
            tvTip.setText(Html.fromHtml(GlobalConfig.shareTip));
            tvTip.setVisibility(View.VISIBLE);
        }
        else{
            tvTip.setVisibility(View.GONE);
        }

        mShareGridView = mMenuView
                .findViewById(R.id.gv_popup_share_content);
        TTShareAdapter adapter = null;
        if (flag == 1) {
            adapter = new TTShareAdapter(context, 1);
        } else {
            adapter = new TTShareAdapter(context);
        }
        // The adapter is flagged for this top panel. The positions handled in the click listener
        // below must stay in step with the order of items the adapter supplies.
        adapter.setShartTopFlag(true);
        mShareGridView.setAdapter(adapter);

        setContentView(mMenuView);
        // Full screen width; the height wraps the tip and grid.
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // Focusable, so the popup takes key and touch focus while it is shown.
        setFocusable(true);
        setAnimationStyle(R.style.Animation_Right_Left);
        // Background colour with alpha 0, fully transparent behind the inflated layout.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        mShareGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos,
                                    long id) {
                // Dismisses first, so the panel is gone before the chosen action opens another
                // screen or shows a toast.
                ShareTopPopupWindow.this.dismiss();
                // Position 0 goes to shareToSinalWeibo, 1 and 2 to the Weixin holders, 3 to SMS, 4
                // and 5 to the QQ methods, 6 copies the link, 7 opens the system chooser and 10
                // sends email. Positions 8 and 9, and any other position, do nothing. Every branch
                // except 6 and 7 records a social type code on shareInfo before its call.
                switch (pos) {
                    case 0:
                        shareInfo.setSocial_type(101);
                        shareToSinalWeibo(shareInfo);
                        break;
                    case 1:
                        shareInfo.setSocial_type(102);
                        shareToWeixin(shareInfo);
                        break;
                    case 2:
                        shareInfo.setSocial_type(103);
                        shareToPengyouquan();
                        break;
                    case 3:
                        shareInfo.setSocial_type(100);
                        shareToMessage();
                        break;
                    case 4:
                        shareInfo.setSocial_type(104);
                        shareQQ(shareInfo);
                        break;
                    case 5:
                        shareInfo.setSocial_type(105);
                        shareQQSpace();
                        break;
                    case 6:
                        // Copy link is the only branch that accepts a null shareInfo or a missing
                        // URL. The confirmation toast appears before the clipboard copy runs.
                        if (shareInfo != null && shareInfo.getShareUrl() != null) {
                            UIUtil.toastMessage(mContext,"复制链接成功");
                            TextUtil.copyString2Clipboard(mContext,shareInfo.getShareUrl());
                        }
                        break;
                    case 7:
                        // No social type is set here, so shareInfo keeps whatever code it already
                        // carried.
                        shareToSystemMore();
                        break;
                    case 10:
                        shareInfo.setSocial_type(106);
                        shareToEmail();
                        break;
                }
            }
        });
    }

    private void registerShareServices(){
    }

    /**
     * Composes the post text for shareInfo's flag and stores it back with setShartText. It then
     * starts SinaWeiboActivity with the flag, the info and, when present, the first image URL.
     * Flags without a case post an empty text.
     */
    public void shareToSinalWeibo(ShareBeansInfo shareInfo) {
        int photoFlag = 0;
        String shareUrl = "";
        // When shareData exists its URL is used even if that URL is null. A null result from
        // either source falls back to the fixed download link below.
        if (shareInfo.getShareData() != null) {
            shareUrl = shareInfo.getShareData().getShareUrl();
        } else {
            shareUrl = shareInfo.getShareUrl();

        }
        if (shareUrl == null) {
            shareUrl = "https://api.reader.example/apk_rise/down?channel=wb";
        }

        String shartText = "";
        // Each case fills shartText from the info's title, description, tags or image URL. Several
        // cases append the same download link after the content link.
        switch (shareInfo.getFlag()) {
            case 1:
                shartText = "《" + shareInfo.getTitle() + "》" + shareUrl + "来自" + "#" + "豆腐" + "#" + " @示例应用";
                break;
            case 8:
                //分享视频
                shartText = "我在看到一个很棒的视频《" + shareInfo.getTitle() + "》(查看详情：    " + shareUrl + " 下载  @示例书城  ：https://api.reader.example/apk_rise/down?channel=wb)";
                break;
            case 9:
                photoFlag = shareInfo.getPhotoFlag();
                if (photoFlag == 9) {
                    shartText = "#豆腐撸妹子#我觉得这个妹子不错，大家觉得这个妹子值多少分？分享自@示例应用 " + shareUrl;
                } else {
                    shartText = "我在#豆腐#里面发现这张图屌炸天了！更多宅腐内容尽在豆腐，你们也快来下载吧!https://api.reader.example/apk_rise/down?channel=wb";
                }
                break;
            case 10:
                //分享文章
                shartText = "(分享自@示例应用" + shareUrl + ") #豆腐#" + shareInfo.getImagUrl();
                break;
            case 11:
                //分享话题
                if (shareInfo.getDescription() == null || shareInfo.getDescription().isEmpty()) {
                    shartText = subString("《" + shareInfo.getTitle() + "》 ", 60) + "(查看详情： " + shareUrl + " 下载  @示例书城  ：https://api.reader.example/apk_rise/down?channel=wb)";
                } else {
                    shartText = subString("《" + shareInfo.getTitle() + "》 " + shareInfo.getDescription(), 60) + "(查看详情： " + shareUrl + " 下载  @示例书城  ：https://api.reader.example/apk_rise/down?channel=wb)";
                }
                break;
            case 18:
                shartText = "";
                // Up to three tags are joined by appending ## after each and then cutting the
                // final #. For tags {a, b, c, d} the loop builds #a##b##c## and the substring
                // gives #a##b##c#. With no tags the text has no tag part.
                if (shareInfo.getTags() != null && shareInfo.getTags().length > 0) {
                    shartText += "";
                    shartText += "#";
                    String[] strTages = shareInfo.getTags();
                    int len = strTages.length >= 3 ? 3 : strTages.length;
                    for (int i = 0; i < len; i++) {
                        shartText += strTages[i] + "##";
                    }
                    if (shartText != null && shartText.length() > 0) {
                        shartText = shartText.substring(0, shartText.length() - 1);
                    }
                }
                shartText = "我最近在#豆腐阅读#读《" + shareInfo.getTitle() + "》" + shartText + "，觉得不错，推荐给你们@示例书城 试读：" + shareUrl;
                break;
            case 29:
                // Without shareData or its sweep, shartText stays empty and the screen still opens
                // with an empty text.
                HomeTopBean mData = shareInfo.getShareData();
                if (mData != null && mData.getSweep() != null) {
                    SweepBean sweep = mData.getSweep();
                    String tag_list = "#";
                    // The sweep's tag list is split on runs of whitespace, so getTag_list must be
                    // non-null. The list "x y" becomes #x##y#, the same form as flag 18.
                    String[] temtages = sweep.getTag_list().split("\\s+");
                    int len = temtages.length >= 3 ? 3 : temtages.length;
                    for (int i = 0; i < len; i++) {
                        tag_list += temtages[i] + "##";
                    }
                    if (tag_list != null && tag_list.length() > 0) {
                        tag_list = tag_list.substring(0, tag_list.length() - 1);
                    }
                    String summary = sweep.getReview();
                    NovelBean novelBean = shareInfo.getNovelBean();
                    // A missing NovelBean returns before setShartText and before any activity
                    // starts, so nothing opens and shareInfo's text is left as it was.
                    if (novelBean == null) {
                        return;
                    }
                    // A review over 60 characters is cut by subString to 59 characters plus ...,
                    // and a further ... is appended. An empty review adds nothing to the text.
                    if (!TextUtils.isEmpty(summary)) {
                        if (summary.length() > 60)
                            summary = subString(summary, 60) + "...";
                    } else {
                        summary = "";
                    }
                    shartText = "#豆腐文评#" + novelBean.getTitle() + "，" + tag_list + "，" + summary + " @示例书评团 文评详情：" + shareUrl;
                }
                break;
            case 41:
                // Only the first tag is used, wrapped as #tag#. With no tags, tag is empty.
                String tag = "";
                if (shareInfo.getTags() != null && shareInfo.getTags().length > 0) {
                    tag = "#" + shareInfo.getTags()[0] + "#";
                }
                String description = "";
                String title = "";
                if (shareInfo.getDescription() != null) {
                    // A description over 60 characters is cut by subString and gets a trailing
                    // ...; a null description stays empty.
                    if (shareInfo.getDescription().length() > 60) {
                        description = subString(shareInfo.getDescription(), 60) + "...";
                    } else {
                        description = shareInfo.getDescription();
                    }
                }
                if (shareInfo.getTitle() != null) {
                    title = shareInfo.getTitle();
                }
                // getObject_type must be non-null. It selects one of three templates, "41", "42"
                // or "43", and any other type leaves shartText empty.
                if (shareInfo.getObject_type().equals("41")) {
                    // For type "41" the template depends on which of title and description are
                    // present. Without a title, a fixed lead-in sentence carries the tag and
                    // description instead.
                    if (!TextUtils.isEmpty(title)) {
                        if (!TextUtils.isEmpty(description)) {
                            shartText = tag + title + "：" + description + "(围观请戳：" + shareInfo.getShareUrl() + " 下载  @示例书城  ：https://api.reader.example/apk_rise/down?channel=wb)";
                        } else {
                            shartText = tag + title + "(围观请戳：" + shareInfo.getShareUrl() + " 下载  @示例书城  ：https://api.reader.example/apk_rise/down?channel=wb)";
                        }
                    } else {
                        if (!TextUtils.isEmpty(description)) {
                            shartText = "我参与了豆腐的" + tag + "话题：" + description + "(围观请戳：" + shareInfo.getShareUrl() + ")";
                        } else {
                            shartText = "我参与了豆腐的" + tag + "话题，围观请戳：" + shareInfo.getShareUrl();
                        }
                    }
                } else if (shareInfo.getObject_type().equals("42")) {
                    shartText = "#就怕腐女会画画#《" + title + "》" + description + "(查看详情：" + shareInfo.getShareUrl() + " 下载  @示例书城  ：https://api.reader.example/apk_rise/down?channel=wb)";
                } else if (shareInfo.getObject_type().equals("43")) {
                    shartText = "#豆腐Coser#《" + title + "》" + description + "(查看详情：" + shareInfo.getShareUrl() + " 下载  @示例书城  ：https://api.reader.example/apk_rise/down?channel=wb)";
                }
                break;
            case 30:
                // Reuses the text already stored in shareInfo and appends the URL tagged with
                // channel sina. Because the result is written back at the end, this branch reads
                // its own earlier output on a repeat share.
                shartText = shareInfo.getShartText() + shareChannel(shareInfo.shareUrl,"sina");
                break;
            case 45:
                // Without tags the text gets a lone #. With tags it gets the #a##b##c# form built
                // as in flag 18.
                title = "";
                description = "";
                tag = "#";
                if (shareInfo.getTags() != null && shareInfo.getTags().length > 0) {
                    tag = shareInfo.getTags()[0];
                }
                if (shareInfo.getDescription() != null) {
                    description = subString(shareInfo.getDescription(), 60);
                }
                if (shareInfo.getTags() != null && shareInfo.getTags().length > 0) {
                    tag = "";
                    tag += "#";
                    String[] strTages = shareInfo.getTags();
                    int len = strTages.length >= 3 ? 3 : strTages.length;
                    for (int i = 0; i < len; i++) {
                        tag += strTages[i] + "##";
                    }
                    if (tag != null && tag.length() > 0) {
                        tag = tag.substring(0, tag.length() - 1);
                    }
                }
                shartText = "我最近在#豆腐阅读#追《" + shareInfo.getTitle() + "》" + tag + "，超好看，推荐给你@示例绘本 试看：" + shareInfo.getShareUrl();
                break;
            default:
                break;
        }

        // The composed text goes into the shared info before the info is put on the Intent, so the
        // shareInfo extra carries it to SinaWeiboActivity.
        shareInfo.setShartText(shartText);
        Intent intent = new Intent(mContext, SinaWeiboActivity.class);
        if (shareInfo.getShareData() != null) {
            // An image is attached only when shareData has a non-empty image array whose first
            // entry has a non-null URL.
            if (shareInfo.getShareData().getImages() != null && shareInfo.getShareData().getImages().length > 0 && shareInfo.getShareData().getImages()[0].getImgUrl() != null) {
                intent.putExtra("imgPath", shareInfo.getShareData().getImages()[0].getImgUrl());
            }
        }
        intent.putExtra("flag", shareInfo.getFlag());
        intent.putExtra("shareInfo", shareInfo);
        mContext.startActivity(intent);
    }

    /**
     * Stores the info in the static WXEntryActivity.shareInfo field, which is shared across all
     * instances. The URL follows the same rule as the other methods: shareData's URL first, then
     * the info's own URL.
     */
    public void shareToWeixin(ShareBeansInfo shareInfo) {
        WXEntryActivity.shareInfo = shareInfo;
        String shareUrl = "";
        if (shareInfo.getShareData() != null) {
            shareUrl = shareInfo.getShareData().getShareUrl();
        } else {
            shareUrl = shareInfo.getShareUrl();
        }
    }

    private void shareToPengyouquan() {
        // Same static hand-off as shareToWeixin, but it reads this popup's shareInfo field rather
        // than a parameter.
        WXEntryActivity.shareInfo = shareInfo;
        String shareUrl = "";
        if (shareInfo.getShareData() != null) {
            shareUrl = shareInfo.getShareData().getShareUrl();
        } else {
            shareUrl = shareInfo.getShareUrl();
        }
    }

    /**
     * Builds an SMS body for the flag and opens the composer through an smsto: URI with an
     * sms_body extra. Flags without a case open the composer with an empty body.
     */
    private void shareToMessage() {
        String shartText = "";
        int photoFlag = 0;
        switch (shareInfo.getFlag()) {
            case 1:
                shartText = "土豪，我在豆腐里面发现了一篇劲爆的文章《" + shareInfo.getTitle() + "》，赶紧立马查看：" + shareInfo.getShareUrl() + "。我们在玩豆腐，你还不来？快点击下载一起玩吧！https://api.reader.example/apk_rise/down?channel=dx";
                break;
            // Flag 8 has no break. After reading the title and play URL it falls through to the
            // flag-11 text, so both flags send the same message. shareData must still be non-null
            // for getPlay_url.
            case 8:
                String title = shareInfo.getTitle();
                String url = shareInfo.getShareData().getPlay_url();
                // 继续使用下方话题的文案
            case 11:
                shartText = "发现了一个超级好玩的话题《" + shareInfo.getTitle() + "》查看全文：" + shareInfo.shareUrl + " 豆腐，女性向创作社区。好多资源么么哒！下载完我们一起玩吧！";
                break;
            case 9:
                photoFlag = shareInfo.getPhotoFlag();
                if (photoFlag == 9) {
                    shartText = "刚在豆腐撸的妹子" + shareInfo.getImagUrl() + "你觉得多少分？快下载豆腐，一起来撸妹子";
                } else {
                    shartText = "刚在豆腐里面发现的一张图，很有意思！你也下载豆腐一起玩吧！里面有好多宅腐劲爆内容。" + shareInfo.getImagUrl();
                }
                break;
            case 10:
                shartText = "我在豆腐里分享了一个故事" + shareInfo.getImagUrl() + "(快进来给我点赞吧！" + shareInfo.getShareUrl() + ")";
                break;
            case 18:
                title = shareInfo.getTitle();
                // Flag 18 takes its URL from shareData, which must be non-null here.
                url = shareInfo.getShareData().getShareUrl();
                shartText = "我在豆腐看了一篇非常好的小说：《" + title + "》" + url + "不分享对不起你和作者！豆腐，女性向创作社区，资源多多，快去下载App吧！";
                break;
            case 29:
                NovelBean novelBean = shareInfo.getNovelBean();
                // Without a NovelBean the text is the title plus the description cut to 30
                // characters, which gives 29 characters and .... With one, it carries a star
                // string, the author and the sweep's raw tag list.
                if (novelBean == null)
                    shartText = "#豆腐文评# 《" + shareInfo.getTitle() + "》" + subString(shareInfo.getDescription(), 30) + "...阅读全文" + shareInfo.shareUrl + " 女性向创作社区@示例评论社";
                else {
                    HomeTopBean shareData = shareInfo.getShareData();
                    String shareTags = "";
                    if (shareData != null && shareData.getSweep() != null)
                        shareTags = " " + shareData.getSweep().getTag_list();
                    // The star value goes through Float and is cast to int, which truncates. A
                    // star of 4.5 becomes 4 before UIUtil.showStarLevel formats it.
                    shartText = "#豆腐文评# " + UIUtil.showStarLevel((int) Float.valueOf(novelBean.getStar()).floatValue()) + "《" + shareInfo.getTitle() + "》 作者：" + novelBean.getAuthor() + shareTags + " 点击查看文评：" + shareInfo.shareUrl;
                }
                break;
            case 30:
                // Joins the stored text and URL, then shareChannel adds channel other, using &
                // when the URL already has a query.
                shartText = shareChannel(shareInfo.getShartText() + "查看" + shareInfo.getShareUrl(),"other");
                break;
            case 41:
                shartText = "我在豆腐里分享了一个日常" + shareInfo.getImagUrl() + "(快进来给我点赞吧！" + shareInfo.getShareUrl() + ")";
                break;
        }
        Uri smsToUri = Uri.parse("smsto:");
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", shartText);
        // If no app handles smsto, ActivityNotFoundException is caught and a long toast reports
        // the failure instead of crashing.
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
            Toast.makeText(mContext, mContext.getString(R.string.info_sms_start_failed), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 分享到邮件
     */
    private void shareToEmail() {
        // Subject and text are filled per flag. Flags 29, 30 and 41 set only the text, and
        // unlisted flags leave both empty.
        String subject = "";
        String text = "";
        int photoFlag = 0;
        switch (shareInfo.getFlag()) {
            case 1:
                subject = shareInfo.getTitle();
                text = "我发现了一个劲爆的内容，快来看。我们都在玩豆腐，你也赶紧下载一起玩：https://api.reader.example/apk_rise/down?channel=yj";
                break;
            case 8:
                String summary = shareInfo.getTitle();
                String url = shareInfo.getShareData().getPlay_url();
                text = "我在App【豆腐】看到一个很棒的视频《" + summary + "》！地址：" + url + " 女性向创作社区@示例书城";
                subject = "主题：非常无节操有亮点内涵的搞笑视频";
                break;
            // On this path photo flag 1 selects the first wording. The Weibo path tests for 9.
            case 9:
                photoFlag = shareInfo.getPhotoFlag();
                if (photoFlag == 1) {
                    text = "这个妹子还不错吧，最近迷上了豆腐的撸一撸妹子，你也下载来玩呗！很容易上瘾~!" + shareInfo.getImagUrl();
                    subject = "给你分享了个不错的妹子！";
                } else {
                    text = "你的好友邀请您下载豆腐，里面充满有趣劲爆的宅腐内容！" + shareInfo.getImagUrl();
                    subject = "我发现了一张非常有意思的图，快进来看看！";
                }
                break;
            case 10:
                text = " #豆腐#" + shareInfo.getImagUrl() + "(分享自@示例应用" + shareInfo.getShareUrl() + ")";
                subject = "我发现了一篇有意思的文章，快进来看看！";
                break;
            case 11:
                text = "《" + shareInfo.getTitle() + "》查看详细：" + shareInfo.getShareUrl() + " 女性向创作社区@示例书城";
                subject = "我快被这个话题逗死了";
                break;
            case 18:
                String title = shareInfo.getTitle();
                // Flag 18 reads both the URL and the description from shareData, so shareData must
                // be non-null. The description is cut to 30 characters through subString.
                url = shareInfo.getShareData().getShareUrl();
                String description = shareInfo.getShareData().getDes();
                description = subString(description, 30);
                text = "#豆腐文评# 《" + title + "》" + description + "...阅读全文" + url + " 女性向创作社区@示例评论社";
                subject = "不分享这个就太对不起你了！";
                break;
            case 29:
                description = shareInfo.getDescription();
                description = subString(description, 30);
                text = "#豆腐文评# 《" + shareInfo.getTitle() + "》" + description + "...阅读全文" + shareInfo.shareUrl + " 女性向创作社区@示例评论社";
                break;
            case 30:
                text = shareChannel(shareInfo.getShartText() + "查看" + shareInfo.getShareUrl(),"other");
                break;
            case 41:
                text = "我在豆腐里分享了一个日常" + shareInfo.getImagUrl() + "(快进来给我点赞吧！" + shareInfo.getShareUrl() + ")";
                break;
        }
        // ACTION_SENDTO with a mailto: URI limits the handlers to email apps, and EXTRA_EMAIL
        // pre-fills the fixed recipient array. With no such app the exception is caught and a long
        // toast is shown.
        try {
            String[] emailReciver = new String[]{"xxxx@mail.example", "yyy@mail.example"};
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
            emailIntent.putExtra(Intent.EXTRA_EMAIL, emailReciver);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            emailIntent.putExtra(Intent.EXTRA_TEXT, text);
            mContext.startActivity(emailIntent);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
            Toast.makeText(mContext, mContext.getString(R.string.info_email_start_failed), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Composes subject and content per flag and offers them to any app that accepts plain text,
     * through the system chooser.
     */
    private void shareToSystemMore() {
        String subject = "";
        String content = "";
        int photoFlag = 0;
        switch (shareInfo.getFlag()) {
            case 1:
                TTLog.s("ShareTopPopupWindow===1");
                // Flag 1 builds its text from string resources around the author, title and URL,
                // ending with @ and the app name.
                content = mContext.getString(R.string.common_share_tag_prefix_start)
                        + shareInfo.getArticleAuthor()
                        + mContext.getString(R.string.common_share_tag_prefix_end) +
                        "《" + shareInfo.getTitle() + "》 "
                        + mContext.getString(R.string.common_share_tag_prefix_address) + shareInfo.getShareUrl()
                        + " @" + mContext.getString(R.string.app_name);
                subject = mContext.getString(R.string.share_article_title);
                break;

            // Flag 8 reads the play URL from shareData, which must be non-null.
            case 8:
                String title = shareInfo.getTitle();
                String url = shareInfo.getShareData().getPlay_url();
                content = "我在App【豆腐】看到一个很棒的视频《" + title + "》！地址：" + url + " 女性向创作社区@示例书城";
                subject = "主题：非常无节操有亮点内涵的搞笑视频";
                break;

            case 9:
                subject = "";
                photoFlag = shareInfo.getPhotoFlag();
                if (photoFlag == 1) {
                    content = "这个妹子还不错吧，最近迷上了豆腐的撸一撸妹子，你也下载来玩呗！很容易上瘾~!" + shareInfo.getImagUrl();
                    subject = "给你分享了个不错的妹子！";
                } else {
                    content = "你的好友邀请您下载豆腐，里面充满有趣劲爆的宅腐内容！" + shareInfo.getImagUrl();
                    subject = "我发现了一张非常有意思的图，快进来看看！";
                }
                break;
            case 10:
                content = " #豆腐#" + shareInfo.getImagUrl() + "(分享自@示例应用" + shareInfo.getShareUrl() + ")";
                subject = "我发现了一篇有意思的文章，快进来看看！";
                break;
            case 11:
                // content is still empty at this point, so += acts as a plain assignment.
                content += "《" + shareInfo.getTitle() + "》查看详细：" + shareInfo.getShareUrl() + " 女性向创作社区@示例书城";
                subject = "我快被这个话题逗死了";
                break;
            case 18:
                // Flag 18 needs shareData for both its URL and its description. The description is
                // cut to 30 characters.
                title = shareInfo.getTitle();
                url = shareInfo.getShareData().getShareUrl();
                String description = shareInfo.getShareData().getDes();
                description = subString(description, 30);
                content = "#豆腐文评# 《" + title + "》" + description + "...阅读全文" + url + " 女性向创作社区@示例评论社";
                subject = "不分享这个就太对不起你了！";
                break;
            case 29:
                description = shareInfo.getDescription();
                description = subString(description, 30);
                content = "#豆腐文评# 《" + shareInfo.getTitle() + "》" + description + "...阅读全文" + shareInfo.shareUrl + " 女性向创作社区@示例评论社";
                break;
            case 30:
                String desc = shareInfo.getShartText();
                String link = shareInfo.getShareUrl();
                // As in the SMS path, the stored text and URL are joined and tagged with channel
                // other.
                content = shareChannel(shareInfo.getShartText() + "查看" + shareInfo.getShareUrl(),"other");
                break;
            case 41:
                content = "我在豆腐里分享了一个日常" + shareInfo.getImagUrl() + "(快进来给我点赞吧！" + shareInfo.getShareUrl() + ")";
                break;
        }

        TTLog.s("ShareTopPopupWindow===3" + subject + "==" + content);

        // ACTION_SEND with type text/plain, wrapped by Intent.createChooser, shows a picker of
        // text-capable apps. FLAG_ACTIVITY_NEW_TASK is set on the inner Intent.
        Intent mIntent = new Intent(Intent.ACTION_SEND);
        mIntent.addCategory(Intent.CATEGORY_DEFAULT);
        mIntent.setType("text/plain");//将发送的内容转化为文本模式数据，其实还有很多种形式，比如图片什么的。
        mIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        mIntent.putExtra(Intent.EXTRA_TEXT, content);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(Intent.createChooser(mIntent, mContext.getString(R.string.share_title)));
    }

    /**
     * Derives the text, the target URL and a list of image URLs per flag. The URL starts from the
     * shareData-first rule, and most flags then override it.
     */
    private void shareQQSpace() {
        String shartText;
        String shareUrl = "";

        if (shareInfo.getShareData() != null) {
            shareUrl = shareInfo.getShareData().getShareUrl();
        } else {
            shareUrl = shareInfo.getShareUrl();
        }
        Bundle params = new Bundle();
        ArrayList<String> imageUrls = new ArrayList<String>();
        switch (shareInfo.getFlag()) {
            case 1:
                shartText = shareInfo.getTitle();
                imageUrls.add(shareInfo.getImagUrl());
                shareUrl = shareInfo.getShareUrl();
                break;

            // Flag 8 needs shareData with a non-null image array. With zero images, the default
            // share icon URL is used instead.
            case 8:
                shartText = shareInfo.getShareData().getTitle();
                shareUrl = shareInfo.getShareData().getShareUrl();
                if (shareInfo.getShareData().getImages().length > 0)
                    imageUrls.add(shareInfo.getShareData().getImages()[0].getImgUrl());
                else
                    imageUrls.add("https://static.reader.example/images/icon_share.jpg");

                break;
            case 9:
                // Both photo modes use the image URL as both the image and the link.
                if (shareInfo.getPhotoFlag() == 1) {
                    imageUrls.add(shareInfo.getImagUrl());
                    shartText = "#豆腐撸妹子#我觉得这个妹子不错，大家觉得这个妹子值多少分？分享自@示例应用 " + shareInfo.getImagUrl();
                    shareUrl = shareInfo.getImagUrl();
                } else {
                    imageUrls.add(shareInfo.getImagUrl());
                    shartText = "刚刚在豆腐客户端里发现的图片：" + shareInfo.getImagUrl() + " \r\n @示例应用＠仅供观赏，请勿转载";
                    shareUrl = shareInfo.getImagUrl();
                }
                break;
            case 10:
                shartText = shareInfo.getTitle();
                imageUrls.add("https://static.reader.example/images/icon_share.jpg");
                shareUrl = shareInfo.getShareUrl();
                shartText = "#豆腐#" + shareInfo.getImagUrl();
                break;
            case 11:
                // The description line replaces the title line, so the text ends up as the
                // description cut to 30 characters, or empty for a null description.
                shartText = subString(shareInfo.getTitle(), 20);
                imageUrls.add(shareInfo.getImagUrl());
                shareUrl = shareInfo.getShareUrl();
                shartText = subString(shareInfo.getDescription(), 30);
                break;
            case 18:
                shartText = "《" + shareInfo.getTitle() + "》";
                shartText = subString(shartText, 20);
                // An empty image URL falls back to the default icon. shareData must be non-null
                // for the URL read on the next line.
                imageUrls.add(TextUtil.isEmpty(shareInfo.getImagUrl()) ? "https://static.reader.example/images/icon_share.jpg" : shareInfo.getImagUrl());
                shareUrl = shareInfo.getShareData().getShareUrl();
                String tag = "";
                if (shareInfo.getTags() != null && shareInfo.getTags().length > 0) {
                    String[] strTages = shareInfo.getTags();
                    int len = strTages.length >= 3 ? 3 : strTages.length;
                    for (int i = 0; i < len; i++) {
                        tag += strTages[i] + "##";
                    }
                    if (tag != null && tag.length() > 0) {
                        tag = tag.substring(0, tag.length() - 1);
                    }
                }
                String desc = shareInfo.getTitle();
                shartText = desc;
                break;
            case 29:
                imageUrls.add("https://static.reader.example/images/icon_share.jpg");
                shareUrl = shareInfo.getShareUrl();
                // With a NovelBean and a sweep, the text becomes the novel title, then the review
                // (cut when over 60 characters), then the URL. Without a NovelBean it is the plain
                // title.
                NovelBean novelBean = shareInfo.getNovelBean();
                String shareTags = "";
                if (novelBean != null) {
                    String starLevel = UIUtil.showStarLevel((int) Float.valueOf(novelBean.getStar()).floatValue());
                    starLevel = "";
                    if (!isStringEmpty(shareInfo.getTitle())) {
                        shartText = "#豆腐文评# " + starLevel + subString(shareInfo.getTitle(), 20);
                    } else {
                        shartText = "#豆腐文评# " + starLevel;
                    }

                    if (shareInfo.getShareData() != null && shareInfo.getShareData().getSweep() != null) {
                        SweepBean sweep = shareInfo.getShareData().getSweep();
                        String tag_list = "";
                        // The split on whitespace requires a non-null tag list. At most the first
                        // three parts are joined, in the same form as the other three-tag loops.
                        String[] temtages = sweep.getTag_list().split("\\s+");
                        int len = temtages.length >= 3 ? 3 : temtages.length;
                        for (int i = 0; i < len; i++) {
                            tag_list += temtages[i] + "##";
                        }
                        if (tag_list != null && tag_list.length() > 0) {
                            tag_list = tag_list.substring(0, tag_list.length() - 1);
                        }
                        String summary = sweep.getReview();
                        desc = "";
                        if (!TextUtils.isEmpty(summary)) {
                            if (summary.length() > 60)
                                desc = subString(summary, 60) + "...";
                            else
                                desc = summary;
                        }
                        String sub_title = novelBean.getTitle();
                        desc = shareTags + sub_title + desc + shareUrl;
                        shartText = desc;
                    }
                } else {
                    shartText = shareInfo.getTitle();
                    desc = shareInfo.getShartText();
                }
                break;
            case 30:
                imageUrls.add("https://static.reader.example/images/icon_share.jpg");
                shareUrl = shareChannel(shareInfo.getShareUrl(),"qzone");
                shartText = shareInfo.getShartText();
                break;
            case 41:
                // Integer.parseInt requires a numeric object type, and a non-numeric one throws
                // NumberFormatException. Values other than 41, 42 and 43 leave the text unset in
                // this block.
                int mType = Integer.parseInt(shareInfo.getObject_type());
                String tag2 = "";
                if (shareInfo.getTags() != null && shareInfo.getTags().length > 0) {
                    tag2 = "#" + shareInfo.getTags()[0] + "#";
                }
                switch (mType) {
                    // The text is the title, joined to the description with ： when both are
                    // present. With no title, a fixed lead-in sentence is used, followed by the
                    // description if there is one.
                    case 41:
                        if (!isStringEmpty(shareInfo.getTitle())) {
                            shartText = subString(shareInfo.getTitle(), 20);
                        }
                        shartText = "";
                        if (shareInfo.getTitle() != null) {
                            shartText = shareInfo.getTitle();
                        }
                        desc = "";
                        if (shareInfo.getDescription() != null) {
                            if (shareInfo.getDescription().length() > 60)
                                desc = subString(shareInfo.getDescription(), 60) + "...";
                            else
                                desc = shareInfo.getDescription();
                        }
                        if (!TextUtils.isEmpty(shartText)) {
                            if (!TextUtils.isEmpty(desc))
                                shartText = shartText + "：" + desc;
                        } else {
                            if (!TextUtils.isEmpty(desc))
                                shartText = "我参与了豆腐的话题,围观请戳：" + desc;
                            else
                                shartText = "我参与了豆腐的话题,围观请戳：";
                        }
                        shareUrl = shareInfo.getShareUrl();
                        break;
                    // A non-empty description, cut to 30 characters, replaces the tag-plus-title
                    // line. Otherwise the author name becomes the text.
                    case 42:
                        if (!isStringEmpty(shareInfo.getTitle())) {
                            shartText = subString(tag2 + shareInfo.getTitle(), 20);
                        }
                        if (!isStringEmpty(shareInfo.getDescription())) {
                            shartText = subString(shareInfo.getDescription(), 30);
                        } else {
                            shartText = shareInfo.getArticleAuthor();
                        }
                        break;
                    case 43:
                        if (!isStringEmpty(shareInfo.getTitle())) {
                            shartText = subString(tag2 + shareInfo.getTitle(), 20);
                        }
                        if (!isStringEmpty(shareInfo.getDescription())) {
                            shartText = subString(shareInfo.getDescription(), 30);
                        } else {
                            shartText = shareInfo.getArticleAuthor();
                        }
                        break;
                }
                if (shareInfo.getImagUrl() != null)
                    imageUrls.add(shareInfo.getImagUrl());
                shareUrl = shareInfo.getShareUrl();
                break;
            case 45:
                String tag3 = "#";
                if (shareInfo.getTags() != null && shareInfo.getTags().length > 0) {
                    String[] strTages = shareInfo.getTags();
                    int len = strTages.length >= 3 ? 3 : strTages.length;
                    for (int i = 0; i < len; i++) {
                        tag3 += strTages[i] + "##";
                    }
                    if (tag3 != null && tag3.length() > 0) {
                        tag3 = tag3.substring(0, tag3.length() - 1);
                    }
                }

                // subString with 35 keeps the first 34 characters of the whole sentence and adds
                // .... The URL at its end survives only when the sentence is shorter than 35
                // characters.
                shartText = subString("我最近在#豆腐阅读#追《" + shareInfo.getTitle() + "》" + tag3 + "，超好看，推荐给你" + shareInfo.getShareUrl(), 35);
                shareUrl = shareInfo.getShareUrl();
                break;
        }
    }

    /**
     * Derives the text, link and image path per flag. It uses shorter limits than shareQQSpace:
     * titles at 15 characters and descriptions or texts at 25.
     */
    public void shareQQ(ShareBeansInfo shareInfo) {
        String shareImagePath;
        String shartText;
        String shareUrl = "";

        switch (shareInfo.getFlag()) {
            case 1:
                shartText = shareInfo.getTitle();
                shartText = shareInfo.getTitle();
                shareUrl = shareInfo.getShareUrl();
                shareImagePath = shareInfo.getImagUrl();
                break;

            case 8:
                // Flag 8 needs shareData with a non-null image array. The image path is set only
                // when that array has at least one entry.
                shartText = shareInfo.getShareData().getTitle();
                shareUrl = shareInfo.getShareData().getShareUrl();
                if (shareInfo.getShareData().getImages().length > 0)
                    shareImagePath = shareInfo.getShareData().getImages()[0].getImgUrl();
                break;
            case 9:
                if (shareInfo.getPhotoFlag() == 1) {
                    shareImagePath = shareInfo.getImagUrl();
                    shartText = "#豆腐撸妹子#我觉得这个妹子不错，大家觉得这个妹子值多少分？分享自@示例应用 " + shareInfo.getImagUrl();
                    shareUrl = shareInfo.getImagUrl();
                } else {
                    shareImagePath = shareInfo.getImagUrl();
                    shartText = "刚刚在豆腐客户端里发现的图片：" + shareInfo.getImagUrl() + " \r\n @示例应用＠仅供观赏，请勿转载";
                    shareUrl = shareInfo.getImagUrl();
                }
                break;
            case 10:
                shareImagePath = shareInfo.getImagUrl();
                shartText = shareInfo.getTitle();
                shareUrl = shareInfo.getShareUrl();
                shareUrl = shareInfo.getShareUrl();
                break;
            case 11:
                // The description line replaces the title line, so the text is the description cut
                // to 25 characters.
                shartText = subString(shareInfo.getTitle(), 18);
                shareImagePath = shareInfo.getImagUrl();
                shareUrl = shareInfo.getShareUrl();
                shartText = subString(shareInfo.getDescription(), 25);
                break;
            case 18:
                shartText = "";
                // A title over 15 characters becomes its first 14 plus ...; a 20-character title
                // gives 17 characters. A title of exactly 15 is kept whole because the check is >
                // 15. The stored shartText, limited to 25 the same way, is appended after it.
                if (!TextUtils.isEmpty(shareInfo.getTitle())) {
                    if (shareInfo.getTitle().length() > 15) {
                        shartText = subString(shareInfo.getTitle(), 15);
                    } else {
                        shartText = shareInfo.getTitle();
                    }
                }
                else{
                    shartText = "";
                }
                String desc = "";
                if(!TextUtils.isEmpty(shareInfo.getShartText())){
                    if (shareInfo.getShartText().length() > 25) {
                        desc = subString(shareInfo.getShartText(), 25);
                    } else {
                        desc = shareInfo.getShartText();
                    }
                }

                shartText += desc;
                if (!TextUtil.isEmpty(shareInfo.getImagUrl())) {
                    shareImagePath = shareInfo.getImagUrl();
                } else {
                    shareImagePath = "";
                }
                // shareData must be non-null here because the link is read from it.
                shareUrl = shareInfo.getShareData().getShareUrl();
                break;
            case 29:
                String tag = "";
                if (shareInfo.getShareData() != null && shareInfo.getShareData().getSweep() != null) {
                    SweepBean sweep = shareInfo.getShareData().getSweep();
                    // Only the first whitespace-separated tag is kept. A review over 25 characters
                    // replaces the title as the text, cut to 24 characters plus ...; a shorter or
                    // empty review keeps the title.
                    String[] temtages = sweep.getTag_list().split("\\s+");
                    if (temtages != null && temtages.length > 0)
                        tag = temtages[0];
                    String summary = sweep.getReview();

                    shartText = shareInfo.getTitle();
                    shareUrl = shareInfo.getShareUrl();
                    if (!TextUtils.isEmpty(summary)) {
                        if (summary.length() > 25)
                            shartText = subString(summary, 25);
                    }
                }
                break;
            case 30:
                // Flag 30 sets the text to the share URL with channel qq appended by shareChannel.
                shartText = shareChannel(shareInfo.getShareUrl(),"qq");
                shareInfo.getShartText();
                break;
            case 41:
                shareUrl = shareInfo.getShareUrl();
                shareImagePath = shareInfo.getImagUrl();
                // The object type is compared as a string, so a non-numeric value simply matches
                // none of the three branches. It must still be non-null.
                if (shareInfo.getObject_type().equals(String.valueOf(41))) {
                    tag = "";
                    if (shareInfo.getTags() != null && shareInfo.getTags().length > 0) {
                        tag = "#" + shareInfo.getTags()[0] + "#";
                    }
                    if (!TextUtils.isEmpty(shareInfo.getTitle())) {
                        if (shareInfo.getTitle().length() > 15) {
                            shartText = subString(shareInfo.getTitle(), 15);
                        } else {
                            shartText = shareInfo.getTitle();
                        }
                    }
                    desc = "";
                    if (!TextUtils.isEmpty(shareInfo.getDescription())) {
                        if (shareInfo.getDescription().length() > 25) {
                            desc = subString(shareInfo.getDescription(), 25);
                        } else {
                            desc = shareInfo.getDescription();
                        }
                    }
                } else if (shareInfo.getObject_type().equals(String.valueOf(42))) {
                    // Types 42 and 43 build a 【tag】title label limited to 15 characters. They take
                    // the text from the description, limited to 25, or from the author when the
                    // description is empty.
                    shartText = "";
                    tag = "";
                    if (shareInfo.getTags() != null && shareInfo.getTags().length > 0) {
                        tag = "【" + shareInfo.getTags()[0] + "】";
                    }
                    tag = subString(tag + shareInfo.getTitle(), 15);
                    String description1 = shareInfo.getDescription();
                    if (description1 != null && !description1.isEmpty())
                        shartText = subString(description1, 25);
                    else
                        shartText = shareInfo.getArticleAuthor();
                } else if (shareInfo.getObject_type().equals(String.valueOf(43))) {
                    shartText = "";
                    tag = "";
                    if (shareInfo.getTags() != null && shareInfo.getTags().length > 0) {
                        tag = "【" + shareInfo.getTags()[0] + "】";
                    }
                    tag = subString(tag + shareInfo.getTitle(), 15);
                    String description1 = shareInfo.getDescription();
                    if (description1 != null && !description1.isEmpty())
                        shartText = subString(description1, 25);
                    else
                        shartText = shareInfo.getArticleAuthor();
                }
                break;
            case 45:
                shartText = "";
                // Flag 45 keeps only the title, with the same 15-character limit, and the share
                // URL as the link.
                if (!TextUtils.isEmpty(shareInfo.getTitle())) {
                    if (shareInfo.getTitle().length() > 15) {
                        shartText = subString(shareInfo.getTitle(), 15);
                    } else {
                        shartText = shareInfo.getTitle();
                    }
                }
                shareUrl = shareInfo.getShareUrl();
                break;
        }
    }

    /**
     * Cuts str when its length is at least n: the first n-1 characters are kept and ... is
     * appended, so the result is n+2 characters long. For "abcdef" with n 4 it returns "abc...";
     * for "abc" with n 4 it returns "abc" unchanged. A null str becomes "". n must be at least 1,
     * because the cut runs whenever the length is >= n.
     */
    private String subString(String str, int n) {
        if (str != null) {
            int len = str.length();
            if (len >= n) {
                str = str.substring(0, n - 1) + "...";
            }
        } else {
            str = "";
        }
        return str;
    }

    /**
     * Appends channel as a query parameter, using & when link already contains ? and ? otherwise.
     * For page?id=7 with qq it returns page?id=7&channel=qq; for page it returns page?channel=qq.
     * link must be non-null.
     */
    private String shareChannel(String link,String channel){
        String tmp = link;
        if(link.contains("?")){
            tmp += "&channel=" + channel;
        }
        else{
            tmp += "?channel=" + channel;
        }
        return tmp;
    }

    /**
     * Returns true for null or for anything TextUtil.isEmpty reports as empty. It returns false
     * only when note is non-null and TextUtil.isEmpty returns false.
     */
    private boolean isStringEmpty(String note) {
        boolean result = true;
        if (note != null && !TextUtil.isEmpty(note)) {
            result = false;
        }
        return result;
    }
}
