package com.norbenex.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.norbenex.R;

import java.io.File;

/**
 * Shared helpers: preferences, connectivity, toasts, file sizes and the app's folders. One
 * instance lives until clearInstance, which the screens call when they stop.
 */
public class Utils {
    private static Utils instance;
    private final Context context;

    private Utils(Context context) {
        this.context = context.getApplicationContext();
    }

    public static Utils getInstance(Context context) {
        if (instance == null) {
            instance = new Utils(context);
        }
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }

    /**
     * Reads an integer preference that the settings screen stores as text; 0 when unset or not a
     * number.
     */
    public int getInt(String key) {
        try {
            return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString(key, "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean isOnline() {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void Toast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Size in whole KB, so a file under 1024 bytes, or a missing one, gives 0.
     */
    public static long FileSize(String path) {
        return new File(path).length() / 1024;
    }

    public static void deleteDirectory(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteDirectory(file);
            }
        }
        dir.delete();
    }

    public String Create_main_dir() {
        return dir(new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name)));
    }

    /**
     * The folder the app saves its GIFs in. Its path holds the text of R.string.gif_maker, which
     * is what the Your GIFs tab lists.
     */
    public String create_dir() {
        return dir(new File(Create_main_dir(), context.getString(R.string.gif_maker)));
    }

    /**
     * The frames folder that MultiPhotoSelectActivity and ViewerActivity fill with f1.jpg,
     * f2.jpg and so on, and FrameActivity plays.
     */
    public String Create_Image_dir() {
        return dir(new File(Create_main_dir(), context.getString(R.string.image_collage)));
    }

    public String Create_video_dir() {
        return dir(new File(Create_main_dir(), "video"));
    }

    private static String dir(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * No analytics service is reachable, so the screen name goes to the log.
     */
    public void Analytics(String screen) {
        LogUtils.i("screen " + screen);
    }
}
