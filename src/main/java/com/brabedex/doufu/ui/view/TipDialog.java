/*
 * Fills the dialog_tip layout with the title, message and button texts of a TipInfo and reports
 * which button was pressed. Both buttons go through answer, which closes the dialog and then calls
 * the tip's listener with the flag and the tip's id.
 */
package com.brabedex.doufu.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brabedex.doufu.R;
import com.brabedex.doufu.bean.TipInfo;

/** A confirm dialog: OK answers the tip's listener with flag 1, cancel with flag 0. */
public class TipDialog extends Dialog {

    private final TipInfo info;

    public TipDialog(Context context, int themeResId, TipInfo info) {
        super(context, themeResId);
        this.info = info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tip);
        ((TextView) findViewById(R.id.tvTipTitle)).setText(info.getTitle());
        ((TextView) findViewById(R.id.tvTipMsg)).setText(info.getMsg());
        TextView ok = findViewById(R.id.tvTipOk);
        TextView cancel = findViewById(R.id.tvTipCancel);
        ok.setText(info.getOkText());
        cancel.setText(info.getCancelText());
        // A single-button tip hides cancel, so only flag 1 can come back.
        cancel.setVisibility(info.isSingleButton() ? View.GONE : View.VISIBLE);
        ok.setOnClickListener(v -> answer(1));
        cancel.setOnClickListener(v -> answer(0));
    }

    private void answer(int flag) {
        dismiss();
        // Without a listener, a press only closes the dialog.
        if (info.getTipListener() != null) {
            info.getTipListener().resultBack(flag, info.getId());
        }
    }
}
