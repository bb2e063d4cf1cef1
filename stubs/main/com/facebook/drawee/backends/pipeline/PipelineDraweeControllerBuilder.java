/*
 * Stand-in for Fresco's controller builder (see Fresco): collects what the load needs.
 */
package com.facebook.drawee.backends.pipeline;

import android.net.Uri;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.ControllerListener;

/**
 * Only stores the URI, two flags and listener; unlike Fresco's builder, build() makes no
 * controller that fetches anything itself.
 */
public class PipelineDraweeControllerBuilder {
    private Uri uri;
    private boolean retainImageOnFailure;
    private boolean autoPlayAnimations;
    private ControllerListener listener;

    public PipelineDraweeControllerBuilder setUri(Uri uri) {
        this.uri = uri;
        return this;
    }

    public PipelineDraweeControllerBuilder setRetainImageOnFailure(boolean retainImageOnFailure) {
        this.retainImageOnFailure = retainImageOnFailure;
        return this;
    }

    public PipelineDraweeControllerBuilder setAutoPlayAnimations(boolean autoPlayAnimations) {
        this.autoPlayAnimations = autoPlayAnimations;
        return this;
    }

    public PipelineDraweeControllerBuilder setControllerListener(ControllerListener listener) {
        this.listener = listener;
        return this;
    }

    public AbstractDraweeController build() {
        return new AbstractDraweeController(uri, retainImageOnFailure, autoPlayAnimations, listener);
    }
}
