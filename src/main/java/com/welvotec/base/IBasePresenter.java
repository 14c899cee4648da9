/*
 * Contract through which BaseFragment hands itself to its presenter.
 */
package com.welvotec.base;

/**
 * IBasePresenter接口
 */

public interface IBasePresenter<V extends IBaseView> {
    void attachView(V mView);
}
