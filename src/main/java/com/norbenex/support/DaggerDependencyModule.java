/*
 * Gives the object graph a single FFmpeg, taken from FFmpeg.getInstance with the Context the
 * module was built with, for injection into MultiPhotoSelectActivity.
 */
package com.norbenex.support;

import android.content.Context;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.norbenex.activity.MultiPhotoSelectActivity;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

/**
 * Dagger module that injects MultiPhotoSelectActivity with the shared FFmpeg.
 */
@Module(injects = MultiPhotoSelectActivity.class)
public class DaggerDependencyModule {
    private final Context context;

    public DaggerDependencyModule(Context context) {
        this.context = context;
    }

    @Provides
    @Singleton
    FFmpeg provideFFmpeg() {
        return FFmpeg.getInstance(context);
    }
}
