/*
 * Runs a password-reset screen: the user requests a verification code for a phone number, then
 * submits the code with a new password entered twice, with both entries hashed by MD5 before
 * sending. Button clicks build JSON bodies and post them through the shared Request singleton with
 * this fragment as listener, so each result comes back to CallBack matched by the tag string
 * passed with the post. A successful code request starts a 60-second countdown thread that updates
 * the code button through RunMain and the shared UIRunnable. After a reset, the new credentials go
 * into XJHApi's in-memory state and saved login slots, and the listener switches to the login
 * screen.
 */
package com.welvotec.ui.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.welvotec.Request;
import com.welvotec.SDKConfig;
import com.welvotec.XJHApi;
import com.welvotec.base.BaseFragment;
import com.welvotec.ui.activity.LoginActivity;
import com.welvotec.utils.MD5Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordFragment extends BaseFragment implements View.OnClickListener, Request.RequestListener {

    private EditText phone,verifyCode,password,password_temp;
    private Button btn_back,btn_code,btn_confirm;

    private SwitchFragmentListener listener;
    /**
     * Kept as fields, not locals, because CallBack reads them after the reset request returns to
     * store the account and its MD5 password hash.
     */
    String PhoneNumber;
    String PassWord;

    @Override
    protected void initView(View Contentview) {
        phone=Contentview.findViewById(GetResourceId("phone","id"));
        verifyCode=Contentview.findViewById(GetResourceId("verifyCode","id"));
        password=Contentview.findViewById(GetResourceId("password","id"));
        password_temp=Contentview.findViewById(GetResourceId("password_temp","id"));
        btn_code=Contentview.findViewById(GetResourceId("btn_code","id"));
        btn_code.setOnClickListener(this);
        btn_confirm=Contentview.findViewById(GetResourceId("btn_confirm","id"));
        btn_confirm.setOnClickListener(this);
        btn_back=Contentview.findViewById(GetResourceId("btn_back","id"));
        btn_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by comparing view ids, so each button in the layout needs a
        // distinct id; the back branch needs SwitchFragment to have set listener first.
        if(v.getId()==btn_back.getId()){ //返回
            listener.Switch(LastFragment);
        }else if(v.getId()==btn_code.getId()){//获取验证码
            if(phone.getText().toString().trim().isEmpty()){
                showMsg("请输入您的手机号码");
                return;
            }
            JSONObject map=new JSONObject();
            try {
                map.put("tel",phone.getText().toString().trim());
                map.put("codeType",1);
                // The tag string passed here is the key CallBack switches on, so changing it in
                // only one of the two places means the countdown never starts.
                Request.getInstance().post(getContext(), SDKConfig.SEND_VERITY_BASE_URL,map.toString(),"发送验证码",this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if(v.getId()==btn_confirm.getId()){//确定按钮
            PhoneNumber = phone.getText().toString().trim();
            String VerifyCode = verifyCode.getText().toString().trim();
            // Both passwords are hashed before the checks, so the request body and the values
            // CallBack later stores hold only the MD5 digest, not the typed text.
            PassWord = MD5Utils.md5(password.getText().toString().trim());
            String Password_temp=MD5Utils.md5(password_temp.getText().toString().trim());
            if(PhoneNumber.isEmpty()||VerifyCode.isEmpty()||PassWord.isEmpty()||Password_temp.isEmpty()){
                showMsg("手机号码、验证码和密码都不能为空");
                return;
            }else{
                // The minimum length of 6 is checked on the password fields themselves, because
                // the digests always have a fixed length.
                if(!lengthConform(password,6,"请输入大于等于6位的密码")){
                    return;
                }
                if(!lengthConform(password_temp,6,"请输入大于等于6位的密码")){
                    return;
                }
                JSONObject map=new JSONObject();
                try {
                    map.put("tel",PhoneNumber);
                    map.put("passwd",PassWord);
                    map.put("verifyCode",VerifyCode);
                    map.put("checkPass",Password_temp);
                    Request.getInstance().post(getContext(),SDKConfig.RESET_PASSWD_BASE_URL,map.toString(),"重置密码",this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
     protected int provideContentViewId() {
        return GetResourceId("xjh_fragment_password","layout");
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
    protected void initData() {

    }

    @Override
    protected void initPresenter() {
    }

    @Override
    public void CallBack(boolean status, String Tag, JSONObject json, String msg) {
        switch (Tag){
            case "发送验证码":
                // The button is greyed and disabled at once; the countdown thread re-enables it
                // after 60 ticks of about one second each.
                btn_code.setBackgroundResource(GetResourceId("xjh_bg_gray1_round","drawable"));
                btn_code.setEnabled(false);
                new Thread(new TimeRunnable()).start();
                break;
            case "重置密码":
              XJHApi.getInstance().Account=PhoneNumber;
              XJHApi.getInstance().Password=PassWord;

              // The saved slots are scanned only when the number is already a key in AccountMap;
              // otherwise the new pair is just added to the map below.
              if(XJHApi.getInstance().AccountMap.containsKey(PhoneNumber)){
                boolean searching=true;
                int index=0;
                // Walks the numbered preference pairs LoginAccount0/LoginPassword0,
                // LoginAccount1/LoginPassword1 and so on, and stops at the first index where
                // either key is missing or where the stored account equals the phone number, whose
                // password slot is then overwritten. For example, with slots 0 and 1 saved and the
                // number in slot 1, index 0 is passed over and slot 1 is rewritten.
                while(searching){
                    String currentAccount="LoginAccount"+index;
                    String currentPassword="LoginPassword"+index;
                    if(XJHApi.getInstance().sharedPreferences.contains(currentAccount)&&XJHApi.getInstance().sharedPreferences.contains(currentPassword)){
                        String mobile=XJHApi.getInstance().sharedPreferences.getString(currentAccount,"");
                        if(mobile.equals(PhoneNumber)){
                            XJHApi.getInstance().savePreferenceData("LoginAccount"+index,PhoneNumber);
                            XJHApi.getInstance().savePreferenceData("LoginPassword"+index,PassWord);
                            searching=false;
                        }
                        index++;
                    }else{
                        searching=false;
                    }
                }
              }

              XJHApi.getInstance().AccountMap.put(PhoneNumber,PassWord);
              // Returns to the login screen so the user can sign in with the new password.
              listener.Switch(LoginActivity.LoginTag);
                break;
        }
    }
    /**
     * 间隔时间任务,用于验证码显示数字
     */
    public class TimeRunnable implements Runnable {

        /**
         * Seconds left before another code may be requested; each successful send starts a fresh
         * TimeRunnable on its own thread.
         */
        int time=60;
        @Override
        public void run() {
           // If sleep is interrupted, time is not decremented, so that second is repeated rather
           // than skipped.
           while (time>0){
               RunMain(time+"秒后可再发送");
               try {
                   Thread.sleep(1000);
                   time--;
               } catch (InterruptedException e) {
                   e.printStackTrace();
               }
           }
           // This final text is the exact string UIRunnable compares against to restore the
           // button.
           if(time==0){
               RunMain("重新发送");
           }
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing run makes RunMain return early, so a countdown thread still running after
        // destruction stops posting updates to the button.
        run=null;
    }
    /**
     * One shared instance carries every update: RunMain sets its text and then posts it, so the UI
     * thread shows the text that was set last.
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
            btn_code.setText(""+text);
            // Only the countdown's final message re-enables the button and restores its coloured
            // background.
            if(text.equals("重新发送")){
                btn_code.setBackgroundResource(GetResourceId("xjh_bg_yellow1_round","drawable"));
                btn_code.setEnabled(true);
            }
        }
    }
    public void RunMain(String text){
        // Read once: onDestroy may clear run, and the fragment may lose its activity, meanwhile.
        UIRunnable run=this.run;
        Activity activity=getActivity();
        if(run==null||activity==null)return;
        run.setText(text);
        activity.runOnUiThread(run);
    }
}
