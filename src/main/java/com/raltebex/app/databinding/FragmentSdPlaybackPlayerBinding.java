/*
 * Binds the player screen's layout to typed fields, so callers reach its controls without looking
 * up ids themselves. Both inflate overloads inflate the layout and hand the root to bind. bind
 * finds every required child by id, builds the nested binding for the included app bar, and passes
 * all of them to the private constructor. A binding exists only if every view was found. If a view
 * is missing, bind throws and names the first missing id instead of returning a partial object.
 */
package com.raltebex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.DefaultTimeBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltebex.app.R;
import com.raltebex.app.ui.devices.DeviceCardGearButton;
import com.google.android.material.button.MaterialButton;

import org.webrtc.SurfaceViewRenderer;

/**
 * Every field is final and set once by the private constructor, so a binding is a fixed snapshot
 * of one inflated view tree and never changes to point at other views.
 */
public final class FragmentSdPlaybackPlayerBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. It is the same object as playerRoot, because
   * bind casts the root twice instead of looking it up.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds a nested binding rather than a view. Its own fields come from
   * IncludeTopAppBarBinding.bind, run on the view found under the app_bar id.
   */
  @NonNull
  public final IncludeTopAppBarBinding appBar;

  @NonNull
  public final LinearLayout bottomControls;

  @NonNull
  public final Button buttonAction;

  @NonNull
  public final DeviceCardGearButton buttonAudioMute;

  @NonNull
  public final DeviceCardGearButton buttonFullscreen;

  @NonNull
  public final ImageButton buttonPlayPause;

  @NonNull
  public final MaterialButton buttonRate;

  @NonNull
  public final MaterialButton buttonStream;

  @NonNull
  public final View controlsScrim;

  @NonNull
  public final FrameLayout layoutPlaybackControls;

  @NonNull
  public final LinearLayout overlay;

  /**
   * Not found by id like the other fields. bind sets it to the root view itself, so it and
   * getRoot() return the same ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout playerRoot;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final SurfaceViewRenderer remoteView;

  @NonNull
  public final DefaultTimeBar sliderSeek;

  @NonNull
  public final TextView textConnecting;

  @NonNull
  public final TextView textError;

  @NonNull
  public final TextView textSessionEnded;

  @NonNull
  public final LinearLayout topControls;

  @NonNull
  public final FrameLayout videoFrame;

  private FragmentSdPlaybackPlayerBinding(@NonNull ConstraintLayout rootView,
      @NonNull IncludeTopAppBarBinding appBar, @NonNull LinearLayout bottomControls,
      @NonNull Button buttonAction, @NonNull DeviceCardGearButton buttonAudioMute,
      @NonNull DeviceCardGearButton buttonFullscreen, @NonNull ImageButton buttonPlayPause,
      @NonNull MaterialButton buttonRate, @NonNull MaterialButton buttonStream,
      @NonNull View controlsScrim, @NonNull FrameLayout layoutPlaybackControls,
      @NonNull LinearLayout overlay, @NonNull ConstraintLayout playerRoot,
      @NonNull ProgressBar progress, @NonNull SurfaceViewRenderer remoteView,
      @NonNull DefaultTimeBar sliderSeek, @NonNull TextView textConnecting,
      @NonNull TextView textError, @NonNull TextView textSessionEnded,
      @NonNull LinearLayout topControls, @NonNull FrameLayout videoFrame) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.bottomControls = bottomControls;
    this.buttonAction = buttonAction;
    this.buttonAudioMute = buttonAudioMute;
    this.buttonFullscreen = buttonFullscreen;
    this.buttonPlayPause = buttonPlayPause;
    this.buttonRate = buttonRate;
    this.buttonStream = buttonStream;
    this.controlsScrim = controlsScrim;
    this.layoutPlaybackControls = layoutPlaybackControls;
    this.overlay = overlay;
    this.playerRoot = playerRoot;
    this.progress = progress;
    this.remoteView = remoteView;
    this.sliderSeek = sliderSeek;
    this.textConnecting = textConnecting;
    this.textError = textError;
    this.textSessionEnded = textSessionEnded;
    this.topControls = topControls;
    this.videoFrame = videoFrame;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSdPlaybackPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent. The root gets no layout params from a parent and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSdPlaybackPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself; the parent, when given, only supplies layout
    // params. Attaching is done by hand below, so a true attachToParent with a null parent fails
    // at addView.
    View root = inflater.inflate(R.layout.fragment_sd_playback_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in alphabetical order of id name, not layout order. When several views are
   * missing, only the first in that order is reported.
   */
  @NonNull
  public static FragmentSdPlaybackPlayerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The labeled block gives one exit path for every failed lookup. Returning from inside it
    // means success, and falling out of it means id holds the missing view's id.
    missingId: {
      // id is assigned before each lookup so that a break leaves it naming that view. Moving a
      // lookup without its assignment would report the wrong name.
      id = R.id.app_bar;
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      IncludeTopAppBarBinding binding_appBar = IncludeTopAppBarBinding.bind(appBar);

      id = R.id.bottom_controls;
      LinearLayout bottomControls = ViewBindings.findChildViewById(rootView, id);
      if (bottomControls == null) {
        break missingId;
      }

      id = R.id.button_action;
      Button buttonAction = ViewBindings.findChildViewById(rootView, id);
      if (buttonAction == null) {
        break missingId;
      }

      id = R.id.button_audio_mute;
      DeviceCardGearButton buttonAudioMute = ViewBindings.findChildViewById(rootView, id);
      if (buttonAudioMute == null) {
        break missingId;
      }

      id = R.id.button_fullscreen;
      DeviceCardGearButton buttonFullscreen = ViewBindings.findChildViewById(rootView, id);
      if (buttonFullscreen == null) {
        break missingId;
      }

      id = R.id.button_play_pause;
      ImageButton buttonPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (buttonPlayPause == null) {
        break missingId;
      }

      id = R.id.button_rate;
      MaterialButton buttonRate = ViewBindings.findChildViewById(rootView, id);
      if (buttonRate == null) {
        break missingId;
      }

      id = R.id.button_stream;
      MaterialButton buttonStream = ViewBindings.findChildViewById(rootView, id);
      if (buttonStream == null) {
        break missingId;
      }

      id = R.id.controls_scrim;
      View controlsScrim = ViewBindings.findChildViewById(rootView, id);
      if (controlsScrim == null) {
        break missingId;
      }

      id = R.id.layout_playback_controls;
      FrameLayout layoutPlaybackControls = ViewBindings.findChildViewById(rootView, id);
      if (layoutPlaybackControls == null) {
        break missingId;
      }

      id = R.id.overlay;
      LinearLayout overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      // The root is taken directly instead of being searched for. A root that is not a
      // ConstraintLayout throws ClassCastException here, after the earlier lookups have already
      // passed.
      ConstraintLayout playerRoot = (ConstraintLayout) rootView;

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.remote_view;
      SurfaceViewRenderer remoteView = ViewBindings.findChildViewById(rootView, id);
      if (remoteView == null) {
        break missingId;
      }

      id = R.id.slider_seek;
      DefaultTimeBar sliderSeek = ViewBindings.findChildViewById(rootView, id);
      if (sliderSeek == null) {
        break missingId;
      }

      id = R.id.text_connecting;
      TextView textConnecting = ViewBindings.findChildViewById(rootView, id);
      if (textConnecting == null) {
        break missingId;
      }

      id = R.id.text_error;
      TextView textError = ViewBindings.findChildViewById(rootView, id);
      if (textError == null) {
        break missingId;
      }

      id = R.id.text_session_ended;
      TextView textSessionEnded = ViewBindings.findChildViewById(rootView, id);
      if (textSessionEnded == null) {
        break missingId;
      }

      id = R.id.top_controls;
      LinearLayout topControls = ViewBindings.findChildViewById(rootView, id);
      if (topControls == null) {
        break missingId;
      }

      id = R.id.video_frame;
      FrameLayout videoFrame = ViewBindings.findChildViewById(rootView, id);
      if (videoFrame == null) {
        break missingId;
      }

      // This is reached only when all lookups found a view. The root is cast again for the private
      // rootView field.
      return new FragmentSdPlaybackPlayerBinding((ConstraintLayout) rootView, binding_appBar,
          bottomControls, buttonAction, buttonAudioMute, buttonFullscreen, buttonPlayPause,
          buttonRate, buttonStream, controlsScrim, layoutPlaybackControls, overlay, playerRoot,
          progress, remoteView, sliderSeek, textConnecting, textError, textSessionEnded, topControls,
          videoFrame);
    }
    // For example, if button_rate is absent, id still holds R.id.button_rate. getResourceName then
    // turns it into its full package:id/button_rate form for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
