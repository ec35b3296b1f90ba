package com.brabedex.doufu.ui.view.theme.editnovel;

import android.util.SparseArray;

import com.brabedex.doufu.R;

/**
 * The colour theme of the novel editor: the current theme type and the menu that lists the
 * themes to pick from (theme type -> swatch drawable) with the mark drawn on the current one.
 */
public class EditNovelTheme {

    public static final int THEME_DAY = 0;
    public static final int THEME_EYE = 1;
    public static final int THEME_NIGHT = 2;

    /** The theme picker's content. */
    public static class MenuTheme {
        private final SparseArray<Integer> themeSelectArray = new SparseArray<>();

        MenuTheme() {
            themeSelectArray.put(THEME_DAY, R.drawable.edit_theme_day);
            themeSelectArray.put(THEME_EYE, R.drawable.edit_theme_eye);
            themeSelectArray.put(THEME_NIGHT, R.drawable.edit_theme_night);
        }

        public SparseArray<Integer> getThemeSelectArray() {
            return themeSelectArray;
        }

        public int getThemeSelectIcon() {
            return R.drawable.icon_select_red;
        }
    }

    private final MenuTheme menuTheme = new MenuTheme();
    private int themeType;

    public EditNovelTheme() {
        this(THEME_DAY);
    }

    public EditNovelTheme(int themeType) {
        this.themeType = themeType;
    }

    public MenuTheme getMenuTheme() {
        return menuTheme;
    }

    public int getThemeType() {
        return themeType;
    }

    public void setThemeType(int themeType) {
        this.themeType = themeType;
    }
}
