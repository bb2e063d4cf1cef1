/*
 * Gives the inflated fragment_giphy layout typed fields for its eleven id'd views: search box,
 * category spinner, GIF list, ad banner, retry controls and others. The static factories inflate a
 * view or take an existing root, check its tag in bind, and construct the binding. The constructor
 * resolves all views by id into a twelve-slot array, casts each slot to its field, and marks the
 * binding dirty. One dirty flag is shared among invalidateAll, hasPendingBindings and
 * executeBindings. executeBindings only clears that flag and touches no view.
 */
package com.norbenex.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.norbenex.R;
import com.google.android.gms.ads.AdView;

public class FragmentGiphyBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Every view except the root is found by id, in slots 1 to 11, and slot 0 belongs to the
        // root. Each slot number here must match the index cast in the constructor.
        sViewsWithIds.put(R.id.network_error_layout, 1);
        sViewsWithIds.put(R.id.retry_button, 2);
        sViewsWithIds.put(R.id.frame_ly_search, 3);
        sViewsWithIds.put(R.id.search_gifs_edit_text, 4);
        sViewsWithIds.put(R.id.clear_image, 5);
        sViewsWithIds.put(R.id.ly_powered_by, 6);
        sViewsWithIds.put(R.id.giphy_logo, 7);
        sViewsWithIds.put(R.id.giphy_categories, 8);
        sViewsWithIds.put(R.id.back_to_top_text, 9);
        sViewsWithIds.put(R.id.gifs_recycler_view, 10);
        sViewsWithIds.put(R.id.banner_container, 11);
    }
    // views
    @NonNull
    public final TextView backToTopText;
    @NonNull
    public final AdView bannerContainer;
    @NonNull
    public final ImageView clearImage;
    @NonNull
    public final FrameLayout frameLySearch;
    @NonNull
    public final RecyclerView gifsRecyclerView;
    @NonNull
    public final Spinner giphyCategories;
    @NonNull
    public final ImageView giphyLogo;
    @NonNull
    public final LinearLayout lyPoweredBy;
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    public final LinearLayout networkErrorLayout;
    @NonNull
    public final Button retryButton;
    @NonNull
    public final EditText searchGifsEditText;

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    public FragmentGiphyBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // An array of 12 covers slots 0 to 11. For example, R.id.gifs_recycler_view maps to 10 and
        // becomes gifsRecyclerView. A cast that disagrees with the view type in the layout throws
        // ClassCastException here.
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.backToTopText = (TextView) bindings[9];
        this.bannerContainer = (AdView) bindings[11];
        this.clearImage = (ImageView) bindings[5];
        this.frameLySearch = (FrameLayout) bindings[3];
        this.gifsRecyclerView = (RecyclerView) bindings[10];
        this.giphyCategories = (Spinner) bindings[8];
        this.giphyLogo = (ImageView) bindings[7];
        this.lyPoweredBy = (LinearLayout) bindings[6];
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Only the root was reached by its tag; all other views were matched by id, so no other
        // tag needs clearing.
        this.mboundView0.setTag(null);
        this.networkErrorLayout = (LinearLayout) bindings[1];
        this.retryButton = (Button) bindings[2];
        this.searchGifsEditText = (EditText) bindings[4];
        // Records this binding on the root view so the view can later be mapped back to it.
        setRootTag(root);
        // Runs after all fields are assigned, so the requested rebind sees a complete object.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag bit, and it replaces the all-ones start value.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until the first executeBindings, and again after each
            // invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Stores nothing; any id and any value yield true.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copied and cleared together under the lock. No view is updated afterwards, so
            // clearing the flag is the whole effect and turns hasPendingBindings false.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    @NonNull
    public static FragmentGiphyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentGiphyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates fragment_giphy under the given parent and returns this binding
        // type. With attachToRoot false, the parent supplies only layout params.
        return (FragmentGiphyBinding)DataBindingUtil.<FragmentGiphyBinding>inflate(inflater, R.layout.fragment_giphy, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentGiphyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentGiphyBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Uses a null parent, so the root's XML layout params are ignored. The tag check in bind
        // still applies.
        return bind(inflater.inflate(R.layout.fragment_giphy, null, false), bindingComponent);
    }
    @NonNull
    public static FragmentGiphyBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentGiphyBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects any view whose tag is not this layout's tag, including a null tag, which appears
        // as "null" in the message.
        if (!"layout/fragment_giphy_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentGiphyBinding(bindingComponent, view);
    }
}
