/*
 * Runs the home tab. onViewCreated finds the views, wires the entry taps and the ticker's item
 * tap, applies a buoy that arrived early, colours the page and calls loadData, which fetches the
 * banner list and the section list; each section then fetches its own entries by its url. The
 * speaker ticker is a Runnable on a main-looper Handler that nudges the marquee's list sideways
 * every 40 ms while the speaking flag is set; startSpeaker and stopSpeaker switch it, and hiding
 * the tab or destroying the view stops it. Network answers check a view field or the context
 * before touching the page.
 */
package com.brabedex.doufu.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brabedex.doufu.R;
import com.brabedex.doufu.app.WeMediaApplication;
import com.brabedex.doufu.bean.ConfigBean;
import com.brabedex.doufu.bean.DFHomeBannerBean;
import com.brabedex.doufu.bean.DFHomeCategoryBean;
import com.brabedex.doufu.bean.DFHomeCategoryGson;
import com.brabedex.doufu.bean.base.BaseResponseBean;
import com.brabedex.doufu.net.retrofit.api.ApiClient;
import com.brabedex.doufu.net.retrofit.api.BaseSubscriber;
import com.brabedex.doufu.net.retrofit.api.RxJavaHelper;
import com.brabedex.doufu.services.PersonalNoteService;
import com.brabedex.doufu.ui.activity.BrowseActivity;
import com.brabedex.doufu.ui.activity.MySpeakerActivity;
import com.brabedex.doufu.ui.activity.NovelCategoryActivity;
import com.brabedex.doufu.ui.activity.YouthModelActivity;
import com.brabedex.doufu.ui.activity.story.StoryMainActivity;
import com.brabedex.doufu.ui.adapter.ChoiceCategoryAdapter;
import com.brabedex.doufu.ui.adapter.MarqueeAdapter;
import com.brabedex.doufu.ui.view.MarqueeView;
import com.brabedex.doufu.util.GlideUtil;
import com.brabedex.doufu.util.sp.DiaoBaoSharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * The home tab: the way to youth mode while it is on, the entries to the categories and the
 * stories, the speaker ticker (a tap opens the speaker page), the home banners and
 * the home sections (each a grid of entries through ChoiceCategoryAdapter), and the buoy from the
 * global config.
 */
public class DFHomeFragment extends DiaobaoBaseFragment {

    /**
     * Delay between ticker steps; each step scrolls 2 px, so the text moves about 50 px a second
     * (1000 / 40 = 25 steps of 2 px).
     */
    private static final long SPEAKER_STEP_MS = 40;

    private NestedScrollView svHome;
    private TextView tvYouthModel;
    private MarqueeView marqueeView;
    private RecyclerView rvBanner;
    private LinearLayout layCategories;
    private ImageView ivBuoy;
    private View root;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * True while the ticker loop should keep running; speakerStep reads it to decide whether to
     * post itself again.
     */
    private boolean speaking;
    /**
     * A buoy handed in before the views existed, applied in onViewCreated.
     */
    private ConfigBean.Buoy pendingBuoy;

    /**
     * One ticker step: scroll 2 px onward while the list can move further right, otherwise jump
     * back to its first item, then post itself again if still speaking.
     */
    private final Runnable speakerStep = new Runnable() {
        @Override
        public void run() {
            // With no marquee or no list inside it, the step skips the scroll but still reposts
            // while speaking.
            RecyclerView rv = marqueeView == null ? null : marqueeView.findViewById(R.id.mRecyclerView);
            if (rv != null) {
                if (rv.canScrollHorizontally(1)) {
                    rv.scrollBy(2, 0);
                } else {
                    rv.scrollToPosition(0);
                }
            }
            // Reposting only while speaking ends the loop at the first step that runs after the
            // flag turns false.
            if (speaking) {
                handler.postDelayed(this, SPEAKER_STEP_MS);
            }
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_df_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        root = view;
        svHome = view.findViewById(R.id.svHome);
        tvYouthModel = view.findViewById(R.id.tvYouthModel);
        tvYouthModel.setOnClickListener(v -> YouthModelActivity.Companion.startActivity(v.getContext()));
        setYouthModel();
        view.findViewById(R.id.tvCategory).setOnClickListener(v -> startActivity(new Intent(v.getContext(), NovelCategoryActivity.class)
                .putExtra("intent_key_sex_type", WeMediaApplication.getInstance().sexType)));
        view.findViewById(R.id.tvStory).setOnClickListener(v -> StoryMainActivity.Companion.startActivity(v.getContext()));
        // MarqueeView takes no attributes from XML (no id): it is the only child of its frame.
        marqueeView = (MarqueeView) ((ViewGroup) view.findViewById(R.id.layMarquee)).getChildAt(0);
        ((MarqueeAdapter) ((RecyclerView) marqueeView.findViewById(R.id.mRecyclerView)).getAdapter())
                .setOnItemClickListener((item, position) -> startActivity(new Intent(getContext(), MySpeakerActivity.class)));
        rvBanner = view.findViewById(R.id.rvBanner);
        layCategories = view.findViewById(R.id.layCategories);
        ivBuoy = view.findViewById(R.id.ivBuoy);
        rvBanner.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        ivBuoy.setVisibility(View.GONE);
        // setBuoy kept a buoy here while ivBuoy was still null; now that the view exists it is
        // shown.
        if (pendingBuoy != null) {
            setBuoy(pendingBuoy);
        }
        changeThemeWithColorful();
        loadData();
        // A tab whose view is created while hidden does not start the ticker here.
        if (!isHidden()) {
            startSpeaker();
        }
    }

    /** Shows the entry to youth mode while youth mode is on (a youth model password is stored). */
    public void setYouthModel() {
        if (tvYouthModel != null) {
            // Any non-empty stored password shows the entry; the empty default hides it.
            String pwd = DiaoBaoSharedPreferences.getSharedPreferencesValueToString("youth_model_pwd", getContext(), "");
            tvYouthModel.setVisibility(TextUtils.isEmpty(pwd) ? View.GONE : View.VISIBLE);
        }
    }

    /** Loads the banners and the sections. */
    public void loadData() {
        // The two requests are independent and may answer in either order; each answer replaces
        // only its own part of the page.
        ApiClient.getInstance().getService().getChoiceBanner()
                .compose(RxJavaHelper.<BaseResponseBean<List<DFHomeBannerBean>>>observeOnMainThread())
                .subscribe(new BaseSubscriber<BaseResponseBean<List<DFHomeBannerBean>>>() {
                    @Override
                    public void onNext(BaseResponseBean<List<DFHomeBannerBean>> bean) {
                        if (bean != null && bean.getStatus() == 0 && bean.getData() != null && rvBanner != null) {
                            // A new adapter per answer, so a reload replaces the banners instead
                            // of adding to them.
                            rvBanner.setAdapter(new BannerAdapter(bean.getData()));
                        }
                    }
                });
        ApiClient.getInstance().getService().getChoiceCategory()
                .compose(RxJavaHelper.<BaseResponseBean<List<DFHomeCategoryBean>>>observeOnMainThread())
                .subscribe(new BaseSubscriber<BaseResponseBean<List<DFHomeCategoryBean>>>() {
                    @Override
                    public void onNext(BaseResponseBean<List<DFHomeCategoryBean>> bean) {
                        if (bean != null && bean.getStatus() == 0 && bean.getData() != null && layCategories != null) {
                            // Removing the old sections first keeps a reload from doubling them.
                            layCategories.removeAllViews();
                            for (DFHomeCategoryBean category : bean.getData()) {
                                addCategory(category);
                            }
                        }
                    }
                });
    }

    private void addCategory(DFHomeCategoryBean category) {
        // Each section is inflated and added at once, in the order of the list, so sections keep
        // that order even though their entries answer in any order.
        final View section = LayoutInflater.from(getContext()).inflate(R.layout.view_home_category, layCategories, false);
        ((TextView) section.findViewById(R.id.tvCategoryTitle)).setText(category.getTitle());
        final RecyclerView rv = section.findViewById(R.id.rvCategory);
        // Three entries per grid row; nested scrolling is off so the grid moves with the outer
        // NestedScrollView.
        rv.setLayoutManager(new GridLayoutManager(getContext(), 3));
        rv.setNestedScrollingEnabled(false);
        layCategories.addView(section);
        // A section without a url shows its title over an empty grid.
        if (TextUtils.isEmpty(category.getUrl())) {
            return;
        }
        ApiClient.getInstance().getService().getChoiceCategoryDetail(category.getUrl())
                .compose(RxJavaHelper.<BaseResponseBean<DFHomeCategoryGson>>observeOnMainThread())
                .subscribe(new BaseSubscriber<BaseResponseBean<DFHomeCategoryGson>>() {
                    @Override
                    public void onNext(BaseResponseBean<DFHomeCategoryGson> bean) {
                        // getContext() is null once the fragment is detached; the answer is
                        // dropped then.
                        Context context = getContext();
                        if (context != null && bean != null && bean.getStatus() == 0 && bean.getData() != null) {
                            rv.setAdapter(new ChoiceCategoryAdapter(context, bean.getData().getList()));
                        }
                    }
                });
    }

    /** Shows the buoy when the config marks it visible; a tap opens its link. */
    public void setBuoy(final ConfigBean.Buoy buoy) {
        // Before onViewCreated the buoy is only stored; a later call before then replaces it.
        if (ivBuoy == null) {
            pendingBuoy = buoy;
            return;
        }
        // A null buoy, or one not marked visible, hides the image.
        if (buoy == null || !buoy.isVisible()) {
            ivBuoy.setVisibility(View.GONE);
            return;
        }
        ivBuoy.setVisibility(View.VISIBLE);
        GlideUtil.INSTANCE.displayImage(ivBuoy, buoy.getImage());
        ivBuoy.setOnClickListener(v -> {
            // With an empty url the tap does nothing.
            if (!TextUtils.isEmpty(buoy.getUrl())) {
                BrowseActivity.startActivity(getContext(), buoy.getUrl());
            }
        });
    }

    /** Back to the top of the page, reloading it. */
    public void scrollToTop() {
        if (svHome != null) {
            svHome.smoothScrollTo(0, 0);
            // The reload rebuilds the banners and the sections while the scroll runs.
            loadData();
        }
    }

    /** Starts the speaker ticker. */
    public void startSpeaker() {
        // The guard keeps a second call from queuing a second loop, which would double the scroll
        // speed.
        if (!speaking) {
            speaking = true;
            handler.postDelayed(speakerStep, SPEAKER_STEP_MS);
        }
    }

    /** Stops the speaker ticker. */
    public void stopSpeaker() {
        speaking = false;
        // Removing the queued step stops the loop at once instead of waiting for its next run.
        handler.removeCallbacks(speakerStep);
    }

    /** Redraws the page for the current day/night mode (on a return to the tab). */
    public void changeModelBg() {
        changeThemeWithColorful();
    }

    /** Applies the day or night colours to the page and its sections. */
    public void changeThemeWithColorful() {
        if (root == null) {
            return;
        }
        boolean night = WeMediaApplication.getInstance().isDayNightMode_Night;
        root.setBackgroundColor(getResources().getColor(night ? R.color.fg_dark : R.color.all_activity_bg));
        if (layCategories != null) {
            // Recolours each section's title, then re-binds its grid so the entries are drawn
            // again.
            for (int i = 0; i < layCategories.getChildCount(); i++) {
                View section = layCategories.getChildAt(i);
                ((TextView) section.findViewById(R.id.tvCategoryTitle)).setTextColor(
                        getResources().getColor(night ? R.color.title_text_dark : R.color.text_color_22));
                RecyclerView rv = section.findViewById(R.id.rvCategory);
                if (rv.getAdapter() != null) {
                    rv.getAdapter().notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding stops the ticker; showing the tab again does not restart it here.
        if (hidden) {
            stopSpeaker();
        }
    }

    @Override
    public void onDestroyView() {
        // Stops the loop so no step stays queued on the handler once the view is gone.
        stopSpeaker();
        super.onDestroyView();
    }

    /**
     * Horizontal banner list over a copy of the answer's list, so later changes to that list do
     * not reach the adapter.
     */
    private class BannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<DFHomeBannerBean> list;

        BannerAdapter(List<DFHomeBannerBean> list) {
            this.list = new ArrayList<>(list);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_home_banner, parent, false);
            return new RecyclerView.ViewHolder(v) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final DFHomeBannerBean banner = list.get(position);
            ((TextView) holder.itemView.findViewById(R.id.tvBannerTitle)).setText(banner.getTitle());
            GlideUtil.INSTANCE.displayImage((ImageView) holder.itemView.findViewById(R.id.ivBanner), banner.getImage());
            holder.itemView.setOnClickListener(v -> {
                // A banner with an object id and a non-zero type opens that object's detail page;
                // otherwise its url opens, if it has one; with neither the tap does nothing.
                if (!TextUtils.isEmpty(banner.getObject_id()) && banner.getObject_type() != 0) {
                    PersonalNoteService.enterPersonalNoteDesActivity(v.getContext(), banner.getObject_id(),
                            String.valueOf(banner.getObject_type()));
                } else if (!TextUtils.isEmpty(banner.getUrl())) {
                    BrowseActivity.startActivity(v.getContext(), banner.getUrl());
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }
}
