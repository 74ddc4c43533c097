/*
 * Each image setter raises a flag around its superclass call, so any requestLayout made during
 * that call is dropped. The flag is cleared right after, so layout requests made at other times go
 * through.
 */
package com.lannelor.mobilewalletapp.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Custom ImageView widget that ignores layout requests while its image is being set.
 */
public class CustomImageView extends ImageView {

    /**
     * True only while one of the three image setters is running; read by requestLayout.
     */
    private boolean suppressLayout;

    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void requestLayout() {
        // A request made while the flag is set is dropped, not deferred, so no layout pass is
        // scheduled for it later.
        if (!suppressLayout) {
            super.requestLayout();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        suppressLayout = true;
        super.setImageDrawable(drawable);
        suppressLayout = false;
    }

    @Override
    public void setImageResource(int resId) {
        suppressLayout = true;
        super.setImageResource(resId);
        suppressLayout = false;
    }

    @Override
    public void setImageURI(Uri uri) {
        suppressLayout = true;
        super.setImageURI(uri);
        suppressLayout = false;
    }
}
