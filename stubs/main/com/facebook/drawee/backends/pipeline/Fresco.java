/*
 * Stand-in for Fresco's entry point (com.facebook.drawee.backends.pipeline.Fresco). The served
 * Fresco cannot start or decode on these machines (its memory and GIF decoder are Android-only
 * native libraries), so this Drawee stand-in hands each load to Glide; see SimpleDraweeView.
 */
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

public class Fresco {
    /**
     * Glide sets itself up on first use, so there is nothing to initialize.
     */
    public static void initialize(Context context) {
    }

    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        return new PipelineDraweeControllerBuilder();
    }
}
