package com.brabedex.doufu.bean.personalcenter;

/** A QQ account linked to the user. */
public class QQAccount extends JsonAccount {
}
