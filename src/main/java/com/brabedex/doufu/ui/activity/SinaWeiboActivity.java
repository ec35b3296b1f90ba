package com.brabedex.doufu.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brabedex.doufu.bean.ShareBeansInfo;
import com.brabedex.doufu.ui.activity.base.DiaobaoBaseActivity;

/**
 * The Weibo share screen. The Weibo SDK is not part of the app, so it shows what the share pop-ups
 * hand it: the prepared text (extra "shareInfo"), the link and the picture path (extra "imgPath").
 */
public class SinaWeiboActivity extends DiaobaoBaseActivity {

    /** Prepares a Weibo share; nothing to prepare without the Weibo SDK. */
    public static void shareToWeibo() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad, pad, pad);

        ShareBeansInfo shareInfo = (ShareBeansInfo) getIntent().getSerializableExtra("shareInfo");
        if (shareInfo != null) {
            addLine(content, shareInfo.getShartText());
            addLine(content, shareInfo.getShareUrl());
            addLine(content, shareInfo.getImagUrl());
        }
        addLine(content, getIntent().getStringExtra("imgPath"));

        ScrollView scroll = new ScrollView(this);
        scroll.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(scroll);
    }

    private void addLine(LinearLayout content, String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        TextView line = new TextView(this);
        line.setText(text);
        line.setTextIsSelectable(true);
        content.addView(line);
    }
}
