/*
 * Stand-in for Fresco's ControllerListener (see com.facebook.drawee.backends.pipeline.Fresco):
 * the events of one load.
 */
package com.facebook.drawee.controller;

import android.graphics.drawable.Animatable;

public interface ControllerListener {
    void onSubmit(String id, Object callerContext);

    void onFinalImageSet(String id, Object imageInfo, Animatable animatable);

    void onIntermediateImageSet(String id, Object imageInfo);

    void onIntermediateImageFailed(String id, Throwable throwable);

    void onFailure(String id, Throwable throwable);

    void onRelease(String id);
}
