/*
 * ViewGroup that lines its visible children up left to right as horizontal pages. On the first
 * layout outside auto-resize mode it scrolls to the page at pageIndex. onMeasure gives every child
 * the layout's own measure specs, so each child can be as wide as the layout.
 */
package com.melviza.hsbcpersonalbanking.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.activities.HSBCActivity;

public class MenuLayout extends ViewGroup {
    
    private Context context;
    
    public MenuLayout(Context context) {
        this(context, null, 0);
        this.context = context;
    }
    
    public MenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }
    
    public MenuLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }
    
    /**
     * Page shown first; with children as wide as a 480-pixel layout, index 1 scrolls to x = 480,
     * the second child.
     */
    int pageIndex = 1;
    
    private boolean firstLayout = true;
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // True only when the resource flag allows orientation change and the activity is in
        // landscape; then the initial scroll is skipped.
        boolean autoResize = context.getResources()
                .getBoolean(R.bool.isSupportOrientationChange)
                && HSBCActivity.isLandscapeMode();
        
        int childCount = getChildCount();
        int left = 0;
        for (int i = 0; i < childCount; ++i) {
            View view = getChildAt(i);
            // GONE children take no space; invisible ones keep their measured width.
            if (view.getVisibility() != View.GONE) {
                int width = view.getMeasuredWidth();
                int height = view.getMeasuredHeight();
                view.layout(left, 0, left + width, height);
                left += width;
            }
        }
        
        if (!autoResize) {
            // firstLayout stays true while auto-resize is on, so the initial scroll happens on the
            // first layout after it turns off.
            if (firstLayout) {
                firstLayout = false;
                scrollTo(pageIndex * getWidth(), 0);
            }
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        int childCount = getChildCount();
        for (int index = 0; index < childCount; ++index) {
            View view = getChildAt(index);
            // The layout's own specs are passed unchanged to every child.
            view.measure(widthMeasureSpec, heightMeasureSpec);
        }
        
    }
    
}
