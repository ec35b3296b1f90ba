package com.brabedex.doufu.bean.personalcenter;

/** The e-mail address bound to the account. */
public class EmailAccount extends JsonAccount {

    public String getEmail() {
        return str("email");
    }
}
