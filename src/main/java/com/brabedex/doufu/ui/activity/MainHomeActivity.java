/*
 * Runs the app's main three-tab screen: home, bookshelf and personal fragments sit in the
 * fragments array, switchFragment swaps them by hiding and showing, and changeBottom repaints the
 * tab bar to match currentTabIndex. On creation it also plays a splash overlay:
 * refreshScreenSplash fetches splash data on a worker thread and shows either the cached image or
 * the flGDT container, and hideTransitionAd slides the overlay away. When that slide ends, either
 * the storage permission prompt or getConfig runs. The config result drives a one-time popup
 * banner, the guide layer and the home tab's Buoy. EventBus and QLXNotificationCenter events
 * update the unread badges, theme colours, youth-mode state and history sync, and the EventBus
 * registration made in onCreate is removed in onDestroy.
 */
package com.brabedex.doufu.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brabedex.doufu.R;
import com.brabedex.doufu.app.MyActivityManager;
import com.brabedex.doufu.app.WeMediaApplication;
import com.brabedex.doufu.bean.ConfigBean;
import com.brabedex.doufu.bean.ConfigGsonBean;
import com.brabedex.doufu.bean.ScreenSplash;
import com.brabedex.doufu.constant.Constant;
import com.brabedex.doufu.event.BaseEventBusBean;
import com.brabedex.doufu.event.EventBusChangeTheme;
import com.brabedex.doufu.event.EventBusCollectUnRead;
import com.brabedex.doufu.event.EventBusSycnHistoryData;
import com.brabedex.doufu.manager.NovelEditManager;
import com.brabedex.doufu.manager.UserLogManager;
import com.brabedex.doufu.net.retrofit.api.ApiClient;
import com.brabedex.doufu.net.retrofit.api.BaseSubscriber;
import com.brabedex.doufu.net.retrofit.api.RxJavaHelper;
import com.brabedex.doufu.receiver.CompetencePupopWindowReceiver;
import com.brabedex.doufu.services.PersonalNoteService;
import com.brabedex.doufu.services.history.ReadHistoryUtil;
import com.brabedex.doufu.services.personalcenter.AccountService;
import com.brabedex.doufu.ui.activity.base.DiaobaoBaseActivity;
import com.brabedex.doufu.ui.activity.weex.DialogWeexActivity;
import com.brabedex.doufu.ui.dialog.PermissionTipDialog;
import com.brabedex.doufu.ui.fragment.DFBookshelfFragment;
import com.brabedex.doufu.ui.fragment.DFHomeFragment;
import com.brabedex.doufu.ui.fragment.MeFragment;
import com.brabedex.doufu.ui.view.TransitionImageView;
import com.brabedex.doufu.util.ActivityUtil;
import com.brabedex.doufu.util.AsyncImageLoader;
import com.brabedex.doufu.util.CacheUtil;
import com.brabedex.doufu.util.DeviceUtil;
import com.brabedex.doufu.util.HttpRequestUtil;
import com.brabedex.doufu.util.JsonDataUtil;
import com.brabedex.doufu.util.NotifyUtil;
import com.brabedex.doufu.util.ScreenUtil;
import com.brabedex.doufu.util.ScreenUtil2;
import com.brabedex.doufu.util.SharedPreferenceUtil;
import com.brabedex.doufu.util.SignCheckUtil;
import com.brabedex.doufu.util.StartActivityUtils;
import com.brabedex.doufu.util.StringUtil;
import com.brabedex.doufu.util.TMAnalysis;
import com.brabedex.doufu.util.TTLog;
import com.brabedex.doufu.util.TimeDateFunction;
import com.brabedex.doufu.util.UpdateUtil;
import com.brabedex.doufu.util.WMUrlRequest_1_1;
import com.brabedex.doufu.util.sp.DiaoBaoSharedPreferences;
import com.brabedex.doufu.weex.notification.QLXNotificationCenter;
import com.brabedex.doufu.weex.notification.QLXNotificationListener;

import java.io.File;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MainHomeActivity extends DiaobaoBaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
	/**
	 * Pressed tab icons, indexed like fragments (0 home, 1 bookshelf, 2 personal); changeBottom
	 * takes the current tab's icon from here and every other tab's icon from imagDraw.
	 */
	private static final int[] imagDrawPress = {R.drawable.icon_home_pressed,
		R.drawable.icon_shelf_pressed,
		R.drawable.icon_mine_pressed
	};
	private static final int[] imagDraw = {R.drawable.icon_home_default,
		R.drawable.icon_shelf_default,
		R.drawable.icon_mine_default
	};
	/**
	 * Both statics are set in onCreate and keep pointing at the most recently created instance;
	 * getInstance returns this one and gives null until some onCreate has run.
	 */
	public static MainHomeActivity instance;
	public static MainHomeActivity mainInstance;
	private FrameLayout flGDT;
	private TranslateAnimation hideTranslateAnimation;
	private LinearLayout line_mainhome_bottom2;
	private LinearLayout main_bottom;
	private TextView unreadBookshelf;
	private TextView unreadNotify;

	/**
	 * 闪屏倒计时
	 */
	private LinearLayout mTransitionRelativeLayout;
	private RelativeLayout mTransitionBackLayout;
	private TransitionImageView mTransitionImageView;

	CompetencePupopWindowReceiver mainHomeBroadcastReceiver;

	/**
	 * access the preference to save information
	 */
	protected SharedPreferences version;
	protected SharedPreferences settingsSplash;

	public View viewTopLine2;

	/**
	 * A null slot means that tab's fragment has not been built yet, and switchFragment then
	 * creates it lazily; fragments_name holds the tag each fragment is added under, so onCreate
	 * can find the same instances again by tag after a restore.
	 */
	private Fragment[] fragments = new Fragment[3];
	private String[] fragments_name = new String[]{"novelFragment",
		"bookshelfFragment",
		"personalFragment"};

	/**
	 * Starts at 0 because onCreate shows the home fragment first; loginIndex is a tab onResume
	 * switches to once the user is logged in, where 0 means nothing is pending, and every
	 * switchFragment call resets it to 0.
	 */
	public int currentTabIndex = 0;
	private int loginIndex = 0;

	private View layGuide;

	ImageView funImg;

	private static final int HINT_BOTTOM_EDIT_CLICK = 1;
	public static final int REQUEST_STORAGE_PERMISSION = 3;
	View[] bottomlayout = new View[3];
	View[] bottomImg = new View[3];
	ImageView[] bottomTv_upimage = new ImageView[3];

	/**
	 * onDestroy ends the whole process while this stays false.
	 */
	private boolean isFinish = false;

	/**
	 * ACTION_TIME_TICK arrives once a minute, so on each tick or time zone change the formatted
	 * current time is compared with the string 22:00:00, and the youth-mode tip opens only on an
	 * exact match.
	 */
	private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_TIME_TICK) ||
				action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
				if ("22:00:00".equals(TimeDateFunction.toTime(TimeDateFunction.getCurrTime()))) {
					YouthModelTipActivity.Companion.startActivity(getThisActivity());
				}
			}
		}
	};

	/**
	 * Tab label colours, selected and unselected, each with a night variant read from application
	 * resources when the field is initialised; changeBottom picks between them using
	 * isDayNightMode_Night.
	 */
	private int selCurrTitleColorNight = WeMediaApplication.getInstance().getResources()
		.getColor(R.color.theme_main_dark);
	private int nomalCurrTitleColorNight = WeMediaApplication.getInstance().getResources()
		.getColor(R.color.text_dark);
	private int selCurrTitleColor = (Color.parseColor("#fe6e6e"));
	private int nomalCurrTitleColor = (Color.parseColor("#737373"));

	/**
	 * Delivered on the main thread; only events tagged youth_model re-run setYouthModel, so
	 * switching youth mode elsewhere shows or hides the tab bar here.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void openYouthModel(BaseEventBusBean eventBusBean) {
		if (eventBusBean != null) {
			if ("youth_model".equals(eventBusBean.getTag())) {
				setYouthModel();
			}
		}
	}

	private boolean signCheck(){
		SignCheckUtil signCheckUtil = new SignCheckUtil(this,"MD5");
		if (!signCheckUtil.check()){
			new AlertDialog.Builder(this).setCancelable(false).setMessage("签名不正确，请前往应用商店下载正版 app").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					MainHomeActivity.this.finish();
				}
			}).show();
		}
		return signCheckUtil.check();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainInstance = MainHomeActivity.this;
		// On a restore the fragment manager brings back the fragments it saved, so looking them up
		// by tag keeps the array on those instances instead of adding fresh copies over them.
		if (savedInstanceState != null) {
			fragments[0] = getSupportFragmentManager()
				.findFragmentByTag(fragments_name[0]);
			fragments[1] = getSupportFragmentManager()
				.findFragmentByTag(fragments_name[1]);
			fragments[2] = getSupportFragmentManager()
				.findFragmentByTag(fragments_name[2]);
		}
		// Logs a Firebase screen_view with the page name reported by MyActivityManager and a fixed
		// screen class.
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME,
			MyActivityManager.getInstance().getCurPageName());
		bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "MainHomeActivity");
		FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);

		setContentView(R.layout.activity_main_home_one);

		EventBus.getDefault().register(this);

		setStatusBarFullTransparent();
		// Set true here and cleared in onDestroy; the transaction below is only built while it is
		// true.
		Constant.activityRun = true;
		instance = this;
		flGDT = findViewById(R.id.flGDT);

		// 透明状态栏下为广告容器留出状态栏高度
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			flGDT.setPadding(0, ScreenUtil.getStatusHeight(this), 0, 0);
		}
		line_mainhome_bottom2 = (LinearLayout) findViewById(R.id.line_mainhome_bottom2);
		main_bottom = (LinearLayout) findViewById(R.id.main_bottom);
		viewTopLine2 = findViewById(R.id.view_mainhome_show);

		bottomlayout[0] = findViewById(R.id.layout_container_novel);
		bottomlayout[1] = findViewById(R.id.layout_container_bookshelf);
		bottomlayout[2] = findViewById(R.id.layout_container_personal);
		bottomImg[0] = findViewById(R.id.img_home_novel);
		bottomImg[1] = findViewById(R.id.img_home_bookshelf);
		bottomImg[2] = findViewById(R.id.img_home_personal);
		bottomTv_upimage[0] = findViewById(R.id.img_home_novel_up);
		bottomTv_upimage[1] = findViewById(R.id.img_home_bookshelf_up);
		bottomTv_upimage[2] = findViewById(R.id.img_home_personal_up);

		if (fragments[0] == null) {
			fragments[0] = new DFHomeFragment();
		}

		// The personal tab is built up front only when WeMediaApplication.isNeedRefreshWeex is
		// false; otherwise slot 2 stays null and switchFragment creates it on first selection.
		if ((fragments[2] == null)&&(!WeMediaApplication.isNeedRefreshWeex)){
			fragments[2] = new MeFragment();
		}

		if (Constant.activityRun) {
			FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
			// When the personal fragment exists it is added hidden next to home, so the first
			// switch to tab 2 only toggles visibility; commitAllowingStateLoss lets the commit
			// proceed even if state has already been saved.
			if(fragments[2] != null){
				transaction.add(R.id.fragment_container,
					fragments[2], fragments_name[2]);
				// 首页 添加 Fragment
				transaction.add(R.id.fragment_container,
					fragments[0], fragments_name[0])
					.show(fragments[0]).hide(fragments[2]).commitAllowingStateLoss();
			}else {
				transaction.add(R.id.fragment_container,
					fragments[0], fragments_name[0]).show(fragments[0]).commitAllowingStateLoss();
			}
		}

		unreadNotify = (TextView) findViewById(R.id.unreadNotify);
		unreadBookshelf = (TextView) findViewById(R.id.unreadBookshelf);

		/**
		 * 开场广告列表
		 */
		mTransitionImageView = (TransitionImageView) findViewById(R.id.tiv_main_tab_transition);
		mTransitionRelativeLayout = (LinearLayout) findViewById(R.id.rl_main_tab_transiton);
		mTransitionBackLayout = (RelativeLayout) findViewById(R.id.v_main_tab_transition_back_layout);
		// The back layout starts hidden, and tapping it calls hideTransitionAd(0) to slide the
		// overlay away with no start delay.
		mTransitionBackLayout.setVisibility(View.GONE);
		mTransitionBackLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideTransitionAd(0);
			}
		});
		settingsSplash = getSharedPreferences("settings_splash", Context.MODE_PRIVATE);
		version = getSharedPreferences("version", Context.MODE_PRIVATE);
		// After 2 s, if the cache file named by the stored url key exists, it becomes the image's
		// background and slides in with push_in; if the image view is visible at that point, the
		// overlay is hidden after a further 3 s start offset. refreshScreenSplash runs meanwhile
		// and may already have switched the image's visibility.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (settingsSplash != null) {
					String url = settingsSplash.getString("url", "");
					File splash = Constant.AppDir.getScreenSplash(url);
					if (splash != null && splash.exists() && splash.isFile()) {
						mTransitionImageView.setBackgroundDrawable(
							new BitmapDrawable(CacheUtil.readBitmapFromCache("", splash)));
						Animation anim = AnimationUtils.loadAnimation(MainHomeActivity.this,
							R.anim.push_in);
						mTransitionImageView.startAnimation(anim);
					}
				}
				if (mTransitionImageView.getVisibility() == View.VISIBLE) {
					hideTransitionAd(3000);
				}
			}
		}, 2000);
		refreshScreenSplash();
		// Read orders are restored from local storage here, and onDestroy writes them back with
		// saveLocalOrderData.
		AccountService.getInstance().setUserReadOrders(SharedPreferenceUtil.getLocalOrderData(this));

		// Paints the tab bar for currentTabIndex 0 before any switch has happened.
		changeBottom();

		DFBookshelfFragment.getCollectUnRead(this);
		handleUMLinkURI(getIntent());

		// Listens for publish_draw_action broadcasts for the life of the activity.
		mainHomeBroadcastReceiver = new CompetencePupopWindowReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("publish_draw_action");
		registerReceiver(mainHomeBroadcastReceiver, intentFilter);

		funImg = (ImageView) findViewById(R.id.joke_img);

		ActivityUtil.getShortcutToDesktopIntent(this);
		// 上传阅读记录
		ReadHistoryUtil.uploadDBTable();

		// After login: re-upload reading history, refetch config with showDialog false (so its
		// delayed popup step does nothing), tell listeners through EventBus with tag
		// tag_book_shelf, and upload drafts.
		QLXNotificationCenter.getInstance()
			.addNotify("kTFUserDidLoginCompleteNotification", this, new QLXNotificationListener() {
				@Override
				public void notify(String key, Object value) {
					ReadHistoryUtil.uploadDBTable();
					getConfig(false);

					BaseEventBusBean tagFromEventBean = new BaseEventBusBean();
					tagFromEventBean.setTag("tag_book_shelf");
					EventBus.getDefault().post(tagFromEventBean);

					//登录后上传草稿
					NovelEditManager.getInstance().uploadAllData();
				}
			});

		QLXNotificationCenter.getInstance()
			.addNotify("kTFUserDidLogOutCompleteNotification", this, new QLXNotificationListener() {
				@Override
				public void notify(String key, Object value) {
					// On logout a Buoy with visible set to false is pushed to the home fragment
					// through setBuoy.
					ConfigBean.Buoy Buoy = new ConfigBean.Buoy();
					Buoy.setVisible(false);
					setBuoy(Buoy);
				}
			});

		// Passes about=home to NotifyUtil.toasDialog.
		HashMap<String, String> reserved = new HashMap();
		reserved.put("about", "home");
		NotifyUtil.toasDialog(reserved);

		//启动草稿箱扫描
		NovelEditManager.getInstance().uploadAllData();

		// Runs last, once fragments[0] is set, so the home fragment receives the youth-mode state
		// as well.
		setYouthModel();
	}

	private void checkYouthModelTip() {
		String youthModelPwd = DiaoBaoSharedPreferences.getSharedPreferencesValueToString(
			"youth_model_pwd", this, "");
		if (youthModelPwd != null && youthModelPwd.length() > 0) {
			int currHour = TimeDateFunction.toTimeMM(TimeDateFunction.getCurrTime());
			if (currHour >= 22 || currHour < 6) {
				YouthModelTipActivity.Companion.startActivity(this);
			} else {
				IntentFilter filter = new IntentFilter();
				filter.addAction(Intent.ACTION_TIME_TICK);
				filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
				registerReceiver(mIntentReceiver, filter, null, null);
			}
		}
	}

	/**
	 * A non-empty youth_model_pwd preference means youth mode is on and the bottom tab bar is
	 * hidden; a null or empty value shows it.
	 */
	private void setYouthModel() {
		String youthModelPwd = DiaoBaoSharedPreferences.getSharedPreferencesValueToString(
			"youth_model_pwd", this, "");
		if (youthModelPwd != null && youthModelPwd.length() > 0) {
			main_bottom.setVisibility(View.GONE);
		} else {
			main_bottom.setVisibility(View.VISIBLE);
		}
		// With the tab bar gone, the home tab holds the way to youth mode's page.
		if (fragments[0] instanceof DFHomeFragment) {
			((DFHomeFragment) fragments[0]).setYouthModel();
		}
	}

	private void getConfig(boolean showDialog) {
		// Fetches the global config with caching off, passing the device ID and 1 or 0 for whether
		// it runs on an emulator, and handles results on the main thread; errors go only to
		// BaseSubscriber.
		ApiClient.getInstance().setUseCache(false)
			.getService()
			.getGlobalConfig(DeviceUtil.getDeviceID(this), DeviceUtil.isSimulator() ? 1 : 0)
			.compose(RxJavaHelper.observeOnMainThread(this))
			.subscribe(new BaseSubscriber<ConfigGsonBean>() {
				@Override
				public void onNext(ConfigGsonBean configBean) {
					super.onNext(configBean);
					if (configBean != null && configBean.getData() != null) {
						ConfigBean.PupUp pupUp = configBean.getData()
							.getPop_up();
						if (pupUp != null && pupUp.isVisible()) {

							// After 500 ms, and only when showDialog is true, the banner opens
							// once per popup id: the show_home_dialog_<id> flag defaults to true
							// and is cleared before opening, so id 7 shows on the first call and
							// goes to toastYouthModeDialog on every later one.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									if (showDialog) {
										boolean show = DiaoBaoSharedPreferences.getSharedPreferencesValueToBoolean(
											"show_home_dialog_" + pupUp.getId(), MainHomeActivity.this, true);
										if (show) {
											DiaoBaoSharedPreferences.setSharedPreferencesValueToBoolean(
												"show_home_dialog_" + pupUp.getId(), false, MainHomeActivity.this);
											HashMap map = new HashMap<>();
											map.put("banner_img", pupUp.getImage());
											map.put("object_type", pupUp.getObject_type());
											map.put("banner_link", pupUp.getUrl());
											DialogWeexActivity.startActivity(MainHomeActivity.this,
												"vue/common/TFGlobalPopupBanner.js?present=1", map);
										}else {
											toastYouthModeDialog();
										}
									}
								}
							}, 500);
						} else {
							// With no visible popup, the first-run guide layer is handled instead.
							setGuideView();
						}
						//更新Buoy数据
						ConfigBean.Buoy Buoy = configBean.getData().getBuoy();
						setBuoy(Buoy);
					}
				}

				@Override
				public void onError(Throwable e) {
					super.onError(e);
				}
			});
	}

	/**
	 * Forwards only when slot 0 holds a DFHomeFragment; the length check always passes because the
	 * array has three slots.
	 */
	private void setBuoy(ConfigBean.Buoy Buoy) {
		int size = fragments.length;
		if (size > 0) {
			if (fragments[0] instanceof DFHomeFragment) {
				DFHomeFragment fragment = (DFHomeFragment) fragments[0];
				fragment.setBuoy(Buoy);
			}
		}
	}

	/**
	 * The guide layer stays up until it is tapped once; the tap hides it and stores home_guide_1
	 * as true, and every later call keeps it hidden and goes to toastYouthModeDialog.
	 */
	private void setGuideView() {
		layGuide = findViewById(R.id.layGuide);
		layGuide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layGuide.setVisibility(View.GONE);
				DiaoBaoSharedPreferences.setSharedPreferencesValueToBoolean("home_guide_1", true, MainHomeActivity.this);
			}
		});
		boolean show = DiaoBaoSharedPreferences.getSharedPreferencesValueToBoolean("home_guide_1", this,
			false);
		if (show){
			layGuide.setVisibility(View.GONE);
			toastYouthModeDialog();
		}else {
			layGuide.setVisibility(View.VISIBLE);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onCollectCountUnRead(EventBusCollectUnRead readEventBean) {
		if (readEventBean != null && !TextUtils.isEmpty(readEventBean.getTag())) {
			if (readEventBean.getTag().equals("tag_collect_unread")) {
				if (readEventBean.isShow()) {
					unreadBookshelf.setVisibility(View.VISIBLE);
				} else {
					unreadBookshelf.setVisibility(View.GONE);
				}
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onChangeTheme(EventBusChangeTheme eventBusChangeTheme) {
		if (eventBusChangeTheme != null && !TextUtils.isEmpty(eventBusChangeTheme.getTag())) {
			if (eventBusChangeTheme.getTag().equals("tag_change_theme")) {
				//切换日夜间模式
				if (WeMediaApplication.getInstance().isDayNightMode_Night) {
					changeModeNight();
				} else {
					changeModeDay();
				}
				changeBottom();
				//切换fragment主题
				int size = fragments.length;
				for (int i = 0; i < size - 1; i++) {
					if (fragments[i] instanceof DFHomeFragment) {
						((DFHomeFragment) fragments[i]).changeThemeWithColorful();
					} else if (fragments[i] instanceof DFBookshelfFragment) {
						((DFBookshelfFragment) fragments[i]).changeThemeWithColorful();
					}
				}
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onSycnFailData(EventBusSycnHistoryData eventBusSycnHistoryData) {
		if (eventBusSycnHistoryData != null && !TextUtils.isEmpty(eventBusSycnHistoryData.getTag())) {
			if (eventBusSycnHistoryData.getTag().equals("tag_sycn_history_data")) {
				ReadHistoryUtil.checkSycnFailData();
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// 禁止fragment重建
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleUMLinkURI(intent);
		int index = intent.getIntExtra("index", 0);
		if (fragments != null && index > fragments.length - 1) {
			index = 0;
		}
		switchFragment(index);
	}

	/**
	 * 滚动到顶部刷新
	 * @param index 跳转Fragment脚标
	 */
	private void scrollToTop(int index) {
		if (index == 0 && fragments[0] != null){
			if (fragments[0] instanceof DFHomeFragment){
				((DFHomeFragment) fragments[0]).scrollToTop();
			}
		}
	}

	/**
	 * 切换跳转 对Fragment进行重写处理
	 * @param index
	 */
	private void switchFragment(int index) {
		try {
			loginIndex = 0;
			if (currentTabIndex == index) {
				scrollToTop(index);
				return;
			}
			FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();

			if (transaction == null) {
				return;
			}

			if (fragments[index] == null) {
				if (index == 0) {
					fragments[0] = new DFHomeFragment();
					transaction.add(R.id.fragment_container,
						fragments[0], fragments_name[0]);
				} else if (index == 1) {
					fragments[1] = new DFBookshelfFragment();
					transaction.add(R.id.fragment_container,
						fragments[1], fragments_name[1]);
					DFBookshelfFragment.getCollectUnRead(this);
				} else if (index == 2) {
					fragments[2] = new MeFragment();
					transaction.add(R.id.fragment_container,
						fragments[2], fragments_name[2]);
				}
			}else if (index == 0){
				((DFHomeFragment) fragments[index]).changeModelBg();
			}else if (index == 1){
				DFBookshelfFragment.getCollectUnRead(this);
			}
			Fragment from = fragments[currentTabIndex];
			Fragment to = fragments[index];
			if (to != null) {
				//from fragment初始化完成，并且已经add到容器中
				if (from != null) {
					transaction.hide(from);
					transaction.show(to).commit();
				} else { //from fragment初始化完成，还未add到容器中
					transaction.replace(R.id.fragment_container,
						to, fragments_name[index]).commit();
				}
				currentTabIndex = index;
				changeBottom();
			}

			// 切换到首页时开启播报，切换到其他页时停止
			DFHomeFragment homeFragment = (DFHomeFragment) fragments[0];
			if (homeFragment != null) {
				if (index == 0) {
					homeFragment.startSpeaker();
				} else {
					homeFragment.stopSpeaker();
				}
			}
			//首页用户中心刷新
			if (index == 2) {
				QLXNotificationCenter.getInstance()
					.postNotify("TFPersonCenterPageDidSelect", null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * With currentTabIndex 1, the bookshelf gets its pressed icon and selected colour while home
	 * and personal get default icons and unselected colours, night variants when night mode is on.
	 * bottomImg entries are cast to TextView, so those IDs must be text views.
	 */
	private void changeBottom() {
		for (int i = 0; i < bottomlayout.length; i++) {
			int color;
			if (i == currentTabIndex) {
				color = WeMediaApplication.getInstance().isDayNightMode_Night
					? selCurrTitleColorNight : selCurrTitleColor;
				bottomTv_upimage[i].setImageResource(imagDrawPress[i]);
			} else {
				color = WeMediaApplication.getInstance().isDayNightMode_Night
					? nomalCurrTitleColorNight : nomalCurrTitleColor;
				bottomTv_upimage[i].setImageResource(imagDraw[i]);
			}
			((TextView) bottomImg[i]).setTextColor(color);
		}
	}

	/**
	 * 按钮点击
	 *
	 * @param view
	 */
	public void onTabClicked(View view) {
		switch (view.getId()) {
			case R.id.layout_container_bookshelf:
			case R.id.img_home_bookshelf:
				UserLogManager.addLog("bookShelf");
				TMAnalysis.event(this, "4_1_bookshelf");
				switchFragment(1);
				break;
			case R.id.layout_container_find:
			case R.id.img_home_find:
				UserLogManager.addLog("community");
				TMAnalysis.event(this, "4_1_FIND");
				switchFragment(2);
				break;
			case R.id.layout_container_notify:
			case R.id.img_home_notify:
				UserLogManager.addLog("message");
				TMAnalysis.event(this, "4_1_notify");
				switchFragment(3);
				break;
			case R.id.layout_container_personal:
			case R.id.img_home_personal:
				UserLogManager.addLog("mine");
				switchFragment(2);
				break;
			case R.id.layout_container_novel:
			case R.id.img_home_novel:
				switchFragment(0);
				UserLogManager.addLog("home");
				TMAnalysis.event(this, "4_1_NOVEL");
				break;
			default:
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!AccountService.getInstance().isLogin()) {
			loginIndex = 0;
		} else {
			if (loginIndex != 0) {
				switchFragment(loginIndex);
			}
		}
	}

	/**
	 * Night and day styles for the two badges, the bottom bar background and the top divider line;
	 * onChangeTheme picks one of them.
	 */
	public void changeModeNight() {
		unreadBookshelf.setBackgroundResource(R.drawable.cycle_red_night);
		unreadNotify.setBackgroundResource(R.drawable.cycle_red_night);
		line_mainhome_bottom2.setBackgroundColor(Color.rgb(33, 34, 34));
		viewTopLine2.setBackgroundColor(getResources().getColor(R.color.sep_dark));
	}

	public void changeModeDay() {
		unreadBookshelf.setBackgroundResource(R.drawable.cycle_red);
		unreadNotify.setBackgroundResource(R.drawable.cycle_red);
		line_mainhome_bottom2.setBackgroundColor(Color.rgb(252, 252, 252));
		viewTopLine2.setBackgroundColor(getResources().getColor(R.color.divider_line_color_5));
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		Constant.activityRun = false;
		SharedPreferenceUtil.saveLocalOrderData(this);

		if (!isFinish) {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	/**
	 * On a worker thread: reads the stored url, fetches splash JSON, and falls back to startGDT
	 * when the JSON or the parsed splash is null or the object type is 68. Otherwise it shows the
	 * image and hides flGDT; if the server URL differs from the stored one, it downloads a missing
	 * file and rewrites settings_splash after clear(), so keys from the old splash are dropped.
	 */
	private void refreshScreenSplash() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String url = null;
				if (settingsSplash != null) {
					url = settingsSplash.getString("url", null);
				}

				JSONObject json = HttpRequestUtil.getJsonObjectFromServer(
					WMUrlRequest_1_1.getScreenSplashUrl(DeviceUtil.getDeviceTypeAccordingScreen(MainHomeActivity.this)),
					800, 1000);
				if (json != null) {
					final ScreenSplash splash = JsonDataUtil.getScreenSplash(json);
					// The click listener is installed on the UI thread for every non-null JSON.
					// Type 18 opens novel details, 45 cartoon details, 41 a personal note, and any
					// other type opens BrowseActivity only when the sponsored link is non-empty.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mTransitionImageView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									TMAnalysis.event(MainHomeActivity.this, "SPLASH_ONCLICK_DF");
									int objectType = splash.getObject_type();
									int object_id = splash.getObject_id();
									String link = splash.getSponsoredLink();
									Intent intent = new Intent();
									if (objectType == 18) {
										NovelDetailsActivity.Companion.startActivity(MainHomeActivity.this, object_id, Intent.FLAG_ACTIVITY_NEW_TASK);
									} else if (objectType == 45) {
										intent.putExtra("cartoon_id", String.valueOf(object_id));
										new StartActivityUtils(MainHomeActivity.this, intent).toCartoonDesActivity(String.valueOf(object_id));
									} else if (objectType == 41) { //发布笔记
										PersonalNoteService.getInstance();
										PersonalNoteService.enterPersonalNoteDesActivity(
											MainHomeActivity.this, String.valueOf(object_id), String.valueOf(objectType));
									} else if (!TextUtils.isEmpty(link)) {
										intent.setClass(MainHomeActivity.this, BrowseActivity.class);
										intent.putExtra("URL", splash.getSponsoredLink());
										startActivity(intent);
									}
								}
							});
						}
					});
					if (splash != null) {
						if (splash.getObject_type() == 68) {
							startGDT();
						} else {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									mTransitionImageView.setVisibility(View.VISIBLE);
									flGDT.setVisibility(View.GONE);
								}
							});

							if (url == null || !url.equals(splash.getUrl())) {
								File splashFile = new File(Constant.AppDir.DIR_CACHE_SPLASH
									+
									StringUtil.convertUrlToFileName(splash.getUrl()));
								if (!splashFile.exists() || !splashFile.isFile()) {
									TTLog.s("splash.getUrl()----" + splash.getUrl());
									AsyncImageLoader.loadScreenSplashFromUrl(splash.getUrl());
								}

								if (settingsSplash != null) {
									SharedPreferences.Editor editor = settingsSplash.edit();
									editor.clear();
									editor.putString("title", splash.getTitle());
									editor.putString("url", StringUtil
										.convertUrlToFileName(splash.getUrl()));
									editor.putString("description", splash.getDescription());
									editor.putString("sponsored_link", splash.getSponsoredLink());
									editor.commit();
								}
							}

							// The stored version defaults to 1; when the server sends another
							// value, for example 2, the cache is cleared once and 2 is stored, so
							// later fetches with 2 leave the cache alone.
							int oldVersion = version.getInt("oldVersion", 1);
							if (splash.getVersion() != oldVersion) {
								CacheUtil.clearCache();
								SharedPreferences.Editor editor = version.edit();
								editor.clear();
								editor.putInt("oldVersion", splash.getVersion()).commit();
							}
						}
					} else {
						startGDT();
					}
				} else {
					startGDT();
				}
			}
		}).start();
	}

	/**
	 * Posts to the UI thread because refreshScreenSplash calls it from its worker; it swaps the
	 * image for the flGDT container and starts hiding the overlay after a 1 s offset.
	 */
	private void startGDT() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mTransitionImageView.setVisibility(View.GONE);
				flGDT.setVisibility(View.VISIBLE);
				hideTransitionAd(1000);
			}
		});
	}

	/**
	 * Acts only while the overlay is visible: it slides the overlay left by one screen width over
	 * 700 ms, starting after offset ms. At the end the overlay is hidden and the new-function
	 * guide runs. If permission_tip_dialog is still true and write storage is not granted, the
	 * flag is cleared and the tip dialog is shown, and its button requests both storage
	 * permissions, which defers getConfig to onRequestPermissionsResult; otherwise getConfig(true)
	 * runs right away.
	 */
	private void hideTransitionAd(long offset) {
		if (mTransitionRelativeLayout != null && mTransitionRelativeLayout.getVisibility() == View.VISIBLE) {
			hideTranslateAnimation = new TranslateAnimation(0,
				-ScreenUtil2.getScreenWidthPixel(this), 0, 0);
			hideTranslateAnimation.setDuration(700);
			mTransitionRelativeLayout.setVisibility(View.VISIBLE);
			if (mTransitionBackLayout != null) {
				mTransitionBackLayout.setVisibility(View.GONE);
			}
			hideTranslateAnimation.setStartOffset(offset);
			hideTranslateAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					if (mTransitionImageView != null) {
						mTransitionRelativeLayout.setVisibility(View.GONE);
						AccountService.newFunctionGuide(MainHomeActivity.this);

						boolean isShow = DiaoBaoSharedPreferences.getSharedPreferencesValueToBoolean(
							"permission_tip_dialog", getThisActivity(), true);

						//首次提示且未获得存储权限时，提示用户授权
						if (isShow && ActivityCompat.checkSelfPermission(MainHomeActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
							DiaoBaoSharedPreferences.setSharedPreferencesValueToBoolean(
								"permission_tip_dialog", false, getThisActivity());
							PermissionTipDialog tipDialog = new PermissionTipDialog(MainHomeActivity.this);
							tipDialog.show();
							tipDialog.setOnBtnClickListener(() -> {
								String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE
									, Manifest.permission.READ_EXTERNAL_STORAGE};
								ActivityCompat.requestPermissions(MainHomeActivity.this, permissions, REQUEST_STORAGE_PERMISSION);
							});
						} else {
							getConfig(true);
						}
					}
					UpdateUtil.isWifiConnect(MainHomeActivity.this);
				}
			});
			mTransitionRelativeLayout.startAnimation(hideTranslateAnimation);
		}
	}

	/**
	 * back键处理
	 */
	private long keyDownLastTime;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long keyDownTime =  System.currentTimeMillis();
			if (keyDownTime - keyDownLastTime > 2000) {
				keyDownLastTime = keyDownTime;
				Toast.makeText(this, "再按一次退出豆腐", Toast.LENGTH_LONG).show();
				return false;
			} else {
				keyDownLastTime = 0;
				moveTaskToBack(false);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public static MainHomeActivity getInstance() {
		return instance;
	}

	/**
	 * The badge is visible only for counts above 0; readAll additionally posts refrushNotice
	 * through QLXNotificationCenter.
	 */
	public void setUnreadNotify(int unreadCount, boolean readAll) {
		if (unreadNotify != null) {
			if (unreadCount > 0) {
				unreadNotify.setVisibility(View.VISIBLE);
			} else {
				unreadNotify.setVisibility(View.GONE);
			}
		}
		if (readAll) {
			QLXNotificationCenter.getInstance().postNotify("refrushNotice", null);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case REQUEST_STORAGE_PERMISSION:
				if (grantResults.length > 0) {
					if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					} else {
						//用户拒绝授权
					}
				}
				getConfig(true);
				break;
			default:
				break;
		}
	}

	private void toastYouthModeDialog(){
	}

	private void handleUMLinkURI(Intent intent){
	}

}
