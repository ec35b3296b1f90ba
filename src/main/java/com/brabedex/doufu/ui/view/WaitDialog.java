/*
 * Builds its content in the constructor, a spinner centred over an optional line of text, so it is
 * ready to show once made.
 */
package com.brabedex.doufu.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** Modal progress dialog shown while a request runs; an optional message sits under the spinner. */
public class WaitDialog extends Dialog {

    public WaitDialog(Context context, int theme) {
        this(context, theme, null);
    }

    public WaitDialog(Context context, int theme, String message) {
        super(context, theme);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.addView(new ProgressBar(context));
        // A null or empty message leaves only the spinner.
        if (!TextUtils.isEmpty(message)) {
            TextView text = new TextView(context);
            text.setText(message);
            content.addView(text);
        }
        setContentView(content);
        // Back presses and outside taps cannot close it; the caller must dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
