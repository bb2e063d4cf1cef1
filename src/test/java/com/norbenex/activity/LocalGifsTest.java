/*
 * Robolectric tests of MainActivity's two GIF tabs and of the ViewerActivity opened from them, run
 * against a TestSupport media store that indexes four GIFs: two in Norbenex/NorbenexGif and two in
 * Download. Each test starts from setUp's fresh store and storage grant. It builds the activity
 * through start, waits with loaded until both grid adapters exist, and then reaches cells,
 * fragments or the viewer through the small helpers. open starts MainActivity only on first use,
 * then clicks a cell's image and builds ViewerActivity from the intent MainActivity recorded.
 * Background work is awaited through TestSupport.await, or by advancing the main looper with idle.
 */
package com.norbenex.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbenex.R;
import com.norbenex.TestSupport;
import com.norbenex.fragment.YourFragment;
import com.norbenex.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocalGifsTest {
    private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;
    /**
     * Its cursors field is read after a run to check that every query the activity made was
     * closed.
     */
    private TestSupport.Store store;
    /**
     * Storage root, the two folders the tabs read, and the four indexed GIFs: the Mine files sit
     * in gifDir, the Other files in Download, and old/new give their order in the grids.
     */
    private File root, gifDir, download, oldMine, newMine, oldOther, newOther;
    /**
     * Kept so a test can drive pause().resume() on the same activity; main stays null until start,
     * and open relies on that.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Utils.clearInstance();
        store = TestSupport.mediaStore();
        // Storage is granted by default; missingPermissionAsksExplainsAndLoadsOnGrant denies READ
        // again before starting the activity.
        TestSupport.grantStorage();
        root = Environment.getExternalStorageDirectory();
        gifDir = new File(root, "Norbenex/NorbenexGif");
        download = new File(root, "Download");
        // The last arguments rise from oldMine to newOther, so newest first puts newMine ahead of
        // oldMine in Your GIFs and newOther ahead of oldOther in Other GIFs. The two old.gif names
        // in different folders show that the tabs split by folder, not by name.
        oldMine = TestSupport.image(gifDir, "old.gif", 10, 1000000L);
        oldOther = TestSupport.image(download, "old.gif", 10, 2000000L);
        newMine = TestSupport.image(gifDir, "new.GIF", 10, 3000000L);
        newOther = TestSupport.image(download, "new.gif", 10, 4000000L);
        // Every extra file a test adds is also passed to index before start, as here.
        for (File file : new File[]{oldMine, oldOther, newMine, newOther}) {
            store.index(file);
        }
    }

    private void start() throws Exception {
        // setup() runs the full create-start-resume sequence; the controller is kept for the later
        // pause and resume.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    /**
     * The grid view is looked up again on each call, so a new adapter installed after a resume
     * shows up here. The result is null until the fragment has set an adapter, which loaded and
     * the permission test poll for.
     */
    private Adapter grid(int id) {
        return ((GridView) main.findViewById(id)).getAdapter();
    }

    private void loaded() throws Exception {
        // R.id.grid_view is the Your GIFs grid and R.id.grid the Other GIFs grid, as the
        // assertions in tabsListTheirGifsNewestFirst show.
        TestSupport.await(() -> grid(R.id.grid_view) != null && grid(R.id.grid) != null);
    }

    /**
     * Copies the items in position order so whole lists can be compared with lists of file paths.
     */
    private static ArrayList<Object> items(Adapter adapter) {
        ArrayList<Object> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(adapter.getItem(i));
        }
        return items;
    }

    /**
     * Builds a fresh view through getView with no convertView instead of reading a laid-out child
     * of the grid. Clicks on it still take effect in the tests, so any checked state must be kept
     * outside the view itself.
     */
    private View cell(int gridId, int position) {
        GridView grid = (GridView) main.findViewById(gridId);
        return grid.getAdapter().getView(position, null, grid);
    }

    /**
     * Index 0 is the Your GIFs fragment, which the permission test casts to YourFragment, and
     * index 1 is the Other GIFs tab.
     */
    private View fragmentView(int tab) {
        return main.getSupportFragmentManager().getFragments().get(tab).getView();
    }

    private ViewerActivity open(int gridId, int position) throws Exception {
        // Only the first call starts MainActivity, so deleteRemovesGifAfterConfirmation can open a
        // second viewer from the same main and see the grids it already changed.
        if (main == null) {
            start();
            loaded();
        }
        cell(gridId, position).findViewById(R.id.image).performClick();
        // getNextStartedActivity consumes the recorded intent, and the viewer is built from
        // exactly the extras MainActivity sent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(ViewerActivity.class, intent).setup().get();
    }

    private static void idle(long ms) {
        // Moves the main looper's clock forward by ms and runs whatever falls due, which drives
        // the viewer's frame timer and the snackbar; idle(0) runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static Bitmap frame(ViewerActivity viewer) {
        // Comparing two of these Bitmaps by identity tells whether a new frame was drawn in
        // between.
        return ((BitmapDrawable) ((ImageView) viewer.findViewById(R.id.gifView)).getDrawable()).getBitmap();
    }

    private static Intent sent(ViewerActivity viewer) {
        // Every share goes through a chooser, so the real send intent comes from EXTRA_INTENT.
        // Reading it consumes the started intent, leaving the queue clear for the next check.
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * Your GIFs holds the GIF folder's GIFs, Other GIFs the rest, newest first, without stills or
     * empty files; once they are deleted, a resume empties both grids in new lists and adapters,
     * and every query is closed.
     */
    @Test
    public void tabsListTheirGifsNewestFirst() throws Exception {
        // A zero-length GIF in Download and a one-image JPEG in the GIF folder are indexed, but
        // the expected lists below hold only the four files from setUp.
        File empty = new File(download, "empty.gif");
        empty.createNewFile();
        store.index(empty);
        store.index(TestSupport.image(gifDir, "still.jpg", 1, 5000000L));
        start();
        loaded();
        Adapter your = grid(R.id.grid_view), other = grid(R.id.grid);
        assertEquals(Arrays.asList(newMine.getPath(), oldMine.getPath()), items(your));
        assertEquals(Arrays.asList(newOther.getPath(), oldOther.getPath()), items(other));
        assertEquals(View.VISIBLE, main.findViewById(R.id.banner_container).getVisibility());

        for (File gif : new File[]{oldMine, newMine, oldOther, newOther}) {
            gif.delete();
        }
        // The resume reloads after every GIF file is gone.
        controller.pause().resume();
        // Waits until both grids carry adapters other than the saved ones. The reload must install
        // new adapters rather than clear the old ones, which still report 2 items below.
        TestSupport.await(() -> grid(R.id.grid_view) != your && grid(R.id.grid) != other);
        assertEquals(2, your.getCount());
        assertEquals(2, other.getCount());
        assertEquals(0, ((GridView) main.findViewById(R.id.grid_view)).getCount());
        assertEquals(0, ((GridView) main.findViewById(R.id.grid)).getCount());
        // Covers the cursors of both the first load and the reload; the non-empty check keeps the
        // loop from passing with nothing to check.
        assertFalse(store.cursors.isEmpty());
        for (Cursor cursor : store.cursors) {
            assertTrue(cursor.isClosed());
        }
    }

    /** Offline the banners hide. */
    @Test
    public void offlineHidesBanner() throws Exception {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // With no active network the banner container is GONE, against VISIBLE in the first test,
        // where the default network is left in place.
        shadowOf(cm).setActiveNetworkInfo(null);
        start();
        loaded();
        assertEquals(View.GONE, main.findViewById(R.id.banner_container).getVisibility());
    }

    /** Without permission the tab asks; a denial tells how to enable it or shows the rationale, and a grant loads the list. */
    @Test
    public void missingPermissionAsksExplainsAndLoadsOnGrant() throws Exception {
        // The deny overrides setUp's grant, so start makes the tab request READ alone.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(READ);
        start();
        assertArrayEquals(new String[]{READ}, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        YourFragment your = (YourFragment) main.getSupportFragmentManager().getFragments().get(0);
        String[] read = {READ};
        // With no rationale flag set, a denial gives the enbale_permission toast. 123 is the
        // request code the fragment is driven with here and in MakeGifTest.
        your.onRequestPermissionsResult(123, read, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(main.getString(R.string.enbale_permission), ShadowToast.getTextOfLatestToast());
        // With the rationale flag set, the same denial shows a snackbar instead; idle(500) lets it
        // appear before its text is read.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(READ, true);
        your.onRequestPermissionsResult(123, read, new int[]{PackageManager.PERMISSION_DENIED});
        idle(500);
        TextView text = main.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals(main.getString(R.string.permission_rationale), text.getText().toString());
        // The snackbar action asks for READ and WRITE together, unlike the first request, which
        // asked for READ alone.
        main.findViewById(android.support.design.R.id.snackbar_action).performClick();
        assertArrayEquals(new String[]{READ, Manifest.permission.WRITE_EXTERNAL_STORAGE}, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        // Nothing is loaded while permission is missing.
        assertNull(grid(R.id.grid_view));
        // Storage is granted on the shadow before the callback reports the grant; the grid then
        // fills with the two GIF-folder files.
        TestSupport.grantStorage();
        your.onRequestPermissionsResult(123, read, new int[]{PackageManager.PERMISSION_GRANTED});
        TestSupport.await(() -> grid(R.id.grid_view) != null);
        assertEquals(2, grid(R.id.grid_view).getCount());
    }

    /** Each tab's select button counts its checked cells; with none checked it says nothing. */
    @Test
    public void selectCountsCheckedCells() throws Exception {
        start();
        loaded();
        // Clicking select with nothing checked leaves no toast at all.
        View select = fragmentView(0).findViewById(R.id.btn_select);
        select.performClick();
        assertNull(ShadowToast.getTextOfLatestToast());
        cell(R.id.grid_view, 0).findViewById(R.id.check).performClick();
        cell(R.id.grid_view, 1).findViewById(R.id.check).performClick();
        select.performClick();
        assertEquals("Total photos selected: 2", ShadowToast.getTextOfLatestToast());
        // A second click on cell 0's check unchecks it. Your GIFs then counts 1 even though Other
        // GIFs has two checked cells, and the second tab's button reports those 2, so each tab
        // counts only its own grid.
        cell(R.id.grid_view, 0).findViewById(R.id.check).performClick();
        cell(R.id.grid, 0).findViewById(R.id.check).performClick();
        cell(R.id.grid, 1).findViewById(R.id.check).performClick();
        select.performClick();
        assertEquals("Total photos selected: 1", ShadowToast.getTextOfLatestToast());
        fragmentView(1).findViewById(R.id.btn_select).performClick();
        assertEquals("Total photos selected: 2", ShadowToast.getTextOfLatestToast());
    }

    /** A tapped GIF opens in the viewer, which plays it, stops on a tap and plays again from the overlay. */
    @Test
    public void tappedGifPlaysInViewer() throws Exception {
        // Position 1 of Your GIFs is oldMine. The extras carry its path, the type sdcard, the tab
        // as the string 0 and the position as an int.
        ViewerActivity viewer = open(R.id.grid_view, 1);
        Intent intent = viewer.getIntent();
        assertEquals(oldMine.getPath(), intent.getStringExtra("EXTRA_GIF_LINK"));
        assertEquals("sdcard", intent.getStringExtra("EXTRA_GIF_TYPE"));
        assertEquals("0", intent.getStringExtra("EXTRA_GIF_TAB"));
        assertEquals(1, intent.getIntExtra("EXTRA_GIF_POS", -1));
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.ic_delete).getVisibility());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.ic_share_gif).getVisibility());
        // A first frame is shown after 300 ms, and 500 ms later a different Bitmap must be in the
        // view, so frames advance while the GIF plays.
        idle(300);
        Bitmap shown = frame(viewer);
        assertEquals(160, shown.getWidth());
        idle(500);
        assertNotSame(shown, frame(viewer));
        // Tapping the GIF stops it and shows the overlay. A full second with the same Bitmap
        // proves playback stopped; tapping the overlay resumes playback and hides the overlay
        // again.
        viewer.findViewById(R.id.gifView).performClick();
        View overlay = viewer.findViewById(R.id.gif_image_view);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        shown = frame(viewer);
        idle(1000);
        assertSame(shown, frame(viewer));
        overlay.performClick();
        idle(500);
        assertNotSame(shown, frame(viewer));
        assertEquals(View.GONE, overlay.getVisibility());
    }

    /** Edit empties the frames folder, writes the GIF's frames into it, no more than the frame limit, and opens FrameActivity. */
    @Test
    public void editWritesFramesAndOpensFrameActivity() throws Exception {
        // The frame limit is stored as a string preference; 8 caps how many frames Edit writes.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("pref_maxframegif", "8").commit();
        ViewerActivity viewer = open(R.id.grid, 0);
        File frames = new File(root, "Norbenex/image_collage");
        // createNewFile succeeding shows the frames folder already exists once the viewer is open.
        // The f11 to f16 files stand for frames left from an earlier edit, and all of them must be
        // removed, not only overwritten.
        for (int i = 11; i <= 16; i++) {
            assertTrue(new File(frames, "f" + i + ".jpg").createNewFile());
        }
        viewer.findViewById(R.id.ic_edit).performClick();
        TestSupport.await(() -> shadowOf(viewer).peekNextStartedActivity() != null);
        Intent intent = shadowOf(viewer).getNextStartedActivity();
        assertEquals(FrameActivity.class.getName(), intent.getComponent().getClassName());
        // EXTRA_VIDEO_PATH carries the GIF folder, not the frames folder or the path of the edited
        // GIF.
        assertEquals(gifDir.getPath(), intent.getStringExtra("EXTRA_VIDEO_PATH"));
        // f8 is written and f9 is absent, so writing stopped at the limit of 8.
        assertTrue(new File(frames, "f8.jpg").length() > 0);
        assertFalse(new File(frames, "f9.jpg").exists());
        assertFalse(new File(frames, "f11.jpg").exists());
        assertFalse(new File(frames, "f16.jpg").exists());
        assertTrue(viewer.isFinishing());
    }

    /** Share sends the GIF; WhatsApp, Hike and Facebook send to their app once installed, else say it is missing. */
    @Test
    public void shareSendsGifToChooserOrApp() throws Exception {
        ViewerActivity viewer = open(R.id.grid_view, 0);
        viewer.findViewById(R.id.ic_share_gif).performClick();
        Intent send = sent(viewer);
        assertEquals("image/gif", send.getType());
        assertEquals("file://" + newMine.getPath(), send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        // The plain share names no package, so the chooser offers every app that can take it.
        assertNull(send.getPackage());
        // The three arrays line up by index: button, package to install, and the missing-app
        // message.
        int[] views = {R.id.ic_whatsapp, R.id.ic_hike, R.id.ic_facebook};
        String[] apps = {"com.whatsapp", "com.bsb.hike", "com.facebook.katana"};
        int[] missing = {R.string.lbl_whatsap_install, R.string.lbl_hike_install, R.string.lbl_fb_install};
        for (int i = 0; i < apps.length; i++) {
            viewer.findViewById(views[i]).performClick();
            assertEquals(viewer.getString(missing[i]), ShadowToast.getTextOfLatestToast());
            // Without the app only a toast appears and no activity starts. After
            // TestSupport.install, the same tap sends to that package, still through a chooser.
            assertNull(shadowOf(viewer).getNextStartedActivity());
            TestSupport.install(apps[i]);
            viewer.findViewById(views[i]).performClick();
            send = sent(viewer);
            assertEquals(apps[i], send.getPackage());
            assertEquals("file://" + newMine.getPath(), send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        }
    }

    /**
     * Instagram gets an mp4 of the GIF made in the GIF folder; without it installed a toast says so.
     * A conversion that fails (x264 takes no odd size), here with Edit tapped while it runs, keeps
     * the GIF and leaves no mp4.
     */
    @Test
    public void instagramGetsMp4() throws Exception {
        File odd = new File(download, "odd.gif");
        // Host ffmpeg crops oldOther to 159 by 119. Its time of 500000 is below the values set for
        // both Download GIFs in setUp, so newest first puts odd at position 2 of Other GIFs, after
        // newOther and oldOther.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-i", oldOther.getPath(), "-vf", "crop=159:119", odd.getPath()).inheritIO().start().waitFor());
        odd.setLastModified(500000L);
        store.index(odd);
        // Position 1 of Other GIFs is oldOther.
        ViewerActivity viewer = open(R.id.grid, 1);
        viewer.findViewById(R.id.ic_instagram).performClick();
        assertEquals(viewer.getString(R.string.lbl_insta_install), ShadowToast.getTextOfLatestToast());
        TestSupport.install("com.instagram.android");
        viewer.findViewById(R.id.ic_instagram).performClick();
        // The conversion runs in the background, so the test waits until the chooser has been
        // started.
        TestSupport.await(() -> shadowOf(viewer).peekNextStartedActivity() != null);
        Intent send = sent(viewer);
        assertEquals("com.instagram.android", send.getPackage());
        assertEquals("video/*", send.getType());
        // The stream URI becomes a path again once the file scheme is dropped; the file must sit
        // in the GIF folder and be a non-empty mp4.
        File mp4 = new File(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().replace("file://", ""));
        assertEquals(gifDir, mp4.getParentFile());
        assertTrue(mp4.getName().endsWith(".mp4") && mp4.length() > 0);

        // A second viewer is opened from the same main, on odd at position 2.
        ViewerActivity failing = open(R.id.grid, 2);
        failing.findViewById(R.id.ic_instagram).performClick();
        failing.findViewById(R.id.ic_edit).performClick();
        // The wait ends at the second toast of the whole test, and the latest toast must be
        // not_support.
        TestSupport.await(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(viewer.getString(R.string.not_support), ShadowToast.getTextOfLatestToast());
        assertTrue(odd.exists());
        // Exactly one mp4 is left in the GIF folder, the one from the successful conversion, so
        // the failed run left none behind.
        assertEquals(1, gifDir.list((dir, name) -> name.endsWith(".mp4")).length);
    }

    /** Delete asks first: cancel keeps the GIF; OK removes the file and its cell from its own tab, says so and closes the viewer. */
    @Test
    public void deleteRemovesGifAfterConfirmation() throws Exception {
        // Position 0 of Other GIFs is newOther.
        ViewerActivity viewer = open(R.id.grid, 0);
        answerDelete(viewer, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(newOther.exists());
        assertEquals(2, grid(R.id.grid).getCount());
        assertFalse(viewer.isFinishing());
        // OK removes newOther from disk and from Other GIFs only; Your GIFs still holds 2 items.
        answerDelete(viewer, DialogInterface.BUTTON_POSITIVE);
        assertFalse(newOther.exists());
        assertEquals(Arrays.asList(oldOther.getPath()), items(grid(R.id.grid)));
        assertEquals(2, grid(R.id.grid_view).getCount());
        assertEquals(viewer.getString(R.string.lbl_delete_success), ShadowToast.getTextOfLatestToast());
        assertTrue(viewer.isFinishing());
        // A viewer opened from the same main deletes oldMine, position 1 of Your GIFs, and Other
        // GIFs keeps its one remaining item.
        answerDelete(open(R.id.grid_view, 1), DialogInterface.BUTTON_POSITIVE);
        assertFalse(oldMine.exists());
        assertEquals(Arrays.asList(newMine.getPath()), items(grid(R.id.grid_view)));
        assertEquals(1, grid(R.id.grid).getCount());
    }

    /**
     * Taps delete, then the given button of the latest dialog, which must be a support AlertDialog
     * for the cast. idle(0) runs the work the click posted, so the checks that follow see its
     * effects.
     */
    private static void answerDelete(ViewerActivity viewer, int button) {
        viewer.findViewById(R.id.ic_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle(0);
    }
}
