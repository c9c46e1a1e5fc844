/*
 * Plain TextView subclass: layout inflation uses the AttributeSet constructor, and code uses the
 * other one.
 */
package com.pelmevo.gamesdk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The SDK's title text, placed in layouts by name.
 */
public class JJTextView extends TextView {
    public JJTextView(Context context) {
        super(context);
    }

    public JJTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
