/*
 * An ImageView with the constructor layout inflation uses and setDrawableId, a plain alias for
 * setImageResource; it adds no other behaviour.
 */
package com.telbenex.launcher.theme.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AutoSizeImageView extends ImageView {

    public AutoSizeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawableId(int resId) {
        setImageResource(resId);
    }
}
