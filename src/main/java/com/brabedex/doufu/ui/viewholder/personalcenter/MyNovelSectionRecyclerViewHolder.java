/*
 * Binds one chapter row of a user's novel: each bind fills title, update time, word count, read
 * count and one status badge from a NovelSectionBean. Tapping the row opens the chapter through
 * NovelCreateServices.enterNovelCreateContentTos. The delete icon raises a confirmation TipDialog,
 * whose listener shows the wait dialog and sends the delete request with this holder as the HTTP
 * listener. handleResponse then dismisses the dialog and either posts message 1001 to the
 * inherited handler or shows a toast. The click and delete paths both use the bean from the latest
 * bind.
 */
package com.brabedex.doufu.ui.viewholder.personalcenter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brabedex.doufu.R;
import com.brabedex.doufu.bean.MineAbstractBean;
import com.brabedex.doufu.bean.NovelSectionBean;
import com.brabedex.doufu.bean.TipInfo;
import com.brabedex.doufu.listener.HttpResponseListener;
import com.brabedex.doufu.listener.ResultTipListener;
import com.brabedex.doufu.net.httputils.HttpResponseObject;
import com.brabedex.doufu.services.NovelCreateServices;
import com.brabedex.doufu.ui.view.TipDialog;
import com.brabedex.doufu.ui.view.WaitDialog;
import com.brabedex.doufu.ui.view.drawcircle.BaseRecyclerViewViewHolder;
import com.brabedex.doufu.util.DiaobaoUtil;

public class MyNovelSectionRecyclerViewHolder extends BaseRecyclerViewViewHolder implements View.OnClickListener, HttpResponseListener {
    Context mContext;
    TextView novelSectionTitle, novelSectionUpdateTime, novelSectionWordCount , topTitleText , tvUnUpLoad ;
    /**
     * Replaced on every bind and read by the row click and the delete callback; a null argument to
     * a bind leaves it null.
     */
    NovelSectionBean bean;
    RelativeLayout novelSectionLayout;
    ImageView ivDelete;
    TextView tvState, tvReadTime;
    WaitDialog dialog;

    public MyNovelSectionRecyclerViewHolder(Context mContext, View convertView) {
        super(mContext, convertView);
        this.mContext = mContext;
        ivDelete = convertView.findViewById(R.id.ivDelete);
        ivDelete.setOnClickListener(this);
        tvUnUpLoad = convertView.findViewById(R.id.tvUnUpLoad);
        novelSectionLayout = convertView.findViewById(R.id.section_back_layout);
        novelSectionLayout.setOnClickListener(this);
        novelSectionTitle = convertView.findViewById(R.id.novel_create_list_item_title);
        novelSectionUpdateTime = convertView.findViewById(R.id.novel_create_list_item_time);
        novelSectionWordCount = convertView.findViewById(R.id.section_word_count);
        topTitleText = convertView.findViewById(R.id.novel_create_list_item_sent_tag);
        // Built once per holder with an empty message; outside touches do not cancel it, so it
        // stays up until handleResponse dismisses it.
        dialog = new WaitDialog(mContext, R.style.loadNovelDialog, "");
        dialog.setCanceledOnTouchOutside(false);
        tvState = convertView.findViewById(com.doufuyuedu.international.R.id.tvState);
        tvReadTime = convertView.findViewById(com.doufuyuedu.international.R.id.tvReadTime);
    }

    /**
     * Only viewId 1 sends the delete; any other value does nothing. bean is read when the callback
     * runs, so the request carries the id of the chapter bound at that moment.
     */
    private ResultTipListener tipListener = new ResultTipListener() {
        @Override
        public void resultBack(int viewId, int resultId) {
            if (1 == viewId) {
                if (dialog != null) {
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                }
                NovelCreateServices.getInstance().deleteNovelSectionRequest(MyNovelSectionRecyclerViewHolder.this, bean.getId());
            }
        }
    };

    /**
     * The cast means any MineAbstractBean that is not a NovelSectionBean throws
     * ClassCastException; a null bean returns early and leaves the views from the previous bind.
     */
    public void setViewHolderChildViewContent(MineAbstractBean bn, int position) {
        bean = (NovelSectionBean) bn;
        if (bean == null) {
            return;
        }
        //草稿status：4、6、7、8 显示审核中，5 显示未通过
        if (bean.getDraft_status() != null) {
            if (bean.getDraft_status().equals("4") || bean.getDraft_status().equals("6") || bean.getDraft_status().equals("7") || bean.getDraft_status().equals("8")) {
                tvState.setVisibility(View.VISIBLE);
                tvState.setTextColor(Color.parseColor("#63d7db"));
                tvState.setBackgroundResource(R.drawable.state_btn_bg_green);
                tvState.setText("审核中");
            } else if (bean.getDraft_status().equals("5")) {
                tvState.setVisibility(View.VISIBLE);
                tvState.setTextColor(Color.parseColor("#ff6e6e"));
                tvState.setBackgroundResource(R.drawable.state_btn_bg_red);
                tvState.setText("未通过");
            } else {
                tvState.setVisibility(View.GONE);
            }
        } else {
            tvState.setVisibility(View.GONE);
        }
        // Runs after the draft-status branch, so a locked chapter replaces 审核中 or 未通过 with 锁章; for
        // example, draft status "5" with locked "1" shows 锁章.
        if (bean.getLocked() != null && "1".equals(bean.getLocked())) {
            tvState.setVisibility(View.VISIBLE);
            tvState.setTextColor(Color.parseColor("#ff6e6e"));
            tvState.setBackgroundResource(R.drawable.state_btn_bg_red);
            tvState.setText("锁章");
        }
        // The read count shows only when is_pay is not "1" and read_times is non-empty; a count of
        // "12" renders as "12阅读 | ".
        if ("1".equals(bean.getIs_pay())) {
            tvReadTime.setVisibility(View.GONE);
        } else {
            if (bean.getActionMsg() != null && !TextUtils.isEmpty(bean.getActionMsg().getRead_times())) {
                tvReadTime.setVisibility(View.VISIBLE);
                tvReadTime.setText(bean.getActionMsg().getRead_times() + "阅读" + " | ");

            } else {
                tvReadTime.setVisibility(View.GONE);
            }
        }

        // Checked last, so an unsynced backup hides the badge whatever the earlier checks chose
        // and shows the not-uploaded marker instead.
        if (bean.isBackupUnSync()) {
            tvState.setVisibility(View.GONE);
            tvUnUpLoad.setVisibility(View.VISIBLE);
        } else {
            tvUnUpLoad.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(bean.getTitle())) {
            novelSectionTitle.setText(bean.getTitle());
        } else {
            novelSectionTitle.setText("未命名");
        }
        // update_time must be a decimal count of seconds or Long.parseLong throws; when it or
        // length is null, the recycled view keeps the previous row's text.
        if (bean.getUpdate_time() != null) {
            novelSectionUpdateTime.setText("发布：" + DiaobaoUtil.seconds2TimeString(Long.parseLong(bean.getUpdate_time())));
        }
        if (bean.getLength() != null) {
            novelSectionWordCount.setText(bean.getLength() + "字");
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.section_back_layout:
                if (bean == null) {
                    return;
                }
                // The chapter id is passed in two argument positions; getUser() must be non-null
                // here.
                NovelCreateServices.enterNovelCreateContentTos(mContext,
                        1,
                        bean.getTitle(), bean.getId(), bean.getTopicId(), bean.getId(), null, bean.getUser().getIcon());
                break;
            case R.id.ivDelete:
                TipInfo tip = new TipInfo();
                tip.setTipContent("是否删除章节？");
                tip.setTipListener(tipListener);
                new TipDialog(mContext, R.style.updateDialog, tip).show();
                break;
        }
    }

    /**
     * Every response type dismisses the wait dialog, but only the delete type is handled further.
     * Status 0 posts 1001 when a handler is set; otherwise, including status 0 with no handler, a
     * toast shows user_msg or the fixed network message. A null result only dismisses the dialog.
     */
    @Override
    public void handleResponse(int type, HttpResponseObject result) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (type == NovelCreateServices.HANDLE_TYPE_DEL_NOVEL_SECTION && result != null) {
            if (result.getStatus() == 0 && mHandler != null) {
                mHandler.sendEmptyMessage(1001);
            } else {
                if (!TextUtils.isEmpty(result.getUser_msg())) {
                    Toast.makeText(mContext, result.getUser_msg(), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(mContext, "删除失败，请检查您的网络再重试", Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
