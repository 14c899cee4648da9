/*
 * Shows an account passed in by the host and logs in with it automatically after a short delay,
 * unless the user chooses to switch account. initData reads the account and password from the host
 * activity's Intent and goes straight to phone login if either is missing. Otherwise a background
 * thread waits two seconds and calls AutoLogon unless the switch button has set the Switch flag.
 * CallBack reports the login to XJHApi and then either closes the host or moves to a real-name
 * step, depending on the server's flags.
 */
package com.welvotec.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.welvotec.Request;
import com.welvotec.SDKConfig;
import com.welvotec.XJHApi;
import com.welvotec.base.BaseFragment;
import com.welvotec.ui.activity.LoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadingFragment extends BaseFragment implements View.OnClickListener, Request.RequestListener {
    protected Button bt_switch_account;
    protected TextView tv_user;

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView(View view) {
        bt_switch_account = view.findViewById(GetResourceId("bt_switch_account", "id"));
        bt_switch_account.setOnClickListener(this);
        tv_user = view.findViewById(GetResourceId("tv_user", "id"));

    }

    @Override
    public void onClick(View v) {
        // Setting Switch before switching stops both the pending delayed login and the handling of
        // a successful response that arrives later.
        if (bt_switch_account.getId() == v.getId()) {
            Switch = true;
            listener.Switch("Login");
        }
    }

    @Override
    protected int provideContentViewId() {
        return GetResourceId("xjh_fragment_loading", "layout");
    }

    protected String account;
    protected String password;

    @Override
    protected void initData() {
        // listener is used here without a null check, so the host must call SwitchFragment before
        // this runs.
        Intent intent = getActivity().getIntent();
        account = intent.getStringExtra("account");
        password = intent.getStringExtra("password");
        if (account == null || password == null) {
            listener.Switch(LoginActivity.PhoneLoginTag);
        } else {
            tv_user.setText(account);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The two-second pause gives the user time to press the switch button, and
                        // Switch is checked after it so that a press during the wait cancels the
                        // login.
                        Thread.sleep(1000 * 2);
                        if (Switch) return;
                        AutoLogon();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Volatile because onClick writes it on the UI thread and the background thread started in
     * initData reads it.
     */
    protected volatile boolean Switch = false;

    private void AutoLogon() {
        JSONObject json = new JSONObject();
        try {
            json.put("userName", account);
            json.put("passwd", password);
            // The password is sent exactly as received in the Intent, with no hashing here.
            Request.getInstance().post(getContext(), SDKConfig.LOGIN_BASE_URL, json.toString(), "自动登录", this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void SwitchFragment(SwitchFragmentListener listener) {
        showMsg(" SwitchFragment ");
        this.listener = listener;
        if (this.listener == null) {
            showMsg(" null ");
        }
    }

    private SwitchFragmentListener listener;

    @Override
    public void CallBack(boolean Status, String Tag, JSONObject data, String msg) {
        switch (Tag) {
            case "自动登录":
                // A failed auto-login goes to the account login screen even if the user has
                // already switched.
                if (!Status) {
                    listener.Switch(LoginActivity.LoginTag);
                    return;
                }
                //判断是否切换了界面 true-切换
                if (Switch) return;
                Toast.makeText(getContext(), "登陆成功", Toast.LENGTH_SHORT).show();
                String UserName = data.optString("userName");
                String Uid = data.optString("uid");
                XJHApi.getInstance().LoginCallBack(true, UserName, Uid, "登陆成功");

                // Missing keys read as 0. A non-zero authState or a verification of 0 closes the
                // host; otherwise 1 opens the real-name screen with suffix 0 and 2 with suffix 1,
                // so authState 0 with identitySwitchV2 2 gives RealNameTag + "1". Any other value
                // leaves this screen shown.
                int verification = data.optInt("identitySwitchV2");
                int authState = data.optInt("authState");
                if (authState != 0 || verification == 0) {
                    getActivity().finish();
                } else if (verification == 1) {
                    listener.Switch(LoginActivity.RealNameTag + "0");
                } else if (verification == 2) {
                    listener.Switch(LoginActivity.RealNameTag + "1");
                }

                break;
        }

    }

}
