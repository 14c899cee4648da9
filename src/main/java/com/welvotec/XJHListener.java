package com.welvotec;

/**
 * Callbacks the host app receives for login, payment and exit results.
 */
public interface XJHListener {

	void LoginCallBack(boolean Type, String userId, String username, String token);

	void PayCallBack(int type, String userId, String username, String token);

	void ExitCallBack();

	void InitCallBack();

	public static interface TTListener{
		void RegisterBack();
		void PayBack();
	}
}
