/*
 * Keeps the signed-in user as a process-wide singleton: a base profile plus optional phone, email
 * and social sub-accounts held in fields, mirrored to one JSON record stored under the "account"
 * key of a private SharedPreferences file. At startup loadAccountInfo may first move an older file
 * cache and cookie file into that record, then restores the base account from it and, for a
 * numeric uid, requests fresh user info, which handleResponse hands to initAccountInfo. Social
 * sign-in goes through setAccountData, which writes the record, marks it logged in, binds the
 * sub-account and posts a login notification; clearAccount undoes this. Most methods catch and
 * print exceptions instead of throwing.
 */
package com.brabedex.doufu.services.personalcenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.brabedex.doufu.app.WeMediaApplication;
import com.brabedex.doufu.bean.MyAccount;
import com.brabedex.doufu.bean.MyAccountOperation;
import com.brabedex.doufu.bean.cp.CpBean;
import com.brabedex.doufu.bean.personalcenter.EmailAccount;
import com.brabedex.doufu.bean.personalcenter.PersonalBaseAccount;
import com.brabedex.doufu.bean.personalcenter.PhoneAccount;
import com.brabedex.doufu.bean.personalcenter.QQAccount;
import com.brabedex.doufu.bean.personalcenter.WeiboAccount;
import com.brabedex.doufu.bean.personalcenter.WeixinAccount;
import com.brabedex.doufu.constant.Constant;
import com.brabedex.doufu.event.EventBusInterestTag;
import com.brabedex.doufu.listener.HttpResponseListener;
import com.brabedex.doufu.net.httputils.HttpRequestObject;
import com.brabedex.doufu.net.httputils.HttpResponseObject;
import com.brabedex.doufu.net.httputils.HttpUtil;
import com.brabedex.doufu.services.BaseService;
import com.brabedex.doufu.ui.activity.me.PhoneLoginActivity;
import com.brabedex.doufu.util.CacheUtil;
import com.brabedex.doufu.util.DiaobaoUtil;
import com.brabedex.doufu.util.HttpRequestUtil;
import com.brabedex.doufu.util.TTLog;
import com.brabedex.doufu.util.sp.DiaoBaoSharedPreferences;
import com.brabedex.doufu.weex.notification.QLXNotificationCenter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;

public class AccountService extends BaseService implements HttpResponseListener {
	private static final String DEFAUL_URL = "https://api.reader.example/index.php/member/";
	public static final String ACCOUNT = "account";
	private static final String IS_LOGIN = "isLogin";
	public static final int HANDLE_LOAD_ACCOUNT = 1003;
	public static final int HANDLE_LOAD_USER_WEIBO_INFO = 1006;
	public static final int HANDLE_MODIFY_SEX2 = 2006;
	/**
	 * Shared by all callers; setLocalCps refills this same list in place, while setUserCps swaps
	 * in a different list object.
	 */
	public static ArrayList<CpBean> userCps = new ArrayList<CpBean>();
	private static AccountService instance = new AccountService();
	public static final String USER_INFO_PATH = Constant.AppDir.DIR_CACHE
			+ "data/account/";
	/**
	 * Read once when the class initializes, so the application context must already be set by
	 * then; every preference read and write in this class goes through it.
	 */
	public static Context context = WeMediaApplication.applicationContext;

	/**
	 * Reads a JSON value stored under "BindMobiled" plus the current uid, which is "BindMobiled0"
	 * when nobody is logged in. It is true only when its "hasBind" is above zero. A missing, empty
	 * or unparsable value ends in an exception and so returns false.
	 */
	public static boolean hasBindMobile() {
		try {
			return JSONObject.parseObject(
					DiaoBaoSharedPreferences.getSharedPreferencesValueToString(
							"BindMobiled" + getInstance().getUserUid(),
							context, "")).getIntValue("hasBind") > 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static AccountService getInstance() {
		return instance;
	}

	/**
	 * A non-null value is what isLogin treats as logged in, whatever the stored isLogin flag says.
	 */
	private PersonalBaseAccount baseAccount;
	private QQAccount qqAccount;
	private WeiboAccount weiboAccount;
	private WeixinAccount weixinAccount;

	public WeixinAccount getWeixinAccount() {
		return weixinAccount;
	}

	public void setWeixinAccount(WeixinAccount weixinAccount) {
		this.weixinAccount = weixinAccount;
	}

	private PhoneAccount phoneAccount;
	private EmailAccount emailAccount;
	private Bitmap userPortarit;
	private boolean infoChanged;
	private int loginType;
	private boolean isAccountBack;
	private boolean socialLogin;
	/**
	 * Set to true only when loadAccountInfo restores a logged-in account from storage.
	 */
	private boolean cacheLogin;
	private String userPortaritUrl;

	/**
	 * Stores the account's JSON as the single record with isLogin set to true, replacing any
	 * earlier record along with its counts and bound sub-accounts. If login_type is missing,
	 * getInt throws and nothing is saved; a null or empty uid also saves nothing.
	 */
	public void initLocalCachAccount(PersonalBaseAccount baseAccount) {
		try {
			String uid = baseAccount.getUid();
			if (uid != null && !uid.equals("")) {
				org.json.JSONObject jsonObject = baseAccount.getJson();
				jsonObject.put("isLogin", true);
				jsonObject.put("login_type", baseAccount.getJson().getInt(
						"login_type"));
				saveCacheAccount(jsonObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The uid only decides whether a read happens at all: any non-empty uid reads the same single
	 * record. The result is null for an empty uid, a missing record or unparsable text, so callers
	 * that use it must expect null.
	 */
	public static org.json.JSONObject getCacheAccount(String uid) {
		org.json.JSONObject jsonObject = null;
		String accountStr;
		try {
			if (uid != null && !uid.equals("")) {
				SharedPreferences mySharedPreferences = context
						.getSharedPreferences(ACCOUNT, Context.MODE_PRIVATE);
				accountStr = mySharedPreferences.getString(ACCOUNT, "");
				if (!TextUtils.isEmpty(accountStr)) {
					jsonObject = new org.json.JSONObject(accountStr);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * The record must have a "uid" key, since getString throws without it and nothing is written.
	 * commit writes synchronously. The argument is returned whether or not it was saved.
	 */
	public org.json.JSONObject saveCacheAccount(org.json.JSONObject accountDetail) {
		try {
			String uid = accountDetail.getString("uid");
			if (uid != null && !uid.equals("")) {
				SharedPreferences mySharedPreferences = context
						.getSharedPreferences(ACCOUNT, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = mySharedPreferences.edit();
				editor.putString(ACCOUNT, accountDetail.toString(0)).commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return accountDetail;
	}

	/**
	 * A missing uid is taken from the in-memory base account and written back into accountData
	 * before binding. The type code selects both the sub-account field and the record key. For
	 * example, ACCOUNT_TYPE_QQ (2) sets qqAccount and stores the data under "qq". An unrecognised
	 * code sets no field but still stores the data under "phone".
	 */
	public void bindAccount(org.json.JSONObject accountData, int accountType) {
		try {
			String uid = DiaobaoUtil.getStringFromJSONObject(accountData, "uid");
			if (uid == null || uid.equals("")) {
				uid = getInstance().getBaseAccount().getUid();
				accountData.put("uid", uid);
			}
			if (uid != null && !uid.equals("")) {
				org.json.JSONObject jsonObject = getCacheAccount(uid);
				String accountType_str = PHONE_ACCOUNT;
				if (accountType == ACCOUNT_TYPE_PHONE) {
					PhoneAccount account = new PhoneAccount();
					account.setJson(accountData);
					this.setPhoneAccount(account);
				} else if (accountType == ACCOUNT_TYPE_WEIBO) {
					accountType_str = WEIBO_ACCOUNT;
					WeiboAccount account = new WeiboAccount();
					account.setJson(accountData);
					this.setWeiboAccount(account);
				} else if (accountType == ACCOUNT_TYPE_QQ) {
					accountType_str = QQ_ACCOUNT;
					QQAccount account = new QQAccount();
					account.setJson(accountData);
					this.setQqAccount(account);
				} else if (accountType == ACCOUNT_TYPE_EMAIL) {
					accountType_str = EMAIL_ACCOUNT;
					EmailAccount emailAccount = new EmailAccount();
					emailAccount.setJson(accountData);
					this.setEmailAccount(emailAccount);
				} else if (accountType == ACCOUNT_TYPE_WECHAT) {
					accountType_str = WEIXIN_ACCOUNT;
					WeixinAccount weixinAccount = new WeixinAccount();
					weixinAccount.setJson(accountData);
					this.setWeixinAccount(weixinAccount);
				}
				jsonObject.put(accountType_str, accountData);
				saveCacheAccount(jsonObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Local type codes, also matched against the server's "social_type" in initAccountInfo; the
	 * string keys below name the nested sections of the stored record.
	 */
	public static final int ACCOUNT_TYPE_PHONE = 0;
	public static final int ACCOUNT_TYPE_WEIBO = 1;
	public static final int ACCOUNT_TYPE_QQ = 2;
	public static final int ACCOUNT_TYPE_EMAIL = 3;
	public static final int ACCOUNT_TYPE_WECHAT = 4;
	private static final String EMAIL_ACCOUNT = "email";
	private static final String PHONE_ACCOUNT = "phone";
	private static final String QQ_ACCOUNT = "qq";
	private static final String WEIBO_ACCOUNT = "weibo";
	private static final String WEIXIN_ACCOUNT = "weixin";

	/**
	 * Read-modify-write of the stored record. loadAccountInfo and accountIsLogin both depend on
	 * this flag.
	 */
	public void setLocalLoginFlag(String uid, boolean isLogin) {
		try {
			org.json.JSONObject jsonObject = getCacheAccount(uid);
			jsonObject.put(IS_LOGIN, isLogin);
			saveCacheAccount(jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the three counters into the stored record so loadLocalCounts can restore them after a
	 * restart.
	 */
	public void setLocalCounts(PersonalBaseAccount baseAccount) {
		try {
			org.json.JSONObject jsonObject = getCacheAccount(baseAccount.getUid());
			jsonObject.put("activity_num", baseAccount.getActivity_num());
			jsonObject.put("fans_counts", baseAccount.getFans_counts());
			jsonObject.put("attentions_counts",
					baseAccount.getAttentions_counts());
			saveCacheAccount(jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Because the list is cleared before it is refilled, a failing or null getCps leaves it empty,
	 * not holding the old items.
	 */
	public static void setLocalCps(PersonalBaseAccount baseAccount) {
		try {
			userCps.clear();
			userCps.addAll(baseAccount.getCps());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * baseAccount must already be set, because its uid selects the record. Only counters present
	 * in the record overwrite the values that setJson gave the account.
	 */
	public void loadLocalCounts() {
		try {
			org.json.JSONObject jsonObject = getCacheAccount(baseAccount.getUid());
			if (jsonObject.has("activity_num")) {
				this.baseAccount.setActivity_num(DiaobaoUtil
						.getStringFromJSONObject(jsonObject, "activity_num"));
			}
			if (jsonObject.has("fans_counts")) {
				this.baseAccount.setFans_counts(DiaobaoUtil
						.getStringFromJSONObject(jsonObject, "fans_counts"));
			}
			if (jsonObject.has("attentions_counts")) {
				this.baseAccount.setAttentions_counts(DiaobaoUtil
						.getStringFromJSONObject(jsonObject,
								"attentions_counts"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs in two phases. When external storage is present, the newest file in USER_INFO_PATH is
	 * read. If that file is flagged logged in and a cookie file exists for its uid, the cookies
	 * are restored and the JSON is saved to preferences. The preference record then replaces that
	 * JSON if one exists.
	 */
	public void loadAccountInfo(HttpResponseListener listener) {
		try {
			org.json.JSONObject jsonObject = null;
			String uid;
			if (Constant.exitsSDCard) {
				File accountFile = new File(USER_INFO_PATH);
				if (accountFile.exists()) {
					File file = DiaobaoUtil.getLastModifyFile(accountFile
							.listFiles());
					if (file != null) {
						jsonObject = CacheUtil.readJsonDataFromCache(file);
						if (jsonObject != null && jsonObject.has(IS_LOGIN)
								&& jsonObject.getBoolean(IS_LOGIN)) {
							File cookieFile = new File(
									Constant.AppDir.FILE_CACHE_DATA
											+ "/cookie"
											+ jsonObject.getString("uid"));
							if (cookieFile.exists()) {
								setLocalLoginFlag("", true);
								HashMap<String, String> cookiesMap = readCookieMap(cookieFile);
								HttpRequestUtil.storeCookie(cookiesMap,
										jsonObject.getString("uid"));
								saveCacheAccount(jsonObject);
								// Deleting the cookie file keeps this move from running again on
								// the next start.
								cookieFile.delete();
							}
						}
					}
				}
			}
			SharedPreferences mySharedPreferences = context
					.getSharedPreferences(ACCOUNT, Context.MODE_PRIVATE);
			String accountStr = mySharedPreferences.getString(ACCOUNT, null);
			TTLog.s("account=========" + accountStr);
			// With no preference record, the JSON read from the file cache in the first phase is
			// still used below.
			if (accountStr != null) {
				jsonObject = new org.json.JSONObject(accountStr);

			}
			if (jsonObject != null && jsonObject.has(IS_LOGIN)
					&& jsonObject.getBoolean(IS_LOGIN)) {
				uid = jsonObject.getString("uid");
				baseAccount = new PersonalBaseAccount();
				baseAccount.setJson(jsonObject);
				setLoginType(jsonObject.getInt("login_type"));
				cacheLogin = true;

				// A non-numeric uid is restored locally only, with no refresh request.
				if (DiaobaoUtil.isInteger(uid)) {
					HttpRequestObject httpRequestObject = new HttpRequestObject();
					httpRequestObject.setHandleType(HANDLE_LOAD_ACCOUNT);
					String url = DEFAUL_URL + "load_user_info?uid=" + uid;
					httpRequestObject.setUrl(url);
					// With no listener given, the response comes back to handleResponse here,
					// which fills the sub-accounts.
					if (listener == null) {
						httpRequestObject.setListener(this);
					} else {
						httpRequestObject.setListener(listener);
					}
					HttpUtil.sendGetRequest(httpRequestObject);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The stream only resolves HashMap and String, so any other class in the file throws
	 * InvalidClassException. Of what is read, only String-to-String entries are copied. A root
	 * object that is not a HashMap gives an empty map. The stream is closed in every case.
	 */
	private static HashMap<String, String> readCookieMap(File cookieFile)
			throws IOException, ClassNotFoundException {
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(
				cookieFile)) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc)
					throws IOException, ClassNotFoundException {
				String name = desc.getName();
				if (!HashMap.class.getName().equals(name)
						&& !String.class.getName().equals(name)) {
					throw new InvalidClassException(name, "Unexpected class");
				}
				return super.resolveClass(desc);
			}
		};
		try {
			Object value = in.readObject();
			HashMap<String, String> result = new HashMap<String, String>();
			if (value instanceof HashMap) {
				for (Map.Entry<?, ?> entry : ((HashMap<?, ?>) value).entrySet()) {
					if (entry.getKey() instanceof String
							&& entry.getValue() instanceof String) {
						result.put((String) entry.getKey(),
								(String) entry.getValue());
					}
				}
			}
			return result;
		} finally {
			in.close();
		}
	}

	/**
	 * True only when a base account is held in memory and the stored record parses and contains a
	 * "uid" key.
	 */
	public boolean existUserCache(String uid) {
		try {
			if (baseAccount == null) {
				return false;
			}
			SharedPreferences mySharedPreferences = context
					.getSharedPreferences(ACCOUNT, Context.MODE_PRIVATE);
			String accountStr = mySharedPreferences.getString(ACCOUNT, null);
			if (accountStr == null) {
				return false;
			}
			org.json.JSONObject jsonObject = new org.json.JSONObject(accountStr);
			if (jsonObject.has("uid")) {
				return true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Scans every value in the preference file, parses each as JSON and stops at the first one
	 * flagged logged in. If none is flagged, the last parsed value fails the check below. An empty
	 * file, or any value that is not JSON, gives false. On success it also rebuilds baseAccount
	 * from that value.
	 */
	public boolean accountIsLogin() {
		try {
			boolean islogin = false;
			org.json.JSONObject jsonObject = null;
			SharedPreferences mySharedPreferences = context
					.getSharedPreferences(ACCOUNT, Context.MODE_PRIVATE);
			Map<String, ?> accounts = mySharedPreferences.getAll();
			Object[] objects = accounts.keySet().toArray();
			String accountStr;
			for (int i = 0; i < objects.length; i++) {
				Object object = objects[i];
				accountStr = accounts.get(object).toString();
				jsonObject = new org.json.JSONObject(accountStr);
				if (jsonObject.has(IS_LOGIN)
						&& jsonObject.getBoolean(IS_LOGIN)) {
					break;
				}
			}
			if (jsonObject != null && jsonObject.has(IS_LOGIN)
					&& jsonObject.getBoolean(IS_LOGIN)) {
				islogin = true;
				this.setLoginType(DiaobaoUtil.getIntFromJSONObject(jsonObject,
						"login_type"));
				baseAccount = new PersonalBaseAccount();
				baseAccount.setJson(jsonObject);
			}
			return islogin;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * The response reaches the given listener tagged HANDLE_MODIFY_SEX2.
	 */
	public void getSexuality(HttpResponseListener listener) {
		HttpRequestObject httpRequestObject = new HttpRequestObject();
		httpRequestObject.setHandleType(HANDLE_MODIFY_SEX2);
		String url = DEFAUL_URL + "get_sexuality";
		httpRequestObject.setUrl(url);
		httpRequestObject.setListener(listener);
		HttpUtil.sendGetRequest(httpRequestObject);
	}

	private AccountService() {

	}

	/**
	 * The uid is read while baseAccount is still set, so the stored flag is cleared before the
	 * fields are nulled; the record itself stays. The notification, cookie clearing and
	 * personal-info reset run even when no account was held.
	 */
	public void clearAccount() {
		try {
			if (baseAccount != null) {
				setLocalLoginFlag(baseAccount.getUid(), false);
				baseAccount = null;
				phoneAccount = null;
				weiboAccount = null;
				qqAccount = null;
				emailAccount = null;
				weixinAccount = null;
			}
			QLXNotificationCenter.getInstance().postNotify(
					"kTFUserDidLogOutCompleteNotification", null);

			HttpRequestUtil.clearCookie();
			PersonalInfoService.getInstance().clearPersonalInfo();
			setLoginType(-1);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handleResponse(int handleType, HttpResponseObject responseObject) {
		try {
			int status = responseObject.getStatus();
			if (handleType == HANDLE_LOAD_ACCOUNT) {
				if (status == 0) {
					JSONArray accountInfo = (JSONArray) responseObject
							.getData();
					initAccountInfo(accountInfo);
					PersonalInfoService.getInstance().loadFans("", null);
					PersonalInfoService.getInstance().loadAttentions("", null);
					PersonalInfoService.getInstance().loadUnreadMessages();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each array entry that has "social_type" fills the matching social sub-account for codes 1, 2
	 * and 4; other codes are ignored. An entry without it becomes the base profile, and its
	 * counters and cps are saved locally.
	 */
	public void initAccountInfo(JSONArray accountInfo) {
		try {
			for (int i = 0; i < accountInfo.length(); i++) {
				org.json.JSONObject accountData = accountInfo.getJSONObject(i);
				if (accountData.has("social_type")) {
					int social_type = accountData.getInt("social_type");
					if (social_type == ACCOUNT_TYPE_WEIBO) {
						weiboAccount = new WeiboAccount();
						weiboAccount.setJson(accountData);
					} else if (social_type == ACCOUNT_TYPE_QQ) {
						qqAccount = new QQAccount();
						qqAccount.setJson(accountData);
					} else if (social_type == ACCOUNT_TYPE_WECHAT) {
						weixinAccount = new WeixinAccount();
						weixinAccount.setJson(accountData);
					}
				} else {
					baseAccount = new PersonalBaseAccount();
					baseAccount.setJson(accountData);
					setLocalCounts(baseAccount);
					setLocalCps(baseAccount);
					MyAccount account = new MyAccount();
					account.setAvatar(baseAccount.getUser_head_img());
					// A non-numeric uid throws NumberFormatException, which the JSONException
					// catch below does not handle, so it reaches the caller.
					account.setId(Integer.parseInt(baseAccount.getUid()));
					account.setNickname(baseAccount.getNickname());
					account.setVerified(true);
					MyAccountOperation.setAccount(account);

					// Phone and email sub-accounts are rebuilt only when the value passes
					// validation; otherwise any earlier sub-account stays in place.
					if (accountData.has("mobile")
							&& DiaobaoUtil.isMobileNO(accountData
									.getString("mobile"))) {
						phoneAccount = new PhoneAccount();
						org.json.JSONObject json = new org.json.JSONObject();
						json.put("mobile",
								accountData.getString("mobile"));
						json.put("uid", baseAccount.getUid());
						phoneAccount.setJson(json);
					}

					TTLog.s("accountData==" + accountData.toString());
					TTLog.s("accountData.has(Constant.EMAIL)"
							+ (accountData.has("email")));
					TTLog.s("accountData.has(Constant.EMAIL)==="
							+ DiaobaoUtil.isEmail((accountData
									.optString("email"))));
					if (accountData.has("email")
							&& DiaobaoUtil.isEmail(accountData
									.getString("email"))) {
						emailAccount = new EmailAccount();
						org.json.JSONObject json = new org.json.JSONObject();
						json.put("email",
								accountData.getString("email"));
						json.put("uid", baseAccount.getUid());
						emailAccount.setJson(json);
						TTLog.s("emailAccount====" + emailAccount.getEmail());
					}

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public PersonalBaseAccount getBaseAccount() {
		return baseAccount;
	}

	public void setBaseAccount(PersonalBaseAccount baseAccount) {
		this.baseAccount = baseAccount;
	}

	public QQAccount getQqAccount() {
		return qqAccount;
	}

	public void setQqAccount(QQAccount qqAccount) {
		this.qqAccount = qqAccount;
	}

	public WeiboAccount getWeiboAccount() {
		return weiboAccount;
	}

	public void setWeiboAccount(WeiboAccount weiboAccount) {
		this.weiboAccount = weiboAccount;
	}

	public PhoneAccount getPhoneAccount() {
		return phoneAccount;
	}

	public void setPhoneAccount(PhoneAccount phoneAccount) {
		this.phoneAccount = phoneAccount;
	}

	public EmailAccount getEmailAccount() {
		return emailAccount;
	}

	public void setEmailAccount(EmailAccount emailAccount) {
		this.emailAccount = emailAccount;
	}

	public void setLoginType(int loginType) {

	}

	public Bitmap getUserPortarit() {
		return userPortarit;
	}

	public void setUserPortarit(Bitmap userPortarit) {
		this.userPortarit = userPortarit;
	}

	public boolean isInfoChanged() {
		return infoChanged;
	}

	public void setInfoChanged(boolean infoChanged) {
		this.infoChanged = infoChanged;
	}

	public int getLoginType() {
		return loginType;
	}

	public boolean isAccountBack() {
		return isAccountBack;
	}

	public void setAccountBack(boolean isAccountBack) {
		this.isAccountBack = isAccountBack;
	}

	public boolean isSocialLogin() {
		return socialLogin;
	}

	public void setSocialLogin(boolean socialLogin) {
		this.socialLogin = socialLogin;
	}

	public boolean isLogin() {
		if (baseAccount == null) {
			return false;
		} else {
			return true;
		}
	}

	public boolean isCacheLogin() {
		return cacheLogin;
	}

	/**
	 * Returns "0" instead of null when no account is held, so the null check in isUserSelf always
	 * passes and isUserSelf("0") is true while logged out.
	 */
	public String getUserUid() {
		if (baseAccount != null && baseAccount.getUid() != null) {
			return baseAccount.getUid();
		}

		return "0";
	}

	public ArrayList<CpBean> getUserCps() {
		return userCps;
	}

	public void setUserCps(ArrayList<CpBean> userCps) {
		AccountService.userCps = userCps;
	}

	/**
	 * When no account is held, opens the phone login screen and returns false.
	 */
	public boolean checkAndLogin(Context context) {
		if (!isLogin()) {
			goToLogin(context);
			return false;
		}

		return true;
	}

	public void goToLogin(Context context) {
		PhoneLoginActivity.Companion.startActivity(context);
	}

	/**
	 * Case-insensitive "t" or "f" decide the result; any other stored value, including the missing
	 * default "", means true.
	 */
	public boolean isNotifyalbe() {

		final String isOn = context.getSharedPreferences(
				Constant.sharedPre_push, Context.MODE_PRIVATE).getString(
				"isnotifyalbe", "");
		if (isOn.equalsIgnoreCase("t")) {
			return true;
		} else if (isOn.equalsIgnoreCase("f")) {
			return false;
		}

		return true;
	}

	public boolean isUserSelf(String uid) {
		return getUserUid() != null && getUserUid().equals(uid);
	}

	public void jumpToLogin() {
	};

	/**
	 * 新功能指导
	 * 
	 * @param context
	 */
	public static void newFunctionGuide(Context context) {

		int login_count;
		SharedPreferences settings = context.getSharedPreferences(
				"FirstLogin", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// The counter key includes the app version code, so each version counts from zero.
		login_count = settings.getInt("login_count"
				+ Constant.getVersionCode(context), 0);
		// Both branches add one while the user is logged in, so the count goes 0, 1, 2, 3 over
		// successive calls and then stays at 3.
		if (login_count == 2 && getInstance().isLogin()) {
			login_count = login_count + 1;
			editor.putInt("login_count" + Constant.getVersionCode(context),
					login_count);
			editor.commit();
		} else if (login_count < 2 && getInstance().isLogin()) {
			login_count = login_count + 1;
			editor.putInt("login_count" + Constant.getVersionCode(context),
					login_count);
			editor.commit();
		}
	}

	public void setUserReadOrders(Set<String> userReadOrders) {
		this.userReadOrders = userReadOrders;
	}

	public Set<String> getUserReadOrders() {
		return userReadOrders;
	}

	/**
	 * Starts empty, and setUserReadOrders may replace the whole set.
	 */
	public Set<String> userReadOrders = new HashSet<String>();

	public String getUserPortaritUrl() {
		return userPortaritUrl;
	}

	public void setUserPortaritUrl(String userPortaritUrl) {
		this.userPortaritUrl = userPortaritUrl;
	}

	/**
	 * 使用微信 QQ 微博登录成功后保存用户信息
	 * 
	 * @param requestResult
	 *            用户数据
	 */
	public static void setAccountData(String requestResult) {
		try {
			org.json.JSONObject sourceJSONObject = new org.json.JSONObject(requestResult);
			PersonalBaseAccount account = new PersonalBaseAccount();
			org.json.JSONObject jsonObject = new org.json.JSONObject();
			String uid = DiaobaoUtil.getStringFromJSONObject(sourceJSONObject,
					"uid");
			jsonObject.put("uid", uid);

			// The head image is copied only when the response carries "register_status".
			if (sourceJSONObject.has("register_status")) {
				jsonObject.put("user_head_img", DiaobaoUtil
						.getStringFromJSONObject(sourceJSONObject,
								"user_head_img"));
			}

			jsonObject.put("nickname", DiaobaoUtil.getStringFromJSONObject(
					sourceJSONObject, "nickname"));
			int login_type = 0;
			if (sourceJSONObject.has("login_type")) {
				login_type = sourceJSONObject.getInt("login_type");
			}
			// The interest event is posted, and its show flag for this uid set to false, only for
			// a real uid (not empty or "0") with a positive type.
			if (sourceJSONObject.has("interest_type")) {
				int interestType = sourceJSONObject.getInt("interest_type");
				if (!TextUtils.isEmpty(uid) && !"0".equals(uid)
						&& interestType > 0) {
					EventBusInterestTag interestTag = new EventBusInterestTag();
					interestTag.setTag("tag_interest_tag");
					interestTag.setType(interestType);
					EventBus.getDefault().post(interestTag);
					DiaoBaoSharedPreferences
							.setSharedPreferencesValueToBoolean(
									"is_show_interest_tag_" + uid, false,
									WeMediaApplication.applicationContext);
				}
			}
			// the server's login_type is mapped to the local account type
			int accountType = 0;
			// For example, a server login_type of 3 becomes ACCOUNT_TYPE_QQ (2); any other value,
			// including a missing one, keeps 0, the phone type.
			if (login_type == 1) {
				accountType = ACCOUNT_TYPE_WEIBO;
			}
			if (login_type == 3) {
				accountType = ACCOUNT_TYPE_QQ;
			}
			if (login_type == 2) {
				accountType = ACCOUNT_TYPE_WECHAT;
			}
			jsonObject.put("login_type", accountType);
			getInstance().setLoginType(accountType);
			jsonObject.put("mobile", DiaobaoUtil.getStringFromJSONObject(
					sourceJSONObject, "mobile"));
			jsonObject.put("email", DiaobaoUtil.getStringFromJSONObject(
					sourceJSONObject, "email"));
			jsonObject.put("user_signature", DiaobaoUtil
					.getStringFromJSONObject(sourceJSONObject, "user_signature"));
			account.setJson(jsonObject);

			// 登录成功之后的用户数据缓存
			if (!sourceJSONObject.has("register_status")
					|| !getInstance().existUserCache(account.getUid())) {
				// With "register_status" present and a cached record held, the old record is kept.
				// Otherwise it is replaced by this new one.
				getInstance().initLocalCachAccount(account);
			}
			getInstance().setLocalLoginFlag(account.getUid(), true);
			// The account must be set before loadLocalCounts, which reads its uid to find the
			// record.
			getInstance().setBaseAccount(account);
			getInstance().loadLocalCounts();

			// The raw response is bound as the social sub-account, which adds a nested section to
			// the stored record.
			if (login_type == 1) {
				getInstance().bindAccount(sourceJSONObject, ACCOUNT_TYPE_WEIBO);
				getInstance().setLoginType(ACCOUNT_TYPE_WEIBO);
			} else if (login_type == 2) {
				getInstance().bindAccount(sourceJSONObject, ACCOUNT_TYPE_WECHAT);
				getInstance().setLoginType(ACCOUNT_TYPE_WECHAT);
			} else if (login_type == 3) {
				getInstance()
						.bindAccount(sourceJSONObject, ACCOUNT_TYPE_QQ);
				getInstance().setLoginType(ACCOUNT_TYPE_QQ);
			}

			getInstance().setSocialLogin(true);
			QLXNotificationCenter.getInstance().postNotify(
					"kTFUserDidLoginCompleteNotification", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
