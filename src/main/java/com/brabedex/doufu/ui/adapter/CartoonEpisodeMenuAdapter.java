/*
 * Lists the sections of one cartoon from a WholeCartoonDetaisBean in a RecyclerView, forward or
 * reversed depending on orderSec. Each row shows the title, a lock icon that depends on price and
 * payment, and a view count. The row whose 1-based section number equals currentPos is grayed. A
 * tap either opens the chapter page in BrowseActivity, which requires login, or hands the bean and
 * section number to CartoonServices, depending on the detail's origin.
 */
package com.brabedex.doufu.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brabedex.doufu.R;
import com.brabedex.doufu.bean.cartoon.CartoonDetail;
import com.brabedex.doufu.bean.cartoon.CartoonSectionInfo;
import com.brabedex.doufu.bean.cartoon.WholeCartoonDetaisBean;
import com.brabedex.doufu.services.CartoonServices;
import com.brabedex.doufu.services.personalcenter.AccountService;
import com.brabedex.doufu.ui.activity.BrowseActivity;

import java.util.ArrayList;
import java.util.List;

public class CartoonEpisodeMenuAdapter extends RecyclerView.Adapter<CartoonEpisodeMenuAdapter.CartoonEpisodeItemViewHolder> {

    Context mContext;
    WholeCartoonDetaisBean bean;
    /**
     * True lists sections first to last and false lists them last to first. Changing this field
     * does not notify the adapter, so callers must trigger a rebind themselves.
     */
    public boolean orderSec = true;

    public CartoonEpisodeMenuAdapter(Context context, WholeCartoonDetaisBean cartoonDetaisBean) {
        this.bean = cartoonDetaisBean;
        mContext = context;
    }

    private String getChapterId() {
        return (bean == null || bean.getDetail() == null) ? "" : bean.getDetail().getId();
    }

    /**
     * Never returns null: a missing bean or section list yields a fresh empty list, so
     * getItemCount and binding need no null checks of their own.
     */
    private List<CartoonSectionInfo> getDataList() {
        return (bean == null || bean.getSection_info() == null) ? new ArrayList<CartoonSectionInfo>() : bean.getSection_info();
    }

    /**
     * Falls back to an empty CartoonDetail so that onClick can call getOrigin without a null
     * check.
     */
    private CartoonDetail getDetail() {
        return (bean == null || bean.getDetail() == null) ? new CartoonDetail() : bean.getDetail();
    }

    @Override
    public CartoonEpisodeItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_section_cartoon, viewGroup, false);
        return new CartoonEpisodeItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CartoonEpisodeItemViewHolder viewHolder, int position) {
        viewHolder.setViewHolderChildViewContent(position);
    }

    @Override
    public int getItemCount() {
        if (getDataList() != null) {
            return getDataList().size();
        }
        return 0;
    }

    class CartoonEpisodeItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView titleTextView;
        int mPosition;
        RelativeLayout itemLayout;
        ImageView ivLock;
        TextView scanCountTextView;

        public CartoonEpisodeItemViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_layout_id);
            ivLock = itemView.findViewById(R.id.ivLock);
            titleTextView = itemView.findViewById(R.id.item_section_novel_title);
            scanCountTextView = itemView.findViewById(R.id.item_section_scan_count);
        }

        /**
         * mPosition is the 1-based section number. In ascending order position 0 gives 1. Reversed,
         * with 10 sections, position 0 gives 10 and position 9 gives 1. The list is then read at
         * mPosition - 1.
         */
        public void setViewHolderChildViewContent(int position) {
            if (orderSec) {
                mPosition = position + 1;
            } else {
                mPosition = getDataList().size() - position;
            }

            // The listener is set before the null check below, so a row whose section entry is
            // null is still clickable.
            itemLayout.setOnClickListener(this);
            CartoonSectionInfo info = getDataList().get(mPosition - 1);
            if (info == null) {
                return;
            }
            titleTextView.setText(info.getTitle());
            // A price of "0" hides the lock icon. Any other price shows it, with a different
            // drawable depending on whether the section needs payment.
            if ("0".equals(info.getPrice())) {
                ivLock.setVisibility(View.GONE);
            } else {
                ivLock.setVisibility(View.VISIBLE);
                if (info.isNeed_pay()) {
                    ivLock.setImageResource(R.drawable.img_chapter_locked_xhdpi);
                } else {
                    ivLock.setImageResource(R.drawable.img_chapter_locked_op);
                }
            }
            // currentPos is compared with the 1-based mPosition, so it holds a section number, not
            // an adapter position. With currentPos 3, the third section is grayed whichever order
            // is used.
            if (currentPos == mPosition) {
                titleTextView.setTextColor(Color.parseColor("#bebebe"));
            } else {
                titleTextView.setTextColor(Color.parseColor("#666666"));
            }
            scanCountTextView.setText("浏览:" + info.getRead_times());
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.item_layout_id:

                    if (bean == null) {
                        return;
                    }
                    // Origin "1" opens the chapter URL in BrowseActivity with the bean's script
                    // URL and requires login, starting the login flow otherwise. Any other origin
                    // passes the whole bean and the 1-based section number to CartoonServices.
                    if ("1".equals(getDetail().getOrigin())) {
                        if (AccountService.getInstance().isLogin()) {
                            // mPosition is the value stored at this holder's last bind. The size
                            // check keeps get from going out of range if the list has since
                            // shrunk.
                            if (getDataList() != null && getDataList().size() > (mPosition - 1)) {
                                Intent intent = new Intent();
                                intent.setClass(mContext, BrowseActivity.class);
                                intent.putExtra("URL", getDataList().get(mPosition - 1).getChapter_url());
                                intent.putExtra("title", getDataList().get(mPosition - 1).getTitle());
                                intent.putExtra("JS_URL", bean.getJs_url());
                                mContext.startActivity(intent);
                            }
                        } else {
                            AccountService.getInstance().goToLogin(mContext);
                        }

                    } else {
                        CartoonServices.enterCartoonScanNewActivity(mContext, bean, mPosition);
                    }
                    break;
            }
        }
    }

    /**
     * -1 matches no mPosition, so no row is highlighted until setCurrentPos is called.
     */
    private int currentPos = -1;

    public int getCurrentPos() {
        return currentPos;
    }

    /**
     * Rebinds every row so that the old highlight is cleared and the new one is drawn.
     */
    public void setCurrentPos(int currentPos) {
        this.currentPos = currentPos;
        notifyDataSetChanged();
    }
}
