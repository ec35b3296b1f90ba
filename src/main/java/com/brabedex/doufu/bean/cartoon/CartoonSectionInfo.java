package com.brabedex.doufu.bean.cartoon;

import java.io.Serializable;

/** A comic chapter: title, price ("0" free), whether the reader must still buy it, views and its page. */
public class CartoonSectionInfo implements Serializable {
    private String title = "";
    private String price = "0";
    private boolean need_pay;
    private String read_times = "0";
    private String chapter_url = "";

    public String getTitle() { return title; }
    public String getPrice() { return price; }
    public boolean isNeed_pay() { return need_pay; }
    public String getRead_times() { return read_times; }
    public String getChapter_url() { return chapter_url; }
}
