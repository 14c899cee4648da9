/*
 * Shows a full-screen web page for a payment. It loads the url extra and keeps the orderId extra
 * for result reports. Releasing the back key reports code 2, user cancelled, through
 * XJHApi.PayCallBack and closes the page. Once the PYCallBack hook back has set IsOpenPY, the next
 * onResume reports code 3, result unknown, and closes the screen.
 */
package com.welvotec.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.jh.game.sdk.JSApi;
import com.welvotec.XJHApi;
import com.welvotec.ui.view.PYView;
import com.welvotec.ui.view.X5WebView;
import com.welvotec.utils.ResUtils;

public class PYActivity extends Activity implements JSApi.JSApiListener , X5WebView.PYCallBack{
    private PYView pyView;
    private boolean IsOpenPY = false;
    String orderId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	
		//去掉Activity上面的状态栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
        // Content is set only after the window feature and fullscreen flags, because
        // requestWindowFeature must precede setContentView.
        setContentView(ResUtils.getLayout("xjh_activity_py"));
        pyView = findViewById(ResUtils.getId("py"));
        X5WebView.SettingWebView(this,pyView,this,this);
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        // A missing extra turns orderId into null, replacing the empty default.
        orderId = intent.getStringExtra("orderId");
        pyView.loadUrl(url);
    }

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			XJHApi.getInstance().PayCallBack(2,orderId,"","用户取消支付");
			finish();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
    
    @Override
	protected void onResume() {
    	// IsOpenPY stays false until back is called, so the resume that follows onCreate reports
    	// nothing.
    	if (IsOpenPY) {
			XJHApi.getInstance().PayCallBack(3,orderId,"","支付界面已关闭，支付结果未知");
			finish();
		}
		super.onResume();
	}

	@Override
	public void back() {
		IsOpenPY = true;
	}

	@Override
	public void CleanCache() {
		
	}
}
