/*
 * Plays a folder of numbered JPEG frames as a looping animation and writes them out as a GIF.
 * onCreate collects the frame paths, wires the seek bars, the play button and the panel switch,
 * then shows frame 0 and starts playback if any frame exists. Playback is a Handler loop:
 * nextFrame shows the following frame and posts itself again, and setPlaying starts or stops it.
 * current, fps and frames are shared by the loop, the seek bars and saveGif, and onDestroy removes
 * the pending post so the loop does not outlive the screen.
 */
package com.norbenex.activity;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.norbenex.R;
import com.norbenex.databinding.FrameRateChangeBinding;
import com.norbenex.utils.Utils;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.util.ArrayList;

/**
 * Plays the frames f1.jpg, f2.jpg and so on of the frames folder, up to the first missing number,
 * lets the user pause, seek and set the speed, and saves them with ffmpeg as a GIF in the app's
 * GIF folder.
 */
public class FrameActivity extends AppCompatActivity {
    FrameRateChangeBinding binding;
    String imageDir;
    /**
     * Absolute paths in order; index i holds frame f(i + 1).jpg.
     */
    ArrayList<String> frames = new ArrayList<String>();
    /**
     * The speed seek bar keeps fps at progress + 1, so it is never 0 and 1000 / fps never divides
     * by zero; at 5 each frame stays 200 ms.
     */
    int current = 0, fps = 5;
    boolean isPlaying = true;
    Handler handler = new Handler();
    /**
     * Shared decode options: the sample size is worked out once from the first frame and used for
     * every frame.
     */
    BitmapFactory.Options options = new BitmapFactory.Options();
    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            // Wraps to the start: with 3 frames, from index 2 it shows (2 + 1) % 3 = 0. The delay
            // is read again on each run, so a new speed applies from the next frame.
            showFrame((current + 1) % frames.size());
            handler.postDelayed(this, 1000 / fps);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.frame_rate_change);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#ffffff\">" + getString(R.string.app_name) + "</font>"));
        binding.bannerContainer.loadAd(new AdRequest.Builder().build());

        imageDir = Utils.getInstance(this).Create_Image_dir();
        // Stops at the first gap: with f1, f2 and f4 present, only two frames are found.
        for (int i = 1; new File(imageDir, "f" + i + ".jpg").exists(); i++) {
            frames.add(imageDir + "/f" + i + ".jpg");
        }
        // Seek positions are frame indexes 0 to size - 1; with no frames the max is 0.
        binding.seekbarPlay.setMax(Math.max(frames.size() - 1, 0));
        binding.seekbarPlay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // showFrame sets the progress itself, which calls back here with fromUser false,
                // so only drags load a frame.
                if (fromUser) {
                    showFrame(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Set before the listener is attached, so fps is not changed here and the label is written
        // by hand.
        binding.seekbarSpeed.setProgress(fps - 1);
        binding.tvSpeed.setText(getString(R.string.lbl_fps, fps));
        binding.seekbarSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                fps = progress + 1;
                binding.tvSpeed.setText(getString(R.string.lbl_fps, fps));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        binding.playStopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPlaying(!isPlaying);
            }
        });
        binding.radioControl.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the panel of the checked button is shown: the play controls or the speed
                // control.
                binding.lyPlay.setVisibility(checkedId == R.id.btn_play ? View.VISIBLE : View.GONE);
                binding.lyPlaySpeed.setVisibility(checkedId == R.id.btn_speed ? View.VISIBLE : View.GONE);
            }
        });
        // Without frames nothing is decoded, shown or played, since showFrame and the loop index
        // into frames.
        if (!frames.isEmpty()) {
            // Large photos are shown at about 720 pixels wide.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(frames.get(0), options);
            // Integer division by the target width: a 2000 px frame gives 2 and is decoded at 1000
            // px, while a 700 px frame gives 0, raised to 1.
            options.inSampleSize = Math.max(1, options.outWidth / 720);
            options.inJustDecodeBounds = false;
            showFrame(0);
            setPlaying(true);
        }
    }

    /**
     * Every frame change goes through here, which keeps current, the image, the seek bar and the
     * "n/total" label in step; index must be within 0 to size - 1.
     */
    void showFrame(int index) {
        current = index;
        binding.vidImages.setImageBitmap(BitmapFactory.decodeFile(frames.get(index), options));
        binding.seekbarPlay.setProgress(index);
        binding.tvPlay.setText((index + 1) + "/" + frames.size());
    }

    void setPlaying(boolean playing) {
        isPlaying = playing;
        // Removing first keeps at most one pending nextFrame, so starting playback twice does not
        // double the speed.
        handler.removeCallbacks(nextFrame);
        if (playing) {
            handler.postDelayed(nextFrame, 1000 / fps);
        }
        binding.playStopButton.setImageResource(playing ? R.drawable.ic_pause : R.drawable.ic_play);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.frame, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.action_save) {
            saveGif();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs ffmpeg over the frames at the chosen speed into a new GIF. Success tells where it was
     * saved and closes the screen.
     */
    void saveGif() {
        // The file name is the current time in milliseconds, so saves made at different moments
        // get different files.
        final String gifPath = Utils.getInstance(this).create_dir() + "/" + System.currentTimeMillis() + ".gif";
        // ffmpeg reads f1.jpg, f2.jpg and on through the %d pattern at the chosen rate; -y lets it
        // write over an existing file.
        String[] command = {"-framerate", "" + fps, "-i", imageDir + "/f%d.jpg", "-y", gifPath};
        binding.progressLayout.setVisibility(View.VISIBLE);
        try {
            FFmpeg.getInstance(this).execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onStart() {
                    binding.progressText.setText(getString(R.string.lbl_processing, "") + " ");
                }

                @Override
                public void onSuccess(String s) {
                    // Asks the media scanner to index the new file so gallery apps list it.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(gifPath))));
                    Utils.Toast(FrameActivity.this, getString(R.string.saved_in, gifPath));
                    finish();
                }

                @Override
                public void onFailure(String s) {
                    // Removes any partial output before telling the user the GIF could not be
                    // made.
                    new File(gifPath).delete();
                    Utils.Toast(FrameActivity.this, getString(R.string.not_support));
                }

                @Override
                public void onFinish() {
                    // Hides the progress overlay after either outcome.
                    binding.progressLayout.setVisibility(View.GONE);
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // Another ffmpeg run is still going; the overlay is hidden and nothing is started.
            binding.progressLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Without this the posted nextFrame would keep running and touch the views after the
        // screen is gone.
        handler.removeCallbacks(nextFrame);
        super.onDestroy();
    }
}
