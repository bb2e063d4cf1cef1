/*
 * Stand-in for Fresco's SimpleDraweeView (see com.facebook.drawee.backends.pipeline.Fresco): an
 * ImageView that loads its controller's URI with Glide 3.7.0, shows the hierarchy's progress image
 * meanwhile, then the result (a GIF as an animated drawable), and tells the controller's listener.
 */
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.generic.GenericDraweeHierarchy;

/**
 * Loads through Glide, and the listener gets Glide's drawable as image info and never onRelease,
 * unlike Fresco.
 */
public class SimpleDraweeView extends ImageView {
    private boolean loading;

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setController(final AbstractDraweeController controller) {
        final String id = String.valueOf(controller.uri);
        loading = true;
        controller.listener.onSubmit(id, null);
        Glide.with(getContext()).load(controller.uri).into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                loading = false;
                setImageDrawable(resource);
                if (controller.autoPlayAnimations) {
                    resource.start();
                }
                controller.listener.onFinalImageSet(id, resource, resource.isAnimated() ? resource : null);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                loading = false;
                if (!controller.retainImageOnFailure) {
                    setImageDrawable(null);
                }
                controller.listener.onFailure(id, e);
            }
        });
    }

    /**
     * Only replaces the image while a load runs, whereas Fresco keeps a hierarchy set before
     * setController.
     */
    public void setHierarchy(GenericDraweeHierarchy hierarchy) {
        if (loading) {
            setImageDrawable(hierarchy.progressBarImage);
        }
    }
}
