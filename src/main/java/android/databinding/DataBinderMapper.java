/*
 * Turns a layout id or a root view tag into the binding class for that layout, for the seven
 * layouts of the app that use data binding. getLayoutId reads the tag on an inflated root, such as
 * "layout/gif_viewer_0", into its layout id, and getDataBinder hands that id and the root view to
 * the matching bind method, which checks the tag again. Both switches list the same seven layouts,
 * so a layout added to one must be added to the other.
 */
package android.databinding;

import android.view.View;

import com.norbenex.R;
import com.norbenex.databinding.DaidalosFileItemBinding;
import com.norbenex.databinding.FragmentGiphyBinding;
import com.norbenex.databinding.FrameRateChangeBinding;
import com.norbenex.databinding.GifViewerBinding;
import com.norbenex.databinding.LayoutMultiPhotoBinding;
import com.norbenex.databinding.LayoutMultiPhotoSelectBinding;
import com.norbenex.databinding.MultiPhotoSelectBinding;

/**
 * Maps each binding layout of the app to its binding class, for DataBindingUtil.
 */
class DataBinderMapper {
    final static int TARGET_MIN_SDK = 16;

    public DataBinderMapper() {
    }

    /**
     * An unknown id gives null rather than an exception; for the bind methods shown, a root whose
     * tag does not match the layout throws instead.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        switch (layoutId) {
            case R.layout.daidalos_file_item:
                return DaidalosFileItemBinding.bind(view, bindingComponent);
            case R.layout.fragment_giphy:
                return FragmentGiphyBinding.bind(view, bindingComponent);
            case R.layout.frame_rate_change:
                return FrameRateChangeBinding.bind(view, bindingComponent);
            case R.layout.gif_viewer:
                return GifViewerBinding.bind(view, bindingComponent);
            case R.layout.layout_multi_photo:
                return LayoutMultiPhotoBinding.bind(view, bindingComponent);
            case R.layout.layout_multi_photo_select:
                return LayoutMultiPhotoSelectBinding.bind(view, bindingComponent);
            case R.layout.multi_photo_select:
                return MultiPhotoSelectBinding.bind(view, bindingComponent);
        }
        return null;
    }

    /**
     * Always null: no layout is mapped for several root views.
     */
    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    /**
     * A null or unknown tag gives 0, which is never a valid resource id, so callers can tell it
     * from a mapped layout.
     */
    int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        switch (tag) {
            case "layout/daidalos_file_item_0":
                return R.layout.daidalos_file_item;
            case "layout/fragment_giphy_0":
                return R.layout.fragment_giphy;
            case "layout/frame_rate_change_0":
                return R.layout.frame_rate_change;
            case "layout/gif_viewer_0":
                return R.layout.gif_viewer;
            case "layout/layout_multi_photo_0":
                return R.layout.layout_multi_photo;
            case "layout/layout_multi_photo_select_0":
                return R.layout.layout_multi_photo_select;
            case "layout/multi_photo_select_0":
                return R.layout.multi_photo_select;
        }
        return 0;
    }

    String convertBrIdToString(int id) {
        return null;
    }
}
