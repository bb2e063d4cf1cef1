/*
 * Shows one animated GIF, either a local file ("sdcard" type) or a remote link, and lets the user
 * share it, save it, delete it, or turn it into frames or a video. onCreate reads the intent
 * extras, picks the layout for the source type, starts playback, and wires every button. Remote
 * files are downloaded on background tasks into the directory in mPath. The paths dwn_path and
 * gif_mp4 are shared fields: a later click reuses a finished download instead of fetching it
 * again. The ffmpeg jobs (frame extraction and mp4 conversion) set isConverting, which blocks back
 * navigation until they report back.
 */
package com.norbenex.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Movie;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norbenex.R;
import com.norbenex.adapter.GifphyAdapter;
import com.norbenex.databinding.GifViewerBinding;
import com.norbenex.fragment.OtherFragment;
import com.norbenex.fragment.YourFragment;
import com.norbenex.support.CircleProgressDrawable;
import com.norbenex.utils.LogUtils;
import com.norbenex.utils.Utils;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.Date;

import wseemann.media.FFmpegMediaMetadataRetriever;

public class ViewerActivity extends AppCompatActivity
{
	String url = "", mType = "", mPath = "", dwn_path = "", mGif_path = "",
			mExtension = ".mp4", gif_play = "", mAnim_gif = "", dwn_link;
	Bundle extra;
	GifViewerBinding binding;
	Bitmap bmp;
	/**
	 * Largest number of frames ffmpeg may extract; it comes from the stored preference, the
	 * intent, or an estimate from the local GIF's duration.
	 */
	int mtotal_frame = 0;
	ProgressBar img_progress;
	long duration = 0;
	/**
	 * True while the bytes-based gifView is animating; its click listeners use it to toggle
	 * between pause and resume.
	 */
	boolean isStart = false;
	SimpleDraweeView gifFrescoView;
	/**
	 * Set for the whole time an ffmpeg job runs; onBackPressed ignores back presses while it is
	 * true.
	 */
	boolean isConverting = false;
	FFmpeg ffmpeg, ffmpegImage;
	AlertDialog dialog;
	private AdView mAdmobView;
	Button btn_cancel;
	/**
	 * The running download tasks are kept here so the dialog's cancel button can cancel the one
	 * that is active.
	 */
	AsyncTask<String, Integer, String> async_url, async_video;
	/**
	 * Set only by the image loader callback when the remote image turns out to be animated; while
	 * it is null, the play overlay controls gifView instead.
	 */
	Animatable animatable;
	boolean isAnim = false;
	/**
	 * gif_tab picks which fragment's static list Delete updates ("0" is YourFragment, any other
	 * value is OtherFragment); gif_mp4 holds the path of the mp4 made for video sharing.
	 */
	String gif_tab = "0", gif_mp4 = "0";
	/**
	 * Index of this GIF in the chosen fragment list, removed on delete.
	 */
	int gif_pos = 0;
	/**
	 * Exactly one of these flags is set by whichever download task starts last, so the cancel
	 * button knows which task to cancel.
	 */
	boolean isDwnLoadVideo =false, isDwnLoadFile = false;

	TextView txt_total, txt_count;
	SeekBar seek_bar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The image pipeline is initialized before setContentView, because the layout inflates a
		// SimpleDraweeView that needs it.
		Fresco.initialize(this);
		binding = DataBindingUtil.setContentView(this, R.layout.gif_viewer);
		setSupportActionBar((Toolbar)findViewById(R.id.toolbar));
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#ffffff\">"+getString(R.string.app_name)+ "</font>"));
		extra = getIntent().getExtras();

		// mPath is the download directory; every downloaded or converted file is named inside it.
		mPath = Utils.getInstance(ViewerActivity.this).create_dir();
		gifFrescoView = (SimpleDraweeView)findViewById(R.id.gif_fresco_view);
		Utils.getInstance(ViewerActivity.this).create_dir();
		Utils.getInstance(ViewerActivity.this).Create_Image_dir();
		Utils.getInstance(ViewerActivity.this).Create_main_dir();
		Utils.getInstance(this).Analytics(getString(R.string.lbl_gif_page));
		// Builds the progress dialog and binds seek_bar, txt_count and txt_total; this has to
		// happen before any download task runs, because those tasks use these views.
		showCustomDialog();

		mtotal_frame = Utils.getInstance(ViewerActivity.this).getInt("pref_maxframegif");
		// A stored value of 0 means the preference was never set, so 50 frames is used.
		mtotal_frame = mtotal_frame == 0 ? 50 : mtotal_frame;

		if(extra!=null)
		{
			url = extra.getString("EXTRA_GIF_LINK");
			dwn_link = extra.getString("EXTRA_GIF_DWNLD_LINK");
			LogUtils.i(dwn_link+" oogifurl "+extra.getString("EXTRA_GIF_PLAY"));
			gif_play = extra.getString("EXTRA_GIF_PLAY");
			mType = extra.getString("EXTRA_GIF_TYPE");
			gif_tab = extra.getString("EXTRA_GIF_TAB");
			gif_pos = extra.getInt("EXTRA_GIF_POS");
			mAnim_gif = url;
			// Local paths get the file scheme so they can be parsed as a Uri for the content
			// resolver and for sharing.
			url = mType.equals("sdcard") ? "file://"+url : url;

			// When the caller passes a preview bitmap, it also supplies the frame count, which
			// replaces the preference value.
			if( getIntent().getByteArrayExtra("EXTRA_GIF_BITMAP")!=null)
			{
				byte[] byteArray = getIntent().getByteArrayExtra("EXTRA_GIF_BITMAP");
				bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
				mtotal_frame = extra.getInt("EXTRA_GIF_FRAME");
			}
		}
		LogUtils.i(gif_play+" gif url "+url);
		// Remote GIFs show the loader view and the save and social buttons; local files get the
		// delete button and the byte-based gifView.
		if(!mType.equals("sdcard"))
		{
			binding.icDelete.setVisibility(View.GONE);
			binding.icShare.setVisibility(View.VISIBLE);
			binding.icShareGif.setVisibility(View.GONE);
			binding.relLayout.setVisibility(View.VISIBLE);
			binding.gifView.setVisibility(View.GONE);
		}
		else
		{
			mAnim_gif = gif_play;
			binding.icDelete.setVisibility(View.VISIBLE);
			binding.icGallery.setVisibility(View.GONE);
			binding.icFacebook.setVisibility(View.GONE);
			binding.icShareGif.setVisibility(View.VISIBLE);
			binding.icShare.setVisibility(View.GONE);
			binding.relLayout.setVisibility(View.GONE);
			binding.gifView.setVisibility(View.VISIBLE);
			try
			{
				// Estimates the frame count as whole seconds times the frame rate. For example,
				// 2500 ms gives 2 s by integer division, and a frame rate of 12 gives 24 frames. A
				// missing frame rate counts as 1, and any exception keeps the earlier count.
				InputStream istr = new FileInputStream(url.replace("file://",""));
				Movie movie = Movie.decodeStream(new BufferedInputStream(istr));
				istr.close();
				long gifDuration = movie.duration() / 1000;
				// A clip shorter than one second would otherwise round down to zero frames.
				if(gifDuration == 0)
					gifDuration = 1;
				FFmpegMediaMetadataRetriever retriever = new FFmpegMediaMetadataRetriever();
				retriever.setDataSource(url);

				double frame = 1;
				if( retriever.extractMetadata("framerate")!=null
						&& !retriever.extractMetadata("framerate").equals("") ) {
					frame = Double.parseDouble(retriever.extractMetadata("framerate"));
				}
				retriever.release();


				double mTotal = Math.round(gifDuration * frame);
				mtotal_frame = (int)mTotal;

				LogUtils.i(gifDuration+" duration "+frame+" "+mtotal_frame+" "+mTotal);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

		AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
		binding.bannerContainer.loadAd(adRequest);
		binding.gifImageView.setVisibility(View.GONE);
		binding.imageWebView.setVisibility(View.VISIBLE);
		// gifImageView is a play overlay that appears while the GIF is paused; tapping it resumes
		// the loader's animation if there is one, otherwise the gifView.
		binding.gifImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtils.i(isStart+"animatable click "+isAnim);
				if(animatable != null)
				{
					if(!isAnim) {
						binding.gifImageView.setVisibility(View.GONE);
						animatable.start();
						isAnim = true;
					}
				}
				else
				{
					if(!isStart)
					{
						binding.gifView.startAnimation();
						isStart = true;
						binding.gifImageView.setVisibility(View.GONE);
					}
				}
			}
		});

		try
		{
			if(mType.equals("sdcard"))
			{
				// The whole local file is read into memory and handed to gifView, which plays it
				// right away.
				InputStream gif = getContentResolver().openInputStream(Uri.parse(url));
				binding.gifView.setBytes(getBytes(gif));
				gif.close();
				binding.gifView.startAnimation();
				binding.gifView.setVisibility(View.VISIBLE);
				isStart = true;
			}else
			{
				// The list adapter's static bitmap is shown as a placeholder while the animated
				// image loads from gif_play.
				binding.imageView.setImageBitmap(GifphyAdapter.bmp);
				isStart = true;
				binding.imageView.setVisibility(View.VISIBLE);
				binding.gifImageView.setVisibility(View.GONE);
				gifFrescoView.setVisibility(View.VISIBLE);
				binding.progress.setVisibility(View.GONE);
				binding.gifView.setVisibility(View.GONE);
				ControllerListener listener = new ControllerListener() {
					@Override
					public void onSubmit(String s, Object o) {
						LogUtils.i("gify onSubmit ");
					}

					@Override
					public void onFinalImageSet(String s, Object o, Animatable animatable) {
						LogUtils.i("gify onFinalImageSet ");
						// Only an animated final image is kept; it hides the placeholder, starts
						// playing, and is stored for the pause and resume click handlers.
						if (animatable != null) {
							binding.gifImageView.setVisibility(View.GONE);
							binding.progress.setVisibility(View.GONE);
							binding.gifImageView.setImageResource(R.drawable.ic_gif_bound);
							binding.imageView.setVisibility(View.GONE);
							gifFrescoView.setVisibility(View.VISIBLE);
							LogUtils.i("gify start anim ");
							isAnim  = true;
							animatable.start();
							ViewerActivity.this.animatable = animatable;
						}
					}

					@Override
					public void onIntermediateImageSet(String s, Object o) {
						LogUtils.i("gify onIntermediateImageSet ");
					}

					@Override
					public void onIntermediateImageFailed(String s, Throwable throwable) {
						LogUtils.i("gify onIntermediateImageFailed ");
					}

					@Override
					public void onFailure(String s, Throwable throwable) {
						LogUtils.i("gify onFailure ");
					}

					@Override
					public void onRelease(String s) {
						LogUtils.i("gify onRelease ");
					}
				};
				// Auto-play starts the animation once it loads, and retainImageOnFailure keeps the
				// last image shown if loading fails.
				AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
						.setUri(Uri.parse(gif_play)).setRetainImageOnFailure(true)
						.setAutoPlayAnimations(true).
								setControllerListener(listener).build();
				gifFrescoView.setController(controller);
				GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(this.getResources())
						.setProgressBarImage(new CircleProgressDrawable()).build();
				gifFrescoView.setHierarchy(hierarchy);
				gifFrescoView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(animatable != null) {
							LogUtils.i("animatable click "+animatable.isRunning());
							// Tapping a running animation pauses it and shows the play overlay;
							// tapping while it is stopped does nothing here, because resuming goes
							// through the overlay.
							if (animatable.isRunning()) {
									animatable.stop();
								binding.gifImageView.setVisibility(View.VISIBLE);
								isAnim = false;
							}
						}
					}
				});
			}

		}catch (Exception e){
			e.printStackTrace();
		}
		binding.gifView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Pauses the local GIF and shows the play overlay, which the overlay's own
				// listener later reverses.
				if(isStart)
				{
					binding.gifView.stopAnimation();
					isStart = false;
					binding.gifImageView.setVisibility(View.VISIBLE);
				}
			}
		});
		binding.imageWebView.setVisibility(View.GONE);

		binding.icEdit.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {

				// A local file is already on disk, so it goes straight to frame extraction; a
				// remote one is downloaded first, with type "0" so the download's completion step
				// calls convertImage.
				if(mType.equals("sdcard"))
				{
					dwn_path = url.replace("file://","");
					convertImage();
				}
				else
				{
					if(Utils.getInstance(ViewerActivity.this).isOnline())
					{
						// The extension has to be set before the task starts, because
						// doInBackground builds the file name from it.
						mExtension = ".gif";
						seek_bar.setProgress(0);
						if(!dwn_path.equals(""))
						{
							// A non-empty earlier download is reused, which avoids fetching the
							// same GIF again.
							if(Utils.FileSize(dwn_path)>0)
							{
								convertImage();
							}else{
								async_url = new DownloadFileFromURL().execute(url,"0","edit");
							}
						}else{
							async_url = new DownloadFileFromURL().execute(url,"0","edit");
						}
					}
					else
					{
						Utils.Toast(ViewerActivity.this, getString(R.string.no_internet));
					}
				}
			}
		});
		binding.icShare.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				if(mType.equals("sdcard"))
				{
					// A local file is shared directly; a remote one goes through gif_dwnload,
					// which downloads it first if needed.
					share("", url);
				}else{
					gif_dwnload("");
				}

			}
		});

		binding.icShareGif.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				if(mType.equals("sdcard"))
				{
					share("", url);
				}else{
					gif_dwnload("");
				}

			}
		});
		binding.icGallery.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				// If the file is already on disk, only its path is reported; otherwise it is
				// downloaded with "gallery" as the target, which makes the download end with the
				// same message instead of a share.
				if(!dwn_path.equals(""))
				{
					if(Utils.FileSize(dwn_path)>0)
					{
						Utils.Toast(ViewerActivity.this,getString(R.string.saved_in, dwn_path));
					}else{
						download_gif("gallery");
					}
				}else{
					download_gif("gallery");
				}
			}
		});
		binding.icFacebook.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				if(isPackageExisted("com.facebook.katana"))
				{
					// For a remote GIF, this target receives the link as plain text rather than a
					// file.
					if(mType.equals("sdcard"))
					{
						share("com.facebook.katana",url);
					}else{
						Intent shareIntent = new Intent();
						shareIntent.setAction(Intent.ACTION_SEND);
						shareIntent.setPackage("com.facebook.katana");
						shareIntent.putExtra(Intent.EXTRA_TEXT, gif_play);
						shareIntent.setType("text/plain");
						startActivity(Intent.createChooser(shareIntent,getString(R.string.lbl_send_via)));
					}
				}
				else
				{
					Utils.Toast(ViewerActivity.this,getString(R.string.lbl_fb_install));
				}
			}
		});
		binding.icWhatsapp.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				// The share target is a fixed package name; if that app is not installed, only a
				// message is shown.
				if(isPackageExisted("com.whatsapp"))
				{
					if(mType.equals("sdcard"))
					{
						share("com.whatsapp",url);
					}else{
						gif_dwnload("com.whatsapp");
					}
				}
				else
				{
					Utils.Toast(ViewerActivity.this,getString(R.string.lbl_whatsap_install));
				}
			}
		});
		binding.icHike.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				if(isPackageExisted("com.bsb.hike"))
				{
					if(mType.equals("sdcard"))
					{
						share("com.bsb.hike",url);
					}else{
						gif_dwnload("com.bsb.hike");
					}
				}
				else
				{
					Utils.Toast(ViewerActivity.this,getString(R.string.lbl_hike_install));
				}
			}
		});
		binding.icInstagram.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				// This target receives video: a local GIF is converted to mp4 with ffmpeg, and a
				// remote one is downloaded as mp4 from dwn_link.
				if(isPackageExisted("com.instagram.android"))
				{
					if(mType.equals("sdcard"))
					{
						converttoVideo();
					}else{
						async_video = new DownloadVideo().execute();
					}
				}
				else
				{
					Utils.Toast(ViewerActivity.this,getString(R.string.lbl_insta_install));
				}
			}
		});
		binding.icDelete.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				Delete();
			}
		});

	}

	@Override
	protected void onResume() {
		Utils.getInstance(ViewerActivity.this).isOnline();
		super.onResume();
	}

	/**
	 * Creates or truncates the file, writes a line starting with the current date, and returns the
	 * descriptor of the stream, which is left open so the descriptor stays valid.
	 */
	private FileDescriptor openFile(String filename) throws FileNotFoundException, IOException {
		File file = new File(filename);
		FileOutputStream outs = new FileOutputStream(file);
		String initialText = new Date() + " Beginning of process...";
		outs.write(initialText.getBytes());
		LogUtils.i("openFile "+filename);
		return outs.getFD();
	}

	/**
	 * dir is a package name to share into, or an empty string for an open chooser; it is passed on
	 * to share or download_gif.
	 */
	public void gif_dwnload(String dir)
	{
		if(!dwn_path.equals("")) {
			if(Utils.FileSize(dwn_path)>0)
			{
				share(dir,dwn_path);
			}else{
				download_gif(dir);
			}
		}
		else
		{
			download_gif(dir);
		}
	}

	/**
	 * Type "1" makes the download end with a share or a saved message instead of frame extraction;
	 * the first argument is only logged, because the task fetches gif_play.
	 */
	public void download_gif(String dir)
	{
		if(Utils.getInstance(ViewerActivity.this).isOnline())
		{
			mExtension = ".gif";
			async_url = new DownloadFileFromURL().execute(url,"1",dir);
		}
		else
		{
			Utils.Toast(ViewerActivity.this, getString(R.string.no_internet));
		}
	}


	public boolean isPackageExisted(String packageName) {
		PackageManager pm = getPackageManager();
		try {
			// A package that is not installed makes getPackageInfo throw NameNotFoundException,
			// which maps to false.
			pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		return true;
	}
	public void share(String dir, String path)
	{
		if(!path.startsWith("file://")) {
			path = "file://" + path;
		}
		LogUtils.i(" share url "+path);
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		// An empty dir leaves the intent open to any app that accepts image/gif.
		if(!dir.equals("")) {
			shareIntent.setPackage(dir);
		}
		shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
		shareIntent.setType("image/gif");
		startActivity(Intent.createChooser(shareIntent,getString(R.string.lbl_send_via)));
	}

	/**
	 * Copies the stream in 1 KB chunks until read returns -1 and returns all the bytes; it does
	 * not close the stream, so the caller must, as onCreate does.
	 */
	public byte[] getBytes(InputStream inputStream) throws IOException
	{
		ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
		int bufferSize = 1024;
		byte[] buffer = new byte[bufferSize];
		int len = 0;
		while ((len = inputStream.read(buffer)) != -1) {
			byteBuffer.write(buffer, 0, len);
		}
		return byteBuffer.toByteArray();
	}

	private int getScale() {
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int width = display.getWidth();
		// Gives width over (height minus 200) as a percentage, truncated. For example, a 1080 by
		// 1920 display gives 1080 / 1720 ≈ 0.628, which returns 62.
		int height = display.getHeight()-200;
		Double val = new Double(width)/new Double(height);
		val = val * 100d;
		return val.intValue();
	}

	public void Delete(){
		new AlertDialog.Builder(this).setTitle(getString(R.string.app_name))
				.setMessage(getString(R.string.lbl_delete_text))
				.setPositiveButton(getString(R.string.lbl_ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								// After the user confirms, the file is removed from disk and from
								// the static list that the opening fragment shows, so gif_pos must
								// still point to the same entry in that list.
								File file = new File(url.replace("file://",""));
								file.delete();
								if(gif_tab.equals("0"))
								{
									YourFragment.imageUrls.remove(gif_pos);
									YourFragment.gifAdapter.notifyDataSetChanged();
									// Both branches set the same MainActivity flags before the
									// success message and finish.
									MainActivity.isMain = true;
									MainActivity.isMain_1 = false;
								}
								else
								{
									OtherFragment.image_Urls.remove(gif_pos);
									OtherFragment.gif_Adapter.notifyDataSetChanged();
									MainActivity.isMain = true;
									MainActivity.isMain_1 = false;
								}
								Utils.Toast(ViewerActivity.this, getString(R.string.lbl_delete_success));
								finish();
								dialog.dismiss();
							}
						})
				.setNegativeButton(getString(R.string.lbl_cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
	}
	/**
	 * Downloads gif_play into a timestamped file in mPath. The arguments are the URL (only
	 * logged), a type ("0" extracts frames afterwards, "1" delivers the file), and a package name,
	 * "gallery", or "edit".
	 */
	class DownloadFileFromURL extends AsyncTask<String, Integer, String>
	{
		ProgressDialog pDialog;
		String ntype = "0", mPackage = "";
		/**
		 * Before starting background thread
		 * Show Progress Bar Dialog
		 */
		@Override
		protected void onPreExecute() {
			// The flags tell the cancel button that this task is the one to cancel, and the shared
			// dialog is reset to zero before it is shown.
			isDwnLoadVideo = false;
			isDwnLoadFile = true;
			seek_bar.setProgress(0);
			txt_count.setText("0/100");
			txt_total.setText("100%");
			dialog.show();
		}

		/**
		 * Downloading file in background thread
		 */
		@Override
		protected String doInBackground(String... f_url) {
			// mPackage and ntype are saved into fields here, because onPostExecute needs them on
			// the UI thread.
			try
			{
				int count;
				LogUtils.i(f_url[0] + " url " + f_url[1] + " " + f_url[2] + " " + gif_play);
				mPackage = f_url[2];
				ntype = f_url[1];
				URL url = new URL(gif_play);
				URLConnection conection = url.openConnection();
				conection.connect();
				// this will be useful so that you can show a tipical 0-100% progress bar
				int lenghtOfFile = conection.getContentLength();

				// download the file
				InputStream input = new BufferedInputStream(url.openStream());
				// The new path is written to the shared dwn_path at once, so the cancel button and
				// later clicks can find it, even if it is only partly written.
				dwn_path = mPath + "/" + System.currentTimeMillis() + mExtension;
				LogUtils.i(" dwn_path " + dwn_path);
				OutputStream output = new FileOutputStream(dwn_path);

				byte data[] = new byte[1024];

				long total = 0;

				while ((count = input.read(data)) != -1)
				{
					// Progress is the percentage of the reported length received so far. For
					// example, 1024 bytes of a 4096-byte file gives 25.
					total += count;
					// publishing the progress....
					// After this onProgressUpdate will be called
					publishProgress(((int) ((total * 100) / lenghtOfFile)));

					// writing data to file
					output.write(data, 0, count);
				}

				// flushing output
				output.flush();

				// closing streams
				output.close();
				input.close();

			} catch (Exception e) {
				// A failure, such as a connection lost partway, deletes what was written, so
				// onPostExecute finds no file and reports it instead of using a cut-off GIF.
				LogUtils.e("Error: " + e.getMessage());
				new File(dwn_path).delete();
			}
			return null;
		}

		/**
		 * Updating progress bar
		 */
		protected void onProgressUpdate(Integer... progress) {
			// Runs on the UI thread and mirrors each published percentage on the seek bar and both
			// labels.
			seek_bar.setProgress(progress[0]);
			txt_count.setText(progress[0]+"/"+"100");
			txt_total.setText(progress[0]+"%");
			LogUtils.i(" progress " + progress[0]);
			super.onProgressUpdate(progress);
		}

		/**
		 * After completing background task
		 * Dismiss the progress dialog
		 **/
		@Override
		protected void onPostExecute(String file_url) {
			// dismiss the dialog after the file was downloaded
			LogUtils.i(mPackage+ " dwn_path " + dwn_path);

			// The media scan broadcast makes the new file visible to gallery apps.
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(dwn_path))));
			if(Utils.FileSize(dwn_path)>0) {
				// Type "0" came from the edit button, so frames are extracted; otherwise the file
				// is shared or reported as saved after a one-second delay.
				if(ntype.equals("0"))
				{
					convertImage();
				}else
				{
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if(mPackage.equals("gallery")) {
								Utils.Toast(ViewerActivity.this, getString(R.string.saved_in, dwn_path));
							}else{
								share(mPackage, new File(dwn_path).getAbsolutePath());
							}
						}
					}, 1000);
				}
			}
			else
			{
				// An empty or missing file is removed and dwn_path cleared, so the next click
				// downloads again instead of reusing it.
				new File(dwn_path).delete();
				dwn_path="";
				Utils.Toast(ViewerActivity.this, getString(R.string.not_support));
			}
			dialog.dismiss();
		}
	}

	/**
	 * Downloads dwn_link to a new timestamped mp4 in gif_mp4 for sharing to Instagram. Execute
	 * arguments are not used.
	 */
	class DownloadVideo extends AsyncTask<String, Integer, String>
	{
		ProgressDialog pDialog;
		String ntype = "0", mPackage = "";
		/**
		 * Before starting background thread
		 * Show Progress Bar Dialog
		 */
		@Override
		protected void onPreExecute() {
			// These flags are the reverse of DownloadFileFromURL's, so the cancel button cancels
			// async_video.
			isDwnLoadVideo = true;
			isDwnLoadFile = false;
			seek_bar.setProgress(0);
			txt_count.setText("0/100");
			txt_total.setText("100%");
			dialog.show();
		}

		/**
		 * Downloading file in background thread
		 */
		@Override
		protected String doInBackground(String... f_url) {
			try
			{
				int count;
				URL url = new URL(dwn_link);
				URLConnection conection = url.openConnection();
				conection.connect();
				// this will be useful so that you can show a tipical 0-100% progress bar
				int lenghtOfFile = conection.getContentLength();

				// download the file
				InputStream input = new BufferedInputStream(url.openStream());
				// The output path goes into gif_mp4, which the cancel button and the failure
				// cleanup both use.
				gif_mp4 = mPath + "/" + System.currentTimeMillis() + ".mp4";
				LogUtils.i(" dwn_path " + gif_mp4);
				OutputStream output = new FileOutputStream(gif_mp4);

				byte data[] = new byte[1024];

				long total = 0;

				while ((count = input.read(data)) != -1)
				{
					// Same percentage as the GIF download: bytes received so far times 100,
					// divided by the reported content length.
					total += count;
					// publishing the progress....
					// After this onProgressUpdate will be called
					publishProgress(((int) ((total * 100) / lenghtOfFile)));

					// writing data to file
					output.write(data, 0, count);
				}

				// flushing output
				output.flush();

				// closing streams
				output.close();
				input.close();

			} catch (Exception e) {
				LogUtils.e("Error: " + e.getMessage());
				new File(gif_mp4).delete();
			}
			return null;
		}

		/**
		 * Updating progress bar
		 */
		protected void onProgressUpdate(Integer... progress) {
			seek_bar.setProgress(progress[0]);
			txt_count.setText(progress[0]+"/"+"100");
			txt_total.setText(progress[0]+"%");
			LogUtils.i(" progress " + progress[0]);
			super.onProgressUpdate(progress);
		}

		/**
		 * After completing background task
		 * Dismiss the progress dialog
		 **/
		@Override
		protected void onPostExecute(String file_url) {
			// dismiss the dialog after the file was downloaded
			LogUtils.i(mPackage+ " dwn_path " + dwn_path);

			// Only a non-empty mp4 is shared; an empty result is deleted, gif_mp4 is cleared, and
			// a message is shown.
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(gif_mp4))));
			if(Utils.FileSize(gif_mp4)>0) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// The scheme is added to the field itself before it is parsed into the
						// stream Uri for the share intent.
						if(!gif_mp4.startsWith("file://")) {
							gif_mp4 = "file://" + gif_mp4;
						}
						LogUtils.i(" share url "+gif_mp4);
						Intent shareIntent = new Intent();
						shareIntent.setAction(Intent.ACTION_SEND);
						shareIntent.setPackage("com.instagram.android");
						shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(gif_mp4));
						shareIntent.setType("video/*");
						startActivity(Intent.createChooser(shareIntent,getString(R.string.lbl_send_via)));
					}
				}, 1000);
			}
			else
			{
				new File(gif_mp4).delete();
				gif_mp4 ="";
				Utils.Toast(ViewerActivity.this, getString(R.string.not_support));
			}
			dialog.dismiss();
		}
	}


	public void showCustomDialog()
	{
		// The dialog cannot be dismissed by tapping outside it; it closes only through the cancel
		// button or at the end of a download task.
		LayoutInflater li = LayoutInflater.from(ViewerActivity.this);
		View promptsView = li.inflate(R.layout.custom_progress_dialog_one, null);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ViewerActivity.this, R.style.DialogTheme);
		alertDialogBuilder.setView(promptsView);
		alertDialogBuilder.setCancelable(false);
		RelativeLayout mainLayout = (RelativeLayout)promptsView.findViewById(R.id.mainLayout);
		// This also loads the activity's banner, which is a view in the main layout, not in the
		// dialog.
		mAdmobView = (AdView) findViewById(R.id.banner_container);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdmobView.loadAd(adRequest);
		Utils.getInstance(ViewerActivity.this).isOnline();
		btn_cancel = (Button) promptsView.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancels whichever task last started, then deletes any partial output of both
				// kinds and clears the matching paths.
				if(isDwnLoadVideo && !isDwnLoadFile)
				{
					async_video.cancel(true);
				}
				else if(!isDwnLoadVideo && isDwnLoadFile)
				{
					async_url.cancel(true);
				}

				File delFile = new File(gif_mp4);
				if(delFile.exists())
				{
					delFile.delete();
					gif_mp4 ="";
				}


				File delFileVideo = new File(dwn_path);
				if(delFileVideo.exists())
				{
					delFileVideo.delete();
					dwn_path ="";
				}

				dialog.dismiss();
			}
		});
		seek_bar = (SeekBar)promptsView.findViewById(R.id.seek_bar);
		txt_count = (TextView)promptsView.findViewById(R.id.txt_count);
		txt_total = (TextView) promptsView.findViewById(R.id.txt_total);
		// The bar runs from 0 to 100, the same scale as the percentages the tasks publish.
		seek_bar.setMax(100);
		seek_bar.setProgress(0);
		// progress display only, user cannot drag it
		seek_bar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		txt_count.setText("0/100");
		txt_total.setText("100%");
		// The dialog is only created here; each download task shows it in onPreExecute.
		dialog = alertDialogBuilder.create();

	}
	/**
	 * Runs ffmpeg to write the input at dwn_path out as numbered JPEG frames f1.jpg, f2.jpg and so
	 * on into the image directory, emptied first so that no frame of an earlier, longer run is left.
	 */
	public void convertImage()
	{
		// Shows the progress overlay and blocks back navigation until ffmpeg reports failure or
		// success.
		isConverting = true;
		binding.progressLayout.setVisibility(View.VISIBLE);

		LogUtils.i(duration+" command bfr "+mType);
		LogUtils.i(duration+" command "+mtotal_frame);

		Utils.deleteDirectory(new File(Utils.getInstance(ViewerActivity.this).Create_Image_dir()));
		String imageDir = Utils.getInstance(ViewerActivity.this).Create_Image_dir();
		// -vframes caps the output at mtotal_frame images, and -y overwrites without asking. For
		// example, a cap of 50 gives at most f1.jpg to f50.jpg.
		String command[] = { "-i", dwn_path,"-vframes", ""+mtotal_frame,"-y", imageDir+"/f%d.jpg"};

		LogUtils.i(" command "+ Arrays.asList(command));
		ffmpegImage = FFmpeg.getInstance(ViewerActivity.this);
		try {
			// If another ffmpeg command is already running, execute throws, the exception is
			// swallowed, and this job does not start.
			ffmpegImage.execute(command,new ExecuteBinaryResponseHandler() {

				@Override
				public void onFailure(String s) {
					isConverting = false;
					Utils.Toast(ViewerActivity.this, getString(R.string.not_support));
					binding.progressLayout.setVisibility(View.GONE);
					LogUtils.i(" failure "+s);
				}

				@Override
				public void onSuccess(String s) {

					// On success, FrameActivity is opened with mPath as its extra, and this viewer
					// finishes.
					isConverting = false;
					binding.progressLayout.setVisibility(View.GONE);
					Intent intent = new Intent(ViewerActivity.this, FrameActivity.class);
					intent.putExtra("EXTRA_VIDEO_PATH", mPath);
					startActivity(intent);
					finish();
				}

				@Override
				public void onProgress(String s) {
					// Every progress line from ffmpeg only refreshes the same "processing" label;
					// no percentage is worked out.
					LogUtils.i("onProgress "+s);
					binding.progressText.setText(getString(R.string.lbl_processing,"")+" ");
				}

				@Override
				public void onStart() {
					binding.progressText.setText(getString(R.string.lbl_processing,"")+" ");

				}

				@Override
				public void onFinish() {
					// onFinish hides the overlay for both outcomes; onFailure and onSuccess also
					// hide it.
					binding.progressLayout.setVisibility(View.GONE);
				}
			});
		} catch (FFmpegCommandAlreadyRunningException e) {
			// do nothing for now
		}
	}

	@Override
	protected void onStop() {
		// Clears the shared Utils instance each time this activity stops.
		Utils.clearInstance();
		super.onStop();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Any touch while a view has focus hides the soft keyboard before the normal touch
		// handling.
		if (getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId())
		{
			// The toolbar's up arrow goes through onBackPressed, so it is blocked during
			// conversion too.
			case android.R.id.home:
				onBackPressed();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	public void converttoVideo()
	{
		isConverting = true;
		binding.progressLayout.setVisibility(View.VISIBLE);
		// The mp4 gets a timestamped name in mPath, and the field is set before the command, so
		// the failure and success handlers can find the file.
		gif_mp4 = mPath + "/" + System.currentTimeMillis() +".mp4";
		Utils.getInstance(ViewerActivity.this).Create_Image_dir();
		// The input is dwn_link. "-strict -2" lets ffmpeg use its experimental encoders, and
		// yuv420p is the pixel format most players accept.
		String[] complexCommand = {"-i", dwn_link, "-strict", "-2","-pix_fmt", "yuv420p", gif_mp4};
		Log.e("cmd", "cmd " + Arrays.asList(complexCommand));
		ffmpeg = FFmpeg.getInstance(ViewerActivity.this);
		try {
			ffmpeg.execute(complexCommand,new ExecuteBinaryResponseHandler() {

				@Override
				public void onFailure(String s) {
					isConverting = false;
					binding.progressLayout.setVisibility(View.GONE);
					// A failed conversion deletes any partial mp4 and clears gif_mp4.
					new File(gif_mp4).delete();
					gif_mp4 = "";
					Utils.Toast(ViewerActivity.this, getString(R.string.not_support));
					LogUtils.i(" failure "+s);
				}

				@Override
				public void onSuccess(String s) {

					isConverting = false;
					binding.progressLayout.setVisibility(View.GONE);
					// After a successful conversion, the file is scanned and shared the same way
					// DownloadVideo.onPostExecute shares a downloaded mp4.
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(gif_mp4))));
					if(Utils.FileSize(gif_mp4)>0) {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								if(!gif_mp4.startsWith("file://")) {
									gif_mp4 = "file://" + gif_mp4;
								}
								LogUtils.i(" share url "+gif_mp4);
								Intent shareIntent = new Intent();
								shareIntent.setAction(Intent.ACTION_SEND);
								shareIntent.setPackage("com.instagram.android");
								shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(gif_mp4));
								shareIntent.setType("video/*");
								startActivity(Intent.createChooser(shareIntent,getString(R.string.lbl_send_via)));
							}
						}, 1000);
					}
					else
					{
						new File(gif_mp4).delete();
						gif_mp4 ="";
						Utils.Toast(ViewerActivity.this, getString(R.string.not_support));
					}
				}

				@Override
				public void onProgress(String s) {
					LogUtils.i("onProgress "+s);
					binding.progressText.setText(getString(R.string.lbl_processing,"")+" ");
				}

				@Override
				public void onStart() {
					binding.progressText.setText(getString(R.string.lbl_processing,"")+" ");

				}

				@Override
				public void onFinish() {
					binding.progressLayout.setVisibility(View.GONE);
				}
			});
		}catch (FFmpegCommandAlreadyRunningException e) {
			// do nothing for now
		}
	}

	@Override
	public void onBackPressed() {
		// While an ffmpeg job runs, back presses are ignored, so the activity cannot close before
		// the job's callbacks update its views.
		if(!isConverting)
			super.onBackPressed();
	}

}
