package com.brabedex.doufu.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.widget.TextView;

/** Text helpers: emptiness, the clipboard, and paragraph spacing in a TextView. */
public class TextUtil {

    /** True for null, "" and text of spaces only. */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    /** Puts text on the clipboard. */
    public static void copyString2Clipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
        }
    }

    /**
     * Shows content in textView with a gap of paragraphSpacing dp between paragraphs (lines ended
     * by a line feed) and lineSpacingExtra dp between the lines of a paragraph.
     */
    public static void setParagraphSpacing(Context context, TextView textView, String content,
                                           int paragraphSpacing, int lineSpacingExtra) {
        if (textView == null) {
            return;
        }
        if (TextUtils.isEmpty(content)) {
            textView.setText("");
            return;
        }
        float density = context.getResources().getDisplayMetrics().density;
        textView.setLineSpacing(lineSpacingExtra * density, 1f);
        SpannableStringBuilder sb = new SpannableStringBuilder();
        String[] paragraphs = content.split("\n", -1);
        for (int i = 0; i < paragraphs.length; i++) {
            sb.append(paragraphs[i]);
            if (i < paragraphs.length - 1) {
                sb.append('\n');
                int start = sb.length();
                sb.append('\n');
                sb.setSpan(new AbsoluteSizeSpan(paragraphSpacing, true), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(sb);
    }
}
