/*
 * Binds the picker screen's recycler view, select button and progress overlay by id into fields
 * once, at construction. mapBindings fills five slots from sViewsWithIds, the constructor casts
 * each slot to its field, and the dirty-flag methods run ViewDataBinding's rebind cycle with
 * nothing to write, since no variables exist. bind is the entry point and rejects a root with
 * another tag.
 */
package com.norbenex.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbenex.R;

/**
 * View holder for multi_photo_select. The root is in slot 0, and four views found by id fill
 * slots 1 to 4. No variables are bound.
 */
public class MultiPhotoSelectBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot numbers must be 1 to 4, below the count of 5 given to mapBindings; slot 0 is the
        // root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.recycler_view, 1);
        sViewsWithIds.put(R.id.btn_select, 2);
        sViewsWithIds.put(R.id.progress_layout, 3);
        sViewsWithIds.put(R.id.progress_text, 4);
    }
    // views
    @NonNull
    public final Button btnSelect;
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    public final LinearLayout progressLayout;
    @NonNull
    public final TextView progressText;
    @NonNull
    public final RecyclerView recyclerView;

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    public MultiPhotoSelectBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Each cast must match the view type in the layout, or construction throws
        // ClassCastException.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.btnSelect = (Button) bindings[2];
        this.mboundView0 = (RelativeLayout) bindings[0];
        // The root's layout tag is cleared here; setRootTag then stores this binding on the root.
        this.mboundView0.setTag(null);
        this.progressLayout = (LinearLayout) bindings[3];
        this.progressText = (TextView) bindings[4];
        this.recyclerView = (RecyclerView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit marks everything dirty, so hasPendingBindings is true until the
                // scheduled executeBindings clears it.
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
        // Any id is reported as set although nothing is kept.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        // Only swaps the flags to 0 under the lock; there are no expressions to evaluate.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    @NonNull
    public static MultiPhotoSelectBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Null or a tag from another layout throws a RuntimeException naming the tag found.
        if (!"layout/multi_photo_select_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MultiPhotoSelectBinding(bindingComponent, view);
    }
}
