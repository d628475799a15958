/*
 * A TextView that applies a Raleway typeface loaded from the app's assets, whichever constructor
 * is used.
 */
package com.syrafen.squad.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView in the Raleway face (assets/fonts/Raleway-Regular.ttf).
 */
public class TextViewRaleWay extends TextView {

    /**
     * Loaded once and shared by every instance, since each createFromAsset call reads the font
     * file again.
     */
    private static Typeface raleway;

    public TextViewRaleWay(Context context) {
        super(context);
        init(context);
    }

    public TextViewRaleWay(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        if (raleway == null) {
            raleway = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "fonts/Raleway-Regular.ttf");
        }
        setTypeface(raleway);
    }
}
