/*
 * Opens a web page inside the app with JavaScript and DOM storage turned on. startActivity puts
 * the URL in the intent. onCreate rewrites the URL through NetSession.redirect, copies the
 * matching cookies from the app's HTTP client into the WebView's cookie store, then loads the
 * page. Back steps through the page history before leaving the screen. The WebView is destroyed
 * together with the screen.
 */
package com.brabedex.doufu.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.brabedex.doufu.R;
import com.brabedex.doufu.net.NetSession;
import com.brabedex.doufu.ui.activity.base.DiaobaoBaseActivity;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/** A web page: extra "URL" in a WebView, titled by extra "title" or else by the page's own title. */
public class BrowseActivity extends DiaobaoBaseActivity {

    public static void startActivity(Context context, String url) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, BrowseActivity.class);
        intent.putExtra("URL", url);
        // A start from a non-activity context needs the new-task flag, otherwise Android refuses
        // to start the activity.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browse);
        final TextView tvTitle = findViewById(R.id.tvBrowseTitle);
        String title = getIntent().getStringExtra("title");
        // A title from the extra wins. Only when it is absent or empty does the page's own title,
        // delivered later by onReceivedTitle, fill the header.
        final boolean fixedTitle = !TextUtils.isEmpty(title);
        tvTitle.setText(fixedTitle ? title : "");
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                if (!fixedTitle && pageTitle != null) {
                    tvTitle.setText(pageTitle);
                }
            }
        });
        String url = getIntent().getStringExtra("URL");
        if (!TextUtils.isEmpty(url)) {
            HttpUrl page = HttpUrl.parse(url);
            // A URL that HttpUrl cannot parse is loaded exactly as given, without redirect or
            // cookies.
            if (page != null) {
                // Like the app's requests: to the server setting, with the session cookie.
                page = NetSession.redirect(page);
                url = page.toString();
                // Cookies are set before loadUrl, so the first page request already carries them.
                // Only name and value are copied, keyed to the rewritten URL.
                for (Cookie c : NetSession.client().cookieJar().loadForRequest(page)) {
                    CookieManager.getInstance().setCookie(url, c.name() + "=" + c.value());
                }
            }
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
