/*
 * Binds the gif_viewer layout's views: several image surfaces, a web view, share and edit icons,
 * an ad banner and progress views. Each is held in a typed field. Factories inflate or take a root
 * view, bind checks its tag, and the constructor resolves 24 slots, with topLayout in slot 1 and
 * the root in slot 0 found by tag and the rest by id. A single dirty flag ties invalidateAll,
 * hasPendingBindings and executeBindings together, under a lock on the binding itself.
 * executeBindings only clears the flag and leaves every view as it is.
 */
package com.norbenex.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.felipecsl.gifimageview.library.GifImageView;
import com.norbenex.R;
import com.google.android.gms.ads.AdView;

public class GifViewerBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slots 2 to 23 are found by id. Slot 0 (root) and slot 1 (topLayout) are absent and are
        // resolved through their tags.
        sViewsWithIds.put(R.id.banner_container, 2);
        sViewsWithIds.put(R.id.gifView, 3);
        sViewsWithIds.put(R.id.rel_layout, 4);
        sViewsWithIds.put(R.id.image_view, 5);
        sViewsWithIds.put(R.id.gif_fresco_view, 6);
        sViewsWithIds.put(R.id.gif_image_view, 7);
        sViewsWithIds.put(R.id.imageWebView, 8);
        sViewsWithIds.put(R.id.progress, 9);
        sViewsWithIds.put(R.id.share_layout, 10);
        sViewsWithIds.put(R.id.ic_facebook, 11);
        sViewsWithIds.put(R.id.ic_whatsapp, 12);
        sViewsWithIds.put(R.id.ic_instagram, 13);
        sViewsWithIds.put(R.id.ic_hike, 14);
        sViewsWithIds.put(R.id.ic_gallery, 15);
        sViewsWithIds.put(R.id.ic_share_gif, 16);
        sViewsWithIds.put(R.id.bottom_layout, 17);
        sViewsWithIds.put(R.id.ic_edit, 18);
        sViewsWithIds.put(R.id.ic_delete, 19);
        sViewsWithIds.put(R.id.ic_share, 20);
        sViewsWithIds.put(R.id.progress_layout, 21);
        sViewsWithIds.put(R.id.second_Bar, 22);
        sViewsWithIds.put(R.id.progress_text, 23);
    }
    // views
    @NonNull
    public final AdView bannerContainer;
    @NonNull
    public final LinearLayout bottomLayout;
    @NonNull
    public final SimpleDraweeView gifFrescoView;
    @NonNull
    public final ImageView gifImageView;
    @NonNull
    public final GifImageView gifView;
    @NonNull
    public final ImageView icDelete;
    @NonNull
    public final ImageView icEdit;
    @NonNull
    public final ImageView icFacebook;
    @NonNull
    public final ImageView icGallery;
    @NonNull
    public final ImageView icHike;
    @NonNull
    public final ImageView icInstagram;
    @NonNull
    public final ImageView icShare;
    @NonNull
    public final ImageView icShareGif;
    @NonNull
    public final ImageView icWhatsapp;
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final WebView imageWebView;
    /**
     * Root held privately; outside code gets it through getRoot().
     */
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    public final ProgressBar progress;
    @NonNull
    public final LinearLayout progressLayout;
    @NonNull
    public final TextView progressText;
    @NonNull
    public final RelativeLayout relLayout;
    @NonNull
    public final ProgressBar secondBar;
    @NonNull
    public final LinearLayout shareLayout;
    /**
     * Slot 1, the one public view with no id entry, found through its layout tag.
     */
    @NonNull
    public final LinearLayout topLayout;

    /**
     * The constructor registers 0 observed fields, so there is never a field change to report.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    public GifViewerBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 24 slots, indices 0 to 23. For example, R.id.ic_share maps to 20 and becomes icShare. A
        // type mismatch between the layout and a cast throws ClassCastException here.
        final Object[] bindings = mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds);
        this.bannerContainer = (AdView) bindings[2];
        this.bottomLayout = (LinearLayout) bindings[17];
        this.gifFrescoView = (SimpleDraweeView) bindings[6];
        this.gifImageView = (ImageView) bindings[7];
        this.gifView = (GifImageView) bindings[3];
        this.icDelete = (ImageView) bindings[19];
        this.icEdit = (ImageView) bindings[18];
        this.icFacebook = (ImageView) bindings[11];
        this.icGallery = (ImageView) bindings[15];
        this.icHike = (ImageView) bindings[14];
        this.icInstagram = (ImageView) bindings[13];
        this.icShare = (ImageView) bindings[20];
        this.icShareGif = (ImageView) bindings[16];
        this.icWhatsapp = (ImageView) bindings[12];
        this.imageView = (ImageView) bindings[5];
        this.imageWebView = (WebView) bindings[8];
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Lookup tag cleared now that the field holds the root.
        this.mboundView0.setTag(null);
        this.progress = (ProgressBar) bindings[9];
        this.progressLayout = (LinearLayout) bindings[21];
        this.progressText = (TextView) bindings[23];
        this.relLayout = (RelativeLayout) bindings[4];
        this.secondBar = (ProgressBar) bindings[22];
        this.shareLayout = (LinearLayout) bindings[10];
        this.topLayout = (LinearLayout) bindings[1];
        // Cleared for the same reason as the root's: topLayout was found by tag. Views matched by
        // id keep their tags.
        this.topLayout.setTag(null);
        // Associates this binding with the root so the view can be mapped back to it.
        setRootTag(root);
        // Placed after every assignment, so the requested rebind sees all fields set.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x1 is ever used, and this replaces the all-ones initial value.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True between any invalidateAll and the executeBindings that follows it, and from
            // construction until the first pass.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Keeps no value; reports true for any id.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Read and reset happen under one lock, so a flag set by a later invalidateAll
            // survives for the next pass. No view work follows.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    @NonNull
    public static GifViewerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static GifViewerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates gif_viewer under the given parent and returns this binding
        // type. With attachToRoot false, the parent lends only layout params.
        return (GifViewerBinding)DataBindingUtil.<GifViewerBinding>inflate(inflater, R.layout.gif_viewer, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static GifViewerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static GifViewerBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflated without a parent, so the root's XML layout params are dropped before bind
        // checks the tag.
        return bind(inflater.inflate(R.layout.gif_viewer, null, false), bindingComponent);
    }
    @NonNull
    public static GifViewerBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static GifViewerBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Throws for a root whose tag differs from this layout's tag, including a missing tag, and
        // includes the tag found in the message.
        if (!"layout/gif_viewer_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new GifViewerBinding(bindingComponent, view);
    }
}
