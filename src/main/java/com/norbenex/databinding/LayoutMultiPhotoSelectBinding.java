package com.norbenex.databinding;

import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * View holder for layout_multi_photo_select, the Other GIFs tab. Its views and slots are those of
 * layout_multi_photo; only the root tag differs.
 */
public class LayoutMultiPhotoSelectBinding extends LayoutMultiPhotoBinding {

    public LayoutMultiPhotoSelectBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }

    @NonNull
    public static LayoutMultiPhotoSelectBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/layout_multi_photo_select_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LayoutMultiPhotoSelectBinding(bindingComponent, view);
    }
}
