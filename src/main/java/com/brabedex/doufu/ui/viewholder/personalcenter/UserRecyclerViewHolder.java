/*
 * Binds a user card row (avatar, nickname, medal, signature and a follow button) from a
 * PersonalCardInfo and handles taps on it. Binding hides the follow button on the logged-in user's
 * own card and calls initBtnType to set its icon and label from the followed and following flags.
 * Tapping the card opens that user's detail page unless it is the current user. Tapping the button
 * sends a logged-out user to login; otherwise it calls cancelAttention or addAttention according
 * to the following flag, and the callback updates the cache, the flag and the button. The context
 * must be an Activity, because both requests cast it.
 */
package com.brabedex.doufu.ui.viewholder.personalcenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brabedex.doufu.R;
import com.brabedex.doufu.bean.MineAbstractBean;
import com.brabedex.doufu.bean.personalcenter.PersonalCardInfo;
import com.brabedex.doufu.listener.HttpResponseListener;
import com.brabedex.doufu.net.httputils.HttpResponseObject;
import com.brabedex.doufu.services.personalcenter.AccountService;
import com.brabedex.doufu.services.personalcenter.PersonalInfoService;
import com.brabedex.doufu.ui.activity.UserDetailActivity;
import com.brabedex.doufu.ui.view.NetworkImageView;
import com.brabedex.doufu.ui.view.drawcircle.BaseRecyclerViewViewHolder;
import com.brabedex.doufu.util.DiaobaoUtil;
import com.brabedex.doufu.util.ImageManager;
import com.brabedex.doufu.util.UIUtil;

public class UserRecyclerViewHolder extends BaseRecyclerViewViewHolder implements View.OnClickListener {
    Context mContext;
    TextView userName, userLabel;
    ImageView medalImg;
    NetworkImageView userHeader;
    /**
     * Replaced on every bind; the follow callbacks compare it by identity with the card that was
     * tapped.
     */
    PersonalCardInfo bean;
    RelativeLayout backLayout;
    View addView;
    ImageView addBtn;
    TextView addText;


    public UserRecyclerViewHolder(Context mContext, View convertView) {
        super(mContext, convertView);
        this.mContext = mContext;
        backLayout = convertView.findViewById(R.id.personal_card_back_layout);
        userName = convertView.findViewById(R.id.personal_center_user_card_name);
        userLabel = convertView.findViewById(R.id.personal_center_user_card_label);
        userHeader = convertView.findViewById(R.id.personal_center_user_card_icon);
        userHeader.setFullScreen(false);
        userHeader.setRound(true);
        addView = convertView.findViewById(R.id.personal_center_user_card_add_view);
        addBtn = convertView.findViewById(R.id.personal_center_user_card_add_btn);
        addText = convertView.findViewById(R.id.personal_center_user_card_add_text);
        medalImg = convertView.findViewById(R.id.personal_author_medal);
    }

    @Override
    public void setViewHolderChildViewContent(MineAbstractBean bn, int position) {
        bean = (PersonalCardInfo) bn;
        userHeader.setImageResource(R.drawable.default_user_portrait);
        backLayout.setOnClickListener(this);
        addView.setOnClickListener(this);
        addView.setVisibility(View.VISIBLE);
        // The button is visible by default and hidden only when logged in and the current uid
        // equals the card's uid; getUserUid must be non-null while logged in.
        if (AccountService.getInstance().isLogin()) {
            if (AccountService.getInstance().getUserUid().equals(bean.getUid())) {
                addView.setVisibility(View.GONE);
            }
        }
        // The avatar loads only for a non-empty URL that is neither the literal "null" nor the
        // bare image-host root; otherwise the default portrait stays.
        if(bean.getUser_head_img() != null && !bean.getUser_head_img().equals("")
                && !bean.getUser_head_img().equals("null") && !bean.getUser_head_img().equals("http://img.cdn.example/")
                && !TextUtils.isEmpty(bean.getUser_head_img())){
            ImageManager.displayImage(userHeader, bean.getUser_head_img() , 0);
        }
        userName.setText(bean.getNickname());
        DiaobaoUtil.setMedalImgView(bean.getMedal(), medalImg);
        userLabel.setText(bean.getUser_signature());
        initBtnType(bean);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.personal_card_back_layout:
                // getUid must be non-null; tapping one's own card does nothing.
                if (!bean.getUid().equals(AccountService.getInstance().getUserUid())) {
                    UserDetailActivity.Companion.startActivity(mContext , bean.getUid());
                }
                break;
            case R.id.personal_center_user_card_add_view:
                // info keeps the card tapped now, since bean may be rebound to another user before
                // the response arrives.
                final PersonalCardInfo info = bean;
                // A null following flag makes the tap do nothing; "1" cancels the follow, and any
                // other value follows.
                if (bean.getFollowing() != null) {
                    if (bean.getFollowing().equals("1")) {
                        //取消关注
                        if (!AccountService.getInstance().isLogin()) {
                            AccountService.getInstance().goToLogin(mContext);
                        } else {
                            // The context is cast to Activity here and below, so a non-Activity
                            // context throws ClassCastException on the tap.
                            PersonalInfoService.getInstance().cancelAttention(bean.getUid(), new HttpResponseListener() {
                                @Override
                                public void handleResponse(int type, HttpResponseObject result) {
                                    // On success the local attention cache, the tapped user's
                                    // following flag and, while the row still shows that user,
                                    // the button are updated in that order, so initBtnType reads
                                    // the new flag.
                                    if (result.getStatus() == 0) {
                                        UIUtil.toastMessage(mContext, "不能做朋友了");
                                        PersonalInfoService.getInstance().delMyAttentions(info.getUid());
                                        info.setFollowing("0");
                                        if (bean == info) initBtnType(info);
                                    } else {
                                        UIUtil.toastMessage(mContext, "取消关注失败");
                                    }
                                }
                            }, (Activity) mContext);
                        }
                    } else {
                        //关注
                        if (!AccountService.getInstance().isLogin()) {
                            AccountService.getInstance().goToLogin(mContext);
                        } else {
                            PersonalInfoService.getInstance().addAttention(bean.getUid(),
                                    new HttpResponseListener() {
                                        @Override
                                        public void handleResponse(int type, HttpResponseObject result) {
                                            if (result.getStatus() == 0) {
                                                // The whole card is added to the cache, while the
                                                // cancel path removes only the uid; the flag and
                                                // button then update in the same order as there.
                                                PersonalInfoService.getInstance().addMyAttentions(info);
                                                UIUtil.toastMessage(mContext, "关注成“攻”");
                                                info.setFollowing("1");
                                                if (bean == info) initBtnType(info);
                                            } else {
                                                UIUtil.toastMessage(mContext, "添加关注失败");
                                            }
                                        }
                                    }, (Activity) mContext);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Picks the button from the two flags, with later checks overriding earlier ones. Mutual
     * follow shows 萌友, following only shows 已关注, and anything else shows 关注. For example, followed
     * "1" with following "0" gives 关注. Both flags must be non-null. It runs on bind and after a
     * follow change.
     */
    private void initBtnType(PersonalCardInfo attentionInfo) {
        //0 = 关注  1 = 已关注，互相关注时显示萌友

        int btnType = 0;
        String btnText = "";
        int btnImg = 0;
        final String otherUid = attentionInfo.getUid();
        boolean mengFlag = false;
        // Worked case: followed "1" with following "1" sets mengFlag, btnType stays 0, so 关注 is
        // chosen first and then overwritten by 萌友.
        if (attentionInfo.getFollowed().equals("1") && attentionInfo.getFollowing().equals("1")) { // 互相关注
            mengFlag = true;
        }
        // Only followed other than "1" with following "1" selects 已关注, for example followed "0"
        // with following "1".
        if (!attentionInfo.getFollowed().equals("1") && attentionInfo.getFollowing().equals("1")) { //已关注
            btnType = 1;
        }
        if (btnType == 0) {
            btnImg = R.drawable.personal_attention_flag;
            btnText = "关注";
        }
        if (btnType == 1) {
            btnImg = R.drawable.personal_attentioned_flag;
            btnText = "已关注";
        }
        if (mengFlag) {
            btnText = "萌友";
            btnImg = R.drawable.personal_attention_fans_flag;
        }
        addBtn.setImageResource(btnImg);
        addText.setText(btnText);
    }


}
