/*
 * Starts the app on its host here, Robolectric: MainActivity with the stand-ins running. The
 * media store stand-in indexes the folder named by -Dmedia, the Giphy stand-in serves the GIFs of
 * the folder named by -Dgifs. For each tab it prints the texts and list sizes the screen shows,
 * and in the NATIVE graphics mode (-Drobolectric.graphicsMode=NATIVE) writes a screenshot
 * target/screen-<tab>.png. Run it with the command in the README; it is no test of the app.
 */
package com.norbenex.host;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.norbenex.R;
import com.norbenex.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MediaStoreStub media = Robolectric.setupContentProvider(MediaStoreStub.class, "media");
        if (System.getProperty("media") != null) {
            media.index(new File(System.getProperty("media")));
        }
        GiphyStub giphy = null;
        if (System.getProperty("gifs") != null) {
            giphy = new GiphyStub(new File(System.getProperty("gifs")));
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_giphy_url", giphy.url()).commit();
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        for (int tab = 0; tab < pager.getAdapter().getCount(); tab++) {
            pager.setCurrentItem(tab, false);
            for (int i = 0; i < 40; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(100);
            }
            System.out.println("== tab " + pager.getAdapter().getPageTitle(tab));
            View root = activity.getWindow().getDecorView();
            print(root);
            if (ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.NATIVE) {
                Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                // A cross-fade starts timing at its first draw: draw, let it finish, draw again.
                root.draw(new Canvas(screen));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                root.draw(new Canvas(screen));
                File file = new File("target/screen-" + tab + ".png");
                FileOutputStream output = new FileOutputStream(file);
                screen.compress(Bitmap.CompressFormat.PNG, 100, output);
                output.close();
                System.out.println("screenshot " + file.getAbsolutePath());
            }
        }
        if (giphy != null) {
            giphy.stop();
        }
    }

    /**
     * Prints the texts and list sizes of the views shown on screen.
     */
    private static void print(View view) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((AdapterView<?>) view).getAdapter().getCount() + " items");
        } else if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((RecyclerView) view).getAdapter().getItemCount() + " items");
        }
        if (view instanceof ViewGroup && !(view instanceof AdapterView) && !(view instanceof RecyclerView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
