/*
 * Shows the device's GIF files in a grid of checkable items and reports how many are checked when
 * the select button is pressed. Each onResume runs the storage-permission check. If it passes, a
 * getGif task queries the media store off the UI thread for paths that do not contain the
 * gif_maker string, newest taken first. It keeps .gif and .GIF paths whose Utils.FileSize is above
 * zero, then on the UI thread puts a fresh GIFAdapter on the grid. A denial leads to a rationale
 * snackbar or a toast, and a grant reruns the load.
 */
package com.norbenex.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.databinding.DataBindingUtil;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.GridView;
import android.widget.Toast;

import com.norbenex.R;
import com.norbenex.adapter.GIFAdapter;
import com.norbenex.databinding.LayoutMultiPhotoSelectBinding;
import com.norbenex.utils.LogUtils;
import com.norbenex.utils.Utils;
import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;

public class OtherFragment extends Fragment {
    public static RecyclerView recycler_view;
    /**
     * Found in the activity's view tree in onActivityCreated, which runs before onResume, so it is
     * set before the first load can finish and reach initializeRecyclerView.
     */
    public GridView grid_view;
    /**
     * The list the adapter shows. Each reload fills a new list in the background and puts it here,
     * with its new adapter, on the UI thread, so the list the grid shows never changes under it.
     */
    public static ArrayList<String> image_Urls = new ArrayList<>();
    /**
     * Null until a load finds at least one GIF. While it is null the select button does nothing,
     * and onPostExecute uses a non-null value to know the grid must be refreshed even when a load
     * finds nothing.
     */
    public static GIFAdapter gif_Adapter;
    /**
     * Tags the direct request and the snackbar's retry alike, so onRequestPermissionsResult
     * handles both in one branch.
     */
    private static final int REQUEST_FOR_STORAGE_PERMISSION = 123;
    LayoutMultiPhotoSelectBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The last argument is false because the fragment manager attaches the returned root view
        // itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.layout_multi_photo_select, container, false);
        binding.btnSelect.setOnClickListener(this::btnChoosePhotosClick);
        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Create an ad request; the registered test devices receive test ads.
        AdRequest request = new AdRequest.Builder()
                .addTestDevice("8D651A33318EDA6707F1ED91C44AC3BB")
                .addTestDevice("6789FABA0853B9ABB0EE485744AAD324")
                .addTestDevice("2F329FDBB2FBF9260E5B0E84CF34D474")
                .addTestDevice("DD8635AC5299290C97105E816DB321D6")
                .build();
        // The banner is shown or hidden later, in onResume, by connectivity.
        binding.bannerContainer.loadAd(request);

        // Looked up through the activity rather than binding, so these ids must be in the
        // activity's layout; a missing id leaves the field null.
        recycler_view = (RecyclerView) getActivity().findViewById(R.id.recycler_view);
        grid_view = (GridView) getActivity().findViewById(R.id.grid);
    }

    /**
     * Bound to the select button in onCreateView. With 3 checked items it toasts "Total photos
     * selected: 3" and logs the list; with no adapter yet, a null list or an empty one, nothing
     * happens.
     */
    public void btnChoosePhotosClick(View v) {
        if (gif_Adapter != null) {
            ArrayList selectedItems = gif_Adapter.getCheckedItems();
            if (selectedItems != null) {
                if (selectedItems.size() > 0) {
                    Toast toast = Toast.makeText(getActivity(), "Total photos selected: " + selectedItems.size(), Toast.LENGTH_SHORT);
                    toast.show();
                    LogUtils.d("Selected Items: " + selectedItems.toString());
                }
            }
        }
    }

    /**
     * Called from onResume and after a grant. Each call that passes the check starts its own task,
     * so every resume runs a new query.
     */
    private void populateImagesFromGallery() {
        if (!mayRequestGalleryImages()) {
            return;
        }
        new getGif().execute();
    }

    /**
     * Returns true when storage can be read now: always below API 23, where permissions come with
     * install, or when already granted. Otherwise it starts a prompt, the rationale snackbar or a
     * direct request, and returns false so the caller does not query yet.
     */
    private boolean mayRequestGalleryImages() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        if (getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            showPermissionRationaleSnackBar();
        } else {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_FOR_STORAGE_PERMISSION);
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode == REQUEST_FOR_STORAGE_PERMISSION) {
            // An empty results array means the request was interrupted, and it is ignored.
            if (grantResults.length > 0) {
                LogUtils.i(" onRequestPermissionsResult " + grantResults[0]);
                // Only the first result is read; both request paths list READ_EXTERNAL_STORAGE
                // first, so this is that permission's answer.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    populateImagesFromGallery();
                } else {
                    // user rejected the permission
                    boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
                    // When no rationale would be shown after a denial, a new prompt would not
                    // appear, so a long toast is shown instead.
                    if (showRationale) {
                        showPermissionRationaleSnackBar();
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.enbale_permission), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }


    /**
     * Runs on every return to the fragment, so the banner follows current connectivity and the
     * list is reloaded, picking up files added meanwhile.
     */
    @Override
    public void onResume() {
   /*check whether internet is available or not*/
        if (Utils.getInstance(getActivity()).isOnline()) {
            binding.bannerContainer.setVisibility(View.VISIBLE);
        } else {
            binding.bannerContainer.setVisibility(View.GONE);
        }
        populateImagesFromGallery();
        super.onResume();
    }

    /**
     * Runs on getGif's background thread. The LIKE argument wraps the gif_maker string in %
     * wildcards, so rows whose path contains it anywhere are excluded. Of the rest, a.gif and
     * b.GIF pass the suffix test, c.Gif does not.
     */
    private ArrayList<String> loadPhotosFromNativeGallery() {
        final String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};

        MimeTypeMap mime = MimeTypeMap.getSingleton();
        String mimeType = mime.getMimeTypeFromExtension("gif");
        ArrayList<String> urls = new ArrayList<>();

        Cursor cursor = getActivity().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,// Which columns to return
                MediaStore.Images.Media.DATA + " not like ? ",
                new String[]{"%" + getActivity().getString(R.string.gif_maker) + "%"}, // match case-insensitive
                "datetaken DESC");

        // Collect the paths of non-empty GIF files
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (cursor.getString(columnIndex).endsWith(".gif") || (cursor.getString(columnIndex).endsWith(".GIF"))) {
                // Files whose reported size is zero are left out.
                if (Utils.FileSize(cursor.getString(columnIndex)) > 0) {
                    urls.add(cursor.getString(columnIndex));
                }
            }
        }
        // Closed after the loop so the query's resources are released before the list is handed
        // back.
        cursor.close();
        return urls;
    }


    /*loading the GIF paths into an ArrayList in the background*/
    public class getGif extends AsyncTask<String, Integer, String> {
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask makes fields set in the
         * former visible on the UI thread in the latter.
         */
        ArrayList<String> imageUrls;

        @Override
        protected String doInBackground(String... params) {
            imageUrls = loadPhotosFromNativeGallery();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // The task can finish after the fragment is detached. In that case getActivity() is
            // null and no UI is touched. A grid that shows GIFs is emptied when none are left.
            if (getActivity() != null) {
                // For example, a first load finding 0 with no adapter leaves the grid alone; a
                // load finding 0 after one found 2 puts an empty adapter in its place.
                if (imageUrls.size() > 0 || gif_Adapter != null) {
                    initializeRecyclerView(imageUrls);
                }
            }
            super.onPostExecute(result);
        }

    }

    /**
     * A new adapter is built on the new list instead of changing the old adapter's list, so the
     * grid never sees its data change outside setAdapter.
     */
    private void initializeRecyclerView(ArrayList<String> imageUrls) {
        /*Item list for selecting GIF*/
        image_Urls = imageUrls;
        gif_Adapter = new GIFAdapter(getActivity(), imageUrls);
        if (getActivity() != null) {
            grid_view.setAdapter(gif_Adapter);
        }
    }

    /**
     * Stays on screen until dismissed or OK is pressed. OK asks through the activity for both read
     * and write storage under the same request code.
     */
    private void showPermissionRationaleSnackBar() {
        Snackbar.make(binding.btnSelect, getString(R.string.permission_rationale),
                Snackbar.LENGTH_INDEFINITE).setAction("OK", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request the permission again.
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_FOR_STORAGE_PERMISSION);
            }
        }).show();
    }
}
