package com.brabedex.doufu.presenter.novel;

import com.brabedex.doufu.model.novel.bean.NovelCategoryBean;
import com.brabedex.doufu.presenter.BaseView;

import java.util.List;

/** A category's novel list as its presenter fills it. */
public interface INovelCategoryView extends BaseView {

    void getNovelCategoryListResult(boolean isRefresh, List<NovelCategoryBean> list);
}
