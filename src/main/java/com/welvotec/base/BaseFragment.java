/*
 * Base for MVP fragments: on the first onCreateView it inflates the subclass layout, lets the
 * subclass create its presenter, attaches this fragment to it, then runs initView and initData.
 * The inflated root is kept, so later view creations reuse it instead of rebuilding it. Helpers
 * look up resources by name, show toasts and drive an optional empty-state panel, which
 * InitDefault must bind before ShowDefault or CloseDefault are used.
 */
package com.welvotec.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

/**
 * BaseFragment基类
 */

public abstract class BaseFragment<P extends IBasePresenter> extends Fragment implements IBaseView {
     /**
      * Set by the subclass in initPresenter; if it stays null, no presenter is attached.
      */
     protected P mPresenter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public  void SwitchFragment(SwitchFragmentListener Listener){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is built once per fragment instance. When the view is recreated, the cached
        // root is first detached from its old parent, because Android refuses to add a view that
        // already has a parent.
        if (rootView == null) {
            rootView = inflater.inflate(provideContentViewId(), container, false);
            // initPresenter runs before attachView so mPresenter is already set, and initView runs
            // before initData so the views exist when data is loaded.
            initPresenter();
            if (mPresenter != null) {
                //Presenter 与 View 建立关联
                mPresenter.attachView(this);
            }
            initView(rootView);
            initData();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    protected abstract void initPresenter();
    protected abstract int provideContentViewId();
    protected abstract void initView(View rootView);
    protected abstract void initData();
    private View rootView = null;
    /**
     * 定义回调接口
     */
    public interface SwitchFragmentListener{
        /**
         * @param str 回调的内容参数
         */
        public void Switch(String str);
    }

    /**
     * Returns 0 when no resource has that name or the lookup throws, such as when no context is
     * attached.
     */
    protected int GetResourceId(String name,String type) {
        int id = 0;
        try {
            id = getContext().getResources().getIdentifier(name, type, getContext().getPackageName());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return id;
    }


    //上一级页面的标识符，具体如何使用由子类自己实现
    protected String  LastFragment;

    public void setLastFragment(String lastFragment){
        LastFragment = lastFragment;
    }

    public void ActivityOnTouchEvent() {
    }

    //无数据显示图标的view
    protected LinearLayout bf_layout_no_data;
    //无数据或网络错误的文字描述
    protected TextView bf_tv_describe;
    //页面刷新,点击事件
    protected TextView bf_tv_reload;

    public void showMsg(String msg) {
        try {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }


    /**
     * The layout must contain all three named ids; if one is missing, its field is null and the
     * next lookup or setOnClickListener here throws.
     */
    protected void InitDefault(View root, View.OnClickListener RequestDataClick){
        bf_layout_no_data = root.findViewById(GetResourceId("bf_layout_no_data","id"));
        bf_tv_describe = bf_layout_no_data.findViewById(GetResourceId("bf_tv_describe","id"));
        bf_tv_reload = bf_layout_no_data.findViewById(GetResourceId("bf_tv_reload","id"));
        bf_tv_reload.setOnClickListener(RequestDataClick);
    }
    protected void ShowDefault(String describe,boolean IsShowReload){
        bf_layout_no_data.setVisibility(View.VISIBLE);
        bf_tv_describe.setText(describe);
        // INVISIBLE, not GONE, hides the reload button while keeping its space in the layout.
        if (IsShowReload)
            bf_tv_reload.setVisibility(View.VISIBLE);
        else
            bf_tv_reload.setVisibility(View.INVISIBLE);
    }
    protected void CloseDefault(){
        bf_layout_no_data.setVisibility(View.GONE);
    }

    /**
     * Shows the error and returns false when the text has fewer than length characters; a text of
     * exactly length characters passes.
     */
    public boolean lengthConform(EditText et, int length, String error) {
        if (et.getText().toString().length() < length) {
            Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
