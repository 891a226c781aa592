/*
 * Binds the cloud player controls layout: a FrameLayout root holding the bottom bar, mute,
 * fullscreen, play/pause and speed controls, a scrim, position and duration labels, and a media3
 * DefaultTimeBar. Callers get these through inflate or bind. Bind checks each child id in order
 * and throws, naming the first one that is missing. One field, cloudControlsOverlay, is not
 * searched for at all. It is the root itself, so it and getRoot return the same FrameLayout.
 */
package com.raltebex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.DefaultTimeBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltebex.app.R;
import com.raltebex.app.ui.devices.DeviceCardGearButton;

public final class ViewCloudPlayerControlsBinding implements ViewBinding {
  /**
   * This is the same object as cloudControlsOverlay, because bind sets both from the one cast of
   * the root.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout bottomControls;

  @NonNull
  public final DeviceCardGearButton buttonAudioMute;

  @NonNull
  public final DeviceCardGearButton buttonFullscreen;

  @NonNull
  public final ImageButton buttonPlayPause;

  @NonNull
  public final TextView buttonSpeed;

  @NonNull
  public final FrameLayout cloudControlsOverlay;

  @NonNull
  public final FrameLayout controlsContainer;

  /**
   * This field is declared as a plain View, so any view class carrying this id satisfies the
   * lookup.
   */
  @NonNull
  public final View controlsScrim;

  @NonNull
  public final TextView textDuration;

  @NonNull
  public final TextView textPosition;

  @NonNull
  public final DefaultTimeBar timeBar;

  private ViewCloudPlayerControlsBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout bottomControls, @NonNull DeviceCardGearButton buttonAudioMute,
      @NonNull DeviceCardGearButton buttonFullscreen, @NonNull ImageButton buttonPlayPause,
      @NonNull TextView buttonSpeed, @NonNull FrameLayout cloudControlsOverlay,
      @NonNull FrameLayout controlsContainer, @NonNull View controlsScrim,
      @NonNull TextView textDuration, @NonNull TextView textPosition,
      @NonNull DefaultTimeBar timeBar) {
    this.rootView = rootView;
    this.bottomControls = bottomControls;
    this.buttonAudioMute = buttonAudioMute;
    this.buttonFullscreen = buttonFullscreen;
    this.buttonPlayPause = buttonPlayPause;
    this.buttonSpeed = buttonSpeed;
    this.cloudControlsOverlay = cloudControlsOverlay;
    this.controlsContainer = controlsContainer;
    this.controlsScrim = controlsScrim;
    this.textDuration = textDuration;
    this.textPosition = textPosition;
    this.timeBar = timeBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCloudPlayerControlsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCloudPlayerControlsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached and attached by hand, so bind always receives the layout's own
    // root. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.view_cloud_player_controls, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCloudPlayerControlsBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    // The lookups follow field order. If, for example, the mute button exists but the fullscreen
    // button does not, id is left as R.id.button_fullscreen and the remaining children are
    // skipped.
    missingId: {
      id = R.id.bottom_controls;
      LinearLayout bottomControls = ViewBindings.findChildViewById(rootView, id);
      if (bottomControls == null) {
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

      id = R.id.button_speed;
      TextView buttonSpeed = ViewBindings.findChildViewById(rootView, id);
      if (buttonSpeed == null) {
        break missingId;
      }

      // The overlay is taken from the root by a cast instead of a lookup, since findChildViewById
      // searches only the root's descendants and would not match the root itself. No id is set and
      // no null check is needed here.
      FrameLayout cloudControlsOverlay = (FrameLayout) rootView;

      id = R.id.controls_container;
      FrameLayout controlsContainer = ViewBindings.findChildViewById(rootView, id);
      if (controlsContainer == null) {
        break missingId;
      }

      id = R.id.controls_scrim;
      View controlsScrim = ViewBindings.findChildViewById(rootView, id);
      if (controlsScrim == null) {
        break missingId;
      }

      id = R.id.text_duration;
      TextView textDuration = ViewBindings.findChildViewById(rootView, id);
      if (textDuration == null) {
        break missingId;
      }

      id = R.id.text_position;
      TextView textPosition = ViewBindings.findChildViewById(rootView, id);
      if (textPosition == null) {
        break missingId;
      }

      id = R.id.time_bar;
      DefaultTimeBar timeBar = ViewBindings.findChildViewById(rootView, id);
      if (timeBar == null) {
        break missingId;
      }

      // This second cast of the same root produces the rootView field. A root of another type
      // would already have failed at the overlay cast above.
      return new ViewCloudPlayerControlsBinding((FrameLayout) rootView, bottomControls,
          buttonAudioMute, buttonFullscreen, buttonPlayPause, buttonSpeed, cloudControlsOverlay,
          controlsContainer, controlsScrim, textDuration, textPosition, timeBar);
    }
    // Only a break from the labeled block gets here, so id is the last id assigned, which is the
    // missing one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
