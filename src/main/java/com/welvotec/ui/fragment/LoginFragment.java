/*
 * Handles account login: the user types or picks a saved account, ticks the agreement box, and the
 * credentials are posted to the login endpoint. Saved accounts come from XJHApi.AccountMap, which
 * maps user names to stored 32-character password hashes and is listed again on every onResume. On
 * success CallBack stores the account and hashed password in XJHApi and its preferences, adds new
 * accounts to the map and reports the login. It then closes the host or moves on to real-name
 * verification. Other links switch the host to register, password recovery or phone login through
 * the listener set by SwitchFragment.
 */
package com.welvotec.ui.fragment;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jh.game.sdk.JHApi;
import com.welvotec.Request;
import com.welvotec.SDKConfig;
import com.welvotec.XJHApi;
import com.welvotec.base.BaseFragment;
import com.welvotec.ui.activity.LoginActivity;
import com.welvotec.ui.view.UserItem;
import com.welvotec.utils.MD5Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends BaseFragment implements View.OnClickListener, UserItem.UserChooseListener, CompoundButton.OnCheckedChangeListener, Request.RequestListener {
    private Button bt_Login;
    private EditText et_UserName, et_PassWord;
    private ImageView iv_ExtraUser;
    private LinearLayout ll_users_show, ll_user_list;
    private TextView register, retrieve_password, tv_phone_login,tv_content1,tv_content2;
    private CheckBox Rbtn_isAgree;
    //请求登录时的账号密码
    private String LoginUserName, LoginPassWord;


    @Override
    protected void initView(View view) {
        //准备账号EditText
        et_UserName = view.findViewById(GetResourceId("username", "id"));
        ChangeEditTextIcon(et_UserName, GetResourceId("xjh_user_tip", "drawable"));//改变icon大小
        //账号密码EditText
        et_PassWord = view.findViewById(GetResourceId("password", "id"));
        ChangeEditTextIcon(et_PassWord, GetResourceId("xjh_passwd_logo", "drawable"));//改变icon大小
        //登录按钮
        bt_Login = view.findViewById(GetResourceId("login", "id"));
        bt_Login.setOnClickListener(this);
        //已记录账号列表
        iv_ExtraUser = view.findViewById(GetResourceId("recoreded_username", "id"));
        iv_ExtraUser.setOnClickListener(this);
        ll_users_show = view.findViewById(GetResourceId("ll_users_show", "id"));
        ll_user_list = view.findViewById(GetResourceId("ll_user_list", "id"));
        //注册 密码找回 手机快捷登录
        register = view.findViewById(GetResourceId("register", "id"));
        register.setOnClickListener(this);
        retrieve_password = view.findViewById(GetResourceId("retrieve_password", "id"));
        retrieve_password.setOnClickListener(this);
        tv_phone_login = view.findViewById(GetResourceId("tv_phone_login", "id"));
        tv_phone_login.setOnClickListener(this);
        //隐私选择
        Rbtn_isAgree = view.findViewById(getResources().getIdentifier("Rbtn_isAgree", "id", getActivity().getPackageName()));
        Rbtn_isAgree.setOnCheckedChangeListener(this);
        //协议
        tv_content1 = view.findViewById(getResources().getIdentifier("tv_content1", "id", getActivity().getPackageName()));
        // The agreement links have their own listeners, so they work before the checkbox is
        // ticked; each opens its document through JHApi and then triggers the host's back
        // handling.
        tv_content1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JHApi.State(getActivity(), JHApi.USER_AGREEMENT);
                getActivity().onBackPressed();
            }
        });

        tv_content2 = view.findViewById(getResources().getIdentifier("tv_content2", "id", getActivity().getPackageName()));
        tv_content2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JHApi.State(getActivity(), JHApi.PRIVACY_PROTECTION);
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The agreement check gates every control routed through this method, including the
        // account list toggle and the register, recovery and phone login links.
        if (!Rbtn_isAgree.isChecked()) {
            Toast.makeText(getActivity(), "请您详细阅读并同意《用户协议》和《隐私协议》", Toast.LENGTH_SHORT).show();
            return;
        }
        if (v.getId() == bt_Login.getId()) {
            //从账号EditText和密码EditText获得要登录的账号和密码
            String UserName = et_UserName.getText().toString().trim();
            String PassWord = et_PassWord.getText().toString().trim();
            if (UserName.isEmpty() || PassWord.isEmpty()) {
                showMsg("请输入账号和密码");
            } else {
                //请求登录
                if (!lengthConform(et_UserName, 6, "请输入大于等于6位的账号")) return;
                if (!lengthConform(et_PassWord, 6, "请输入大于等于6位的密码")) return;
                JSONObject json = new JSONObject();
                try {
                    json.put("userName", UserName);
                    Log.e("xjh_Request", XJHApi.getInstance().AccountMap.keySet().toString());
                    // For a saved account a 32-character password is sent as is and anything else
                    // is hashed first; a name not in the map is always hashed, even with 32
                    // characters. For example, picking a saved account fills the field with its
                    // stored hash, which is then sent unchanged.
                    if (XJHApi.getInstance().AccountMap.containsKey(UserName)) {
                        if (PassWord.length() != 32) {
                            Log.e("xjh_Request", "加密1");
                            json.put("passwd", MD5Utils.md5(PassWord));
                        } else {
                            Log.e("xjh_Request", "不加密");
                            json.put("passwd", PassWord);
                        }

                    } else {
                        Log.e("xjh_Request", "加密2");
                        json.put("passwd", MD5Utils.md5(PassWord));
                    }

                    LoginUserName = UserName;
                    LoginPassWord = PassWord;
                    Request.getInstance().post(getContext(), SDKConfig.LOGIN_BASE_URL, json.toString(), "登录", this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (v.getId() == iv_ExtraUser.getId()) {
            if (ll_users_show.getVisibility() == View.VISIBLE) {
                ll_users_show.setVisibility(View.GONE);
            } else {
                ll_users_show.setVisibility(View.VISIBLE);
            }
        } else if (v.getId() == register.getId()) {
            listener.Switch(LoginActivity.RegisterTag);
        } else if (v.getId() == retrieve_password.getId()) {
            listener.Switch(LoginActivity.PasswordTag);
        } else if (v.getId() == tv_phone_login.getId()) {
            listener.Switch(LoginActivity.PhoneLoginTag);
        }

    }

    //改变icon的大小
    private void ChangeEditTextIcon(EditText target, int DrawableId) {
        // setCompoundDrawables draws with the bounds set here instead of the drawable's own size,
        // so every icon occupies the box from 10 to 50 horizontally and 0 to 50 vertically, 40 by
        // 50 pixels.
        Drawable drawable = getResources().getDrawable(DrawableId);
        drawable.setBounds(10, 0, 50, 50);
        target.setCompoundDrawables(drawable, null, null, null);
    }

    @Override
    protected int provideContentViewId() {
        return GetResourceId("xjh_fragment_login", "layout");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initPresenter() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is cleared first so that repeated resumes do not append the saved accounts
        // twice.
        ll_user_list.removeAllViews();
        if (XJHApi.getInstance().AccountMap != null) {
            for (String UserName : XJHApi.getInstance().AccountMap.keySet()) {
                String PassWord = XJHApi.getInstance().AccountMap.get(UserName);
                UserItem userItem = new UserItem(getContext(), UserName, PassWord, this);
                ll_user_list.addView(userItem);
            }
        }
        // On each resume the fields are refilled with the last stored account and its password
        // hash.
        et_UserName.setText(XJHApi.getInstance().Account);
        et_PassWord.setText(XJHApi.getInstance().Password);
    }

    @Override
    public void ActivityOnTouchEvent() {
        if (ll_users_show.getVisibility() == View.VISIBLE) {
            ll_users_show.setVisibility(View.GONE);
        }
    }

    @Override
    public void UserInfo(String UserName, String PassWord) {
        // Picking a saved account closes the dropdown and fills both fields; the password is the
        // stored hash, which the login path then sends unchanged.
        if (ll_users_show.getVisibility() == View.VISIBLE) {
            ll_users_show.setVisibility(View.GONE);
        }
        et_UserName.setText(UserName);
        et_PassWord.setText(PassWord);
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
            case "登录":
                // A failed login returns without storing anything or switching screens.
                if (!Status) return;
                String UserName = LoginUserName;
                String Password = LoginPassWord;
                Toast.makeText(getContext(), "登陆成功", Toast.LENGTH_SHORT).show();
                //保存帐号密码
                XJHApi.getInstance().Account = UserName;
                XJHApi.getInstance().savePreferenceData("LoginAccount", UserName);
                // A known account keeps a single hash: a 32-character value is stored unchanged,
                // and any other length is hashed first.
                if (XJHApi.getInstance().AccountMap.containsKey(UserName)) {
                    if (Password.length() != 32) {
                        Password = MD5Utils.md5(Password);
                    }
                    XJHApi.getInstance().Password = Password;
                    XJHApi.getInstance().savePreferenceData("LoginPassword", Password);
                } else {
                    XJHApi.getInstance().Password = MD5Utils.md5(Password);
                    XJHApi.getInstance().savePreferenceData("LoginPassword", MD5Utils.md5(Password));

                    // A new account is saved under keys suffixed with the map size before
                    // insertion, so with two saved accounts it goes under LoginAccount2 and
                    // LoginPassword2 and the map grows to three. put must come after these writes
                    // for that index to hold.
                    XJHApi.getInstance().savePreferenceData("LoginAccount" + XJHApi.getInstance().AccountMap.size(), UserName);
                    XJHApi.getInstance().savePreferenceData("LoginPassword" + XJHApi.getInstance().AccountMap.size(), MD5Utils.md5(Password));
                    XJHApi.getInstance().AccountMap.put(UserName, MD5Utils.md5(Password));
                }
                String userName = data.optString("userName");
                String uid = data.optString("uid");
                XJHApi.getInstance().LoginCallBack(true, userName, uid, "登陆成功");

                // Missing keys read as 0. A non-zero authState or a verification of 0 closes the
                // host, 1 and 2 open real-name verification with suffixes 0 and 1, and any other
                // value leaves this screen shown.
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

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Rbtn_isAgree.setChecked(isChecked);
    }
}
