/*
 * Robolectric tests drive MainActivity's Giphy tab and ViewerActivity against a GiphyStub that
 * serves GIFs from a cache folder. setUp runs first: it resets the Utils singleton, makes dog.gif
 * and happy cat.gif with ffmpeg, stores the stub's address in pref_giphy_url and creates the app's
 * GIF folder, whose file count later asserts check. giphyTab opens the tab and waits for a given
 * number of results. viewer taps the first result and builds a ViewerActivity from the intent that
 * tap fired. started and send then pull the chooser, and the ACTION_SEND inside it, out of that
 * viewer. tearDown stops the stub and clears the window visibility property.
 */
package com.norbenex.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import com.norbenex.R;
import com.norbenex.TestSupport;
import com.norbenex.adapter.GifphyAdapter;
import com.norbenex.host.GiphyStub;
import com.norbenex.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;

import static com.norbenex.TestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GiphyTest {
    private Application app;
    /**
     * folder holds the files the stub serves; gifs is the app's own save folder, where downloads
     * must land or be deleted.
     */
    private File folder, gifs;
    private GiphyStub giphy;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // The singleton is cleared so that Utils is rebuilt around this test's application rather
        // than one left from an earlier test.
        Utils.clearInstance();
        app = RuntimeEnvironment.getApplication();
        folder = new File(app.getCacheDir(), "giphy");
        TestSupport.image(folder, "dog.gif", 10, 0);
        TestSupport.image(folder, "happy cat.gif", 10, 0);
        giphy = new GiphyStub(folder);
        // commit writes synchronously, so the stub's address is stored before MainActivity reads
        // it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_giphy_url", giphy.url()).commit();
        // create_dir makes the folder if needed, so gifs.list() returns an array, empty at first,
        // and never null.
        gifs = new File(Utils.getInstance(app).create_dir());
    }

    @After
    public void tearDown() {
        giphy.stop();
        System.clearProperty("robolectric.areWindowsMarkedVisible");
    }

    private RecyclerView giphyTab(int count) throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2);
        // The pager is moved to page 2, the Giphy tab, and its grid is awaited until it exists.
        await(() -> main.findViewById(R.id.gifs_recycler_view) != null);
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.gifs_recycler_view);
        // With only the two setUp files, the trending list has 2 results.
        await(() -> grid.getAdapter().getItemCount() == count);
        return grid;
    }

    /** Taps the first result, dog.gif; `visible` marks the viewer's window as shown. */
    private ViewerActivity viewer(boolean visible) throws Exception {
        RecyclerView grid = giphyTab(2);
        // The tap waits for the thumbnail's Glide request, kept as the view's tag, to complete,
        // because the animation test compares the viewer's still with GifphyAdapter.bmp.
        ImageView still = (ImageView) grid.getChildAt(0).findViewById(R.id.image);
        await(() -> ((Request) still.getTag()).isComplete());
        still.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The queue is cleared so that later getNextStartedActivity checks see only intents fired
        // after this tap.
        shadowOf(main).clearNextStartedActivities();
        if (visible) {
            // Only the animation test passes true; tearDown clears the property again.
            System.setProperty("robolectric.areWindowsMarkedVisible", "true");
        }
        return Robolectric.buildActivity(ViewerActivity.class, intent).setup().get();
    }

    private Intent started(ViewerActivity viewer) throws Exception {
        // The one-slot array lets the lambda keep the intent it polled. Polling is needed because
        // the intent is fired only after a background download.
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(viewer).getNextStartedActivity()) != null);
        return next[0];
    }

    private Intent send(Intent chooser) {
        // Sharing goes through a chooser that wraps the ACTION_SEND, and the inner intent is the
        // one returned.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private Dialog dialog() {
        // This is the latest dialog any activity showed, or null when none was shown.
        return ShadowDialog.getLatestDialog();
    }

    /** Trending, back to top, search, clear, and a category chosen offline, listed on retry. */
    @Test
    public void giphyTabListsTrendingSearchesAndRetries() throws Exception {
        // Copies x10.gif through x22.gif add 13 files to the 2 from setUp, for 15 trending
        // results.
        for (int i = 10; i < 23; i++) {
            Files.copy(new File(folder, "dog.gif").toPath(), new File(folder, "x" + i + ".gif").toPath());
        }
        RecyclerView grid = giphyTab(15);
        LinearLayoutManager layout = (LinearLayoutManager) grid.getLayoutManager();
        // The grid is scrolled to the last result so that back_to_top has somewhere to return
        // from; it must bring position 0 back into view.
        grid.scrollToPosition(14);
        await(() -> layout.findFirstVisibleItemPosition() > 0);
        main.findViewById(R.id.back_to_top_text).performClick();
        await(() -> layout.findFirstVisibleItemPosition() == 0);

        EditText search = (EditText) main.findViewById(R.id.search_gifs_edit_text);
        // The search for dog, sent through the IME search action, is expected to narrow the list
        // to one result.
        search.setText("dog");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> grid.getAdapter().getItemCount() == 1);
        // Clear must empty the field at once, and the 15 trending results then come back.
        main.findViewById(R.id.clear_image).performClick();
        assertEquals("", search.getText().toString());
        await(() -> grid.getAdapter().getItemCount() == 15);

        // The current network is kept for restoring. A null active network makes Utils.isOnline
        // false.
        NetworkInfo network = connectivity().getActiveNetworkInfo();
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        ((Spinner) main.findViewById(R.id.giphy_categories)).setSelection(1);
        // Choosing category 1 while offline must show the error layout and hide the grid.
        View error = main.findViewById(R.id.network_error_layout);
        await(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, grid.getVisibility());
        // Once the network is restored, retry lists category 1, one result, and swaps the error
        // layout back for the grid.
        shadowOf(connectivity()).setActiveNetworkInfo(network);
        main.findViewById(R.id.retry_button).performClick();
        await(() -> grid.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, grid.getVisibility());
    }

    /** The viewer shows the still, then the GIF running; a tap stops it, the overlay restarts it. */
    @Test
    public void viewerShowsStillThenAnimatesAndTapsToggleIt() throws Exception {
        // true marks the window visible, which this test relies on for the GIF to run.
        ViewerActivity viewer = viewer(true);
        ImageView still = (ImageView) viewer.findViewById(R.id.image_view);
        // Before the GIF arrives, the still shows the very bitmap the adapter kept.
        assertSame(GifphyAdapter.bmp, ((BitmapDrawable) still.getDrawable()).getBitmap());
        ImageView gif = (ImageView) viewer.findViewById(R.id.gif_fresco_view);
        // The wait lasts until the loaded drawable is Animatable and running; only then is the
        // still hidden.
        await(() -> gif.getDrawable() instanceof Animatable && ((Animatable) gif.getDrawable()).isRunning());
        assertEquals(View.GONE, still.getVisibility());
        Animatable animation = (Animatable) gif.getDrawable();
        View overlay = viewer.findViewById(R.id.gif_image_view);
        // A tap on the running GIF stops it and shows the overlay, and a tap on the overlay
        // restarts it and hides the overlay again.
        gif.performClick();
        assertFalse(animation.isRunning());
        assertEquals(View.VISIBLE, overlay.getVisibility());
        overlay.performClick();
        assertTrue(animation.isRunning());
        assertEquals(View.GONE, overlay.getVisibility());
    }

    /** Share downloads with the progress dialog and sends; Share, WhatsApp, Hike reuse the file; Facebook gets the URL. */
    @Test
    public void shareDownloadsOnceAndSendsTheGif() throws Exception {
        ViewerActivity viewer = viewer(false);
        // Fake installs let the WhatsApp, Hike and Facebook buttons find their apps.
        TestSupport.install("com.whatsapp", "com.bsb.hike", "com.facebook.katana");
        viewer.findViewById(R.id.ic_share).performClick();
        Dialog dialog = dialog();
        assertTrue(dialog.isShowing());
        // The download runs in the background, so started polls for the chooser, and its stream is
        // the downloaded file.
        Uri stream = send(started(viewer)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertFalse(dialog.isShowing());
        // After the download the dialog is closed, but its bar and labels still read full: 100,
        // "100/100" and "100%".
        assertEquals(100, ((SeekBar) dialog.findViewById(R.id.seek_bar)).getProgress());
        assertEquals("100/100", ((TextView) dialog.findViewById(R.id.txt_count)).getText().toString());
        assertEquals("100%", ((TextView) dialog.findViewById(R.id.txt_total)).getText().toString());
        File file = new File(stream.getPath());
        // The file lands in the app's GIF folder and matches the served dog.gif byte for byte.
        assertEquals(gifs, file.getParentFile());
        assertArrayEquals(Files.readAllBytes(new File(folder, "dog.gif").toPath()), Files.readAllBytes(file.toPath()));

        int[] ids = {R.id.ic_share, R.id.ic_whatsapp, R.id.ic_hike};
        // null marks the plain Share button, which targets no package. Each of the three taps must
        // send the same stream at once, with no second download.
        String[] packages = {null, "com.whatsapp", "com.bsb.hike"};
        for (int i = 0; i < ids.length; i++) {
            viewer.findViewById(ids[i]).performClick();
            Intent send = send(shadowOf(viewer).getNextStartedActivity());
            assertEquals(packages[i], send.getPackage());
            assertEquals(stream, send.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        // The first dialog stays dismissed, and one file in the folder shows that the GIF was
        // downloaded just once.
        assertFalse(dialog.isShowing());
        assertEquals(1, gifs.list().length);

        // Facebook gets the GIF's URL, the EXTRA_GIF_PLAY extra, as text instead of the file.
        viewer.findViewById(R.id.ic_facebook).performClick();
        Intent send = send(shadowOf(viewer).getNextStartedActivity());
        assertEquals("com.facebook.katana", send.getPackage());
        assertEquals(viewer.getIntent().getStringExtra("EXTRA_GIF_PLAY"), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Missing apps give their toasts; offline, share, save and edit give no_internet only. */
    @Test
    public void missingAppsAndOfflineOnlyToast() throws Exception {
        ViewerActivity viewer = viewer(false);
        // No app is installed here, so the first four buttons give install toasts. From i == 4 the
        // device is offline, and share, save and edit give no_internet.
        int[] ids = {R.id.ic_whatsapp, R.id.ic_hike, R.id.ic_facebook, R.id.ic_instagram, R.id.ic_share, R.id.ic_gallery, R.id.ic_edit};
        int[] toasts = {R.string.lbl_whatsap_install, R.string.lbl_hike_install, R.string.lbl_fb_install, R.string.lbl_insta_install,
                R.string.no_internet, R.string.no_internet, R.string.no_internet};
        for (int i = 0; i < ids.length; i++) {
            if (i == 4) {
                shadowOf(connectivity()).setActiveNetworkInfo(null);
            }
            viewer.findViewById(ids[i]).performClick();
            // The count rising by one per tap shows that each tap shows exactly one toast.
            assertEquals(i + 1, ShadowToast.shownToastCount());
            assertEquals(viewer.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
        }
        // No dialog, started activity or file may come from any of these taps.
        assertNull(dialog());
        assertNull(shadowOf(viewer).getNextStartedActivity());
        assertEquals(0, gifs.list().length);
    }

    /** Save downloads and names the path; a second tap only names it again. */
    @Test
    public void saveDownloadsOnce() throws Exception {
        ViewerActivity viewer = viewer(false);
        View save = viewer.findViewById(R.id.ic_gallery);
        save.performClick();
        // Save runs in the background, so the test awaits the first toast, which names the saved
        // file's path through saved_in.
        await(() -> ShadowToast.shownToastCount() == 1);
        String saved = viewer.getString(R.string.saved_in, gifs.listFiles()[0].getPath());
        assertEquals(saved, ShadowToast.getTextOfLatestToast());
        // The second toast arrives without waiting, which shows there was no second download; the
        // folder still holds one file.
        save.performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(saved, ShadowToast.getTextOfLatestToast());
        assertFalse(dialog().isShowing());
        assertEquals(1, gifs.list().length);
    }

    /** Edit downloads the GIF, writes its frames with ffmpeg and opens FrameActivity. */
    @Test
    public void editWritesFramesAndOpensFrameActivity() throws Exception {
        ViewerActivity viewer = viewer(false);
        viewer.findViewById(R.id.ic_edit).performClick();
        // Edit fires FrameActivity and finishes the viewer.
        assertEquals(FrameActivity.class.getName(), started(viewer).getComponent().getClassName());
        assertTrue(viewer.isFinishing());
        File frames = new File(Utils.getInstance(app).Create_Image_dir());
        // dog.gif has 10 frames, so f1.jpg to f10.jpg are written and no f11.jpg.
        assertTrue(new File(frames, "f10.jpg").exists());
        assertFalse(new File(frames, "f11.jpg").exists());
    }

    /** Instagram downloads the mp4 and sends it as video to Instagram. */
    @Test
    public void instagramSendsTheMp4() throws Exception {
        ViewerActivity viewer = viewer(false);
        // Instagram must be installed, or its button only gives the install toast.
        TestSupport.install("com.instagram.android");
        viewer.findViewById(R.id.ic_instagram).performClick();
        assertTrue(dialog().isShowing());
        Intent send = send(started(viewer));
        assertEquals("com.instagram.android", send.getPackage());
        assertEquals("video/*", send.getType());
        File file = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(gifs, file.getParentFile());
        // Bytes 4 to 7 of an MP4 hold the ftyp box type, which shows that a real mp4 was saved.
        assertEquals("ftyp", new String(Files.readAllBytes(file.toPath()), 4, 4, "US-ASCII"));
    }

    /** Cancel ends the GIF and the mp4 download, deletes the partial file and sends nothing. */
    @Test
    public void cancelDeletesThePartialDownload() throws Exception {
        ViewerActivity viewer = viewer(false);
        TestSupport.install("com.instagram.android");
        // The same check runs first for the GIF download through Share, then for the mp4 through
        // Instagram.
        for (int id : new int[]{R.id.ic_share, R.id.ic_instagram}) {
            viewer.findViewById(id).performClick();
            // The loop waits up to 6000 x 5 ms, 30 seconds, for the partial file to appear, so the
            // cancel lands mid-download.
            for (int i = 0; gifs.list().length == 0 && i < 6000; i++) {
                Thread.sleep(5);
            }
            dialog().findViewById(R.id.btn_cancel).performClick();
            assertFalse(dialog().isShowing());
            assertEquals(0, gifs.list().length);
            // async_url and async_video are the viewer's tasks for the GIF and the mp4 downloads.
            AsyncTask<?, ?, ?> task = id == R.id.ic_share ? viewer.async_url : viewer.async_video;
            await(() -> task.getStatus() == AsyncTask.Status.FINISHED);
            // Idling the looper for 2 seconds after the task ends lets any late post-execute work
            // run before the test checks that nothing was sent or saved.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertNull(shadowOf(viewer).getNextStartedActivity());
            assertEquals(0, gifs.list().length);
        }
    }

    /**
     * A GIF under 1 KB, an empty mp4, a download the server refuses, or a GIF or mp4 download whose
     * connection drops partway gives not_support and leaves no file.
     */
    @Test
    public void emptyOrFailedDownloadIsDeleted() throws Exception {
        // Replacing dog.gif with 100 bytes makes it smaller than 1 KB, so Utils.FileSize gives 0
        // for it.
        ViewerActivity viewer = viewer(false);
        TestSupport.install("com.instagram.android");
        Files.write(new File(folder, "dog.gif").toPath(), new byte[100]);
        // Port 0 takes a free port on the loopback interface for the server that drops
        // connections.
        ServerSocket dropping = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            // Each connection gets 5000 of the 100000 bytes it is promised, then is reset.
            try {
                while (true) {
                    Socket socket = dropping.accept();
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100000\r\n\r\n".getBytes());
                    socket.getOutputStream().write(new byte[5000]);
                    Thread.sleep(300);
                    // SO_LINGER with a timeout of 0 makes close abort the connection instead of
                    // ending it cleanly, so the client gets an error rather than a short stream.
                    socket.setSoLinger(true, 0);
                    socket.close();
                }
            } catch (Exception e) {
                // the test closed the server
            }
        }).start();
        // The second viewer copies the first one's intent but points both URL extras at the
        // dropping server.
        String url = "http://127.0.0.1:" + dropping.getLocalPort() + "/dog.gif";
        ViewerActivity dropped = Robolectric.buildActivity(ViewerActivity.class, new Intent(viewer.getIntent())
                .putExtra("EXTRA_GIF_PLAY", url).putExtra("EXTRA_GIF_DWNLD_LINK", url)).setup().get();
        // In order: a GIF under 1 KB, the empty mp4, a GIF the server refuses because dog.gif is
        // deleted first, then the GIF and the mp4 on the connection that drops.
        int[] ids = {R.id.ic_gallery, R.id.ic_instagram, R.id.ic_share, R.id.ic_gallery, R.id.ic_instagram};
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == R.id.ic_share) {
                new File(folder, "dog.gif").delete();
            }
            // The toasts are reset so that the latest toast is always from this tap.
            ShadowToast.reset();
            (i < 3 ? viewer : dropped).findViewById(ids[i]).performClick();
            // Each failure still shows the dialog first; after it closes, the only result is the
            // not_support toast and an empty folder.
            assertTrue(dialog().isShowing());
            await(() -> !dialog().isShowing());
            assertEquals(viewer.getString(R.string.not_support), ShadowToast.getTextOfLatestToast());
            assertEquals(0, gifs.list().length);
        }
        // Closing the server makes accept throw, which ends the serving thread.
        dropping.close();
        // Neither viewer may have sent anything after the failures.
        assertNull(shadowOf(viewer).getNextStartedActivity());
        assertNull(shadowOf(dropped).getNextStartedActivity());
    }
}
