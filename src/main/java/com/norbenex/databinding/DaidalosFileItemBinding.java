/*
 * Connects the inflated views of the daidalos_file_item layout to typed fields and applies one
 * fixed binding to its label. The static factories inflate a view or take an existing root, check
 * its layout tag in bind, and build the object. The constructor resolves the views through the id
 * table into an array of three and then marks everything dirty. The dirty flag is the only shared
 * state: invalidateAll sets it, hasPendingBindings reads it, and executeBindings clears it. When
 * bit 0x1 was set, executeBindings passes the label and the name "etfont" to Bindings.setFont.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbenex.R;
import com.norbenex.support.Bindings;

public class DaidalosFileItemBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Maps a view id to its slot in the bindings array. Only the icon is found by id, at slot
        // 2; slot 0 is the root and slot 1 is the label.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.imageViewIcon, 2);
    }
    // views
    @NonNull
    public final ImageView imageViewIcon;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final TextView textViewLabel;

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    public DaidalosFileItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Three slots: 0 root, 1 label, 2 icon. The label has no entry in the id table, so
        // mapBindings reaches it through the tag the layout gives it.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.imageViewIcon = (ImageView) bindings[2];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.textViewLabel = (TextView) bindings[1];
        // Once root and label are held in fields, their lookup tags are cleared.
        this.textViewLabel.setTag(null);
        setRootTag(root);
        // Called last, after every view field is assigned, so the first rebind never meets an
        // unset view.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones start value. 0x1 is the single bit that executeBindings
                // tests.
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
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears under the lock. An invalidateAll that runs after the copy sets the
            // flag again and is kept for the next pass instead of being wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Flags of 0x1 give 0x1 & 0x1 = 1, so the font call runs; flags of 0 skip it.
        if ((dirtyFlags & 0x1L) != 0) {
            Bindings.setFont(this.textViewLabel, "etfont");
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    @NonNull
    public static DaidalosFileItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DaidalosFileItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (DaidalosFileItemBinding)DataBindingUtil.<DaidalosFileItemBinding>inflate(inflater, R.layout.daidalos_file_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static DaidalosFileItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DaidalosFileItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflated with no parent, so the root's XML layout params are dropped. The view still has
        // to pass the tag check in bind.
        return bind(inflater.inflate(R.layout.daidalos_file_item, null, false), bindingComponent);
    }
    @NonNull
    public static DaidalosFileItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DaidalosFileItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Accepts only a root that carries this layout's tag. A view from another layout, or one
        // with a null tag, throws, and the message shows the tag that was found.
        if (!"layout/daidalos_file_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new DaidalosFileItemBinding(bindingComponent, view);
    }
}
