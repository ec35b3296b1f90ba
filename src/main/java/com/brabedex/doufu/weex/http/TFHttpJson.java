package com.brabedex.doufu.weex.http;

/** Callback type of TFHttpUtil requests whose answer is read as JSON. */
public class TFHttpJson {
    public interface HttpResultCallBack extends TFHttpUtil.TFJSONHttpUtilDelegate {
    }
}
