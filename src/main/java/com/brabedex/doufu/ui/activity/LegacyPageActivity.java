package com.brabedex.doufu.ui.activity;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brabedex.doufu.listener.HttpResponseListener;
import com.brabedex.doufu.net.httputils.HttpResponseObject;
import com.brabedex.doufu.ui.activity.base.DiaobaoBaseActivity;

/**
 * Smallest body of the screens that only the legacy services start: a text view showing what the
 * extras carry, then the answer of the service call that serves the screen (or its refusal).
 */
public abstract class LegacyPageActivity extends DiaobaoBaseActivity implements HttpResponseListener {
    protected TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        textView.setPadding(pad, pad, pad, pad);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(textView);
        setContentView(scroll);
        StringBuilder sb = new StringBuilder();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) sb.append(key).append(": ").append(extras.get(key)).append('\n');
        }
        textView.setText(sb);
        load();
    }

    /** Sends the service call whose answer this screen shows; none by default. */
    protected void load() {
    }

    @Override
    public void handleResponse(int handleType, HttpResponseObject response) {
        if (isFinishing()) return;
        if (response.getStatus() == 0) {
            textView.append("\n" + response.getData());
        } else {
            textView.append("\n" + (response.getUser_msg() != null ? response.getUser_msg() : "request failed"));
        }
    }
}
