/*
 * Fills a novel list row (cover, title, author, description, serial state and up to two tags) from
 * a MineNovelBean and opens the novel when the row is tapped. Both setChildView overloads call
 * handleViewDisplay first. The keyword overload then rewrites tags, title, author and description
 * as DiaobaoUtil.textLighterColor output for the search keyword. The stored singlePage decides
 * whether cover and state are hidden and which detail page a tap opens. getChildView has to run
 * before any bind, because it sets the view fields and the row click listener that binding and
 * clicks use.
 */
package com.brabedex.doufu.ui.viewholder.personalcenter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brabedex.doufu.R;
import com.brabedex.doufu.bean.MineNovelBean;
import com.brabedex.doufu.bean.TagsBean;
import com.brabedex.doufu.services.NovelCreateServices;
import com.brabedex.doufu.services.personalcenter.AccountService;
import com.brabedex.doufu.ui.activity.NovelDetailsActivity;
import com.brabedex.doufu.ui.activity.story.StoryDetailsActivity;
import com.brabedex.doufu.util.DiaobaoUtil;
import com.brabedex.doufu.util.GlideUtil;
import com.brabedex.doufu.util.StringUtil;
import com.brabedex.doufu.util.TagsUtil;

public class NovelMessageViewHolder extends BaseAdapterViewHolder implements View.OnClickListener {

    /**
     * Last bound bean, read by the row click.
     */
    MineNovelBean bean;
    Handler mHandler;


    private View lay;
    private ImageView ivPic;
    private TextView tvTitle;
    private TextView tvDesc;
    private TextView tvAuthorDesc;
    private TextView tvState;
    private TextView tvTag1;
    private TextView tvTag2;

    public NovelMessageViewHolder(Context context, int singlePage) {
        super(context, singlePage, R.layout.adapter_search_novel_item);
    }

    @Override
    public void getChildView(View convertView) {
                lay = convertView.findViewById(R.id.lay);
        ivPic = convertView.findViewById(com.doufuyuedu.international.R.id.ivPic);
        tvTitle = convertView.findViewById(com.doufuyuedu.international.R.id.tvTitle);
        tvDesc = convertView.findViewById(com.doufuyuedu.international.R.id.tvDesc);
        tvAuthorDesc = convertView.findViewById(com.doufuyuedu.international.R.id.tvAuthorDesc);
        tvState = convertView.findViewById(com.doufuyuedu.international.R.id.tvState);
        tvTag1 = convertView.findViewById(com.doufuyuedu.international.R.id.tvTag1);
        tvTag2 = convertView.findViewById(com.doufuyuedu.international.R.id.tvTag2);
        lay.setOnClickListener(this);
    }

    /**
     * singlePage from the last bind: 1 hides cover and state and routes the tap to
     * StoryDetailsActivity, and any other value routes it to NovelDetailsActivity.
     */
    private int singlePage;
    /**
     * Assigned only when a bean has tags, so it keeps the earlier bean's tags after a bind without
     * any.
     */
    public TagsBean[] titleLabels;


    @Override
    public void setChildView(Object obj, int singlePage) {
        // Exceptions from the cast or from binding are printed and swallowed, which can leave the
        // row partly filled. Because singlePage is stored after handleViewDisplay, a failing bind
        // keeps the previous value for the click.
        try {
            bean = (MineNovelBean) obj;
            handleViewDisplay(bean, singlePage);
            this.singlePage = singlePage;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Nothing here catches, so a wrong type or a null title or description throws to the caller.
     * Tag texts are replaced by highlighted copies, but the tag click listeners set by
     * handleViewDisplay stay as they are.
     */
    @Override
    public void setChildView(Object obj, String keyWord, int singlePage) {
        bean = (MineNovelBean) obj;
        this.singlePage = singlePage;
        handleViewDisplay(bean, singlePage);

        if (bean.getTags() != null && bean.getTags().length > 0) {
            titleLabels = bean.getTags();
            String[] tags = TagsUtil.convertTagbeans2Strings(titleLabels);
            if(tags != null && tags.length > 0 ){
                tvTag1.setVisibility(View.VISIBLE);
                tvTag1.setText(DiaobaoUtil.textLighterColor(tags[0] , keyWord));
                if(tags.length > 1){
                    tvTag2.setVisibility(View.VISIBLE);
                    tvTag2.setText(DiaobaoUtil.textLighterColor(tags[1] , keyWord));
                }else{
                    tvTag2.setVisibility(View.GONE);
                }
            }else{
                tvTag1.setVisibility(View.GONE);
            }
        } else {
            tvTag1.setVisibility(View.GONE);
            tvTag2.setVisibility(View.GONE);
        }
        // filterLineFeed prepares the description before highlighting, while the title and author
        // are highlighted as they are.
        tvTitle.setText(DiaobaoUtil.textLighterColor(bean.getTitle() , keyWord));
        if (bean.getAuthor() != null && !bean.getAuthor().equals("")) {
            tvAuthorDesc
                    .setText(DiaobaoUtil.textLighterColor(bean.getAuthor() , keyWord));
        } else {
            tvAuthorDesc.setText("佚名");
        }
        tvDesc.setText(DiaobaoUtil.textLighterColor(StringUtil.filterLineFeed(bean.getDes()) , keyWord));
    }

    /**
     * Tag views are hidden when the bean has no tags. At most the first two tags are shown, and each
     * opens its own tag page.
     */
    private void handleViewDisplay(MineNovelBean bean, int singlePage) {
        this.bean = bean;
        if (bean.getTags() != null && bean.getTags().length > 0) {
            titleLabels = bean.getTags();
            String[] tagStrings = TagsUtil.convertTagbeans2Strings(titleLabels);
            if (tagStrings != null && tagStrings.length > 0) {
                tvTag1.setVisibility(View.VISIBLE);
                tvTag1.setText(tagStrings[0]);
                // Each bind with tags installs a new listener that captures that bind's tag string
                // and singlePage, replacing the listener left from the view's earlier row.
                tvTag1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TagsUtil.openWeexTagActivity(mContext, tagStrings[0], 18, singlePage);
                    }
                });
                if (tagStrings.length == 1) {
                    tvTag2.setVisibility(View.GONE);

                } else {
                    tvTag2.setText(tagStrings[1]);
                    tvTag2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TagsUtil.openWeexTagActivity(mContext, tagStrings[1], 18, singlePage);
                        }
                    });

                    tvTag2.setVisibility(View.VISIBLE);

                }

            } else {
                tvTag1.setVisibility(View.GONE);
                tvTag2.setVisibility(View.GONE);
            }
        } else {
            tvTag1.setVisibility(View.GONE);
            tvTag2.setVisibility(View.GONE);
        }
        tvTitle.setText(bean.getTitle());
        if (bean.getAuthor() != null && !bean.getAuthor().equals("")) {
            tvAuthorDesc.setText(bean.getAuthor());
        } else {
            tvAuthorDesc.setText("佚名");
        }

        // Every whitespace run is removed, not collapsed, so "a b\nc" becomes "abc"; getDes must
        // be non-null.
        tvDesc.setText(bean.getDes().replaceAll("\\s+", ""));

        if (singlePage == 1) {
            tvState.setVisibility(View.GONE);
            ivPic.setVisibility(View.GONE);

        } else {
            String url = "";
            // Only the first image's URL is used; with no images an empty URL goes to GlideUtil.
            if (bean.getImages() != null && bean.getImages().length > 0) {
                url = bean.getImages()[0].getImgUrl();

            }
            GlideUtil.displayRoundImage(ivPic, url, 2, R.drawable.img_default_loading_l);

            // The serial badge appears only for status "1": finished "1" gives 完结 in green, and
            // any other value gives 连载 in gray text color.
            if (isSendAtricle(bean)) {
                tvState.setVisibility(View.VISIBLE);
                if ("1".equals(bean.getFinished())) {
                    tvState.setText("完结");
                    tvState.setTextColor(ContextCompat.getColor(mContext, R.color.btn_green_noraml));

                } else {
                    tvState.setText("连载");
                    tvState.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_8993A3));
                }
            } else {
                tvState.setVisibility(View.GONE);
            }
        }
    }

    public void setHandler(Handler h) {
        this.mHandler = h;
    }

    /**
     * Null-safe: a null status counts as not "1", so the badge is hidden.
     */
    private boolean isSendAtricle(MineNovelBean bean) {
        return bean.getStatus() != null && bean.getStatus().equals("1");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lay:
                if (bean == null)
                    return;
                // Status "0" on the current user's own novel opens its chapter list instead of a
                // detail page. getUser() must be non-null then. The id must be a
                // decimal integer because both detail pages take it through Integer.parseInt.
                if ("0".equals(bean.getStatus()) && AccountService.getInstance().isUserSelf(bean.getUser().getUserId())) {
                    NovelCreateServices.enterNovelCreateList(mContext, bean.getId(), bean.getTitle());
                } else {
                    if(singlePage == 1){
                        // Both detail pages start with FLAG_ACTIVITY_NEW_TASK; singlePage 1 picks
                        // the story page.
                        StoryDetailsActivity.Companion.startActivity(mContext , Integer.parseInt(bean.getId()),Intent.FLAG_ACTIVITY_NEW_TASK);
                    }else{
                        NovelDetailsActivity.Companion.startActivity(mContext , Integer.parseInt(bean.getId()),Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                }
                break;

            default:
                break;
        }

    }

    /**
     * Returns a fresh holder of this type for the given context and singlePage, on the same row
     * layout.
     */
    @Override
    public BaseAdapterViewHolder createViewHolder(Context context, int singlePage) {
        return new NovelMessageViewHolder(context , singlePage);
    }

}
