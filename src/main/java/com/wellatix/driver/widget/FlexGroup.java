/*
 * Adds no behavior to FlexboxLayout: each constructor passes its context, XML attributes and
 * default style attribute straight to the parent.
 */
package com.wellatix.driver.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.flexbox.FlexboxLayout;

public class FlexGroup extends FlexboxLayout {


    public FlexGroup(Context context) {
        super(context);
    }

    public FlexGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlexGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
