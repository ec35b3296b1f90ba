/*
 * Builds a settings screen in which each row opens another screen, a browser page, a share sheet,
 * an update check, cache clearing or an app reset, all routed through one onClick switch on the
 * view id. Two switches keep their state in shared preferences: the personal-recommend switch,
 * which also posts an EventBus event, and the notify switch, which needs a logged-in account. The
 * SettingsFuntion helper is created after creatUi, which works because only onClick and onDestroy
 * use it. A thread started in creatUi checks Wi-Fi every three seconds and clears the global
 * traffic-mode flag, until onDestroy sets checkWifi to false.
 */
package com.brabedex.doufu.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eightbitlab.rxbus.Bus;
import com.brabedex.doufu.R;
import com.brabedex.doufu.bean.TipInfo;
import com.brabedex.doufu.constant.Constant;
import com.brabedex.doufu.event.EventBusCollectUnRead;
import com.brabedex.doufu.event.EventBusLoginout;
import com.brabedex.doufu.event.EventBusPersonRecommend;
import com.brabedex.doufu.event.LoginStateEvent;
import com.brabedex.doufu.listener.ResultTipListener;
import com.brabedex.doufu.services.personalcenter.AccountService;
import com.brabedex.doufu.ui.activity.base.DiaobaoBaseActivity;
import com.brabedex.doufu.ui.view.SettingsFuntion;
import com.brabedex.doufu.ui.view.TipDialog;
import com.brabedex.doufu.util.ShareUtil;
import com.brabedex.doufu.util.SharedPreferenceUtil;
import com.brabedex.doufu.util.UpdateUtil;
import com.brabedex.doufu.util.sp.DiaoBaoSharedPreferences;

import org.greenrobot.eventbus.EventBus;

public class MoreSetActivity extends DiaobaoBaseActivity implements View.OnClickListener {

    private RelativeLayout mFeedback;
    private RelativeLayout layYouthModel;
    private RelativeLayout mAboutUs;
    private RelativeLayout mClearCache;
    private RelativeLayout mReset;
    private RelativeLayout layGoMarket;
    private View layUserGrade;
    private RelativeLayout mShareUs;
    private RelativeLayout mUpdate;
    private ImageView notifyFlag;
    private TextView personal_center_main_logout;
    private RelativeLayout rlAutoPay;
    private SettingsFuntion setting;
    private SharedPreferences trafficPreference;
    private SharedPreferences settingsPush;
    /**
     * Preference file in which changeNotify writes the notify switch as the string "t" or "f".
     */
    private SharedPreferences mPreferences;
    /**
     * Obtained once in creatUi and then read only from the polling thread.
     */
    private ConnectivityManager check_net_manager;
    /**
     * Volatile so the polling thread sees the false that onDestroy writes on the main thread;
     * without it the loop could keep reading a stale true.
     */
    private volatile boolean checkWifi = true;

    private ImageView ivRecommend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_set);
        settingsPush = SharedPreferenceUtil.settingsPush(this);
        mPreferences = this.getSharedPreferences(Constant.sharedPre_push,
                Activity.MODE_PRIVATE);
        trafficPreference = SharedPreferenceUtil.trafficPreferences(this);
        // Views and listeners must exist before any click can reach onClick.
        creatUi();
        setting = new SettingsFuntion(this);

    }

    /**
     * Finds each row and registers this activity as the listener for the rows that onClick
     * handles. It also sets both switch icons from stored state and starts the Wi-Fi polling
     * thread.
     */
    public void creatUi() {

        layGoMarket = (RelativeLayout) findViewById(R.id.layGoMarket);
        layYouthModel = (RelativeLayout) findViewById(R.id.layYouthModel);
        layYouthModel.setOnClickListener(this);
        layGoMarket.setOnClickListener(this);
        // This id comes from a different R class than the others, and onClick matches it through
        // that same class.
        layUserGrade = findViewById(com.doufuyuedu.international.R.id.layUserGrade);
        layUserGrade.setOnClickListener(this);

        personal_center_main_logout = (TextView) findViewById(R.id.personal_center_main_logout);
        mFeedback = (RelativeLayout) findViewById(R.id.rl_more_feedback);
        mFeedback.setOnClickListener(this);
        mClearCache = (RelativeLayout) findViewById(R.id.rl_more_clear_cache);
        mClearCache.setOnClickListener(this);
        mShareUs = (RelativeLayout) findViewById(R.id.rl_more_share_us);
        mShareUs.setOnClickListener(this);
        mAboutUs = (RelativeLayout) findViewById(R.id.rl_more_about_us);
        mAboutUs.setOnClickListener(this);
        mUpdate = (RelativeLayout) findViewById(R.id.rl_check_update);
        mUpdate.setOnClickListener(this);
        mReset = (RelativeLayout) findViewById(R.id.rl_reset_app);
        mReset.setOnClickListener(this);
        notifyFlag = (ImageView) findViewById(R.id.notify_config);
        ivRecommend = (ImageView) this.findViewById(R.id.ivRecommend);
        rlAutoPay = (RelativeLayout) findViewById(R.id.rl_more_auto_pay);
        rlAutoPay.setOnClickListener(this);
        findViewById(R.id.rlUserAgreement).setOnClickListener(this);
        findViewById(R.id.rlPrivacyPolicy).setOnClickListener(this);
        // Defaults to true when the key has never been written, so a fresh install shows the
        // switch as on.
        isPersonRecommend = DiaoBaoSharedPreferences.getSharedPreferencesValueToBoolean("sp_personal_recommend", this, true);
        if (isPersonRecommend) {
            ivRecommend.setImageResource(R.drawable.icon_push_open);
        } else {
            ivRecommend.setImageResource(R.drawable.icon_push_close);
        }
        // Flips the in-memory flag, saves it under the key read above, redraws the icon and then
        // posts the event; for example, stored true becomes false after one tap and
        // icon_push_close is shown.
        ivRecommend.setOnClickListener(view -> {
            isPersonRecommend = !isPersonRecommend;
            DiaoBaoSharedPreferences.setSharedPreferencesValueToBoolean("sp_personal_recommend", isPersonRecommend, this);
            if (isPersonRecommend) {
                ivRecommend.setImageResource(R.drawable.icon_push_open);
            } else {
                ivRecommend.setImageResource(R.drawable.icon_push_close);
            }
            EventBusPersonRecommend eventBusPersonRecommend = new EventBusPersonRecommend();
            eventBusPersonRecommend.setTag("tag_person_recommend");
            EventBus.getDefault().post(eventBusPersonRecommend);
        });
        // The notify icon is set once here from AccountService; changeNotify updates it after
        // that.
        if (AccountService.getInstance().isNotifyalbe()) {
            notifyFlag.setImageResource(R.drawable.icon_push_open);
        } else {
            notifyFlag.setImageResource(R.drawable.icon_push_close);
        }
        check_net_manager = (ConnectivityManager) MoreSetActivity.this
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // 连上 Wi-Fi 后退出流量模式
        new Thread(() -> {
            // The loop sleeps before each check, so the first check runs three seconds after
            // creatUi, and one more check can run up to three seconds after onDestroy.
            while (checkWifi) {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (check_net_manager != null) {
                    NetworkInfo networkInfo = check_net_manager
                            .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    // isConnectedOrConnecting also counts a Wi-Fi link that is still coming up.
                    if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                        // The flag is only ever cleared here and never set back to true, so losing
                        // Wi-Fi later does not bring traffic mode back.
                        Constant.IS_TRAFFIC_MODE = false;
                    }
                }

            }

        }).start();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, not just in onCreate, so the logout entry shows after the user
        // returns from a login screen opened by one of the rows.
        if (AccountService.getInstance().isLogin()) {
            personal_center_main_logout.setVisibility(View.VISIBLE);
        } else {
            personal_center_main_logout.setVisibility(View.GONE);
        }
    }

    private void gotAboutUs() {
        Intent intent = new Intent();
        intent.setClass(MoreSetActivity.this, AboutUsActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Shared intent that only the two agreement rows fill in; the other cases build their own
        // intents or call helpers.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.layGoMarket:
                try {
                    // The market URI is built from this app's own package name; if no app can
                    // handle it, startActivity throws and the toast is shown instead.
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent gotomarket = new Intent(Intent.ACTION_VIEW, uri);
                    gotomarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(gotomarket);
                } catch (Exception e) {
                    Toast.makeText(this, "您的手机没有安装Android应用市场", Toast.LENGTH_SHORT)
                            .show();
                    e.printStackTrace();
                }
                break;
            case R.id.layYouthModel:
                YouthModelActivity.Companion.startActivity(this);
                break;
            case R.id.rl_more_share_us:
                ShareUtil.Companion.shareText(this, "豆腐阅读国际版", "我正在豆腐阅读国际版看小说，99%女生都在用的耽美言情BL同人小说阅读器，" +
                        "邀请你跟我一起看（链接：https://api.reader-app.example）" + " ");
                break;
            case com.doufuyuedu.international.R.id.layUserGrade:
                // Account-only rows send a logged-out user to the login flow instead of opening
                // the screen.
                if (AccountService.getInstance().isLogin()) {
                    UserInfoActivity.Companion.startActivity(this);
                } else {
                    AccountService.getInstance().goToLogin(this);
                }
                break;
            case R.id.rl_more_auto_pay:
                if (AccountService.getInstance().isLogin()) {
                    AutoPayActivity.Companion.startActivity(this);
                } else {
                    AccountService.getInstance().goToLogin(this);
                }
                break;
            case R.id.rlUserAgreement:
                intent.setClass(this, BrowseActivity.class);
                intent.putExtra("URL", "https://api.reader-app.example/journal/detail?id=815");//使用条款
                startActivity(intent);
                break;
            case R.id.rlPrivacyPolicy:
                intent.setClass(this, BrowseActivity.class);
                intent.putExtra("URL", "https://api.reader-app.example/journal/detail?id=806");//隐私政策
                startActivity(intent);
                break;
            case R.id.rl_more_about_us:
                gotAboutUs();
                break;
            case R.id.rl_check_update:
                UpdateUtil.userCheckUpdate(MoreSetActivity.this);
                break;
            case R.id.rl_more_clear_cache:
                setting.gotoClearCache(v);
                break;
            case R.id.rl_more_feedback:
                if (AccountService.getInstance().isLogin()) {
                    Intent new_feedback = new Intent(MoreSetActivity.this,
                            BrowseActivity.class);
                    new_feedback.putExtra("URL",
                            "https://api.reader-help.example/index.php/help/question");
                    new_feedback.putExtra("title", "");
                    startActivity(new_feedback);
                } else {
                    AccountService.getInstance().goToLogin(this);
                }
                break;
            case R.id.rl_reset_app:
                // Builds the confirmation dialog. In the listener, only flag 1 clears app data
                // through setting, and any other value leaves everything as it is.
                TipInfo info = new TipInfo("警告",
                        "该操作会清除离线、消息通知、登录状态等储存内容，确定重置吗？",
                        R.style.updateDialog, "确定", "取消", false);
                info.setTipListener(new ResultTipListener() {
                    @Override
                    public void resultBack(int flag, int id) {
                        if (1 == flag) {
                            // v is the reset row, captured from the enclosing onClick call.
                            setting.gotoClearAppData(v);
                        }
                    }
                });
                TipDialog dialog = new TipDialog(MoreSetActivity.this, R.style.updateDialog,
                        info);
                dialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        setting.isFinish = false;
        checkWifi = false;
    }

    /**
     * Clears unread counts and the stored account, marks the account flag through setAccountBack,
     * sends LoginStateEvent(true) on the Bus, and closes with result code 8888 for the caller.
     */
    public void logout(View view) {
        EventBusCollectUnRead.clearUnRead();
        AccountService.getInstance().clearAccount();
        AccountService.getInstance().setAccountBack(true);
        EventBusLoginout eventBusLoginout = new EventBusLoginout();
        eventBusLoginout.setTag("tag_login_out");
        Bus.INSTANCE.send(new LoginStateEvent(true));
        setResult(8888);
        finish();
    }

    @Override
    public void back(View view) {
        onBackPressed();
    }

    /**
     * A logged-out user is sent to login and nothing changes. For a logged-in user the current
     * AccountService state is inverted and written at once with commit; for example, if notify is
     * on, "f" is written and the closed icon is shown.
     */
    public void changeNotify(View view) {
        if (AccountService.getInstance().isLogin()) {
            if (!AccountService.getInstance().isNotifyalbe()) {
                mPreferences.edit().putString("isnotifyalbe", "t").commit();
                notifyFlag.setImageResource(R.drawable.icon_push_open);
            } else {
                mPreferences.edit().putString("isnotifyalbe", "f").commit();
                notifyFlag.setImageResource(R.drawable.icon_push_close);
            }
        } else {
            AccountService.getInstance().goToLogin(this);
        }
    }

    /**
     * Current state of the recommend switch; loaded in creatUi and flipped by the ivRecommend
     * listener.
     */
    private boolean isPersonRecommend;

}
