/*
 * Drives a registration form: it binds three text fields, a register button, a go-to-login link
 * and a back icon, then checks the input when the register button is clicked. Valid input is sent
 * as JSON with MD5-hashed passwords through the shared Request singleton, and the reply comes back
 * to CallBack. On that reply it stores the returned account and password in preferences and in
 * XJHApi's fields and map, clears the form and moves to the login screen through the listener,
 * which SwitchFragment must have supplied first.
 */
package com.welvotec.ui.fragment;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvotec.Request;
import com.welvotec.SDKConfig;
import com.welvotec.XJHApi;
import com.welvotec.base.BaseFragment;
import com.welvotec.ui.activity.LoginActivity;
import com.welvotec.utils.MD5Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterFragment extends BaseFragment implements View.OnClickListener, Request.RequestListener {
    private EditText et_UserName;
    private EditText et_PassWord;
    private EditText et_PassWord_Confirm;
    private Button bt_Register;
    private TextView tv_login;
    private ImageView iv_back;
    /**
     * Set only by SwitchFragment; the back and go-to-login branches of onClick call it, so it must
     * be supplied before those clicks.
     */
    private SwitchFragmentListener listener;

    @Override
    protected int provideContentViewId() {
        return GetResourceId("xjh_fragment_register","layout");
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView(View rootView) {
        // Views and icons are looked up by resource name and type strings, so these names must
        // match the layout and drawable files.
        et_UserName = rootView.findViewById(GetResourceId("user", "id"));
        ChangeEditTextIcon(et_UserName, GetResourceId("xjh_user_tip", "drawable"));
        et_PassWord = rootView.findViewById(GetResourceId("password", "id"));
        ChangeEditTextIcon(et_PassWord, GetResourceId("xjh_passwd_logo", "drawable"));
        et_PassWord_Confirm = rootView.findViewById(GetResourceId("password_temp", "id"));
        ChangeEditTextIcon(et_PassWord_Confirm, GetResourceId("xjh_passwd_logo", "drawable"));
        bt_Register = rootView.findViewById(GetResourceId("btn_regist", "id"));
        bt_Register.setOnClickListener(this);
        tv_login = rootView.findViewById(GetResourceId("goto_login", "id"));
        tv_login.setOnClickListener(this);
        iv_back=rootView.findViewById(GetResourceId("iv_back", "id"));
        iv_back.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // Clicks are routed by comparing view ids; CallBack also calls this method directly with
        // tv_login.
        if (v.getId() == iv_back.getId()){
            Log.e("kk",LastFragment);
            listener.Switch(LastFragment);
        }else if(v.getId()==bt_Register.getId()){
            String Account = et_UserName.getText().toString().trim();
            String Password = et_PassWord.getText().toString().trim();
            String Password_Confirm = et_PassWord_Confirm.getText().toString().trim();
            // Values are trimmed first, so input of only spaces counts as empty and is reported
            // before any length check.
            if (Account.isEmpty() || Password.isEmpty()||Password_Confirm.isEmpty()) {
                showMsg("请输入账号和密码");
            } else if (!lengthConform(et_UserName, 6, "请输入大于等于6位的账号")) {
                return;
            } else if (!lengthConform(et_PassWord, 6, "请输入大于等于6位的密码")) {
                return;
            } else if (!lengthConform(et_PassWord_Confirm, 6, "请输入大于等于6位的密码")) {
                return;
            }else {
                JSONObject json = new JSONObject();
                try {
                    json.put("userName", Account);
                    // Both password fields are sent as MD5 hex strings under separate keys rather
                    // than as the typed text.
                    json.put("passwd", MD5Utils.md5(Password));
                    json.put("checkPass", MD5Utils.md5(Password_Confirm));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The reply is delivered to CallBack on this fragment, the listener passed last.
                Request.getInstance().post(getContext(), SDKConfig.REGIST_BASE_URL, json.toString(), "",this);
            }
        }else if(v.getId()==tv_login.getId()){
            listener.Switch(LoginActivity.LoginTag);
        }
    }
    private void ChangeEditTextIcon(EditText editText, int Icon) {
        Drawable draw = getResources().getDrawable(Icon);
        // setCompoundDrawables uses these bounds rather than the intrinsic size: left 10 to right
        // 50 and top 0 to bottom 50 gives a 40 by 50 pixel icon.
        draw.setBounds(10 , 0, 50 , 50);
        editText.setCompoundDrawables(draw, null, null, null);
    }

    @Override
    public void SwitchFragment(SwitchFragmentListener listener) {
        showMsg(" SwitchFragment ");
        this.listener=listener;
        if (listener==null){
            showMsg(" null ");
        }
    }

    @Override
    public void ActivityOnTouchEvent() {

    }

    @Override
    public void CallBack(boolean success, String Tag, JSONObject result, String msg) {
        // Only the tag selects the branch; success and msg are not read, and optString yields an
        // empty string for a missing field.
        switch (Tag){
            case "":
                String Account = result.optString("userName");
                String Password = result.optString("passwd");
                et_UserName.setText(Account);
                et_PassWord.setText(Password);
                //记住账号密码
                XJHApi.getInstance().savePreferenceData("LoginAccount" + XJHApi.getInstance().AccountMap.size(), Account);
                // The index is AccountMap's size before the put below, so with two saved accounts
                // the new one goes under LoginAccount2 and LoginPassword2, while the unsuffixed
                // keys are overwritten with this registration.
                XJHApi.getInstance().savePreferenceData("LoginPassword" + XJHApi.getInstance().AccountMap.size(), Password);
                XJHApi.getInstance().savePreferenceData("LoginAccount", Account);
                XJHApi.getInstance().savePreferenceData("LoginPassword", Password);
                XJHApi.getInstance().Account=Account;
                XJHApi.getInstance().Password=Password;
                XJHApi.getInstance().AccountMap.put(Account,Password);
                // The fields filled just above are cleared again, then the go-to-login branch of
                // onClick switches screens.
                et_UserName.setText("");
                et_PassWord.setText("");
                et_PassWord_Confirm.setText("");
                onClick(tv_login);
                break;
        }
    }


}
