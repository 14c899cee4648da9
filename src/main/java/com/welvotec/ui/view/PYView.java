/*
 * A WebView subclass with no behaviour of its own; its four constructors pass straight to
 * WebView's, so it can be built in code or inflated from XML with style attributes.
 */
package com.welvotec.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class PYView extends WebView {
    public PYView(Context context) {
        super(context);
    }

    public PYView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PYView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PYView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
