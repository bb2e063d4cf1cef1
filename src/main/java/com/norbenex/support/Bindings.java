package com.norbenex.support;

import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Helpers that the binding classes call while binding.
 */
public class Bindings {
    /**
     * Sets the typeface from assets/fonts/name.ttf.
     */
    public static void setFont(TextView textView, String name) {
        textView.setTypeface(Typeface.createFromAsset(textView.getContext().getAssets(), "fonts/" + name + ".ttf"));
    }
}
