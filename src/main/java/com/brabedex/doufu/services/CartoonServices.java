/*
 * Turns a chapter number into an Intent for BrowseActivity. The Intent carries that chapter's URL
 * and title plus the comic's JS_URL. When the context, comic, chapter list or number is unusable,
 * the method returns without doing anything.
 */
package com.brabedex.doufu.services;

import android.content.Context;
import android.content.Intent;

import com.brabedex.doufu.bean.cartoon.CartoonSectionInfo;
import com.brabedex.doufu.bean.cartoon.WholeCartoonDetaisBean;
import com.brabedex.doufu.ui.activity.BrowseActivity;

import java.util.List;

/** Opening comics. */
public class CartoonServices {

    /** Opens chapter number position (1-based) of the comic: its page in the browser screen. */
    public static void enterCartoonScanNewActivity(Context context, WholeCartoonDetaisBean bean, int position) {
        if (context == null || bean == null) {
            return;
        }
        List<CartoonSectionInfo> sections = bean.getSection_info();
        // This keeps position within 1..size. With 3 chapters, position 3 opens index 2, while 0
        // or 4 return early.
        if (sections == null || position < 1 || position > sections.size()) {
            return;
        }
        CartoonSectionInfo section = sections.get(position - 1);
        Intent intent = new Intent(context, BrowseActivity.class);
        intent.putExtra("URL", section.getChapter_url());
        intent.putExtra("title", section.getTitle());
        intent.putExtra("JS_URL", bean.getJs_url());
        context.startActivity(intent);
    }
}
