/*
 * Stand-in for Fresco's controller (see com.facebook.drawee.backends.pipeline.Fresco): what one
 * load asks for, which SimpleDraweeView carries out.
 */
package com.facebook.drawee.controller;

import android.net.Uri;

public class AbstractDraweeController {
    public final Uri uri;
    public final boolean retainImageOnFailure;
    public final boolean autoPlayAnimations;
    public final ControllerListener listener;

    public AbstractDraweeController(Uri uri, boolean retainImageOnFailure, boolean autoPlayAnimations, ControllerListener listener) {
        this.uri = uri;
        this.retainImageOnFailure = retainImageOnFailure;
        this.autoPlayAnimations = autoPlayAnimations;
        this.listener = listener;
    }
}
