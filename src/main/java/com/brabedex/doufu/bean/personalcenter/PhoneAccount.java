package com.brabedex.doufu.bean.personalcenter;

/** The mobile number bound to the account. */
public class PhoneAccount extends JsonAccount {
}
