/*
 * Host callbacks that XJHApi fires when login, payment and exit finish.
 */
package com.welvotec;

public interface XJHListener {

	void LoginCallBack(boolean isSuccess, String userName, String uid, String token);

	void PayCallBack(int code, String cpOrder, String jhOrder, String msg);

	void ExitCallBack();

	void InitCallBack();

	public static interface TTListener{
		void RegisterBack();
		void PayBack();
	}
}
