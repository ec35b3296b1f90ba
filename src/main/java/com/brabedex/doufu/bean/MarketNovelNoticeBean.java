package com.brabedex.doufu.bean;

import java.io.Serializable;

/** Data item of an ApiServer answer; no caller reads its fields yet. */
public class MarketNovelNoticeBean implements Serializable {
}
