/*
 * Robolectric tests of MultiPhotoSelectActivity, the photo picker, and of FrameActivity, which
 * plays frames and saves them as a GIF, backed by a TestSupport media store. picker(count) writes
 * count JPEGs into DCIM with rising sizes and times, indexes them, grants storage, builds the
 * picker and drains the main looper before returning it. tap and strip reach a recycler cell's
 * views and the row of picked thumbnails. The frame tests instead fill the frames folder from
 * Utils and build FrameActivity directly. Host ffmpeg and ffprobe check the encoded output and
 * give the picker's ffmpeg a long job to stop.
 */
package com.norbenex.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.norbenex.R;
import com.norbenex.TestSupport;
import com.norbenex.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.Duration;
import java.util.Arrays;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MakeGifTest {
    private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;
    private TestSupport.Store store;
    /**
     * Kept so a test can pause and resume the same picker.
     */
    private ActivityController<MultiPhotoSelectActivity> controller;
    private File photos;
    /**
     * Files from the last picker call, in creation order. made[i] has 64*i extra bytes and time
     * (i+1)*1000000, so a higher index means a larger and newer file.
     */
    private File[] made;

    @Before
    public void setUp() {
        Utils.clearInstance();
        store = TestSupport.mediaStore();
        photos = new File(Environment.getExternalStorageDirectory(), "DCIM");
    }

    private MultiPhotoSelectActivity picker(int count) throws Exception {
        made = new File[count];
        for (int i = 0; i < count; i++) {
            made[i] = TestSupport.image(photos, "p" + i + ".jpg", 1, 0);
            // Appending 64*i zero bytes gives each photo a different length, so a copied frame can
            // be matched to its source by size.
            Files.write(made[i].toPath(), new byte[64 * i], StandardOpenOption.APPEND);
            // The times 1000000, 2000000 and so on make made[count-1] the newest. With picker(3),
            // grid positions 0, 1 and 2 therefore hold made[2], made[1] and made[0].
            made[i].setLastModified(1000000L * (i + 1));
            store.index(made[i]);
        }
        TestSupport.grantStorage();
        controller = Robolectric.buildActivity(MultiPhotoSelectActivity.class).setup();
        return idle(controller.get());
    }

    /**
     * Runs every task already queued on the main looper without moving the clock, then returns its
     * argument so calls can be chained.
     */
    private static <T> T idle(T activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * findViewHolderForAdapterPosition gives null for a position the recycler has not bound. After
     * the click, the looper is drained so posted updates land before the assertions.
     */
    private static void tap(MultiPhotoSelectActivity a, int cell, int view) {
        a.binding.recyclerView.findViewHolderForAdapterPosition(cell).itemView.findViewById(view).performClick();
        idle(a);
    }

    private static ViewGroup strip(MultiPhotoSelectActivity a) {
        // selected_image holds one child group whose children are the picked thumbnails, so its
        // child count is the number of picks.
        return (ViewGroup) ((ViewGroup) a.findViewById(R.id.selected_image)).getChildAt(0);
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The grid holds non-GIF photos of 1 KB or more, newest first; the counter starts at 0/50; a resume keeps one offset and closes its query. */
    @Test
    public void pickerListsPhotosNewestFirst() throws Exception {
        // edge at exactly 1024 bytes stays, while tiny at 1023 is left out. gone is indexed and
        // then deleted, so the store keeps a row whose file is missing, and anim.gif is left out
        // for its type. That leaves made[0] (1000000), edge (3000) and old (1000), newest first.
        File old = TestSupport.image(photos, "old.jpg", 1, 1000);
        File edge = new File(photos, "edge.jpg");
        Files.write(edge.toPath(), new byte[1024]);
        edge.setLastModified(3000);
        File tiny = new File(photos, "tiny.jpg");
        Files.write(tiny.toPath(), new byte[1023]);
        tiny.setLastModified(4000);
        File gone = TestSupport.image(photos, "gone.jpg", 1, 9000);
        for (File f : new File[]{old, edge, tiny, gone, TestSupport.image(photos, "anim.gif", 3, 8000)}) {
            store.index(f);
        }
        gone.delete();
        MultiPhotoSelectActivity a = picker(1);
        assertEquals(Arrays.asList(made[0].getPath(), edge.getPath(), old.getPath()), a.imageUrls);
        assertEquals(3, a.binding.recyclerView.getAdapter().getItemCount());
        // With no pref_maxframegif set, the limit shown is 50.
        assertEquals("Next 0/50", text(a, R.id.toolbar_count));
        // After the resume there is still one item decoration, and the store has seen exactly two
        // queries, both closed.
        controller.pause().resume();
        assertEquals(1, a.binding.recyclerView.getItemDecorationCount());
        assertEquals(2, store.cursors.size());
        for (Cursor cursor : store.cursors) {
            assertTrue(cursor.isClosed());
        }
    }

    /** Without permission it asks, explains after a denial with rationale, toasts otherwise, and fills the grid once granted. */
    @Test
    public void pickerAsksForStoragePermission() throws Exception {
        store.index(TestSupport.image(photos, "a.jpg", 1, 1000));
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(READ);
        MultiPhotoSelectActivity a = idle(Robolectric.buildActivity(MultiPhotoSelectActivity.class).setup().get());
        ShadowActivity shadow = shadowOf(a);
        ShadowActivity.PermissionsRequest first = shadow.getLastRequestedPermission();
        assertEquals(123, first.requestCode);
        assertEquals(READ, first.requestedPermissions[0]);
        // The grid has no adapter while permission is missing.
        assertNull(a.binding.recyclerView.getAdapter());

        // With the rationale flag set, a denial shows the snackbar, and its action makes a new
        // permission request.
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(READ, true);
        a.onRequestPermissionsResult(123, new String[]{READ}, new int[]{PackageManager.PERMISSION_DENIED});
        idle(a);
        assertEquals(a.getString(R.string.permission_rationale), text(a, R.id.snackbar_text));
        a.findViewById(R.id.snackbar_action).performClick();
        assertNotSame(first, shadow.getLastRequestedPermission());

        // Without the flag the same denial only toasts enbale_permission.
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(READ, false);
        a.onRequestPermissionsResult(123, new String[]{READ}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(a.getString(R.string.enbale_permission), ShadowToast.getTextOfLatestToast());

        TestSupport.grantStorage();
        a.onRequestPermissionsResult(123, new String[]{READ}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, a.binding.recyclerView.getAdapter().getItemCount());
    }

    /** Taps add thumbnails up to N, a thumbnail tap removes that pick, and past N a toast shows. */
    @Test
    public void tapsAddAndRemovePicksUpToTheLimit() throws Exception {
        // A limit of 2, stored as a string, turns the counter into Next 0/2.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("pref_maxframegif", "2").commit();
        MultiPhotoSelectActivity a = picker(3);
        assertEquals("Next 0/2", text(a, R.id.toolbar_count));
        // Positions 0 and 1 are made[2] and made[1]. The third tap, on made[0], is refused with
        // the toast, and the strip keeps 2 thumbnails.
        tap(a, 0, R.id.image);
        tap(a, 1, R.id.image);
        assertEquals("Next 2/2", text(a, R.id.toolbar_count));
        tap(a, 2, R.id.image);
        assertEquals("You can select up to 2 photos", ShadowToast.getTextOfLatestToast());
        assertEquals(2, strip(a).getChildCount());

        // Tapping the first thumbnail drops made[2], the first pick. Tapping position 2 then adds
        // made[0], so the picks in order are made[1] and made[0].
        strip(a).getChildAt(0).performClick();
        assertEquals(1, strip(a).getChildCount());
        assertEquals("Next 1/2", text(a, R.id.toolbar_count));
        tap(a, 2, R.id.image);
        assertEquals(Arrays.asList(made[1].getPath(), made[0].getPath()), a.arr_sel_url);
    }

    /** Next asks for a pick, then copies the picks in order as f1.jpg... behind a progress dialog and opens FrameActivity. */
    @Test
    public void nextCopiesPicksAndOpensFrames() throws Exception {
        // A stale f3.jpg in the frames folder must be gone after Next, so the folder is emptied
        // before the two picks are copied.
        File stale = new File(Environment.getExternalStorageDirectory(), "Norbenex/image_collage/f3.jpg");
        stale.getParentFile().mkdirs();
        Files.write(stale.toPath(), new byte[2048]);
        MultiPhotoSelectActivity a = picker(2);
        // Next with no picks only toasts lbl_select_image.
        a.toolbar_count.performClick();
        assertEquals(a.getString(R.string.lbl_select_image), ShadowToast.getTextOfLatestToast());

        // picker(2) lists made[1] at 0 and made[0] at 1, so tapping 1 then 0 picks made[0] then
        // made[1]. The lengths, which differ by 64 bytes, then show that f1 is made[0] and f2 is
        // made[1].
        tap(a, 1, R.id.image);
        tap(a, 0, R.id.image);
        a.toolbar_count.performClick();
        // The progress dialog shows during the copy and is dismissed by the time the picker
        // finishes.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProgressDialog && dialog.isShowing());
        TestSupport.await(a::isFinishing);
        assertFalse(dialog.isShowing());
        assertEquals(FrameActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        File dir = stale.getParentFile();
        assertEquals(made[0].length(), new File(dir, "f1.jpg").length());
        assertEquals(made[1].length(), new File(dir, "f2.jpg").length());
        assertFalse(stale.exists());
    }

    /** Select counts the checked cells, and says nothing when none is checked. */
    @Test
    public void selectCountsCheckedCells() throws Exception {
        MultiPhotoSelectActivity a = picker(3);
        // Select with nothing checked leaves no toast.
        a.binding.btnSelect.performClick();
        assertNull(ShadowToast.getTextOfLatestToast());
        tap(a, 0, R.id.check);
        tap(a, 2, R.id.check);
        a.binding.btnSelect.performClick();
        assertEquals("Total photos selected: 2", ShadowToast.getTextOfLatestToast());
    }

    /** Frames up to the first gap play, pause, seek, change speed and save as a GIF in the Your GIFs folder. */
    @Test
    public void framesPlayAndSaveAsGif() throws Exception {
        // f1, f2, f3 and f5 go into the folder Create_Image_dir returns. The gap at f4 ends the
        // sequence, so 3 frames play and f5 is not used.
        File dir = new File(Utils.getInstance(RuntimeEnvironment.getApplication()).Create_Image_dir());
        for (int n : new int[]{1, 2, 3, 5}) {
            TestSupport.image(dir, "f" + n + ".jpg", 1, 0);
        }
        FrameActivity a = Robolectric.buildActivity(FrameActivity.class).setup().get();
        // Playback starts on frame 1 of 3. After 200 ms it shows 2/3 with the seek bar at 1, so
        // the progress is the zero-based frame index.
        assertEquals("1/3", a.binding.tvPlay.getText().toString());
        assertTrue(a.binding.vidImages.getDrawable() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("2/3", a.binding.tvPlay.getText().toString());
        assertEquals(1, a.binding.seekbarPlay.getProgress());

        // The first click pauses, and a second passes with no change. A right key on the seek bar
        // steps to 3/3; after the second click resumes, playback wraps around to 1/3.
        a.binding.playStopButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("2/3", a.binding.tvPlay.getText().toString());
        a.binding.seekbarPlay.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals("3/3", a.binding.tvPlay.getText().toString());
        a.binding.playStopButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("1/3", a.binding.tvPlay.getText().toString());

        // Speed swaps the play bar for the speed bar. Progress 9 reads 10 fps, so the rate is
        // progress plus one.
        a.binding.btnSpeed.performClick();
        assertEquals(View.VISIBLE, a.binding.lyPlaySpeed.getVisibility());
        assertEquals(View.GONE, a.binding.lyPlay.getVisibility());
        a.binding.seekbarSpeed.setProgress(9);
        assertEquals("10 fps", a.binding.tvSpeed.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("3/3", a.binding.tvPlay.getText().toString());

        // Save shows the progress layout and then finishes the activity; the toast text after
        // Saved in is the path of the new GIF.
        shadowOf(a).clickMenuItem(R.id.action_save);
        assertEquals(View.VISIBLE, a.binding.progressLayout.getVisibility());
        TestSupport.await(a::isFinishing);
        String saved = ShadowToast.getTextOfLatestToast().replace("Saved in ", "");
        File gif = new File(saved);
        assertEquals(Utils.getInstance(a).create_dir(), gif.getParent());
        assertTrue(saved, saved.contains("NorbenexGif") && saved.endsWith(".gif"));
        // ffprobe on the host counts 3 frames and a duration of 0.3 s, which matches 3 frames at
        // the 10 fps set above, 100 ms each.
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-count_frames", "-show_entries", "stream=nb_read_frames:format=duration", "-of", "csv=p=0", saved).start();
        assertEquals("3\n0.300000", new Scanner(probe.getInputStream()).useDelimiter("\\A").next().trim());
    }

    /** With no frames nothing plays, and Save reports not_support, leaves no file and stays open. */
    @Test
    public void saveWithoutFramesFails() throws Exception {
        FrameActivity a = Robolectric.buildActivity(FrameActivity.class).setup().get();
        shadowOf(a).clickMenuItem(R.id.action_save);
        // The wait is for the first toast of this test, which must be not_support.
        TestSupport.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(a.getString(R.string.not_support), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.binding.progressLayout.getVisibility());
        // Listing create_dir gives an empty array here, so the folder exists while holding no
        // file.
        assertEquals(0, new File(Utils.getInstance(a).create_dir()).list().length);
        assertFalse(a.isFinishing());
    }

    /** Up on the picker stops the running ffmpeg and closes. */
    @Test
    public void upStopsFfmpegAndCloses() throws Exception {
        // picker(0) writes no photos, so only the picker's ffmpeg is under test.
        MultiPhotoSelectActivity a = picker(0);
        AtomicReference<String> result = new AtomicReference<>();
        // -re reads the generated test source at its own rate for 60 seconds, so the job is still
        // running when Up is clicked; the handler records which callback ends it.
        a.ffmpeg.execute(new String[]{"-re", "-f", "lavfi", "-i", "testsrc", "-t", "60", "-f", "null", "-"}, new ExecuteBinaryResponseHandler() {
            @Override
            public void onFailure(String s) {
                result.set("failure");
            }

            @Override
            public void onSuccess(String s) {
                result.set("success");
            }
        });
        // Up finishes the activity, and the stopped job then reports failure rather than success.
        shadowOf(a).clickMenuItem(android.R.id.home);
        assertTrue(a.isFinishing());
        TestSupport.await(() -> result.get() != null);
        assertEquals("failure", result.get());
    }
}
