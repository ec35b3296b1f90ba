/*
 * Shows a fixed tip from the dialog_permission_tip layout that the user cannot cancel. The caller
 * registers a listener, which the layout's tvPermissionOk button calls after the dialog is
 * dismissed.
 */
package com.brabedex.doufu.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import com.brabedex.doufu.R;

/** Explains why storage access is asked for; its button hands over to the caller. */
public class PermissionTipDialog extends Dialog {

    public interface OnBtnClickListener {
        void onClick();
    }

    private OnBtnClickListener listener;

    public PermissionTipDialog(Activity activity) {
        super(activity, R.style.updateDialog);
        // Back presses and outside taps do not close it, so the button is the way out of the
        // dialog.
        setCancelable(false);
    }

    public void setOnBtnClickListener(OnBtnClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_permission_tip);
        findViewById(R.id.tvPermissionOk).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onClick();
            }
        });
    }
}
