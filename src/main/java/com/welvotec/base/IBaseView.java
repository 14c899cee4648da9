package com.welvotec.base;

/**
 * IBaseView接口
 */

public interface IBaseView {

}
