/*
 * Stand-in for com.felipecsl.gifimageview.library.GifImageView, which no registry here serves: an
 * ImageView that decodes GIF bytes with Glide's GifDecoder and shows their frames in turn.
 */
package com.felipecsl.gifimageview.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.gifdecoder.GifDecoder;

/**
 * Plays GIF frames by posting each decode to the main thread, where the library's GifImageView
 * decodes on a background thread of its own.
 */
public class GifImageView extends ImageView {
    private final GifDecoder decoder = new GifDecoder(new GifDecoder.BitmapProvider() {
        @Override
        public Bitmap obtain(int width, int height, Bitmap.Config config) {
            return Bitmap.createBitmap(width, height, config);
        }

        @Override
        public void release(Bitmap bitmap) {
        }
    });
    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            decoder.advance();
            setImageBitmap(decoder.getNextFrame());
            postDelayed(this, decoder.getNextDelay());
        }
    };

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBytes(byte[] bytes) {
        decoder.read(bytes);
    }

    public void startAnimation() {
        removeCallbacks(nextFrame);
        post(nextFrame);
    }

    public void stopAnimation() {
        removeCallbacks(nextFrame);
    }
}
