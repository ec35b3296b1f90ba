package com.brabedex.doufu.bean;

import com.brabedex.doufu.listener.ResultTipListener;

/** What a TipDialog shows: title, message, the two button texts, and who hears the answer. */
public class TipInfo {
    private int id;
    private String title;
    private String msg;
    private int styleRes;
    private String okText;
    private String cancelText;
    private boolean singleButton;
    private ResultTipListener tipListener;

    /** A plain question with the default buttons; set its text with setTipContent. */
    public TipInfo() {
        this(null, null, 0, "确定", "取消", false);
    }

    public TipInfo(String title, String msg, int styleRes, String okText, String cancelText, boolean singleButton) {
        this.title = title;
        this.msg = msg;
        this.styleRes = styleRes;
        this.okText = okText;
        this.cancelText = cancelText;
        this.singleButton = singleButton;
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getTitle() { return title; }
    public String getMsg() { return msg; }
    /** The question shown (the message). */
    public void setTipContent(String content) { this.msg = content; }
    public int getStyleRes() { return styleRes; }
    public String getOkText() { return okText; }
    public String getCancelText() { return cancelText; }
    public boolean isSingleButton() { return singleButton; }
    public ResultTipListener getTipListener() { return tipListener; }
    public void setTipListener(ResultTipListener tipListener) { this.tipListener = tipListener; }
}
