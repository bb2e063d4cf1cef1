/*
 * Stand-in for Fresco's hierarchy (see com.facebook.drawee.backends.pipeline.Fresco): the image a
 * SimpleDraweeView shows while its load runs.
 */
package com.facebook.drawee.generic;

import android.graphics.drawable.Drawable;

public class GenericDraweeHierarchy {
    public final Drawable progressBarImage;

    GenericDraweeHierarchy(Drawable progressBarImage) {
        this.progressBarImage = progressBarImage;
    }
}
