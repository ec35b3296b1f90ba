/*
 * The detail screen implements these callbacks so its presenter can push results back to it. There
 * is one fill method per loaded section, plus reports for the follow, collect, praise and buy
 * actions and for errors.
 */
package com.brabedex.doufu.presenter.novel;

import com.brabedex.doufu.model.novel.bean.NovelBookListBean;
import com.brabedex.doufu.model.novel.bean.NovelDetailBean;
import com.brabedex.doufu.model.novel.bean.NovelRecommendBean;
import com.brabedex.doufu.model.novel.bean.NovelShareRankGson;
import com.brabedex.doufu.presenter.BaseView;

import java.util.List;

/** The novel detail screen as its presenter drives it. */
public interface INovelDetailsView extends BaseView {

    void fillNovelDetail(NovelDetailBean bean);

    void fillNovelShareRank(NovelShareRankGson bean);

    void fillNovelBookList(List<NovelBookListBean> list);

    void fillRecommendByAuthor(List<NovelRecommendBean> list, boolean hasMore);

    void fillRecommendByNovel(List<NovelRecommendBean> list, boolean hasMore);

    /**
     * There are two flags, so the view learns both which action was tried and whether it worked.
     */
    void attentionUser(boolean cancel, boolean success);

    void collectNovel(boolean isCollect, int collectTimes);

    void praiseComment(int position, boolean cancel, boolean success);

    void buyFullBook();

    void showErrorView(String error);
}
