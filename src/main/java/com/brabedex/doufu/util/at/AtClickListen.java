/*
 * Wires an edit field and an icon to the followed-users picker in the constructor. Both paths call
 * pick(), which starts the list for a result. The two request codes let the activity's
 * onActivityResult tell which path opened it.
 */
package com.brabedex.doufu.util.at;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.brabedex.doufu.ui.activity.PersonalAttentionsActivity;

/**
 * @-mentions: the "@" icon (request 1002) or typing "@" in the text (request 1001) opens the
 * followed-users list to pick from; the pick comes back as result 1003 with "user_nikename".
 */
public class AtClickListen {

    public static final int REQUEST_ICON = 1002;
    public static final int REQUEST_TYPED = 1001;

    public AtClickListen(final Activity activity, final EditText editText, TextView atIcon) {
        atIcon.setOnClickListener(v -> pick(activity, REQUEST_ICON));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires only when exactly one character, an "@", was inserted: pasting "@tom"
                // (count 4) or deleting (count 0) opens nothing.
                if (count == 1 && before == 0 && s.charAt(start) == '@') {
                    pick(activity, REQUEST_TYPED);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private static void pick(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, PersonalAttentionsActivity.class);
        // The list is started with EXTRA_PICK set to true and for a result, so the choice comes
        // back to this activity.
        intent.putExtra(PersonalAttentionsActivity.EXTRA_PICK, true);
        activity.startActivityForResult(intent, requestCode);
    }
}
