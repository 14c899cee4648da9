/*
 * Collects a real name and an identity number and posts them, together with the current uid from
 * XJHApi, for real-name verification, closing the activity once the reply reports success. A
 * mandatory flag, set through Mandatory, changes the exit button: when it is set, initData
 * relabels the button and exiting ends the whole process rather than just the activity.
 */
package com.welvotec.ui.fragment;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.welvotec.Request;
import com.welvotec.SDKConfig;
import com.welvotec.XJHApi;
import com.welvotec.base.BaseFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameFragment extends BaseFragment implements View.OnClickListener, Request.RequestListener {
    private EditText real_name,realname_number;
    private Button btn_exit,btn_binding;
    private SwitchFragmentListener listener;
    private boolean IsMandatory;

    @Override
    protected void initView(View Contentview) {
        real_name=Contentview.findViewById(GetResourceId("real_name","id"));
        ChangeEditTextIcon(real_name,GetResourceId("xjh_user_tip","drawable"));

        realname_number=Contentview.findViewById(GetResourceId("realname_number","id"));
        ChangeEditTextIcon(realname_number,GetResourceId("xjh_passwd_logo","drawable"));

        btn_exit=Contentview.findViewById(GetResourceId("btn_exit","id"));
        btn_exit.setOnClickListener(this);

        btn_binding=Contentview.findViewById(GetResourceId("btn_binding","id"));
        btn_binding.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==btn_binding.getId()){//绑定
          // Only fields that are empty after trimming are rejected before sending.
          if(real_name.getText().toString().trim().isEmpty()||realname_number.getText().toString().trim().isEmpty()){
              showMsg("请输入您的姓名和身份证号码");
              return;
          }
            JSONObject key=new JSONObject();
            try {
                 key.put("uid", XJHApi.getInstance().uid);
                 key.put("realName",real_name.getText().toString().trim());
                 key.put("identityNo",realname_number.getText().toString().trim());
                 Request.getInstance().post(getContext(),SDKConfig.SUBMIT_INFO_URL,key.toString(),"实名认证",this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if(v.getId()==btn_exit.getId()){//退出
            if(IsMandatory) {
                // System.exit ends the whole process, so a mandatory check cannot be dismissed
                // while the app keeps running.
                System.exit(0);
            }else {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Uses the same 40 by 50 pixel icon box as the phone login screen; the bounds must be set
     * because setCompoundDrawables draws with them.
     */
    private void ChangeEditTextIcon(EditText editText,int drawable){
        Drawable drawableLeft = getResources().getDrawable(drawable);
        drawableLeft.setBounds(10, 0, 50, 50);
        editText.setCompoundDrawables(drawableLeft, null, null, null);
    }
    @Override
     protected int provideContentViewId() {
        return GetResourceId("xjh_fragment_realname","layout");
    }


    @Override
    protected void initData() {
        // The label reflects IsMandatory only if Mandatory was called before initData runs; a
        // later call changes how exit behaves but not the text.
        if(IsMandatory)
        btn_exit.setText("退出游戏");
    }

    @Override
    public void SwitchFragment(SwitchFragmentListener listener) {
        showMsg(" SwitchFragment ");
        this.listener=listener;
        if(listener==null){
            showMsg(" null ");
        }
    }

    public void Mandatory(boolean IsMandatory){
        this.IsMandatory=IsMandatory;
    }
    @Override
    public void CallBack(boolean status, String Tag, JSONObject json, String msg) {
        // The activity closes only when the tag matches and status is true; on failure the form
        // stays open for another try.
        if(Tag.equals("实名认证")&&status){
            getActivity().finish();
        }
    }

    @Override
    protected void initPresenter() {
    }
}
