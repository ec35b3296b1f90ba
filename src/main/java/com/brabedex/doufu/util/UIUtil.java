package com.brabedex.doufu.util;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.brabedex.doufu.R;
import com.brabedex.doufu.ui.view.WaitDialog;

/** Toasts and the one app-wide progress dialog. */
public class UIUtil {

    private static WaitDialog progressDialog;

    public static void toastMessage(Context context, String message) {
        if (context == null || message == null) {
            return;
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** Shows the progress dialog over the activity, replacing one still shown elsewhere. */
    public static void showProgressDialog(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dismissDialog();
        progressDialog = new WaitDialog(activity, R.style.updateDialog);
        progressDialog.show();
    }

    public static void dismissDialog() {
        if (progressDialog != null) {
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            progressDialog = null;
        }
    }

    /** A star rating (0-5) drawn as text, e.g. 3 gives "★★★☆☆". */
    public static String showStarLevel(int level) {
        int stars = Math.max(0, Math.min(5, level));
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            sb.append(i < stars ? '★' : '☆');
        }
        return sb.toString();
    }

    /**
     * Whether some of the view shows on the activity's screen, the screen's bottom moved by
     * offsetY px.
     */
    public static boolean getLocalVisibleRect(android.app.Activity activity, android.view.View view, int offsetY) {
        if (activity == null || view == null || !view.isShown()) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int screenHeight = activity.getResources().getDisplayMetrics().heightPixels + offsetY;
        return location[1] < screenHeight && location[1] + view.getHeight() > 0;
    }
}
