/*
 * Wraps a full-screen dialog whose views are looked up once in the constructor and then only
 * recoloured, given new text or hidden by the setters. showSplash and dismissSplash simply show
 * and dismiss the dialog.
 */
package zytf;

import android.content.Context;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.welvotec.ui.R;

/**
 * Full-screen splash shown while the game loads; the game's scripts change it through JSBridge.
 */
public class SplashDialog extends Dialog {
    private final View root;
    private final View textInfo;
    private final TextView tips;
    private final TextView percent;

    public SplashDialog(Context context) {
        super(context, android.R.style.Theme_NoTitleBar_Fullscreen);
        setContentView(R.layout.jh_splash_dialog);
        // Not cancelable, so back presses and outside touches cannot close the splash and it stays
        // until dismissed in code.
        setCancelable(false);
        root = findViewById(R.id.splash_root);
        textInfo = findViewById(R.id.ll_text_info);
        tips = findViewById(R.id.tv_tips);
        percent = findViewById(R.id.tv_percent);
    }

    public void showSplash() {
        show();
    }

    public void dismissSplash() {
        dismiss();
    }

    public void setFontColor(int color) {
        tips.setTextColor(color);
        percent.setTextColor(color);
    }

    public void showTips(String text) {
        tips.setText(text);
    }

    public void setBackgroundColor(int color) {
        root.setBackgroundColor(color);
    }

    public void setPercent(int value) {
        // Appends a percent sign, e.g. 42 shows 42%, and the value is not clamped to 0-100.
        percent.setText(value + "%");
    }

    public void showTextInfo(boolean show) {
        // Hidden as GONE rather than INVISIBLE, so the text block takes no space in the layout.
        textInfo.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
