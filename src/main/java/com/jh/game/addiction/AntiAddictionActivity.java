/*
 * Full-screen tip screen started by the anti-addiction poller, with its message in the content
 * extra. The player cannot back out of it; the only way off is the exit button, which ends the
 * whole process.
 */
package com.jh.game.addiction;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class AntiAddictionActivity  extends Activity implements View.OnClickListener {
    private TextView tv_content;
    private Button bt_exit;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and view ids are looked up by name at run time, so addiction_activity,
        // tv_content and bt_exit must exist in the host app's resources.
        setContentView(this.getResources().getIdentifier("addiction_activity", "layout", this.getPackageName()));
        View mDecorView = getWindow().getDecorView();
        mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        Intent intent = getIntent();
        String content = intent.getStringExtra("content");
        // An empty or missing message calls finish(), but onCreate carries on, so bt_exit must
        // still be present in the layout.
        if(content == null || content.length() == 0){
            finish();
        }else {
            tv_content = findViewById(getResources().getIdentifier("tv_content","id",getPackageName()));
            tv_content.setText(content);
        }
        bt_exit = findViewById(getResources().getIdentifier("bt_exit","id",getPackageName()));
        bt_exit.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        if(v.getId() == bt_exit.getId()){
            finish();
            // System.exit(0) ends the app process, not just this screen.
            System.exit(0);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Consuming the back key's up event keeps it from reaching super.onKeyUp, so back does not
        // close the tip.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
