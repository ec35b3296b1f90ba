/*
 * The constructor does all the work: it wraps the text, gives each mention match its own colour
 * span, sets the result into the field and moves the cursor past the end.
 */
package com.brabedex.doufu.util.at;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Puts text into the field with every "@name " mention coloured, cursor at the end. */
public class AtUtil {

    private static final Pattern MENTION = Pattern.compile("@[^@\\s]+\\s");

    public AtUtil(EditText editText, String text, int requestCode) {
        SpannableString span = new SpannableString(text == null ? "" : text);
        Matcher m = MENTION.matcher(span);
        while (m.find()) {
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#fe6e6e")), m.start(), m.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        editText.setText(span);
        editText.setSelection(span.length());
    }
}
