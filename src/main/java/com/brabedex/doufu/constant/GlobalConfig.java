package com.brabedex.doufu.constant;

/** App-wide settings that the server's configuration may fill in at run time. */
public class GlobalConfig {

    /** HTML tip shown at the top of the share panel; empty = no tip. */
    public static String shareTip = "";
}
