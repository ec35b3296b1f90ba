/*
 * Stand-in for the Qiniu cloud-storage upload SDK (vendored in the app's package; no registry serves
 * it): the extra form fields and MIME type of one upload. Only what the app uses.
 */
package com.brabedex.doufu.sdk.qiniu.resumableio;

import java.util.HashMap;

public class PutExtra {
    /** Extra form fields sent with the file ("x:name" -> value). */
    public HashMap<String, String> params = new HashMap<>();
    public String mimeType = "application/octet-stream";
}
