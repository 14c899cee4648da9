/*
 * Shows an exit prompt with two buttons: one only closes the hosting activity, and the other hands
 * control to XJHApi.ExitCallBack.
 */
package com.welvotec.ui.fragment;

import android.view.View;
import android.widget.Button;

import com.welvotec.Request;
import com.welvotec.XJHApi;
import com.welvotec.base.BaseFragment;

import org.json.JSONObject;

public class ExitFragment extends BaseFragment implements View.OnClickListener, Request.RequestListener {

    private Button bt_finish;
    private Button bt_exit;

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView(View view) {
        bt_finish = view.findViewById(GetResourceId("bt_finish", "id"));
        bt_finish.setOnClickListener(this);
        bt_exit = view.findViewById(GetResourceId("bt_exit", "id"));
        bt_exit.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // The buttons are told apart by comparing resource ids, so both must have been bound in
        // initView before any click arrives.
        if (v.getId() == bt_finish.getId()) {
            getActivity().finish();
        } else if (v.getId() == bt_exit.getId()) {
            XJHApi.getInstance().ExitCallBack();
        }
    }

    @Override
    protected int provideContentViewId() {
        return GetResourceId("xjh_fragment_exit", "layout");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void SwitchFragment(SwitchFragmentListener listener) {
        // Stores the host's switch listener; a null listener is reported through showMsg rather
        // than rejected.
        showMsg(" SwitchFragment ");
        this.listener = listener;
        if (this.listener == null) {
            showMsg(" null ");
        }
    }

    private SwitchFragmentListener listener;

    @Override
    public void CallBack(boolean Status, String Tag, JSONObject data, String msg) {

    }

}
