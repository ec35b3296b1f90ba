package com.brabedex.doufu.bean;

/** Holds the current MyAccount for the process. */
public class MyAccountOperation {

    private static MyAccount account;

    public static void setAccount(MyAccount myAccount) {
        account = myAccount;
    }

    public static MyAccount getAccount() {
        return account;
    }
}
