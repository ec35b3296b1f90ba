/*
 * The end-of-book page implements these callbacks. Unlike INovelDetailsView, its
 * fillRecommendByNovel takes no hasMore flag, and it has no follow, buy or error callbacks.
 */
package com.brabedex.doufu.presenter.novel;

import com.brabedex.doufu.model.novel.bean.NovelDetailBean;
import com.brabedex.doufu.model.novel.bean.NovelRecommendBean;
import com.brabedex.doufu.presenter.BaseView;

import java.util.List;

/** The end-of-book page as its presenter drives it. */
public interface INovelReadEndView extends BaseView {

    void fillNovelDetail(NovelDetailBean bean);

    void fillRecommendByAuthor(List<NovelRecommendBean> list, boolean hasMore);

    void fillRecommendByNovel(List<NovelRecommendBean> list);

    void praiseComment(int position, boolean cancel, boolean success);

    void collectNovel(boolean isCollect, int collectTimes);
}
