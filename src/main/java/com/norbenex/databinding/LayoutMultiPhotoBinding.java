/*
 * Binds the views of the Your GIFs layout by id into fields once, at construction, and has no
 * variables to update. mapBindings fills a slot array from sViewsWithIds, the constructor copies
 * the slots into the fields, and the dirty-flag methods keep ViewDataBinding's rebind cycle going
 * with nothing to write. bind is the checked entry point.
 */
package com.norbenex.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.norbenex.R;
import com.google.android.gms.ads.AdView;

/**
 * View holder for layout_multi_photo, the Your GIFs tab. The root is in slot 0, and the banner and
 * the select button fill slots 1 and 2. No variables are bound. layout_multi_photo_select has the
 * same views and binds through LayoutMultiPhotoSelectBinding.
 */
public class LayoutMultiPhotoBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Keys are view ids and values are slots of the array mapBindings returns; each slot must
        // stay below the count of 3 passed in the constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.banner_container, 1);
        sViewsWithIds.put(R.id.btn_select, 2);
    }
    // views
    @NonNull
    public final AdView bannerContainer;
    @NonNull
    public final Button btnSelect;
    @NonNull
    private final LinearLayout mboundView0;

    /**
     * There are no observable fields, so a change notice never triggers a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    public LayoutMultiPhotoBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // LayoutMultiPhotoSelectBinding constructs through here too; its own bind checks its own
        // tag before this runs.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.bannerContainer = (AdView) bindings[1];
        this.btnSelect = (Button) bindings[2];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the layout tag that bind checked, before setRootTag stores this binding on the
        // root for DataBindingUtil.getBinding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One flag bit stands for the whole layout; requestRebind schedules
                // executeBindings, which only clears it.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts any variable id and reports it set; nothing is stored.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    @NonNull
    public static LayoutMultiPhotoBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A null or different tag throws, so only a root of layout_multi_photo is accepted.
        if (!"layout/layout_multi_photo_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LayoutMultiPhotoBinding(bindingComponent, view);
    }
}
