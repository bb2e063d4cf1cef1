/*
 * Stand-in for Fresco's hierarchy builder (see com.facebook.drawee.backends.pipeline.Fresco).
 */
package com.facebook.drawee.generic;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * Keeps only the progress image and ignores the Resources, unlike Fresco's builder.
 */
public class GenericDraweeHierarchyBuilder {
    private Drawable progressBarImage;

    public GenericDraweeHierarchyBuilder(Resources resources) {
    }

    public GenericDraweeHierarchyBuilder setProgressBarImage(Drawable progressBarImage) {
        this.progressBarImage = progressBarImage;
        return this;
    }

    public GenericDraweeHierarchy build() {
        return new GenericDraweeHierarchy(progressBarImage);
    }
}
