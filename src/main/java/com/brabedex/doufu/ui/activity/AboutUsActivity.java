/*
 * Shows the app's label and its version name, both read from the package manager for this app's
 * own package.
 */
package com.brabedex.doufu.ui.activity;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.TextView;

import com.brabedex.doufu.R;
import com.brabedex.doufu.ui.activity.base.DiaobaoBaseActivity;

/** About: the app's name and version. */
public class AboutUsActivity extends DiaobaoBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        // Version stays empty when the lookup throws or the package has no version name. The
        // version line then reads just the prefix.
        String version = "";
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = info.versionName == null ? "" : info.versionName;
        } catch (Exception ignored) {
        }
        ((TextView) findViewById(R.id.tvAboutName)).setText(getApplicationInfo().loadLabel(getPackageManager()));
        ((TextView) findViewById(R.id.tvAboutVersion)).setText("版本 " + version);
    }
}
