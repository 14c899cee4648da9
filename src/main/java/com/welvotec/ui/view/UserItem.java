/*
 * Shows one saved account as a clickable TextView labelled with the user name, keeping that name
 * and its password so that a click hands both to the UserChooseListener.
 */
package com.welvotec.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class UserItem extends TextView implements View.OnClickListener {
    private String UserName;
    private String PassWord;
    private UserChooseListener listener;
    public UserItem(Context context, String UserName , String PassWord , UserChooseListener listener) {
        super(context);
        this.UserName=UserName;
        this.PassWord=PassWord;
        this.listener=listener;
        setOnClickListener(this);
        setText(UserName);
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The margins are left 20, top 10, right 0 and bottom 5 pixels, and the LinearLayout
        // params type assumes a LinearLayout parent.
        params.setMargins(20, 10, 0, 5);
        setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        listener.UserInfo(UserName,PassWord);
    }

    public interface UserChooseListener
    {
        void UserInfo(String UserName, String PassWord);
    }
}
