/*
 * Runs the bookshelf tab: onViewCreated wires the refresh layout, the login button and two event
 * buses, then refresh picks between the login prompt and a pull-to-refresh load. getData pages
 * through the collection with a "last" cursor kept in a field, replacing the list on refresh and
 * appending to it on load-more. Login changes arrive as an RxBus LoginStateEvent or an EventBus
 * "tag_book_shelf" event, and both lead to refresh. The root field serves as the view-alive flag:
 * set in onViewCreated and cleared in onDestroyView, and callbacks that find it null leave the
 * views alone. A static helper posts the unread count on EventBus.
 */
package com.brabedex.doufu.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.brabedex.doufu.R;
import com.brabedex.doufu.app.WeMediaApplication;
import com.brabedex.doufu.bean.CollectUnReadBean;
import com.brabedex.doufu.event.BaseEventBusBean;
import com.brabedex.doufu.event.EventBusCollectUnRead;
import com.brabedex.doufu.event.LoginStateEvent;
import com.brabedex.doufu.net.retrofit.api.ApiClient;
import com.brabedex.doufu.net.retrofit.api.BaseSubscriber;
import com.brabedex.doufu.net.retrofit.api.RxJavaHelper;
import com.brabedex.doufu.services.personalcenter.AccountService;
import com.brabedex.doufu.ui.activity.MyCollectNovelActivity;
import com.brabedex.doufu.ui.adapter.CollectNovelAdapter;
import com.brabedex.doufu.util.GsonUtil;
import com.brabedex.doufu.weex.http.TFHttpUtil;
import com.eightbitlab.rxbus.Bus;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The bookshelf tab: the signed-in user's collected novels (the collection list of
 * MyCollectNovelActivity, newest update first, 20 a page); signed out, a login prompt.
 */
public class DFBookshelfFragment extends DiaobaoBaseFragment {

    /**
     * Sent as "size"; a page shorter than this tells the layout there is nothing more to load.
     */
    private static final int PAGE_SIZE = 20;

    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private View layLogin;
    private TextView tvEmpty;
    private View root;
    private CollectNovelAdapter adapter;
    /**
     * Paging cursor: reset to 0 on refresh, then taken from the answer's "last", or advanced by
     * the number of rows received when the answer has none.
     */
    private int last;

    /** Asks the server how many collected works were updated and posts the answer for the dot. */
    public static void getCollectUnRead(Activity activity) {
        // Signed out, it posts 0 at once instead of asking the server, so listeners get a count of
        // 0.
        if (!AccountService.getInstance().isLogin()) {
            EventBus.getDefault().post(new EventBusCollectUnRead(0));
            return;
        }
        ApiClient.getInstance().getService().getCollectUnRead()
                .compose(RxJavaHelper.<CollectUnReadBean>observeOnMainThread(activity))
                .subscribe(new BaseSubscriber<CollectUnReadBean>() {
                    @Override
                    public void onNext(CollectUnReadBean bean) {
                        // Only an answer with status 0 and data posts a count; any other answer
                        // posts nothing here, so the last posted count stands.
                        if (bean != null && bean.getStatus() == 0 && bean.getData() != null) {
                            EventBus.getDefault().post(new EventBusCollectUnRead(bean.getData().getCount()));
                        }
                    }
                });
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_df_bookshelf, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        root = view;
        mRefreshLayout = view.findViewById(R.id.mRefreshLayout);
        mRecyclerView = view.findViewById(R.id.mRecyclerView);
        layLogin = view.findViewById(R.id.layShelfLogin);
        tvEmpty = view.findViewById(R.id.tvShelfEmpty);
        adapter = new CollectNovelAdapter(requireContext());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(adapter);
        mRefreshLayout.setOnRefreshListener(l -> getData(true));
        mRefreshLayout.setOnLoadmoreListener(l -> getData(false));
        view.findViewById(R.id.tvShelfLogin).setOnClickListener(v -> AccountService.getInstance().goToLogin(getContext()));
        // EventBus rejects a second registration of the same subscriber, so each onViewCreated
        // must be matched by the unregister calls in onDestroyView.
        Bus.INSTANCE.register(this, Bus.getBus().ofType(LoginStateEvent.class).subscribe(e -> refresh()));
        EventBus.getDefault().register(this);
        changeThemeWithColorful();
        refresh();
    }

    /** Shows the login prompt or reloads the shelf from the first page. */
    public void refresh() {
        if (root == null) {
            return;
        }
        boolean login = AccountService.getInstance().isLogin();
        layLogin.setVisibility(login ? View.GONE : View.VISIBLE);
        mRefreshLayout.setVisibility(login ? View.VISIBLE : View.GONE);
        if (login) {
            // autoRefresh fires the refresh listener set above, which calls getData(true); the
            // list is not loaded here directly.
            mRefreshLayout.autoRefresh();
        } else {
            // Signed out, the shelf is emptied so getShelfCount reports 0, and the empty text is
            // hidden because the login prompt takes its place.
            adapter.setData(new ArrayList<MyCollectNovelActivity.CollectNovel>());
            adapter.notifyDataSetChanged();
            tvEmpty.setVisibility(View.GONE);
        }
    }

    private void getData(final boolean refresh) {
        if (refresh) {
            // A refresh restarts from the first page; a load-more keeps the cursor from the
            // previous answer.
            last = 0;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("size", PAGE_SIZE);
        map.put("object_type", 18);
        map.put("last", last);
        map.put("order", 1);
        TFHttpUtil.requestGet("/Collect/getCollects", map, (JSONObject result, com.brabedex.doufu.weex.http.TFHttpError error) -> {
            List<MyCollectNovelActivity.CollectNovel> list = new ArrayList<>();
            // A failure anywhere in parsing (null result, missing data or list) can leave list
            // empty and last unchanged; a failed refresh then shows the empty text and stops
            // further load-more.
            try {
                String listStr = result.getJSONObject("data").getJSONArray("list").toJSONString();
                list = GsonUtil.jsonToList(listStr, MyCollectNovelActivity.CollectNovel[].class);
                JSONObject data = result.getJSONObject("data");
                // Example: a first page of 20 rows whose answer has no "last" moves the cursor
                // from 0 to 20.
                last = data.containsKey("last") ? data.getIntValue("last") : last + list.size();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The answer can arrive after the view is destroyed; root is null then and the views
            // are not touched, though the cursor has already moved.
            if (root == null) {
                return;
            }
            if (refresh) {
                adapter.setData(new ArrayList<>(list));
                mRefreshLayout.finishRefresh();
                tvEmpty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
            } else {
                adapter.addDatas(new ArrayList<>(list));
                mRefreshLayout.finishLoadmore();
            }
            adapter.notifyDataSetChanged();
            // A short page, say 12 of 20, ends load-more; a full page of exactly 20 leaves it on,
            // and the next request may come back empty.
            if (list.size() < PAGE_SIZE) {
                mRefreshLayout.finishLoadmoreWithNoMoreData();
            }
        });
    }

    /** After login the home screen posts "tag_book_shelf": reload. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShelfEvent(BaseEventBusBean event) {
        // Events of this type with any other tag are ignored.
        if (event != null && "tag_book_shelf".equals(event.getTag())) {
            refresh();
        }
    }

    public int getShelfCount() {
        // Before onViewCreated the adapter does not exist yet, so the count is 0.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** Applies the day or night colours. */
    public void changeThemeWithColorful() {
        if (root == null) {
            return;
        }
        boolean night = WeMediaApplication.getInstance().isDayNightMode_Night;
        // Only the root view's background changes; the rows keep whatever colours the adapter
        // gives them.
        root.setBackgroundColor(getResources().getColor(night ? R.color.fg_dark : R.color.all_activity_bg));
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        Bus.INSTANCE.unregister(this);
        // With root cleared, refresh, changeThemeWithColorful and late getData answers return
        // without touching the destroyed views.
        root = null;
        super.onDestroyView();
    }
}
