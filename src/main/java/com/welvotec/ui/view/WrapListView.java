/*
 * A ListView whose measured width is the widest child seen across measure passes, while the height
 * stays what ListView itself computed.
 */
package com.welvotec.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 宽度取子项中最大的测量宽度
 */
public class WrapListView extends ListView {
    /**
     * Math.max means this only grows while measuring, so the list keeps its width after wider
     * items scroll away; setListWidth replaces it, but the next measure raises it again to the
     * widest child.
     */
    private int mWidth = 0;

    public WrapListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WrapListView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height=getMeasuredHeight();
        // Only children that are currently attached get measured, so items that are not on screen
        // do not count.
        measureChildren(widthMeasureSpec,heightMeasureSpec);
        for (int i=0;i<getChildCount();i++){
            View view = getChildAt(i);
            int width=view.getMeasuredWidth();
            mWidth=Math.max(mWidth,width);
        }
        setMeasuredDimension(mWidth, height);
    }

    /**
     * 设置listView的宽度
     *
     * @param width
     *            listView的宽度
     */
    protected void setListWidth(int width) {
        mWidth = width;
        System.out.println("setWidth");
    }
}
