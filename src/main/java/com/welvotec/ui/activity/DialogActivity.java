/*
 * Shows a dialog screen whose title and content come from the launching intent. It has an exit
 * button that ends the process and a button that opens the real-name form in LoginActivity.
 * onCreate inflates the layout, binds the views, then fills them from the extras. Releasing the
 * back key is swallowed, so back does not close the dialog.
 */
package com.welvotec.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvotec.utils.ResUtils;

public class DialogActivity extends Activity implements View.OnClickListener {
	private TextView tv_title;
	private TextView tv_content;
	private Button bt_exit;
	private Button bt_name;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtils.getLayout("xjh_activity_dialog"));
		// InitView must run first, because InitData writes into the views it binds.
		InitView();
		InitData();
	}

	private void InitView() {
		tv_title = findViewById(ResUtils.getId("tv_title"));
		tv_content = findViewById(ResUtils.getId("tv_content"));
		bt_exit = findViewById(ResUtils.getId("bt_exit"));
		bt_exit.setOnClickListener(this);
		bt_name = findViewById(ResUtils.getId("bt_name"));
		bt_name.setOnClickListener(this);
	}

	private void InitData() {
		Intent intent = getIntent();
		
		String title = intent.getStringExtra("title");
		String content = intent.getStringExtra("content");
		
		// When the isRealName extra is true, the real-name button is hidden; a missing extra
		// counts as false.
		if (intent.getBooleanExtra("isRealName", false)) {
			bt_name.setVisibility(View.GONE);
		}
		
		// A null or empty extra keeps the layout's default text.
		if (title != null && !title.equals("")) {
			tv_title.setText(title);
		}

		if (content != null && !content.equals("")) {
			tv_content.setText(content);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == bt_exit.getId()) {
			// Terminates the whole process, not just this activity.
			System.exit(0);
		} else if (v.getId() == bt_name.getId()) {
			Intent intent = new Intent(DialogActivity.this, LoginActivity.class);
			// Appends the char '1' to the tag, giving RealName1, which LoginActivity's
			// ShowFragment reads as the mandatory real-name form.
			intent.putExtra("Fragment", LoginActivity.RealNameTag + '1');
			startActivity(intent);
			finish();
		}
	}
	
	/**
	 * 禁用返回键
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
}
