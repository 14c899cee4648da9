/*
 * Runs a login screen that signs in with a phone number and a verification code, and also offers
 * one-tap quick registration and links to the other login screens. onClick builds JSON requests
 * and posts them through the Request singleton with this fragment as listener, and CallBack then
 * dispatches on the tag string given to each post. Successful sign-ins and quick registrations
 * store the returned account and password in XJHApi, both as the current login and in the next
 * numbered preference slot, and add them to AccountMap. Code requests start a 60-second countdown
 * that drives the code button through RunMain and a shared UIRunnable.
 */
package com.welvotec.ui.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvotec.Request;
import com.welvotec.SDKConfig;
import com.welvotec.XJHApi;
import com.welvotec.base.BaseFragment;
import com.welvotec.ui.activity.LoginActivity;
import com.welvotec.ui.view.UserItem;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneLoginFragment extends BaseFragment implements View.OnClickListener, UserItem.UserChooseListener, CompoundButton.OnCheckedChangeListener, Request.RequestListener {

    private EditText et_phone,et_code;
    private TextView tv_account_login,retrieve_password, register;
    private Button bt_Login, bt_code,quick_register;
    private ImageView iv_ExtraUser;

    //所有用户列表
    private LinearLayout ll_user_list,ll_users_show;
    private SwitchFragmentListener listener;
    /**
     * Guards quick registration against repeated taps; it is false from the moment the request is
     * sent until the quick-register callback runs.
     */
    private boolean IsQuickRegister=true;
    @Override
    protected void initView(View Contentview) {
        et_phone = Contentview.findViewById(GetResourceId("et_phone","id"));
        ChangeEditTextIcon(et_phone,GetResourceId("xjh_user_tip","drawable"));
        et_code = Contentview.findViewById(GetResourceId("et_code","id"));
        ChangeEditTextIcon(et_code,GetResourceId("xjh_passwd_logo","drawable"));


        bt_Login = Contentview.findViewById(GetResourceId("login","id"));
        bt_Login.setOnClickListener(this);

        bt_code = Contentview.findViewById(GetResourceId("bt_code","id"));
        bt_code.setOnClickListener(this);

        quick_register=Contentview.findViewById(GetResourceId("quick_register","id"));
        quick_register.setOnClickListener(this);

        iv_ExtraUser = Contentview.findViewById(GetResourceId("recoreded_username","id"));
        iv_ExtraUser.setOnClickListener(this);

        ll_users_show=Contentview.findViewById(GetResourceId("ll_users_show","id"));
        ll_user_list = Contentview.findViewById(GetResourceId("ll_user_list","id"));

        //忘记密码
        retrieve_password = Contentview.findViewById(GetResourceId("retrieve_password","id"));
        retrieve_password.setOnClickListener(this);

        //登录
        tv_account_login = Contentview.findViewById(GetResourceId("tv_account_login","id"));
        tv_account_login.setOnClickListener(this);

        //注册
        register =Contentview.findViewById(GetResourceId("register","id"));
        register.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if(v.getId()==bt_code.getId()){
                //判断手机号码输入框是否为空
            if(et_phone.getText().toString().trim().isEmpty()){
                showMsg("请输入手机号码");
                return;
            }
            JSONObject key=new JSONObject();
            try {
                key.put("tel",et_phone.getText().toString().trim());
                key.put("codeType",4);
                // The tag passed here is what CallBack matches to grey out the button and start
                // the countdown.
                Request.getInstance().post(getContext(), SDKConfig.SEND_VERITY_BASE_URL,key.toString(),"发送验证码",this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if(v.getId()==bt_Login.getId()){ //登录逻辑
            // Only empty fields are rejected before the login request is sent.
            if(et_phone.getText().toString().trim().isEmpty()||et_code.getText().toString().trim().isEmpty()){
                showMsg("请输入手机号码和验证码");
                return;
            }
            JSONObject key=new JSONObject();
            try {
                // The login body names the number mobile, while the code request above sends the
                // same number as tel.
                key.put("mobile",et_phone.getText().toString().trim());
                key.put("verifyCode",et_code.getText().toString().trim());
                Request.getInstance().post(getContext(),SDKConfig.GET_PHONE_LOGIN_URL,key.toString(),"登录",this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if(v.getId()==quick_register.getId()){//快速注册
            if(!IsQuickRegister){
                return;
            }
            // With both fields filled, quick register behaves as a plain login by reusing the
            // login branch.
            if(!et_phone.getText().toString().trim().isEmpty()&&!et_code.getText().toString().trim().isEmpty()){
                onClick(bt_Login);
            }else{
                // Once a quick registration has succeeded, which CallBack records in XJHApi and in
                // saved preferences, this button opens the normal register screen instead of
                // creating another account.
                if(XJHApi.getInstance().IsQuickRegister) {
                    listener.Switch(LoginActivity.RegisterTag);
                }else{
                    // Held until the answer, so a second tap does not register twice.
                    IsQuickRegister=false;
                    // The body is an empty JSON object; the reply handled in CallBack carries the
                    // generated userName and passwd.
                    Request.getInstance().post(getContext(),SDKConfig.REGIST_ONE_BASE_URL,"{}","快速注册",this);
                }
            }
        }else if(v.getId()==iv_ExtraUser.getId()){//扩展账号列表展示或者消失
            // Toggles the saved-account list; ActivityOnTouchEvent and UserInfo also hide it.
            if(ll_users_show.getVisibility()==View.VISIBLE){
                ll_users_show.setVisibility(View.GONE);
            }else {
                ll_users_show.setVisibility(View.VISIBLE);
            }
        }else if(v.getId()==register.getId()){//注册
            listener.Switch(LoginActivity.RegisterTag);
        }else if(v.getId()==retrieve_password.getId()){//重置密码
            listener.Switch(LoginActivity.PasswordTag);
        }else if(v.getId()==tv_account_login.getId()){//账号登录
            listener.Switch(LoginActivity.LoginTag);
        }
    }

    /**
     * setCompoundDrawables draws using the drawable's own bounds, so they must be set first: here
     * a box from x 10 to 50 and y 0 to 50 pixels, giving a 40 by 50 icon inset 10 pixels from the
     * left edge.
     */
    private void ChangeEditTextIcon(EditText editText,int drawable){
        Drawable drawableLeft = getResources().getDrawable(drawable);
        drawableLeft.setBounds(10, 0, 50, 50);
        editText.setCompoundDrawables(drawableLeft, null, null, null);
    }
    @Override
     protected int provideContentViewId() {
        return GetResourceId("xjh_fragment_phone_login","layout");
    }
    @Override
    public void SwitchFragment(SwitchFragmentListener listener) {
        showMsg(" SwitchFragment ");
        this.listener=listener;
        if(listener==null){
            showMsg(" null ");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    public void CallBack(boolean status, String Tag, JSONObject json, String msg) {
        switch (Tag){
            case "发送验证码":
                bt_code.setBackgroundResource(GetResourceId("xjh_bg_gray1_round","drawable"));
                bt_code.setEnabled(false);
                new Thread(new TimeRunnable()).start();
                break;
            case "快速注册":
                IsQuickRegister=true;
                XJHApi.getInstance().IsQuickRegister=true;
                // Persisting the flag keeps the quick-register branch of onClick on the register
                // screen in later sessions too.
                XJHApi.getInstance().savePreferenceData("IsQuickRegister",true);
                String userName=json.optString("userName");
                String passwd=json.optString("passwd");
                XJHApi.getInstance().Account=userName;
                XJHApi.getInstance().Password=passwd;

                // The unnumbered keys hold the most recent login, while the numbered pair below
                // appends this account to the saved list.
                XJHApi.getInstance().savePreferenceData("LoginAccount",userName);
                XJHApi.getInstance().savePreferenceData("LoginPassword",passwd);

                // The slot index is AccountMap's size read before the put below, so the new pair
                // lands after the existing ones: with two saved accounts it is written to
                // LoginAccount2 and LoginPassword2. Moving the put above these lines would shift
                // the index by one.
                XJHApi.getInstance().savePreferenceData("LoginAccount"+XJHApi.getInstance().AccountMap.size(),userName);
                XJHApi.getInstance().savePreferenceData("LoginPassword"+XJHApi.getInstance().AccountMap.size(),passwd);
                XJHApi.getInstance().AccountMap.put(userName,passwd);

                listener.Switch(LoginActivity.LoginTag);
                break;
            case "登录":
                Toast.makeText(getContext(),"登陆成功",Toast.LENGTH_LONG).show();
                // optString and optInt fall back to defaults instead of throwing when a key is
                // absent, and for optInt that default is 0.
                String tel=json.optString("tel");
                String telPasswd=json.optString("passwd");
                String uid=json.optString("uid");

                XJHApi.getInstance().Account=tel;
                XJHApi.getInstance().Password=telPasswd;
                XJHApi.getInstance().savePreferenceData("LoginAccount",tel);
                XJHApi.getInstance().savePreferenceData("LoginPassword",telPasswd);

                XJHApi.getInstance().savePreferenceData("LoginAccount"+XJHApi.getInstance().AccountMap.size(),tel);
                XJHApi.getInstance().savePreferenceData("LoginPassword"+XJHApi.getInstance().AccountMap.size(),telPasswd);
                XJHApi.getInstance().AccountMap.put(tel,telPasswd);

                String telUserName=json.optString("userName");
                // Reports success through XJHApi's LoginCallBack before deciding whether identity
                // verification is still needed.
                XJHApi.getInstance().LoginCallBack(true,telUserName,uid,"登陆成功");
                int IdentitySwitch=json.optInt("identitySwitchV2");
                int authstate=json.optInt("authState");
                // Real-name verification opens only when authState is 0 and identitySwitchV2 is
                // nonzero: value 1 appends "0" to RealNameTag and value 2 appends "1", while any
                // other nonzero value neither switches nor finishes. A missing identitySwitchV2
                // reads as 0, so the activity finishes.
                if(authstate==0&&(IdentitySwitch!=0)){
                    if(IdentitySwitch==1) {
                        listener.Switch(LoginActivity.RealNameTag + "0");
                    }
                    else if(IdentitySwitch==2) {
                        listener.Switch(LoginActivity.RealNameTag + "1");
                    }
                }else{
                    getActivity().finish();
                }

                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        run=null;
    }
    public void RunMain(String text){
        // Read once: onDestroy may clear run, and the fragment may lose its activity, meanwhile.
        UIRunnable run=this.run;
        Activity activity=getActivity();
        if(run==null||activity==null)return;
        run.setText(text);
        activity.runOnUiThread(run);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    /**
     * 间隔时间任务,用于验证码显示数字
     */
    public class TimeRunnable implements Runnable {

        int time=60;
        @Override
        public void run() {
            // An interrupted sleep skips the decrement, so the same second is shown again rather
            // than lost.
            while (time>0){
                RunMain(time+"秒后可再发送");
                try {
                    Thread.sleep(1000);
                    time--;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if(time==0){
                RunMain("重新发送");
            }
        }
    }
    /**
     * Shared by every countdown update and cleared in onDestroy, after which RunMain drops
     * updates.
     */
    UIRunnable run=new UIRunnable();
    /**
     * 刷新控件的任务
     */
    public class UIRunnable implements Runnable {

        String text;
        public void setText(String text){
            this.text=text;
        }
        @Override
        public void run() {
            bt_code.setText(""+text);
            // Matches only the countdown's final message, which re-enables the button with its
            // coloured background.
            if(text.equals("重新发送")){
                bt_code.setBackgroundResource(GetResourceId("xjh_bg_yellow1_round","drawable"));
                bt_code.setEnabled(true);
            }
        }
    }
    @Override
    protected void initData() {
    }

    @Override
    public void ActivityOnTouchEvent() {
        // Hides the saved-account list when this hook is called and does nothing if it is already
        // hidden.
        if(ll_users_show.getVisibility()==View.VISIBLE){
            ll_users_show.setVisibility(View.GONE);
        }
    }

    @Override
    public void UserInfo(String tel, String passwd) {
        if(ll_users_show.getVisibility()==View.VISIBLE){
            ll_users_show.setVisibility(View.GONE);
        }
        et_phone.setText(tel);
        et_code.setText(passwd);
    }
}
