package com.brabedex.doufu.listener;

/** Result of a TipDialog: flag 1 = confirmed, 0 = cancelled; id = the tip's id. */
public interface ResultTipListener {
    void resultBack(int flag, int id);
}
