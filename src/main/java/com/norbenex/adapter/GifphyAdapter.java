/*
 * Backs the Giphy grid with the JSON result items the fragment loads. onBindViewHolder reads the
 * item's images object, loads the small still into the shared cell, hides its check box, and sets
 * a tap handler that passes the original's addresses, frame count and the still to ViewerActivity.
 * The still travels twice: as the static bmp and as PNG bytes in the intent.
 */
package com.norbenex.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.norbenex.R;
import com.norbenex.activity.ViewerActivity;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * The Giphy grid over the API's result items: each cell shows the GIF's still. Tapping one keeps
 * the still in bmp, for the viewer to show until the GIF has loaded, and opens ViewerActivity.
 */
public class GifphyAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder> {
    /**
     * Holds the last tapped still; shared by every instance and replaced on each tap.
     */
    public static Bitmap bmp;
    private final Activity activity;
    /**
     * The fragment's own list, which it clears and refills before notifying this adapter.
     */
    private final ArrayList<JSONObject> gifs;

    public GifphyAdapter(Activity activity, ArrayList<JSONObject> gifs) {
        this.activity = activity;
        this.gifs = gifs;
    }

    @Override
    public ImageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageAdapter.ViewHolder(LayoutInflater.from(activity).inflate(R.layout.grid_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ImageAdapter.ViewHolder holder, final int position) {
        final JSONObject images = gifs.get(position).optJSONObject("images");
        final JSONObject original = images.optJSONObject("original");
        holder.check.setVisibility(View.GONE);
        // asBitmap makes Glide load a still image only, not an animation.
        Glide.with(activity).load(images.optJSONObject("fixed_width_still").optString("url")).asBitmap().placeholder(R.drawable.stub_image).error(R.drawable.stub_image).into(holder.image);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bmp = ((BitmapDrawable) holder.image.getDrawable()).getBitmap();
                ByteArrayOutputStream still = new ByteArrayOutputStream();
                // PNG ignores the quality value of 100; the bytes are lossless.
                bmp.compress(Bitmap.CompressFormat.PNG, 100, still);
                Intent intent = new Intent(activity, ViewerActivity.class);
                intent.putExtra("EXTRA_GIF_LINK", original.optString("url"));
                intent.putExtra("EXTRA_GIF_PLAY", original.optString("url"));
                // The download link is the original's mp4 rendition, while link and play use its
                // GIF url; a missing key gives an empty string.
                intent.putExtra("EXTRA_GIF_DWNLD_LINK", original.optString("mp4"));
                intent.putExtra("EXTRA_GIF_TYPE", "giphy");
                intent.putExtra("EXTRA_GIF_TAB", "2");
                intent.putExtra("EXTRA_GIF_POS", position);
                intent.putExtra("EXTRA_GIF_BITMAP", still.toByteArray());
                // optInt gives 0 when frames is missing or not a number.
                intent.putExtra("EXTRA_GIF_FRAME", original.optInt("frames"));
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return gifs.size();
    }
}
