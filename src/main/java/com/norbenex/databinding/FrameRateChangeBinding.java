/*
 * Binds the frame_rate_change layout's views: video surfaces, playback and speed seek bars, a
 * horizontal list, radio controls, ad banner and progress views. All are held as typed fields of
 * one object. Factories inflate or accept a root, bind verifies its tag, and the constructor fills
 * a 23-slot array from the id table and casts each slot to its field. The top layout in slot 1 and
 * the root in slot 0 are reached through their tags rather than by id, and those tags are cleared
 * afterwards. A single dirty flag links invalidateAll, hasPendingBindings and executeBindings.
 * executeBindings changes no view.
 */
package com.norbenex.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.opengl.GLSurfaceView;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norbenex.R;
import com.norbenex.support.HorizontalListView;
import com.google.android.gms.ads.AdView;

public class FrameRateChangeBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Id to slot table for slots 2 to 22. Slot 0 is the root and slot 1 is topLayout; neither
        // has an entry here.
        sViewsWithIds.put(R.id.movie_texture_view, 2);
        sViewsWithIds.put(R.id.vid_images, 3);
        sViewsWithIds.put(R.id.effectsview, 4);
        sViewsWithIds.put(R.id.play_stop_button, 5);
        sViewsWithIds.put(R.id.ly_seekbar, 6);
        sViewsWithIds.put(R.id.ly_play, 7);
        sViewsWithIds.put(R.id.tv_play, 8);
        sViewsWithIds.put(R.id.seekbar_play, 9);
        sViewsWithIds.put(R.id.ly_play_speed, 10);
        sViewsWithIds.put(R.id.tv_speed, 11);
        sViewsWithIds.put(R.id.seekbar_speed, 12);
        sViewsWithIds.put(R.id.hlvSimpleList, 13);
        sViewsWithIds.put(R.id.bottom_layout, 14);
        sViewsWithIds.put(R.id.radio_control, 15);
        sViewsWithIds.put(R.id.btn_play, 16);
        sViewsWithIds.put(R.id.btn_speed, 17);
        sViewsWithIds.put(R.id.btn_filter, 18);
        sViewsWithIds.put(R.id.banner_container, 19);
        sViewsWithIds.put(R.id.progress_layout, 20);
        sViewsWithIds.put(R.id.second_Bar, 21);
        sViewsWithIds.put(R.id.progress_text, 22);
    }
    // views
    @NonNull
    public final AdView bannerContainer;
    @NonNull
    public final LinearLayout bottomLayout;
    @NonNull
    public final RadioButton btnFilter;
    @NonNull
    public final RadioButton btnPlay;
    @NonNull
    public final RadioButton btnSpeed;
    @NonNull
    public final GLSurfaceView effectsview;
    @NonNull
    public final HorizontalListView hlvSimpleList;
    @NonNull
    public final LinearLayout lyPlay;
    @NonNull
    public final LinearLayout lyPlaySpeed;
    @NonNull
    public final RelativeLayout lySeekbar;
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    public final TextureView movieTextureView;
    @NonNull
    public final ImageView playStopButton;
    @NonNull
    public final LinearLayout progressLayout;
    @NonNull
    public final TextView progressText;
    @NonNull
    public final RadioGroup radioControl;
    @NonNull
    public final ProgressBar secondBar;
    @NonNull
    public final SeekBar seekbarPlay;
    @NonNull
    public final SeekBar seekbarSpeed;
    @NonNull
    public final LinearLayout topLayout;
    @NonNull
    public final TextView tvPlay;
    @NonNull
    public final TextView tvSpeed;
    @NonNull
    public final ImageView vidImages;

    /**
     * No observed fields, because the constructor passes 0 to super, so this never reports a
     * change.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    public FrameRateChangeBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Array size 23 covers slots 0 through 22. For example, R.id.seekbar_speed maps to 12 and
        // is cast to the SeekBar seekbarSpeed. If the layout's view type differs from a cast,
        // ClassCastException is thrown here.
        final Object[] bindings = mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds);
        this.bannerContainer = (AdView) bindings[19];
        this.bottomLayout = (LinearLayout) bindings[14];
        this.btnFilter = (RadioButton) bindings[18];
        this.btnPlay = (RadioButton) bindings[16];
        this.btnSpeed = (RadioButton) bindings[17];
        this.effectsview = (GLSurfaceView) bindings[4];
        this.hlvSimpleList = (HorizontalListView) bindings[13];
        this.lyPlay = (LinearLayout) bindings[7];
        this.lyPlaySpeed = (LinearLayout) bindings[10];
        this.lySeekbar = (RelativeLayout) bindings[6];
        this.mboundView0 = (RelativeLayout) bindings[0];
        // The root's lookup tag is no longer needed once the field holds the view.
        this.mboundView0.setTag(null);
        this.movieTextureView = (TextureView) bindings[2];
        this.playStopButton = (ImageView) bindings[5];
        this.progressLayout = (LinearLayout) bindings[20];
        this.progressText = (TextView) bindings[22];
        this.radioControl = (RadioGroup) bindings[15];
        this.secondBar = (ProgressBar) bindings[21];
        this.seekbarPlay = (SeekBar) bindings[9];
        this.seekbarSpeed = (SeekBar) bindings[12];
        this.topLayout = (LinearLayout) bindings[1];
        // topLayout is the other view reached by tag, so its tag is cleared too. Views found by id
        // keep their tags untouched.
        this.topLayout.setTag(null);
        this.tvPlay = (TextView) bindings[8];
        this.tvSpeed = (TextView) bindings[11];
        this.vidImages = (ImageView) bindings[3];
        // Attaches this binding to the root view so the view can be mapped back to it.
        setRootTag(root);
        // Must come after every field assignment, so the rebind it requests finds no unset view.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets the single flag bit 0x1, replacing the all-ones start value.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The check runs under the same lock that executeBindings uses to clear the flag, so
            // it never reads a half-updated value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Nothing is stored: true comes back for any variable id and value.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flags together under the lock keeps an invalidateAll that
            // arrives later for the next pass. Nothing else follows, so the only effect is that
            // pending bindings drop to none.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    @NonNull
    public static FrameRateChangeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FrameRateChangeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Delegates to DataBindingUtil, which inflates frame_rate_change with the given parent and
        // attach choice and returns this binding type.
        return (FrameRateChangeBinding)DataBindingUtil.<FrameRateChangeBinding>inflate(inflater, R.layout.frame_rate_change, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FrameRateChangeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FrameRateChangeBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // A null parent means the root's XML layout params are not applied. The view still goes
        // through bind's tag check.
        return bind(inflater.inflate(R.layout.frame_rate_change, null, false), bindingComponent);
    }
    @NonNull
    public static FrameRateChangeBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FrameRateChangeBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root carrying this layout's tag passes. A root from any other layout, or with no
        // tag, throws, and the message names the tag found.
        if (!"layout/frame_rate_change_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FrameRateChangeBinding(bindingComponent, view);
    }
}
