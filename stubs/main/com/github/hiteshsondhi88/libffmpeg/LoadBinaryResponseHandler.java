/*
 * Stand-in for the FFmpegAndroid class of the same name (see FFmpeg): tells whether ffmpeg can
 * run, each callback a no-op until overridden.
 */
package com.github.hiteshsondhi88.libffmpeg;

public class LoadBinaryResponseHandler {
    public void onSuccess() {
    }

    public void onFailure() {
    }
}
