/*
 * Keeps the attached view in mView for subclasses; each attachView call replaces the earlier view.
 */
package com.welvotec.base;

/**
 * BasePresenter基类
 */

public abstract class BasePresenter<V extends IBaseView> implements IBasePresenter<V> {
    protected V mView;
    @Override
    public void attachView(V mView) {
        this.mView = mView;
    }
}
