/*
 * Lets the user pick up to a set number of gallery photos and shows the picks in a horizontal
 * strip. It then copies them in pick order into an app folder on external storage and opens
 * FrameActivity. The grid is rebuilt from MediaStore on every resume, and taps on it arrive
 * through onSuccess, which appends to the strip. Paths in arr_sel_url and thumbnails in arr_view
 * share indexes, so adding or removing must touch both. SaveTask copies off the UI thread and
 * reports through the cnt and success fields.
 */
package com.norbenex.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.databinding.DataBindingUtil;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.norbenex.R;
import com.norbenex.adapter.ImageAdapter;
import com.norbenex.databinding.MultiPhotoSelectBinding;
import com.norbenex.interfaces.ImageInterface;
import com.norbenex.support.DaggerDependencyModule;
import com.norbenex.support.DialogUtils;
import com.norbenex.support.ItemOffsetDecoration;
import com.norbenex.utils.LogUtils;
import com.norbenex.utils.Utils;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import dagger.ObjectGraph;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

import javax.inject.Inject;

public class MultiPhotoSelectActivity extends AppCompatActivity implements ImageInterface {

    MultiPhotoSelectBinding binding;
    private ImageAdapter imageAdapter;
    @Inject
    FFmpeg ffmpeg;
    TextView toolbar_count;
    /**
     * Gallery paths in grid order; the same list is handed to the adapter, so a grid position
     * received in onSuccess indexes it directly.
     */
    ArrayList<String> imageUrls = new ArrayList<String>();
    /**
     * Selected paths in pick order, parallel to arr_view: index i here belongs to the thumbnail at
     * index i there.
     */
    ArrayList<String> arr_sel_url = new ArrayList<String>();
    public ArrayList<View> arr_view = new ArrayList<View>();
    DisplayMetrics dm;
    private static final int REQUEST_FOR_STORAGE_PERMISSION = 123;
    /**
     * Number of selections SaveTask walked through; zero tells onPostExecute that nothing was
     * picked.
     */
    int cnt = 0;
    String imgformat = "";
    /**
     * Set in onCreate and again in SaveTask; after the copy loop it is false if any copy threw.
     */
    boolean success;
    String sourceImagePath = "";
    String destinationImagePath = "";
    File sd;
    File data;
    String mDest_path = "";
    int mtotal_frame = 50;
    HorizontalScrollView hsv;
    LinearLayout lv;
    /**
     * Shared by the strip row and every thumbnail added to it, so its size and margin apply to all
     * of them.
     */
    LinearLayout.LayoutParams params;
    private boolean[] thumbnailsselection;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(MultiPhotoSelectActivity.this, R.layout.multi_photo_select);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // Injection must come before loadFFMpegBinary on the next line, which calls through the
        // ffmpeg field.
        ObjectGraph.create(new DaggerDependencyModule(MultiPhotoSelectActivity.this)).inject(this);
        PreferenceManager.setDefaultValues(MultiPhotoSelectActivity.this, R.xml.adjust, false);
        loadFFMpegBinary();
        File Imagefolder = new File(Environment.getExternalStorageDirectory(), "/" + getString(R.string.app_name) + "/" + getString(R.string.image_collage));
        success = true;
        if (!Imagefolder.exists()) {
            success = Imagefolder.mkdir();
        }
        // Frames left from an earlier run are cleared so that numbering from f1 starts in an empty
        // folder; this also removes the ffmpeg list file.
        if (success) {
            delete();
        }
        Utils.getInstance(MultiPhotoSelectActivity.this).Create_video_dir();
        toolbar_count = (TextView) findViewById(R.id.toolbar_count);
        toolbar_count.setVisibility(View.VISIBLE);

        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#ffffff\">" + getString(R.string.lbl_select_photes) + "</font>"));

        imageUrls.clear();
        arr_sel_url.clear();
        arr_view.clear();
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        hsv = (HorizontalScrollView) findViewById(R.id.selected_image);
        lv = new LinearLayout(this);
        // Thumbnail size follows screen width: a 320 px screen gives 200x200, 480 px gives
        // 100x100, and 720 px gives 150x150.
        if (dm.widthPixels <= 320)
            params = new LinearLayout.LayoutParams(200, 200);
        else if (dm.widthPixels > 320 && dm.widthPixels <= 480)
            params = new LinearLayout.LayoutParams(100, 100);
        else
            params = new LinearLayout.LayoutParams(150, 150);

        LogUtils.i(params.weight + " param " + params.height);
        lv.setLayoutParams(params);
        lv.setOrientation(LinearLayout.HORIZONTAL);
        hsv.addView(lv);
        // Maximum number of frames, defaults to 50 when unset
        mtotal_frame = Utils.getInstance(MultiPhotoSelectActivity.this).getInt("pref_maxframegif");
        mtotal_frame = mtotal_frame == 0 ? 50 : mtotal_frame;
        toolbar_count.setText(getString(R.string.lbl_next, "0/" + mtotal_frame));
        toolbar_count.setVisibility(View.VISIBLE);
        toolbar_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The counter doubles as the next button: with at least one pick it starts the
                // copy, otherwise it asks for a selection.
                if (arr_sel_url.size() > 0) {
                    new SaveTask().execute();
                } else {
                    Utils.Toast(MultiPhotoSelectActivity.this, getString(R.string.lbl_select_image));
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reports how many items the adapter marks as checked; nothing happens before the grid exists
     * or when no item is checked.
     */
    public void btnChoosePhotosClick(View v) {
        if (imageAdapter != null) {
            ArrayList selectedItems = imageAdapter.getCheckedItems();
            if (selectedItems != null && selectedItems.size() > 0) {
                Toast.makeText(this, "Total photos selected: " + selectedItems.size(), Toast.LENGTH_SHORT).show();
                Log.d(MultiPhotoSelectActivity.class.getSimpleName(), "Selected Items: " + selectedItems.toString());
            }
        }
    }

    private void populateImagesFromGallery() {
        // Without the read permission this returns at once; onRequestPermissionsResult calls it
        // again after a grant.
        if (!mayRequestGalleryImages()) {
            return;
        }
        ArrayList<String> galleryImageUrls = loadPhotosFromNativeGallery();
        initializeRecyclerView(galleryImageUrls);
    }

    private boolean mayRequestGalleryImages() {
        // Before Android 6.0 the permission is granted at install time, so no runtime check is
        // needed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        if (checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        if (shouldShowRequestPermissionRationale(android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
            showPermissionRationaleSnackBar();
        } else {
            requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_FOR_STORAGE_PERMISSION);
        }
        // False while a request or the rationale is pending, so the caller skips loading.
        return false;
    }

    @Override
    protected void onResume() {
        LogUtils.i(" onresume " + Utils.getInstance(this).isOnline());

        Utils.getInstance(this).isOnline();
        // Runs on every resume, so photos added while away appear and the permission is checked
        // again each time.
        populateImagesFromGallery();
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty result array means the request was interrupted, so nothing is done; only the
        // first entry is read because one permission was asked for.
        if (requestCode == REQUEST_FOR_STORAGE_PERMISSION && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                populateImagesFromGallery();
            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    showPermissionRationaleSnackBar();
                } else {
                    Toast.makeText(this, getString(R.string.enbale_permission), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    private ArrayList<String> loadPhotosFromNativeGallery() {
        // Cleared and refilled in place so that onSuccess and the new adapter see the same list.
        imageUrls.clear();
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};
        // Newest photos come first, ordered by date taken.
        Cursor imagecursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, "datetaken DESC");
        for (int i = 0; i < imagecursor.getCount(); i++) {
            imagecursor.moveToPosition(i);
            int dataColumnIndex = imagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
            // GIFs are left out by a case-sensitive suffix test, and FileSize drops files under 1
            // KB: 900 bytes gives 900/1024 = 0 and is skipped, while 2048 bytes gives 2 and is
            // kept.
            if (!imagecursor.getString(dataColumnIndex).endsWith(".gif")) {
                if (FileSize(imagecursor.getString(dataColumnIndex)) > 0)
                    imageUrls.add(imagecursor.getString(dataColumnIndex));
                LogUtils.i(" path " + imagecursor.getString(dataColumnIndex));
            }
        }
        imagecursor.close();

        return imageUrls;
    }

    private void initializeRecyclerView(ArrayList<String> imageUrls) {
        imageAdapter = new ImageAdapter(this, imageUrls);
        // Four-column grid.
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 4);
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Every resume comes here, but the grid keeps the one offset it was given first.
        if (binding.recyclerView.getItemDecorationCount() == 0)
            binding.recyclerView.addItemDecoration(new ItemOffsetDecoration(this, R.dimen.item_offset));
        binding.recyclerView.setAdapter(imageAdapter);
    }

    private void showPermissionRationaleSnackBar() {
        // Stays up until OK is tapped, which repeats the request with the same code so the answer
        // reaches onRequestPermissionsResult.
        Snackbar.make(binding.btnSelect, getString(R.string.permission_rationale), Snackbar.LENGTH_INDEFINITE)
                .setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Request permission
                        ActivityCompat.requestPermissions(MultiPhotoSelectActivity.this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_FOR_STORAGE_PERMISSION);
                    }
                })
                .show();
    }

    @Override
    @SuppressLint("StringFormatMatches")
    public void onSuccess(int pos, int position) {
        // pos indexes imageUrls; with a cap of 50 and 50 already picked, the 51st tap only shows
        // the limit alert.
        if (arr_sel_url.size() < mtotal_frame) {
            addImages(imageUrls.get(pos), position);
        } else {
            Utils.Toast(MultiPhotoSelectActivity.this, getString(R.string.lbl_image_alert, mtotal_frame));
        }
    }

    public void addImages(String path, int i) {
        // Path and view are appended together so both lists keep the same index for this pick.
        arr_sel_url.add(path);
        ImageView iv = new ImageView(this);
        iv.setLayoutParams(new ViewGroup.LayoutParams(150, 150));
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(this).load("file://" + path).centerCrop().placeholder(R.drawable.stub_image).error(R.drawable.stub_image).into(iv);
        // Sets a 10 px left gap on the shared params; because addView takes these params, they
        // replace the 150x150 set on the view above.
        params.setMargins(10, 0, 0, 0);
        lv.addView(iv, params);
        arr_view.add(iv);
        toolbar_count.setText(getString(R.string.lbl_next, arr_sel_url.size() + "/" + mtotal_frame));
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (arr_view.contains(v)) {
                    // The path is removed first, while the view is still in arr_view and can give
                    // its index; removing the view first would make indexOf return -1, and
                    // remove(-1) would throw.
                    arr_sel_url.remove(arr_view.indexOf(v));
                    arr_view.remove(arr_view.indexOf(v));
                    toolbar_count.setText(getString(R.string.lbl_next, arr_sel_url.size() + "/" + mtotal_frame));
                }
                // The view leaves the strip in either case.
                lv.removeView(v);
            }
        });
        // Scrolls to the right end so the newest thumbnail is in view.
        hsv.smoothScrollTo(lv.getRight(), lv.getTop());
        hsv.fullScroll(View.FOCUS_RIGHT);
    }

    public long FileSize(String str) {
        // Size in whole KB, truncated; a missing file has length 0 and so gives 0.
        return new File(str).length() / 1024;
    }

    /**
     * Copies the selected photos. The folders and progress dialog are set up on the UI thread, the
     * copying runs in the background, and the last step hides the dialog and decides where to go
     * next.
     */
    class SaveTask extends AsyncTask<String, Integer, String> {
        ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            // mkdirs creates the app folder with any missing parents before the collage folder is
            // made inside it.
            File mImageFolder = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name));
            if (!mImageFolder.exists()) {
                mImageFolder.mkdirs();
            }
            File Imagefolder = new File(mImageFolder.getAbsolutePath() + "/" + getString(R.string.image_collage));
            if (!Imagefolder.exists()) {
                Imagefolder.mkdir();
            }
            LogUtils.i(" image collage " + Imagefolder.exists());
            DialogUtils.showDialog(DialogUtils.DialogType.PROGRESS_DIALOG, MultiPhotoSelectActivity.this, getString(R.string.please_wait_text));
        }

        @Override
        protected String doInBackground(String... aurl) {
            thumbnailsselection = new boolean[arr_sel_url.size()];
            File Imagefolder = new File(Environment.getExternalStorageDirectory(), "/" + getString(R.string.app_name) + "/" + getString(R.string.image_collage));
            success = true;
            if (!Imagefolder.exists()) {
                success = Imagefolder.mkdir();
            }
            LogUtils.i(" image collage " + Imagefolder.exists());
            int len = thumbnailsselection.length;
            // cnt counts items walked, not files copied, so a skipped or failed item still
            // advances the name: picks a, b and c become f1.jpg, f2.jpg and f3.jpg.
            cnt = 0;
            String selectImages = "";
            for (int i = 0; i < len; i++) {
                LogUtils.i(thumbnailsselection[i] + " len " + len);
                cnt++;
                selectImages = selectImages + arr_sel_url.get(i) + "|";
                try {
                    sd = Environment.getExternalStorageDirectory();
                    data = Environment.getDataDirectory();

                    // When external storage is not writable, the item is passed over without
                    // changing success.
                    if (sd.canWrite()) {
                        sourceImagePath = arr_sel_url.get(i);
                        // A path with no dot makes lastIndexOf return -1 and substring throw,
                        // which the catch below records as a failed copy.
                        imgformat = sourceImagePath.substring(sourceImagePath.lastIndexOf("."));
                        destinationImagePath = "/" + getString(R.string.app_name) + "/" + getString(R.string.image_collage) + "/f" + cnt + ".jpg";

                        File source = new File(sourceImagePath);
                        File destination = new File(sd, destinationImagePath);

                        Log.d("path", source + "  " + destination);
                        // A source deleted since it was picked is skipped without counting as a
                        // failure.
                        if (source.exists()) {
                            // Both channels close even if the transfer throws. FileOutputStream
                            // truncates an existing file of the same name, and the whole source is
                            // copied from offset 0.
                            try (FileChannel src = new FileInputStream(source).getChannel();
                                 FileChannel dst = new FileOutputStream(destination).getChannel()) {
                                dst.transferFrom(src, 0, src.size());
                            }
                        }
                    }
                } catch (Exception e) {
                    // A copy that fails, as on a full disk, keeps the next screen from opening.
                    success = false;
                }
            }
            // The result is unused; onPostExecute reads cnt and success instead.
            return null;
        }

        @Override
        protected void onPostExecute(String unused) {
            DialogUtils.dismissDialog(MultiPhotoSelectActivity.this, DialogUtils.DialogType.PROGRESS_DIALOG);
            // cnt is zero only when the selection was empty as the loop ran.
            if (cnt == 0) {
                Utils.Toast(MultiPhotoSelectActivity.this, getString(R.string.lbl_select_image));
            } else if (!success) {
                // The copies made are removed, so that a new try starts from an empty folder.
                delete();
                Utils.Toast(MultiPhotoSelectActivity.this, getString(R.string.not_support));
            } else {
                Intent intent = new Intent(MultiPhotoSelectActivity.this, FrameActivity.class);
                intent.putExtra("EXTRA_VIDEO_PATH", mDest_path);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * Writes an ffmpeg concat list with one file line and one 1.5-second duration line per path,
     * so two paths give four lines. Any old list is deleted first. Returns the list's absolute
     * path, or "/" when writing fails.
     */
    private String generateList(String[] segVideosPath) {
        String inputsPath = Utils.getInstance(MultiPhotoSelectActivity.this).Create_video_dir();
        File inputListFile = new File(inputsPath + "/" + "ffmpeglist.txt");
        if (inputListFile.exists())
            inputListFile.delete();
        BufferedWriter writer = null;
        try {
            File inputsListFile = new File(inputsPath, "ffmpeglist.txt");
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(inputsListFile)));
            for (String videoPath : segVideosPath) {
                writer.write("file '" + videoPath + "'\n");
                writer.write("duration 1.5 \n");
                Log.d("", "Writing to list file: file '" + videoPath + "'");
            }
            return inputsListFile.getAbsolutePath();
        } catch (IOException ex) {
            ex.printStackTrace();
            return "/";

        } finally {
            // The writer is closed whether or not writing succeeded.
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * A failed load or an unsupported device ends here with no further action, and the activity
     * carries on.
     */
    private void loadFFMpegBinary() {
        try {
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                }
            });
        } catch (FFmpegNotSupportedException e) {
        }
    }

    /**
     * Runs the command asynchronously and reports through the handler below; if another command is
     * already running, the call does nothing.
     */
    private void execFFmpegBinary(final String[] command) {
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    binding.progressLayout.setVisibility(View.GONE);
                    LogUtils.i(" failure " + s);
                }

                @Override
                public void onSuccess(String s) {
                    // Frames and list are cleared before the output is checked, so a later try
                    // starts clean.
                    delete();
                    binding.progressLayout.setVisibility(View.GONE);
                    // FrameActivity opens only when the output at mDest_path has non-zero size;
                    // otherwise the output file is removed and the unsupported message is shown.
                    if (Utils.FileSize(mDest_path) > 0) {
                        Intent intent = new Intent(MultiPhotoSelectActivity.this, FrameActivity.class);
                        intent.putExtra("EXTRA_VIDEO_PATH", mDest_path);
                        startActivity(intent);
                        finish();
                    } else {
                        new File(mDest_path).delete();
                        Utils.Toast(MultiPhotoSelectActivity.this, getString(R.string.not_support));
                    }
                }

                @Override
                public void onProgress(String s) {
                    LogUtils.i("onProgress " + s);
                    binding.progressText.setText(getString(R.string.lbl_processing, "") + " ");
                }

                @Override
                public void onStart() {
                    binding.progressText.setText(getString(R.string.lbl_processing, "") + " ");
                }

                @Override
                public void onFinish() {
                    // The progress layout is hidden here whenever the command ends, after success
                    // or failure.
                    binding.progressLayout.setVisibility(View.GONE);
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
        }
    }

    /**
     * Removes the collage folder with its copied frames, then the ffmpeg list file. It is called
     * at start, after a failed save and after ffmpeg success.
     */
    public void delete() {
        File folder = new File(Environment.getExternalStorageDirectory(), "/" + getString(R.string.app_name) + "/" + getString(R.string.image_collage));
        if (folder.exists())
            Utils.deleteDirectory(folder);
        String inputsPath = Utils.getInstance(MultiPhotoSelectActivity.this).Create_video_dir();
        File inputListFile = new File(inputsPath + "/" + "ffmpeglist.txt");
        if (inputListFile.exists())
            inputListFile.delete();
    }

    @Override
    public void onBackPressed() {
        // Stops any running ffmpeg process before leaving; the null check covers a back press
        // before injection.
        if (ffmpeg != null)
            ffmpeg.killRunningProcesses();
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        Utils.clearInstance();
        super.onStop();
    }
}
