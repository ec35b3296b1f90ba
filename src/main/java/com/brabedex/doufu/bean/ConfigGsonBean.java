package com.brabedex.doufu.bean;

import com.brabedex.doufu.bean.base.ResponseBaseBean;

/** Answer of config/getGlobalConfig: data = the home pop-up and the floating buoy. */
public class ConfigGsonBean extends ResponseBaseBean {
    private ConfigBean data;

    public ConfigBean getData() {
        return data;
    }

    public void setData(ConfigBean data) {
        this.data = data;
    }
}
