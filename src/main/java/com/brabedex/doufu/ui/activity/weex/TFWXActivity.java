/*
 * Hosts a page described by a parameter map fetched from QLXGlobal for this activity: onCreate
 * pulls the map, keeps its "url" entry as pageUrl, then runs the base-class setup and shows an
 * empty View as content. The map is state shared by onCreate, getSimpleUrl and getOptions.
 * getOptions turns the map into an options map holding the URL under "bundleUrl" and the "data"
 * entry as a map. On API 21 and above the status bar is made translucent, with its light styling
 * chosen from the application's night-mode flag.
 */
package com.brabedex.doufu.ui.activity.weex;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.brabedex.doufu.app.WeMediaApplication;
import com.brabedex.doufu.listener.IUserLog;
import com.brabedex.doufu.ui.activity.base.DiaobaoBaseActivity;
import com.brabedex.doufu.weex.QLXGlobal;
import com.brabedex.doufu.weex.statusbar.StatusBarCompatFlavorRom;

import java.util.HashMap;
import java.util.Map;

public class TFWXActivity extends DiaobaoBaseActivity implements IUserLog {

    private String pageUrl;

    public String getPageUrl() {
        return pageUrl;
    }

    /**
     * Takes the last path segment before any query, so "a/b/page.js?id=3" gives "page.js". For "/"
     * the split yields no segments, so the URL itself is returned. A null URL throws inside the
     * try and yields "".
     */
    private String getPageName(String url) {
        String result = "";
        try {
            String[] segments = url.split("\\?")[0].split("/");
            if (segments.length > 0) {
                result = segments[segments.length - 1];
            } else {
                result = url;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    protected LinearLayout lay;

    protected boolean isTranslucent = false;


    protected HashMap param;

    @Override
    protected void onCreate(Bundle bundle) {
        // The map is read before super.onCreate so that pageUrl is already set while the base
        // class runs its setup.
        if (param == null) {
            param = (HashMap) QLXGlobal.getActivityParam(this);
        }
        pageUrl = getSimpleUrl();
        super.onCreate(bundle);
        addUserLog();
        View view = new View(this);
        setContentView(view);
    }

    private boolean isServiceUrl = false;

    private void loadPage(String url) {
        try {
            if (param == null) {
                param = (HashMap) QLXGlobal.getActivityParam(this);
            }
            getOptions();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void addUserLog() {
    }

    @Override
    protected void tf_statusBarInit() {
        // 设置状态栏透明
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            try {
                // Night mode passes false and day mode passes true, so the status-bar styling
                // follows the application's own theme flag.
                if (WeMediaApplication.getInstance().isDayNightMode_Night) {
                    StatusBarCompatFlavorRom.setLightStatusBar(this, false);
                } else {
                    StatusBarCompatFlavorRom.setLightStatusBar(this, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null when the map has no "url" key. A null map or a non-String value throws inside
     * the try, which swallows it and gives "".
     */
    private String getSimpleUrl() {
        String url = "";
        try {
            url = (String) param.get("url");
        } catch (Exception e) {
        }
        return url;
    }

    private HashMap getOptions() {
        HashMap param = this.param;
        HashMap map = new HashMap();
        String url = (String) param.get("url");
        map.put("bundleUrl", url);
        if (param instanceof Map) {
            Object data = param.get("data");
            // A missing "data" entry fails instanceof Object, so no "data" key is added. A HashMap
            // is passed through as is, and anything else is parsed as JSON text from its toString;
            // for example, the string {"id":3} becomes a fastjson object.
            if (data instanceof Object) {
                if (data instanceof HashMap) {
                    map.put("data", data);
                } else {
                    map.put("data", JSON.parseObject(data.toString()));
                }
            }
        }
        return map;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            getSimpleUrl();
        }
        return super.onKeyDown(keyCode, event);
    }
}
