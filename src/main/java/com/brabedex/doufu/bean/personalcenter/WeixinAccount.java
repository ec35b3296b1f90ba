package com.brabedex.doufu.bean.personalcenter;

/** A WeChat account linked to the user. */
public class WeixinAccount extends JsonAccount {
}
