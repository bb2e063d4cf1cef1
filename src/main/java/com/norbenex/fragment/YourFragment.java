/*
 * Shows the device's GIF files whose paths contain the gif_maker string in a grid of checkable
 * items, and reports how many are checked when the select button is pressed. Each onResume runs
 * the storage-permission check. If it passes, a getGif task queries the media store off the UI
 * thread, newest taken first. It keeps .gif and .GIF paths whose Utils.FileSize is above zero,
 * then on the UI thread puts a fresh YourAdapter on the grid. A denial leads to a rationale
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
import com.norbenex.adapter.YourAdapter;
import com.norbenex.databinding.LayoutMultiPhotoBinding;
import com.norbenex.utils.LogUtils;
import com.norbenex.utils.Utils;
import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;

public class YourFragment extends Fragment {
    public static RecyclerView recycler_view;
    /**
     * Found through the activity in onActivityCreated, which runs before onResume, so it is set
     * before any load can finish and call initializeRecyclerView.
     */
    public GridView grid_view;
    /**
     * The list the adapter shows. A reload fills a new list off the UI thread and puts it here,
     * with its new adapter, on the UI thread, so the grid's list never changes under it.
     */
    public static ArrayList<String> imageUrls = new ArrayList<>();
    /**
     * Null until a load finds at least one GIF. The select button does nothing while it is null,
     * and onPostExecute treats a non-null value as a grid that must be refreshed even with an
     * empty result.
     */
    public static YourAdapter gifAdapter;
    /**
     * Shared by the direct request and the snackbar's retry, so one branch of
     * onRequestPermissionsResult handles both.
     */
    private static final int REQUEST_FOR_STORAGE_PERMISSION = 123;
    LayoutMultiPhotoBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The last argument is false because the fragment manager adds the returned root to the
        // container itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.layout_multi_photo, container, false);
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
        // Visibility of the banner is set later, in onResume, by connectivity.
        binding.bannerContainer.loadAd(request);

        // These ids are resolved in the activity's layout, not binding; if one is absent the field
        // is null.
        recycler_view = (RecyclerView) getActivity().findViewById(R.id.recycler);
        grid_view = (GridView) getActivity().findViewById(R.id.grid_view);
    }

    /**
     * Wired to the select button in onCreateView. With 2 checked items it toasts "Total photos
     * selected: 2" and logs them; with no adapter, a null list or an empty one, it does nothing.
     */
    public void btnChoosePhotosClick(View v) {
        if (gifAdapter != null) {
            ArrayList selectedItems = gifAdapter.getCheckedItems();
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
     * Reached from onResume and after a grant. Every call that passes the check starts a new task
     * and so a new query.
     */
    private void populateImagesFromGallery() {
        if (!mayRequestGalleryImages()) {
            return;
        }
        new getGif().execute();
    }


    /**
     * True when storage can be read now: always below API 23, where permissions come with install,
     * or when already granted. Otherwise it starts a prompt, the rationale snackbar or a direct
     * request, and returns false so no query runs until the user answers.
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
            // An interrupted request arrives with an empty results array and is ignored.
            if (grantResults.length > 0) {
                // Only the first result is checked; both request paths put READ_EXTERNAL_STORAGE
                // first, so this is its answer.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    populateImagesFromGallery();
                } else {
                    // user rejected the permission
                    boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
                    // If no rationale would be shown after a denial, a prompt would not appear, so
                    // a long toast is shown instead.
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
     * Runs on each return to the fragment, so the banner follows current connectivity and the grid
     * is reloaded with files added meanwhile.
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
     * Runs on getGif's background thread. The argument wraps the gif_maker string in % wildcards,
     * so only rows whose path contains it anywhere are returned. Among them x.gif and y.GIF pass
     * the suffix test, z.Gif does not.
     */
    private ArrayList<String> loadPhotosFromNativeGallery() {
        final String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};

        MimeTypeMap mime = MimeTypeMap.getSingleton();
        String mimeType = mime.getMimeTypeFromExtension("gif");
        ArrayList<String> urls = new ArrayList<>();

        Cursor cursor = getActivity().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,// Which columns to return
                MediaStore.Images.Media.DATA + " like ? ",
                new String[]{"%" + getActivity().getString(R.string.gif_maker) + "%"}, // match case-insensitive
                MediaStore.Images.Media.DATE_TAKEN + " DESC");


        // Collect the paths of non-empty GIF files
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (cursor.getString(columnIndex).endsWith(".gif") || (cursor.getString(columnIndex).endsWith(".GIF"))) {
                // Files whose reported size is zero are dropped.
                if (Utils.FileSize(cursor.getString(columnIndex)) > 0) {
                    urls.add(cursor.getString(columnIndex));
                }
            }
        }
        // Closed once all rows are read, releasing the query's resources before the list is
        // returned.
        cursor.close();
        return urls;
    }


    /*loading the GIF paths into an ArrayList in the background*/
    public class getGif extends AsyncTask<String, Integer, String> {
        /**
         * Set in doInBackground and read in onPostExecute; AsyncTask makes the background write
         * visible on the UI thread.
         */
        ArrayList<String> imageUrls;

        @Override
        protected String doInBackground(String... params) {
            imageUrls = loadPhotosFromNativeGallery();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // If the fragment was detached before the query finished, the UI is left alone. If
            // nothing was found, an adapter is made only to empty a grid that showed GIFs.
            if (getActivity() != null) {
                // For example, 0 found with no adapter leaves the grid as it was; 0 found after an
                // earlier load found 3 replaces it with an empty adapter.
                if (imageUrls.size() > 0 || gifAdapter != null) {
                    initializeRecyclerView(imageUrls);
                }
            }
            super.onPostExecute(result);
        }

    }

    /**
     * A new adapter is made on the new list rather than changing the old one's list, so the grid
     * only sees new data through setAdapter.
     */
    private void initializeRecyclerView(ArrayList<String> imageUrls) {
        /*Item list for selecting GIF*/
        YourFragment.imageUrls = imageUrls;
        gifAdapter = new YourAdapter(getActivity(), imageUrls);
        if (getActivity() != null) {
            grid_view.setAdapter(gifAdapter);
        }
    }

    /**
     * Indefinite, so it stays until dismissed or OK is tapped. OK asks through the activity for
     * read and write storage with the same request code.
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
