package com.welvotec.base;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * BaseActivity基类
 */
public abstract class BaseActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setLayoutId());
        initPresenter();
        initData();
    }

    protected abstract int setLayoutId();

    protected abstract void initPresenter();

    protected abstract void initData();

    /**
     * Looks up a resource by name at runtime; returns 0 when the name is not found.
     */
    protected int GetResourceId(String name, String type) {
        return getResources().getIdentifier(name, type, getPackageName());
    }
}
