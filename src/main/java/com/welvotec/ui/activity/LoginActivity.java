/*
 * Hosts the login-related screens as fragments in one container and picks which one to show from a
 * tag string. The tag arrives first as the Fragment intent extra. Later it arrives through Switch,
 * the SwitchFragmentListener handed to each fragment by SwitchFragment. replaceFragment reuses a
 * fragment the manager already holds under the same tag and tells it the previous tag. It keeps
 * the current tag and fragment in fields that onTouchEvent reads. Back-key events are intercepted
 * in several handlers, and every finish also calls AntiAddiction on XJHApi.
 */
package com.welvotec.ui.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.welvotec.Request;
import com.welvotec.XJHApi;
import com.welvotec.base.BaseActivity;
import com.welvotec.base.BaseFragment;
import com.welvotec.ui.fragment.ExitFragment;
import com.welvotec.ui.fragment.LoadingFragment;
import com.welvotec.ui.fragment.LoginFragment;
import com.welvotec.ui.fragment.PasswordFragment;
import com.welvotec.ui.fragment.PhoneLoginFragment;
import com.welvotec.ui.fragment.RealNameFragment;
import com.welvotec.ui.fragment.RegisterFragment;
import com.welvotec.utils.ResUtils;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements BaseFragment.SwitchFragmentListener, View.OnClickListener, Request.RequestListener{
    /**
     * Tag values recognised by ShowFragment; they also serve as fragment-manager tags and
     * back-stack names.
     */
    public static String PhoneLoginTag = "PhoneLogin";
    public static String LoginTag = "Login";
    public static String RegisterTag = "Register";
    public static String PasswordTag = "Password";
    public static String RealNameTag = "RealName";
    public static String LoadingTag = "Loading";
    public static String ExitTag = "Exit";
    
    /**
     * Tag of the screen most recently shown, null until the first replaceFragment; handed to the
     * next fragment as its previous screen.
     */
    protected String tag;
    /**
     * Fragment most recently committed to the container; onTouchEvent casts it to LoginFragment
     * when tag is LoginTag.
     */
    protected Fragment tempFragment;

    @Override
    protected int setLayoutId() {
        // The layout is resolved at runtime by name and resource type.
        return GetResourceId("xjh_activity_login","layout");
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        String fragment = intent.getStringExtra("Fragment");
        // A missing extra gives ShowFragment a null tag, which finishes the activity at once.
        ShowFragment(fragment);
    }
    
    /**
    * 选择加载哪个Fragment
    */
    private void ShowFragment(String fragmentTag){
        // With no tag there is nothing to show, so the activity closes; an unknown tag matches no
        // branch and leaves the container unchanged.
        if (fragmentTag == null){
            finish();
            return;
        }
        if (fragmentTag.equals(PhoneLoginTag))     //手机快捷登录
        {
        	PhoneLoginFragment fragment = new PhoneLoginFragment();
        	
            // The two login screens get no previous-screen tag, unlike the screens below.
            replaceFragment(GetResourceId("xjh_activity_login_fl","id"), PhoneLoginTag, fragment);
            
            fragment.SwitchFragment(this);
            
        }
        else if (fragmentTag.equals(LoginTag))     //登录界面
        {
        	LoginFragment fragment = new LoginFragment();
        	
            replaceFragment(GetResourceId("xjh_activity_login_fl","id"), LoginTag, fragment);
            
            fragment.SwitchFragment(this);
            
        }
        else if (fragmentTag.equals(RegisterTag))  //注册界面
        {
        	RegisterFragment fragment = new RegisterFragment();
            
            fragment.SwitchFragment(this);
            
            // Takes the previous screen from tag before replaceFragment overwrites it with
            // RegisterTag.
            fragment.setLastFragment(tag);
            
        	replaceFragment(GetResourceId("xjh_activity_login_fl","id"), RegisterTag, fragment);
        	
        }
        else if (fragmentTag.equals(PasswordTag))  //忘记密码界面
        {
        	PasswordFragment fragment = new PasswordFragment();
            
            fragment.SwitchFragment(this);
            
            fragment.setLastFragment(tag);
            
        	replaceFragment(GetResourceId("xjh_activity_login_fl","id"), PasswordTag, fragment);
        	
        }
        else if (fragmentTag.contains(RealNameTag))//实名认证界面
        {
        	// Matched with contains, so both RealName and RealName1 land here.
        	RealNameFragment fragment = new RealNameFragment();
            
            fragment.SwitchFragment(this);
            
            // Any '1' in the tag, e.g. RealName1 from DialogActivity, makes the form mandatory;
            // plain RealName makes it optional.
            if(fragmentTag.contains("1")){//强制实名
            	fragment.Mandatory(true);
            }else{
            	fragment.Mandatory(false);
            }
            
            // Tagged with the whole value, so the optional and the mandatory form are not reused
            // for each other.
            replaceFragment(GetResourceId("xjh_activity_login_fl","id"), fragmentTag, fragment);
        	
        }
        else if (fragmentTag.equals(LoadingTag))//加载进度框
        {
        	LoadingFragment fragment = new LoadingFragment();
            
            fragment.SwitchFragment(this);
            
            fragment.setLastFragment(tag);
            
            replaceFragment(GetResourceId("xjh_activity_login_fl","id"), LoadingTag, fragment);
            
        }
        else if (fragmentTag.equals(ExitTag))//退出界面
        {
        	ExitFragment fragment = new ExitFragment();
            
            fragment.SwitchFragment(this);
            
            fragment.setLastFragment(tag);
            
            replaceFragment(GetResourceId("xjh_activity_login_fl","id"), ExitTag, fragment);
            
        }
    }
    
    /**
     * 动态添加或替换Fragment
     * @param containerId			容器ID
     * @param tag					Fragment的Tag，用于Fragment跳转
     * @param tempFragment			新的Fragment    
     */
    protected void replaceFragment(int containerId, String tag, Fragment tempFragment){
        // If the manager already holds a fragment under this tag, that instance is reused and the
        // passed-in one is ignored.
        Fragment nowFragment = getSupportFragmentManager().findFragmentByTag(tag);
        
        this.tempFragment = nowFragment;
        
        // this.tag still holds the old screen's tag here because it is updated only below, so the
        // reused fragment learns what was shown before it.
        if(this.tempFragment instanceof BaseFragment ){
        	((BaseFragment)this.tempFragment).setLastFragment(this.tag);
        }
        
        boolean hidden = true;
        
        this.tag = tag;
        
        //如果nowFragment == null这是第一次加载，则创建一个新的Fragment
        if (this.tempFragment == null){
            // First load under this tag: use the new instance, and push the transaction on a back
            // stack entry named by the tag.
            hidden = false;
            this.tempFragment = tempFragment;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        
        transaction.replace(containerId, this.tempFragment, tag);
        
        //第一次加载时加入回退栈
        if (!hidden) {
            transaction.addToBackStack(tag);
        }
        
        // Commits even after state was saved, accepting that the change may be lost if the
        // activity is recreated.
        transaction.commitAllowingStateLoss(); 
    }
    
    /**
     * 禁用返回键
     */
    @Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Consuming the back release keeps the default back handling on key up from running.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
    
    /**
     * 禁用返回键
     */
    @Override
	public boolean dispatchKeyEvent(KeyEvent event) {  
        // The first back press-down is swallowed before it reaches onKeyDown. Only repeat events
        // of a held back key, with repeat count above zero, get through, and onKeyDown then
        // finishes the activity.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {  
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {  
                return true;
            }
        }
        return super.dispatchKeyEvent(event);  
    }
    
    /**
     * Empty, so a back press routed here does nothing.
     */
    @Override
    public void onBackPressed() {

    }
    
    @Override
    public void finish() {
    	super.finish();
    	// Closes with no enter animation and the named close animation, then runs AntiAddiction on
    	// each finish, including the early one in ShowFragment.
    	overridePendingTransition(0,ResUtils.getAnim("jh_transparent_activity_close"));
    	
    	XJHApi.getInstance().AntiAddiction();
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true for every key, so default key-down handling never runs for keys that reach
		// this method.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return true;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		int Action = event.getAction();
		if (Action == MotionEvent.ACTION_DOWN) {
			// Before any fragment has been shown, tag is null and the touch goes straight to the
			// default handler.
			if(tag == null) {
				return super.onTouchEvent(event);
			}
			// A touch-down that no view consumed while the login screen is current is forwarded to
			// LoginFragment.
			if(tag.equals(LoginTag)) {
				((LoginFragment)tempFragment).ActivityOnTouchEvent();
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void Switch(String data) {
		// A fragment's navigation request goes through the same ShowFragment dispatch as the
		// launch extra.
		ShowFragment(data);
	}

	@Override
	public void CallBack(boolean status, String Type, JSONObject result, String message) {
		
	}

	@Override
	public void onClick(View v) {
		
	}
}
