/*
 * Builds the rows of a flower-ranking list on top of BaseListAdapter, each showing a user's
 * avatar, grade view and flower count. getView inflates a row only when no view is being reused,
 * and it caches the child views in a ViewHolder stored as the view's tag. initData then fills the
 * row from the SweepFlowerBean at that position.
 */
package com.brabedex.doufu.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brabedex.doufu.R;
import com.brabedex.doufu.bean.personalcenter.SweepFlowerBean;
import com.brabedex.doufu.services.personalcenter.AccountService;
import com.brabedex.doufu.ui.activity.UserDetailActivity;
import com.brabedex.doufu.ui.view.RoundImageView;
import com.brabedex.doufu.ui.view.UserGradeView;
import com.brabedex.doufu.util.ImageManager;

public class FlowerRankAapater extends BaseListAdapter {


    public FlowerRankAapater(Activity act) {
        super();
    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_flower_all_rank, null);
            ViewHolder holder = new ViewHolder();
            holder.layUserGrade = view.findViewById(com.doufuyuedu.international.R.id.layUserGrade);
            holder.userLabel = view.findViewById(R.id.user_label);
            holder.userHeader = view.findViewById(R.id.user_header_icon);
            holder.flowerCount = view.findViewById(R.id.flower_count_tv);
            view.setTag(holder);
        }
        // Runs for reused rows too, so every field is reset from the current item.
        initData(view, position);
        return view;
    }

    private void initData(View view, int position) {
        try {
            final SweepFlowerBean info = (SweepFlowerBean) getItem(position);
            if (info == null) {
                return;
            }
            ViewHolder holder = (ViewHolder) view.getTag();
            //初始化个人信息
            holder.userHeader.setImageResource(R.drawable.default_user_portrait);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping your own entry does nothing; any other entry opens that user's
                    // detail page.
                    if (!info.getUid().equals(AccountService.getInstance().getUserUid())) {
                        UserDetailActivity.Companion.startActivity(v.getContext(), info.getUid());
                    }

                }
            });

            ImageManager.displayImage(holder.userHeader, info.getUser().getIcon());
            holder.layUserGrade.setData(info.getUser(), false);
            holder.userLabel.setText("");
            holder.flowerCount.setText(info.getNum());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected class ViewHolder {
        RoundImageView userHeader;

        TextView flowerCount;
        UserGradeView layUserGrade;
        TextView userLabel;
    }

}
