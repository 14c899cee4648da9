/*
 * Holds one shared SDK session for the host app. Init stores the host activity and XJHListener,
 * then loads saved credentials on a background thread, migrating them from a JSON preference into
 * numbered keys when needed. Login, Logout, Pay and Exit open LoginActivity or PYWayActivity with
 * intent extras, and the UI reports back through LoginCallBack, PayCallBack and ExitCallBack,
 * which forward to the listener. userName and uid are set on login and cleared by LogoutTo, and
 * the float window and anti-addiction check act only when both are set.
 */
package com.welvotec;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.welvotec.floating.FloatManager;
import com.welvotec.floating.FloatingAPI;
import com.welvotec.ui.activity.LoginActivity;
import com.welvotec.ui.activity.PYWayActivity;
import com.welvotec.utils.PreferenceUtils;
import com.welvotec.utils.ResUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class XJHApi {
	/**
	 * Created on the first getInstance call; later calls return the same object.
	 */
	private static XJHApi api = null;

	public SharedPreferences sharedPreferences;

	public boolean IsQuickRegister;

	/**
	 * Unsuffixed keys hold the current account, and keys suffixed 0, 1, 2… hold the saved list,
	 * which is read only up to the first missing index.
	 */
	public static final String LOGIN_ACCOUNT = "LoginAccount";
	public static final String LOGIN_PASSWORD = "LoginPassword";
	private XJHListener CallBack;
	/**
	 * Maps account name to password, filled by Init and updated by ModifyPassword.
	 */
	public HashMap<String, String> AccountMap = new HashMap<>();
	public Activity activity;
	public String Account = null;
	public String Password = null;
	public String OAID = "";
	public String userName = null;
	/**
	 * A non-null userName and uid together mark a logged-in session.
	 */
	public String uid = null;
	public boolean isInit = false;
	private String Agent;
	public XJHListener.TTListener  ttListener;

	public static XJHApi getInstance() {
		if (api == null)
			api = new XJHApi();
		return api;
	}

	private XJHApi() {

	}

	/**
	 * Call this before anything else, because activity, CallBack and sharedPreferences stay null
	 * until here. Credentials load on a separate thread, so Account and AccountMap may still be
	 * empty when this returns.
	 */
	public void Init(final Activity activity, final XJHListener callback, String agent, String JHAppId, String JHOpenKey, final String JHProductNo, String orientation, final String testMode) {
		this.activity = activity;
		this.CallBack = callback;
		this.Agent = agent;
		this.sharedPreferences = activity.getSharedPreferences("xjh_account", Activity.MODE_PRIVATE);
		PreferenceUtils.initPreferenceUtils(activity);
		IsQuickRegister = sharedPreferences.getBoolean("IsQuickRegister", false);
		// Load saved accounts, or migrate them from the JSON store into the account preferences
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Reads slots 0, 1, … until one lacks either key, so stored slots 0, 1 and 3 load
				// only 0 and 1.
				if (sharedPreferences.contains(LOGIN_ACCOUNT) && sharedPreferences.contains(LOGIN_PASSWORD)) {
					Account = sharedPreferences.getString(LOGIN_ACCOUNT, "");
					Password = sharedPreferences.getString(LOGIN_PASSWORD, "");
					AccountMap = new HashMap<>();
					int number = 0;
					while (sharedPreferences.contains(LOGIN_ACCOUNT + number) && sharedPreferences.contains(LOGIN_PASSWORD + number)) {
						AccountMap.put(sharedPreferences.getString(LOGIN_ACCOUNT + number, ""), sharedPreferences.getString(LOGIN_PASSWORD + number, ""));
						number++;
					}
				} else {
					// Each JSON value carries userName, passwd and isQR and is copied to the next
					// numbered slot. An entry with isQR 1 also becomes the current account, with
					// the last such entry winning, and writes the unsuffixed keys so the next Init
					// takes the first branch.
					String PreferenceJSONString = PreferenceUtils.getPrefString("account_password", null);
					// Without stored JSON, Account stays null and Login opens phone login.
					if (null == PreferenceJSONString)
						return;
					AccountMap = new HashMap<>();
					try {
						JSONObject object = new JSONObject(PreferenceJSONString);
						Iterator<String> iterator = object.keys();
						int number = 0;
						while (iterator.hasNext()) {
							JSONObject property = object.optJSONObject(iterator.next());
							savePreferenceData(LOGIN_ACCOUNT + number, property.optString("userName"));
							savePreferenceData(LOGIN_PASSWORD + number, property.optString("passwd"));
							AccountMap.put(property.optString("userName"), property.optString("passwd"));
							if (1 == property.optInt("isQR", 0)) {
								Account = property.optString("userName");
								Password = property.optString("passwd");
								savePreferenceData(LOGIN_ACCOUNT, Account);
								savePreferenceData(LOGIN_PASSWORD, Password);
							}
							number++;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();

		SDKConfig.Init(activity, JHAppId, JHOpenKey, JHProductNo, orientation, testMode);

		ResUtils.setPkgName(activity, activity.getPackageName());
		SDKConfig.getHttp(activity, new SDKConfig.InitListener() {
			@Override
			public void results(boolean isSuccess) {

			}
		});
	}

	/**
	 * Saved credentials open the loading fragment with them, and otherwise phone login opens.
	 * Without Init it only logs an error.
	 */
	public void Login() {
		if (activity == null) {
			Log.e("XJHApi","请先进行初始化");
			return;
		}
		Intent intent = new Intent(activity, LoginActivity.class);
		if (Account != null && Password != null) {
			intent.putExtra("account", Account);
			intent.putExtra("password", Password);
			intent.putExtra("Fragment", LoginActivity.LoadingTag);
		} else {
			intent.putExtra("Fragment", LoginActivity.PhoneLoginTag);
		}
		activity.startActivity(intent);
		// Sets the open animation of the new activity; 0 gives the current one no exit animation.
		activity.overridePendingTransition(ResUtils.getAnim("jh_transparent_activity_open"), 0);
	}

	/**
	 * Saved credentials are kept, so an account that has them reopens at account login.
	 */
	public void Logout() {
		LogoutTo();
		Intent intent = new Intent(activity, LoginActivity.class);
		if (Account != null && Password != null) {
			intent.putExtra("Fragment", LoginActivity.LoginTag);
		} else {
			intent.putExtra("Fragment", LoginActivity.PhoneLoginTag);
		}
		activity.startActivity(intent);
		activity.overridePendingTransition(ResUtils.getAnim("jh_transparent_activity_open"), 0);
	}

	public void LogoutTo(){
		userName = null;
		uid = null;
		// Stops the check that AntiAddiction starts through Request.
		Request.getInstance().StopCheck();
	}

	/**
	 * uid comes from the last LoginCallBack and is null before any login. The result arrives
	 * through PayCallBack.
	 */
	public void Pay(String OrderNumber, String GoodsName, int amount, String Extension, String serverId, String roleId) {
		Intent intent = new Intent(activity, PYWayActivity.class);
		intent.putExtra("orderId", OrderNumber);
		intent.putExtra("orderName", GoodsName);
		intent.putExtra("userId", uid);
		intent.putExtra("productNo", SDKConfig.JHProductNo);
		intent.putExtra("price", amount);
		intent.putExtra("Extension", Extension);
		intent.putExtra("serverId", serverId);
		intent.putExtra("roleId", roleId);
		activity.startActivity(intent);
	}

	/**
	 * Uses the activity passed in rather than the one stored by Init.
	 */
	public void Exit(Activity activity) {
		Intent intent = new Intent(activity, LoginActivity.class);
		intent.putExtra("Fragment", LoginActivity.ExitTag);
		activity.startActivity(intent);
	}

	/**
	 * The float view is always set up, but it is shown only for a logged-in session.
	 */
	public void ShowFloatWindow(){
		FloatManager.intview(api.activity);
		if(api.userName!=null && api.uid!=null){
			FloatManager.showFloat();
		}
	}

	public void HideFloatWindow(){
		FloatManager.hideFloat();
	}

	public void DestroyFloatWindow(){
		FloatManager.destroyFloat();
	}

	/**
	 * Stores the session before notifying the host, whatever isSuccess is, then sets up
	 * FloatingAPI with the new uid.
	 */
	public void LoginCallBack(boolean isSuccess, String userName, String uid, String token) {
		this.userName = userName;
		this.uid = uid;
		CallBack.LoginCallBack(isSuccess, userName, uid, token);
		FloatingAPI.ConfigInit(SDKConfig.JHAppId, SDKConfig.JHOpenKey, Agent, uid, Request.getInstance().buildExt(activity));
	}

	public void ExitCallBack() {
		CallBack.ExitCallBack();
	}

	public void PayCallBack(int code, String cpOrder, String jhOrder, String msg) {
		CallBack.PayCallBack(code, cpOrder, jhOrder, msg);
	}

	public void AntiAddiction() {
		if (userName != null && uid != null) {
			Request.getInstance().Check(activity);
		}
	}

	/**
	 * Each of account and alternateAccount that is non-null, not the text "null", and already in
	 * AccountMap gets the new password. When both match, Account ends as alternateAccount.
	 */
	public void ModifyPassword(String account, String password, String alternateAccount) {
		if (account != null && !account.equals("null") && AccountMap.containsKey(account)) {
			Account = account;
			Password = password;
			AccountMap.put(Account, Password);
			Modify(account, password);
		}
		if (alternateAccount != null && !alternateAccount.equals("null") && AccountMap.containsKey(alternateAccount)) {
			Account = alternateAccount;
			Password = password;
			AccountMap.put(Account, password);
			Modify(alternateAccount, password);
		}
	}

	/**
	 * Rewrites the first numbered slot whose account matches and writes nothing for an unknown
	 * account. The unsuffixed current-account keys are left unchanged.
	 */
	public void Modify(String account, String password) {
		boolean searching = true;
		int index = 0;
		while (searching) {
			String CurrentAccount = LOGIN_ACCOUNT + index;
			String currentPassword = LOGIN_PASSWORD + index;
			if (sharedPreferences.contains(CurrentAccount) && sharedPreferences.contains(currentPassword)) {
				if (sharedPreferences.getString(CurrentAccount, "").equals(account)) {
					savePreferenceData(CurrentAccount, account);
					savePreferenceData(currentPassword, password);
					searching = false;
				}
				index++;
			} else {
				searching = false;
			}
		}
	}

	/**
	 * Writes synchronously to the same "xjh_account" file that sharedPreferences reads; failures
	 * are logged and swallowed.
	 */
	public void savePreferenceData(String key, String value) {
		try {
			SharedPreferences.Editor editor = activity.getSharedPreferences("xjh_account", Activity.MODE_PRIVATE).edit();
			editor.putString(key, value);
			editor.commit();
		} catch (Exception e) {
			Log.e("xjh_Request", "保存失败");
		}
	}

	/**
	 * Failures are ignored without logging.
	 */
	public void savePreferenceData(String key, boolean value) {
		try {
			SharedPreferences.Editor editor = activity.getSharedPreferences("xjh_account", Activity.MODE_PRIVATE).edit();
			editor.putBoolean(key, value);
			editor.commit();
		} catch (Exception e) {
		}
	}

	/**
	 * Posts an empty JSON body and only logs the response.
	 */
	public void DeviceActivation(Activity activity){
		Request.getInstance().post(activity, SDKConfig.DEVICE_ACTIVE_URL, "{}", "设备激活", new Request.RequestListener() {
			@Override
			public void CallBack(boolean state, String type, JSONObject data, String msg) {
				Log.e("初始化请求33333333333","" + state + "=========" + data.toString());
			}
		});
	}
}
