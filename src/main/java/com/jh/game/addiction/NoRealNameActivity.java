/*
 * Full-screen prompt shown when a player has no real-name record. With the exit extra false, it
 * offers a real-name button that closes the prompt and starts SDK login again. Otherwise only the
 * exit button shows, and it ends the process. Back is blocked the same way as on the tip screen.
 */
package com.jh.game.addiction;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.jh.game.sdk.fusion.SDK;

public class NoRealNameActivity extends Activity  implements View.OnClickListener {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(this.getResources().getIdentifier("jh_activity_no_real_name", "layout", this.getPackageName()));
        View mDecorView = getWindow().getDecorView();
        mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        bt_real_name = findViewById(getResources().getIdentifier("bt_real_name","id",getPackageName()));
        bt_real_name.setOnClickListener(this);
        bt_exit = findViewById(getResources().getIdentifier("bt_exit","id",getPackageName()));
        bt_exit.setOnClickListener(this);
        // A missing extra defaults to true, so the real-name button stays hidden unless the caller
        // passes false.
        boolean exit = getIntent().getBooleanExtra("exit", true);
        if(exit){
            bt_real_name.setVisibility(View.GONE);
        }
    }

    private Button bt_real_name;
    private Button bt_exit;
    @Override
    public void onClick(View v) {
        // Both button fields are set in onCreate, before any click can arrive.
        if(v.getId() == bt_real_name.getId()){
            finish();
            // The prompt is closed first, then login is started on the SDK.
            SDK.Get().Login();
        }else if(v.getId() == bt_exit.getId()){
            finish();
            System.exit(0);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
