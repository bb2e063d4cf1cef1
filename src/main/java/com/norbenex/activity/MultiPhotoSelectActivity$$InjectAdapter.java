/*
 * Dagger adapter that builds MultiPhotoSelectActivity and fills its ffmpeg field. attach resolves
 * the FFmpeg binding through the Linker, and getDependencies reports it for members injection. get
 * and injectMembers then read that binding, so attach must run before either of them.
 */
package com.norbenex.activity;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class MultiPhotoSelectActivity$$InjectAdapter extends Binding<MultiPhotoSelectActivity> implements Provider<MultiPhotoSelectActivity>, MembersInjector<MultiPhotoSelectActivity> {
  private Binding<FFmpeg> ffmpeg;

  public MultiPhotoSelectActivity$$InjectAdapter() {
    // The arguments are the provider key, the members key, and false for not singleton, so each
    // call to get creates a new activity.
    super("com.norbenex.activity.MultiPhotoSelectActivity", "members/com.norbenex.activity.MultiPhotoSelectActivity", false, MultiPhotoSelectActivity.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    ffmpeg = (Binding<FFmpeg>) linker.requestBinding("com.github.hiteshsondhi88.libffmpeg.FFmpeg", MultiPhotoSelectActivity.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(ffmpeg);
  }

  @Override
  public MultiPhotoSelectActivity get() {
    MultiPhotoSelectActivity result = new MultiPhotoSelectActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(MultiPhotoSelectActivity object) {
    // The binding is null until attach has run.
    object.ffmpeg = ffmpeg.get();
  }

}
