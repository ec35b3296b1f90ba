/*
 * Lets a logged-in user write and send a paid broadcast message. initData shows a wait dialog and
 * requests page info, and handleResponse routes replies by tag: 1148 fills the page through
 * initPageDate, and 1149 reports the result of a send. A failed send opens a popup whose buttons
 * share onClick with the page and are told apart by id and by the tag set in showDialogByType.
 * bugles_id and direct_publish are shared by the send path and that popup: bugles_id comes from
 * the first loaded item, and direct_publish becomes 1 only for a resend the user confirms. A
 * layout listener hides the bottom area while the soft keyboard covers part of the window.
 */
package com.brabedex.doufu.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brabedex.doufu.R;
import com.brabedex.doufu.bean.MySpeakerInfo;
import com.brabedex.doufu.constant.Constant;
import com.brabedex.doufu.listener.HttpResponseListener;
import com.brabedex.doufu.net.httputils.HttpResponseObject;
import com.brabedex.doufu.sdk.universalimageloader.core.ImageLoader;
import com.brabedex.doufu.services.GiftService;
import com.brabedex.doufu.services.personalcenter.AccountService;
import com.brabedex.doufu.services.personalcenter.PersonalInfoService;
import com.brabedex.doufu.ui.activity.base.DiaobaoBaseActivity;
import com.brabedex.doufu.ui.view.WaitDialog;
import com.brabedex.doufu.util.DoufuUtils;
import com.brabedex.doufu.util.TextUtil;
import com.brabedex.doufu.util.UIUtil;
import com.brabedex.doufu.util.at.AtClickListen;
import com.brabedex.doufu.util.at.AtUtil;

public class MySpeakerActivity extends DiaobaoBaseActivity implements View.OnClickListener, HttpResponseListener {
    /**
     * Popup kinds passed to showDialogByType; the value is also stored as a button tag so onClick
     * can tell what the right button should do.
     */
    private static final int NO_DOUZI = 1;
    private static final int YELLOW_TEXT = 2;
    private static final int OTHER = 3;
    /**
     * Holds 1 until initPageDate replaces it with the id of the first loaded item.
     */
    private int bugles_id = 1;
    /**
     * Overwritten with the edit text on each send.
     */
    private String message = " ";
    private int direct_publish = 0;//选择 机审未过审时，是否直接发布"0"(default)/"1"
    private RelativeLayout mSpeakerVipInfo;
    private TextView mSpeakerBeanInfoCount;
    private TextView mSpeakerRuleInfo;
    private TextView mSpeakerBottomCount;
    private TextView mSpeakerVipExpiresDate;
    private EditText mSpeakerEdit;
    private TextView mSepakerAtIcon;
    private Button mSpeakerSendBtn;
    private ImageView mSpeakerBigIcon;
    private WaitDialog dialog;
    private RelativeLayout mBottomLayout;
    private RelativeLayout mMainRelativeLayout;
    /**
     * Popup from the latest showDialogByType call; each call replaces this reference, and onClick
     * dismisses whichever popup is current.
     */
    private PopupWindow infoDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_speaker_layout);
        // initView must run first because the next three calls use the views it finds.
        initView();
        initEvent();
        initData();
        keyboradListen();
    }


    /**
     * Runs on every layout pass. For example, a root height of 2000 with a visible bottom of 1200
     * leaves a gap of 800, which is above 300 (15%), so the bottom area is hidden; a gap of 100
     * shows it again.
     */
    private void keyboradListen() {
        mMainRelativeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //判断窗口可见区域大小
                Rect r = new Rect();
                //获取屏幕的可视区域
                mMainRelativeLayout.getWindowVisibleDisplayFrame(r);
                //获取屏幕的高度
                int h = mMainRelativeLayout.getRootView().getHeight();
                //高度差大于屏幕的15%即认为键盘弹出，隐藏底部布局
                if ((h - r.bottom) > (h * 0.15)) {
                    mBottomLayout.setVisibility(View.GONE);
                } else {
                    mBottomLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * @param type 1：逗子不足，2：含敏感词，可直接发布或返回修改，3：其他
     */
    private void showDialogByType(int type, String message) {

        // Inflates a new popup on each call. NO_DOUZI keeps the inflated labels and the VIP link
        // and only tags the right button; YELLOW_TEXT relabels both side buttons and hides the VIP
        // link; OTHER keeps only the center button. The server message fills the text view.
        LayoutInflater mLayoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = mLayoutInflater.inflate(R.layout.dialog_my_speaker_info, null);
        TextView rightBtn = dialogView.findViewById(R.id.dialog_speaker_right_btn);
        TextView leftBtn = dialogView.findViewById(R.id.dialog_speaker_left_btn);
        TextView centerBtn = dialogView.findViewById(R.id.dialog_speaker_center_btn);
        TextView aboutVip = dialogView.findViewById(R.id.dialog_speaker_buy_vip);
        TextView infoTextView = dialogView.findViewById(R.id.dialog_speaker_main_info);

        // All four buttons report to this activity's onClick, which tells them apart by id.
        rightBtn.setOnClickListener(this);
        leftBtn.setOnClickListener(this);
        centerBtn.setOnClickListener(this);
        aboutVip.setOnClickListener(this);

        if (type == NO_DOUZI) {
            // onClick unboxes this tag, so the right button carries one whenever it is visible;
            // OTHER hides that button.
            rightBtn.setTag(NO_DOUZI);
        } else if (type == YELLOW_TEXT) {
            rightBtn.setText("直接发布");
            rightBtn.setTag(YELLOW_TEXT);
            leftBtn.setText("返回修改");
            leftBtn.setTag(YELLOW_TEXT);
            aboutVip.setVisibility(View.GONE);
        } else if (type == OTHER) {
            rightBtn.setVisibility(View.GONE);
            leftBtn.setVisibility(View.GONE);
            centerBtn.setVisibility(View.VISIBLE);
            aboutVip.setVisibility(View.GONE);
        }
        infoTextView.setText(message);

        infoDialog = new PopupWindow(dialogView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        infoDialog.setOutsideTouchable(false);
        infoDialog.showAtLocation(mMainRelativeLayout, Gravity.CENTER, 0, 0);
        infoDialog.update();
    }

    private void initView() {
        mSpeakerVipInfo = findViewById(R.id.my_speaker_vip_info);
        mSpeakerEdit = findViewById(R.id.my_speaker_edit_text);
        mSpeakerBeanInfoCount = findViewById(R.id.my_speaker_bean_info_count);
        mSpeakerRuleInfo = findViewById(R.id.my_speaker_rule_info);
        mSpeakerBottomCount = findViewById(R.id.my_speaker_bottom_count);
        mSpeakerVipExpiresDate = findViewById(R.id.my_speaker_vip_expires_date);
        mSepakerAtIcon = findViewById(R.id.my_speaker_at_icon);
        mSpeakerSendBtn = findViewById(R.id.my_speaker_send_btn);
        mMainRelativeLayout = findViewById(R.id.main_relative_layout);
        mSpeakerBigIcon = findViewById(R.id.my_speaker_big_icon);
        // Same id as mSpeakerVipInfo, so the keyboard listener hides the VIP row itself.
        mBottomLayout = findViewById(R.id.my_speaker_vip_info);
    }

    private void initEvent() {
        mSpeakerVipInfo.setOnClickListener(this);
        mSpeakerSendBtn.setOnClickListener(this);
        // Wires the at icon to the edit text; picked names come back through onActivityResult
        // under the AtClickListen request codes.
        new AtClickListen(MySpeakerActivity.this, mSpeakerEdit, mSepakerAtIcon); // @功能
    }

    /**
     * Reuses one WaitDialog across calls. A missing uid or a logged-out account sends the user to
     * login and closes this screen; otherwise the page info is requested with this activity as the
     * listener.
     */
    private void initData() {
        if (null == dialog) {

            dialog = new WaitDialog(MySpeakerActivity.this, R.style.updateDialog);

        }
        dialog.show();
        if (AccountService.getInstance().getUserUid() != null && AccountService.getInstance().isLogin()) {
            PersonalInfoService.getInstance().getMySpeakerInfo(MySpeakerActivity.this);
        } else {
            AccountService.getInstance().goToLogin(this);
            finish();
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.my_speaker_vip_info:
                DoufuUtils.startVipActivity(MySpeakerActivity.this);
                break;
            case R.id.my_speaker_send_btn:
                sendMySpeaker();
                break;
            case R.id.dialog_speaker_right_btn:
                // Only YELLOW_TEXT resends; NO_DOUZI opens the purchase page and leaves the popup
                // open.
                int tag = (Integer) view.getTag();
                if (tag == YELLOW_TEXT) {
                    // direct_publish is 1 for this send only; sendMySpeaker resets it.
                    direct_publish = 1;
                    sendMySpeaker();
                    infoDialog.dismiss();
                } else {
                    startBeanActivity();
                }
                break;
            case R.id.dialog_speaker_left_btn:
                infoDialog.dismiss();
                break;
            case R.id.dialog_speaker_center_btn:
                infoDialog.dismiss();
                break;
            case R.id.dialog_speaker_buy_vip:
                DoufuUtils.startVipActivity(MySpeakerActivity.this);
                break;

        }
    }

    /**
     * Sends the current text together with direct_publish and bugles_id as strings; for example, a
     * confirmed resend sends "1", then the field goes back to 0 so the next tap from the page
     * sends "0". If the uid is null, no request is made.
     */
    private void sendMySpeaker() {
        dialog.show();
        if (AccountService.getInstance().getUserUid() != null) {
            message = mSpeakerEdit.getText().toString();
            PersonalInfoService.sendSpeakerInfo(MySpeakerActivity.this, message, String.valueOf(direct_publish), String.valueOf(bugles_id));
        }
        direct_publish = 0;

    }

    @Override
    protected void onRestart() {
        // Reloads the page data each time the user returns from another screen, such as the
        // purchase or VIP page.
        initData();
        super.onRestart();
    }


    /**
     * 逗子不够的时候，跳转到购买逗子页面购买逗子.
     */
    private void startBeanActivity() {
        GiftService.enterPayWebActivity(this);
    }


    /**
     * A null response shows a toast and returns early. For both tags status 0 means success. For
     * tag 1149, status 32 opens the NO_DOUZI popup, 514 opens YELLOW_TEXT, and any other status
     * opens OTHER, each showing the server's user message.
     */
    @Override
    public void handleResponse(int httpTag, HttpResponseObject responseObj) {

        try {
            if (responseObj == null) {
                UIUtil.toastMessage(MySpeakerActivity.this, Constant.loadingFail);
                dialog.dismiss();
                return;
            }
            switch (httpTag) {

                case 1148:
                    if (responseObj.getStatus() == 0) {
                        initPageDate(responseObj);
                    } else {
                        UIUtil.toastMessage(MySpeakerActivity.this, "网络异常，请检查网络后再试");
                    }
                    break;
                case 1149:
                    if (responseObj.getStatus() == 0) {//发送成功，刷新页面
                        // Asks for fresh counts and clears the input after a successful send.
                        initData();
                        mSpeakerEdit.setText("");
                        dialog.dismiss();
                        Toast.makeText(MySpeakerActivity.this, "发送成功", Toast.LENGTH_LONG).show();
                    } else if (responseObj.getStatus() == 32) { //逗子不足， 去充值
                        showDialogByType(NO_DOUZI, responseObj.getUser_msg());
                    } else if (responseObj.getStatus() == 514) { //文本中包含敏感词汇 请修改，，，直接发布，返回修改
                        showDialogByType(YELLOW_TEXT, responseObj.getUser_msg());
                    } else {
                        showDialogByType(OTHER, responseObj.getUser_msg());
                    }
                    break;
            }
        } catch (Exception e) {
            // Any exception from parsing or view updates is logged and reported with the same
            // network-error toast.
            e.printStackTrace();
            UIUtil.toastMessage(MySpeakerActivity.this, "网络异常，请检查网络后再试");
        }
        // Reached after both tags and after caught exceptions. The early return on a null response
        // dismisses the dialog itself.
        dialog.dismiss();

    }

    /**
     * Parses the data payload and fills the page from the first bugles entry and the user tips. An
     * empty tip2 hides the expiry line. Any exception, including an empty bugles list, is logged
     * and stops the update at that point.
     */
    private void initPageDate(HttpResponseObject responseObject) {

        try {
            MySpeakerInfo mySpeakerInfo = MySpeakerInfo.getMySpeakerInfo(responseObject.getData().toString());
            mSpeakerBeanInfoCount.setText(String.valueOf(mySpeakerInfo.getBugles().get(0).getCoins()));
            mSpeakerRuleInfo.setText(mySpeakerInfo.getBugles().get(0).getDesc());

            mSpeakerBottomCount.setText(mySpeakerInfo.getUser().getTip1());
            if (!TextUtil.isEmpty(mySpeakerInfo.getUser().getTip2())) {//VIP到期提醒
                mSpeakerVipExpiresDate.setVisibility(View.VISIBLE);
                mSpeakerVipExpiresDate.setText(mySpeakerInfo.getUser().getTip2());
            } else {
                mSpeakerVipExpiresDate.setVisibility(View.GONE);
            }
            //喇叭icon
            ImageLoader.getInstance().displayImage(mySpeakerInfo.getBugles().get(0).getImage(), mSpeakerBigIcon);
            //默认送第0个喇叭
            bugles_id = mySpeakerInfo.getBugles().get(0).getId();
            //喇叭默认对话
            mSpeakerEdit.setHint("编辑小喇叭" + mySpeakerInfo.getBugles().get(0).getPlace_holder());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //接收返回的 @内容
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        // Continues only for a pick result that carries data. An icon request appends "@", the
        // nickname and a space, a typed request appends only the nickname and a space, and any
        // other request code leaves body empty; for example, the text "hi " with the nickname
        // "Ann" from the icon becomes "hi @Ann ".
        if (resultCode == PersonalAttentionsActivity.RESULT_PICKED && data != null) {
            String nickname = data.getStringExtra("user_nikename");
            if (nickname != null) {
                String body = "";
                if (requestCode == AtClickListen.REQUEST_ICON) {
                    body = mSpeakerEdit.getText().toString() + "@" + nickname + " ";
                } else if (requestCode == AtClickListen.REQUEST_TYPED) {
                    body = mSpeakerEdit.getText().toString() + nickname + " ";
                }
                // AtUtil receives the whole new text, not only the appended part.
                new AtUtil(mSpeakerEdit, body, 1001);
            }
        }
    }
}
