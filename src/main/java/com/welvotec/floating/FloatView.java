/*
 * Draggable floating icon added to the Activity's window through its WindowManager. Touch handling
 * moves the window during a drag, snaps it to the nearer screen edge on release, and opens the
 * panel through Floating on a click that was not a drag. After each release, or the first show, a
 * Timer posts a hide message to mTimerHandler six seconds later, which dims the window to half
 * alpha; a new touch cancels that task. destroy must be called to remove the window and stop the
 * timer thread.
 */
package com.welvotec.floating;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Timer;
import java.util.TimerTask;

public class FloatView extends FrameLayout implements View.OnTouchListener {
    private WindowManager mWindowManager;
    private Context mContext;
    private WindowManager.LayoutParams mWmParams;
    /**
     * True when the icon is docked on the right edge; it decides the snapped x and the gravity
     * that refreshFloatMenu sets.
     */
    private boolean mIsRight;
    private int mScreenWidth;//屏幕宽度
    private int mScreenHeight;//屏幕高度
    private FrameLayout mFlFloatLogo;
    private ImageView mIvFloatLogo;
    //delete
    private LinearLayout ll_delete;

    //计时器
    final Handler mTimerHandler;

    /**
     * Armed by timerForHide and cleared by the first hide message that arrives, so repeated timer
     * ticks dim the icon only once per arming.
     */
    private boolean mCanHide;

    private final int HANDLER_TYPE_HIDE_LOGO = 100;
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Only the first show call restores full alpha and starts the hide timer.
     */
    private boolean mShowLoader = true;
    //true标识移动，false标识停止
    private boolean mDraging;


    public FloatView(Context context) {
        super(context);
        // Bound to the looper of the thread that builds the view, so messages posted from the
        // Timer thread run their view updates on that thread.
        mTimerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case HANDLER_TYPE_HIDE_LOGO:
                        if (mCanHide) {
                            mCanHide = false;
                            if (mIsRight) {
                                mIvFloatLogo
                                        .setImageResource(Utils.resourceId(mContext, "xjh_app","drawable"));
                            } else {
                                mIvFloatLogo
                                        .setImageResource(Utils.resourceId(mContext, "xjh_app","drawable"));
                            }
                            // Dims the docked icon; the next ACTION_DOWN restores alpha 1.
                            mWmParams.alpha = 0.5f;
                            mWindowManager.updateViewLayout(FloatView.this, mWmParams);
                            refreshFloatMenu(mIsRight);
                        }
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
        init(context);
    }

    private void init(Context context) {
        // Any failure here, such as a context that is not an Activity, is swallowed and leaves the
        // view unattached; the timer and hide below still run.
        try {
            mContext = context;
            //获取WindowManager
            mWindowManager = ((Activity) context).getWindowManager();
            //获取屏幕宽高
            DisplayMetrics dm = new DisplayMetrics();
            mWindowManager.getDefaultDisplay().getMetrics(dm);
            mScreenWidth = dm.widthPixels;
            mScreenHeight = dm.heightPixels;
            mWmParams = new WindowManager.LayoutParams();
            mWmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            mWmParams.format = PixelFormat.RGBA_8888;
            // FLAG_NOT_FOCUSABLE keeps key input going to the windows behind this one.
            mWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            mWmParams.gravity = Gravity.TOP | Gravity.LEFT;// 调整悬浮窗口至左上角
            mScreenHeight = mWindowManager.getDefaultDisplay().getHeight();
            // 以屏幕左上角为原点，设置x、y初始值
            mWmParams.x = 0;
            // Starts docked at the left edge, 150 pixels down from the top.
            mWmParams.y = 150;
            // 设置悬浮窗口长宽数据
            mWmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            mWmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

            // 显示悬浮图标
            View view = createView(context);
            addView(view);
            mWindowManager.addView(this, mWmParams);
        } catch (Exception E) {

        }

        mTimer = new Timer();
        // Starts hidden; FloatManager.showFloat makes it visible.
        this.hide();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        // On rotation the screen size is read again. A right-docked icon moves to the new width,
        // while a left-docked one keeps its x; y is always kept, and both orientation branches do
        // the same.
        int xDistance = mWmParams.x;
        int yDistance = mWmParams.y;
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                if (mIsRight) {
                    mWmParams.x = mScreenWidth;
                    mWmParams.y = yDistance;
                } else {
                    mWmParams.x = xDistance;
                    mWmParams.y = yDistance;
                }
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                if (mIsRight) {
                    mWmParams.x = mScreenWidth;
                    mWmParams.y = yDistance;
                } else {
                    mWmParams.x = xDistance;
                    mWmParams.y = yDistance;
                }
                break;
        }
        mWindowManager.updateViewLayout(this, mWmParams);
    }

    private View createView(Context context) {
        View view = LayoutInflater.from(context).inflate(Utils.resourceId(context, "xjh_float_view","layout"), null);
        mFlFloatLogo = view.findViewById(Utils.resourceId(context, "float_view","id"));
        mIvFloatLogo = view.findViewById(Utils.resourceId(context, "float_view_icon_imageView","id"));
        ll_delete = view.findViewById(Utils.resourceId(context, "ll_delete","id"));
        // mDraging, set during a move, decides whether the click opens the panel.
        view.setOnTouchListener(this);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("xjh_Floating", "点击");
                if (!mDraging)
                    Floating.get().openWindow((Activity) mContext);
            }
        });

        // 测量view的宽高,以便于拿到view的宽高对自身进行定位移动
        int width = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        // Measured with UNSPECIFIED specs so the view has its natural size before it is added.
        view.measure(width, height);
        return view;
    }

    private float mTouchStartX;
    private float mTouchStartY;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch cancels the pending hide; release schedules a new one.
        removeTimerTask();
        // 获取相对屏幕的坐标，即以屏幕左上角为原点
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // getX and getY are the finger's offset inside the view; keeping that offset lets
                // the window follow the finger without jumping.
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                mIvFloatLogo.setImageResource(Utils.resourceId(mContext, "xjh_app","drawable"));
                mWmParams.alpha = 1f;
                mWindowManager.updateViewLayout(this, mWmParams);
                mDraging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float mMoveStartX = event.getX();
                float mMoveStartY = event.getY();
                // A move counts as a drag only when both x and y moved more than 3 pixels from the
                // down point; otherwise this case falls into default and does nothing. Example:
                // raw point (500, 400) with offset (20, 30) places the window at (480, 370).
                if (Math.abs(mTouchStartX - mMoveStartX) > 3 && Math.abs(mTouchStartY - mMoveStartY) > 3) {
                    mDraging = true;
                    // 更新浮动窗口位置参数 ∑ 窗口位置 = 移动坐标 - x
                    mWmParams.x = (int) (x - mTouchStartX);
                    // ∑ 窗口位置 = 移动坐标 - y
                    mWmParams.y = (int) (y - mTouchStartY);
                    Configuration mConfiguration = mContext.getResources().getConfiguration(); //获取设置的配置信息
                    // In landscape, y is held at 80 or more.
                    if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE)
                        if (mWmParams.y < 80)
                            mWmParams.y = 80;
                    // 刷新
                    mWindowManager.updateViewLayout(this, mWmParams);
                    break;
                }
            default:
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps to the nearer edge. With a width of 1080, x 600 becomes 1080 and docks
                // right, while x 500 becomes 0.
                if (mWmParams.x >= mScreenWidth / 2) {
                    mWmParams.x = mScreenWidth;
                    mIsRight = true;
                } else if (mWmParams.x < mScreenWidth / 2) {
                    mIsRight = false;
                    mWmParams.x = 0;
                }
                mIvFloatLogo.setImageResource(Utils.resourceId(mContext, "xjh_app","drawable"));
                refreshFloatMenu(mIsRight);
                timerForHide();
                mWindowManager.updateViewLayout(this, mWmParams);
                // The offsets are reset so the next gesture starts from zero.
                mTouchStartX = mTouchStartY = 0;
                break;
        }
        // Returning false leaves the event unconsumed, so the click listener registered in
        // createView can still run.
        return false;
    }

    /**
     * Cancels only the task; the Timer itself stays usable for the next schedule.
     */
    private void removeTimerTask() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * Errors, such as the view never having been added, are printed and ignored.
     */
    private void removeFloatView() {
        try {
            mWindowManager.removeView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The posted message dims the icon only if a hide was armed; the timer task is then cancelled
     * so no further ticks arrive.
     */
    public void hide() {
        setVisibility(GONE);
        Message msg = mTimerHandler.obtainMessage();
        msg.what = HANDLER_TYPE_HIDE_LOGO;
        mTimerHandler.sendMessage(msg);
        removeTimerTask();
    }

    public void show() {
        Log.e("xjh_floating", "show");
        try {
            setVisibility(View.VISIBLE);
            if (mShowLoader) {
                if (mIvFloatLogo == null) {
                    Log.e("xjh_Floating", "mIvFloatLogo is null");
                }
                Log.e("xjh_Floating", Utils.resourceId(mContext, "xjh_app","drawable") + "  ");
                mIvFloatLogo.setImageResource(Utils.resourceId(mContext, "xjh_app","drawable"));
                mWmParams.alpha = 1f;
                mWindowManager.updateViewLayout(this, mWmParams);
                timerForHide();
                mShowLoader = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("xjh_floating", "show 失败");
        }
    }

    /**
     * Aligns the icon and its container to the docking side; the left case also clears the icon's
     * margins.
     */
    private void refreshFloatMenu(boolean isRight) {
        if (isRight) {
            FrameLayout.LayoutParams mIconLp = (FrameLayout.LayoutParams) mIvFloatLogo
                    .getLayoutParams();
            mIconLp.gravity = Gravity.RIGHT;
            mIvFloatLogo.setLayoutParams(mIconLp);

            FrameLayout.LayoutParams mRightLp = (FrameLayout.LayoutParams) mFlFloatLogo
                    .getLayoutParams();
            mRightLp.gravity = Gravity.RIGHT;
            mFlFloatLogo.setLayoutParams(mRightLp);
        } else {
            FrameLayout.LayoutParams mIconLp = (FrameLayout.LayoutParams) mIvFloatLogo
                    .getLayoutParams();
            mIconLp.setMargins(0, 0, 0, 0);
            mIconLp.gravity = Gravity.LEFT;
            mIvFloatLogo.setLayoutParams(mIconLp);

            FrameLayout.LayoutParams mLeftLp = (FrameLayout.LayoutParams) mFlFloatLogo
                    .getLayoutParams();
            mLeftLp.gravity = Gravity.LEFT;
            mFlFloatLogo.setLayoutParams(mLeftLp);
        }
    }

    /**
     * Cancels any earlier task first, since a TimerTask cannot be scheduled twice, and then
     * schedules a fresh one: the first tick comes after 6000 ms, then one every 3000 ms until it
     * is cancelled.
     */
    private void timerForHide() {
        mCanHide = true;
        if (mTimerTask != null) {
            try {
                mTimerTask.cancel();
                mTimerTask = null;
            } catch (Exception exception) {

            }
        }
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = mTimerHandler.obtainMessage();
                msg.what = HANDLER_TYPE_HIDE_LOGO;
                mTimerHandler.sendMessage(msg);
            }
        };
        if (mCanHide) {
            mTimer.schedule(mTimerTask, 6000, 3000);
        }
    }

    /**
     * Order matters: hide posts a message that removeMessages then discards, and cancelling the
     * Timer ends its thread. FloatManager drops the instance afterward.
     */
    public void destroy() {
        hide();
        removeFloatView();
        removeTimerTask();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        try {
            mTimerHandler.removeMessages(HANDLER_TYPE_HIDE_LOGO);
        } catch (Exception e) {

        }
    }
}
