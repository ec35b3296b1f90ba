package com.brabedex.doufu.bean.personalcenter;

/** A Weibo account linked to the user. */
public class WeiboAccount extends JsonAccount {
}
