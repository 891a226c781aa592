/*
 * Holds typed references to forty views of the fragment_live_view layout, so callers reach them
 * through fields instead of repeated lookups. Both inflate overloads inflate the layout and pass
 * the new root to bind. bind looks up each required view under that root in a fixed order, stops
 * at the first one it cannot find and throws with that view's resource name. When every lookup
 * succeeds, it builds the binding through the private constructor. The device_controls child is
 * wrapped in its own ViewDeviceControlsBinding, so views inside it are reached through
 * deviceControls. All fields are final and set once, so a binding stays tied to the view tree it
 * was built from, and a fresh inflation needs a fresh binding.
 */
package com.raltebex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltebex.app.R;
import com.raltebex.app.ui.devices.DeviceCardGearButton;
import com.raltebex.app.ui.devices.DeviceCardGlyphImageView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import org.webrtc.SurfaceViewRenderer;

/**
 * Instances come only from bind, because the constructor is private; both inflate overloads also
 * end in bind.
 */
public final class FragmentLiveViewBinding implements ViewBinding {
  /**
   * Root of the bound tree, private and exposed through getRoot; bind casts the incoming view to
   * ConstraintLayout, so the layout's top element must be one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonAction;

  @NonNull
  public final DeviceCardGearButton buttonAudioMute;

  @NonNull
  public final ImageButton buttonClose;

  @NonNull
  public final DeviceCardGearButton buttonFullscreen;

  @NonNull
  public final MaterialButton buttonPlaybackEntry;

  @NonNull
  public final ImageButton buttonRecordingStop;

  @NonNull
  public final ImageButton buttonSettings;

  @NonNull
  public final Chronometer chronometerRecording;

  @NonNull
  public final Chronometer chronometerSession;

  /**
   * A nested binding rather than a view: bind finds the device_controls view and hands it to
   * ViewDeviceControlsBinding.bind, and only the result is kept here.
   */
  @NonNull
  public final ViewDeviceControlsBinding deviceControls;

  @NonNull
  public final View dotRecording;

  @NonNull
  public final LinearLayout headerBar;

  @NonNull
  public final DeviceCardGlyphImageView imageLiveBattery;

  @NonNull
  public final DeviceCardGlyphImageView imageLiveSignal;

  @NonNull
  public final ShapeableImageView imageSnapshotPreview;

  @NonNull
  public final LinearLayout layerFullscreenBar;

  @NonNull
  public final LinearLayout layerLiveStatusScrim;

  @NonNull
  public final LinearLayout layerMediaBottom;

  @NonNull
  public final LinearLayout layerMediaStatus;

  @NonNull
  public final LinearLayout layerMediaTop;

  @NonNull
  public final NestedScrollView overlay;

  @NonNull
  public final NestedScrollView panelControls;

  @NonNull
  public final LinearLayout pillBadge;

  @NonNull
  public final LinearLayout pillRecording;

  @NonNull
  public final CircularProgressIndicator progressWaking;

  /**
   * WebRTC renderer view; this class only looks it up and stores it, and nothing here initializes
   * or releases it.
   */
  @NonNull
  public final SurfaceViewRenderer remoteView;

  @NonNull
  public final LinearLayout rowLiveStatus;

  @NonNull
  public final LinearLayout slotStatusPortrait;

  @NonNull
  public final TextView textBadge;

  @NonNull
  public final TextView textLiveBattery;

  @NonNull
  public final TextView textLiveSignal;

  @NonNull
  public final TextView textMediaNotice;

  @NonNull
  public final TextView textRecording;

  @NonNull
  public final TextView textStatusDetail;

  @NonNull
  public final TextView textStatusNote;

  @NonNull
  public final TextView textStatusTitle;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final LinearLayout tileBattery;

  @NonNull
  public final LinearLayout tileSignal;

  @NonNull
  public final FrameLayout videoFrame;

  /**
   * Parameter order must match the argument order in bind's return statement exactly. Many
   * parameters share a type (nine TextViews, twelve LinearLayouts, two Chronometers, two
   * DeviceCardGearButtons), so swapping two of them would still compile but would put each view in
   * the wrong field.
   */
  private FragmentLiveViewBinding(@NonNull ConstraintLayout rootView, @NonNull Button buttonAction,
      @NonNull DeviceCardGearButton buttonAudioMute, @NonNull ImageButton buttonClose,
      @NonNull DeviceCardGearButton buttonFullscreen, @NonNull MaterialButton buttonPlaybackEntry,
      @NonNull ImageButton buttonRecordingStop, @NonNull ImageButton buttonSettings,
      @NonNull Chronometer chronometerRecording, @NonNull Chronometer chronometerSession,
      @NonNull ViewDeviceControlsBinding deviceControls, @NonNull View dotRecording,
      @NonNull LinearLayout headerBar, @NonNull DeviceCardGlyphImageView imageLiveBattery,
      @NonNull DeviceCardGlyphImageView imageLiveSignal,
      @NonNull ShapeableImageView imageSnapshotPreview, @NonNull LinearLayout layerFullscreenBar,
      @NonNull LinearLayout layerLiveStatusScrim, @NonNull LinearLayout layerMediaBottom,
      @NonNull LinearLayout layerMediaStatus, @NonNull LinearLayout layerMediaTop,
      @NonNull NestedScrollView overlay, @NonNull NestedScrollView panelControls,
      @NonNull LinearLayout pillBadge, @NonNull LinearLayout pillRecording,
      @NonNull CircularProgressIndicator progressWaking, @NonNull SurfaceViewRenderer remoteView,
      @NonNull LinearLayout rowLiveStatus, @NonNull LinearLayout slotStatusPortrait,
      @NonNull TextView textBadge, @NonNull TextView textLiveBattery,
      @NonNull TextView textLiveSignal, @NonNull TextView textMediaNotice,
      @NonNull TextView textRecording, @NonNull TextView textStatusDetail,
      @NonNull TextView textStatusNote, @NonNull TextView textStatusTitle,
      @NonNull TextView textTitle, @NonNull LinearLayout tileBattery,
      @NonNull LinearLayout tileSignal, @NonNull FrameLayout videoFrame) {
    this.rootView = rootView;
    this.buttonAction = buttonAction;
    this.buttonAudioMute = buttonAudioMute;
    this.buttonClose = buttonClose;
    this.buttonFullscreen = buttonFullscreen;
    this.buttonPlaybackEntry = buttonPlaybackEntry;
    this.buttonRecordingStop = buttonRecordingStop;
    this.buttonSettings = buttonSettings;
    this.chronometerRecording = chronometerRecording;
    this.chronometerSession = chronometerSession;
    this.deviceControls = deviceControls;
    this.dotRecording = dotRecording;
    this.headerBar = headerBar;
    this.imageLiveBattery = imageLiveBattery;
    this.imageLiveSignal = imageLiveSignal;
    this.imageSnapshotPreview = imageSnapshotPreview;
    this.layerFullscreenBar = layerFullscreenBar;
    this.layerLiveStatusScrim = layerLiveStatusScrim;
    this.layerMediaBottom = layerMediaBottom;
    this.layerMediaStatus = layerMediaStatus;
    this.layerMediaTop = layerMediaTop;
    this.overlay = overlay;
    this.panelControls = panelControls;
    this.pillBadge = pillBadge;
    this.pillRecording = pillRecording;
    this.progressWaking = progressWaking;
    this.remoteView = remoteView;
    this.rowLiveStatus = rowLiveStatus;
    this.slotStatusPortrait = slotStatusPortrait;
    this.textBadge = textBadge;
    this.textLiveBattery = textLiveBattery;
    this.textLiveSignal = textLiveSignal;
    this.textMediaNotice = textMediaNotice;
    this.textRecording = textRecording;
    this.textStatusDetail = textStatusDetail;
    this.textStatusNote = textStatusNote;
    this.textStatusTitle = textStatusTitle;
    this.textTitle = textTitle;
    this.tileBattery = tileBattery;
    this.tileSignal = tileSignal;
    this.videoFrame = videoFrame;
  }

  /**
   * Returns the same view that was passed to bind; the ConstraintLayout return type lets callers
   * use its layout API without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no LayoutParams from a container and is not
   * attached; the caller must add the returned root to a hierarchy itself.
   */
  @NonNull
  public static FragmentLiveViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A non-null parent is required whenever attachToParent is true, because the root is then added
   * with parent.addView. With parent null and attachToParent false, this behaves the same as the
   * one-argument overload.
   */
  @NonNull
  public static FragmentLiveViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets parent build LayoutParams from the root's
    // layout attributes. It also keeps the inflater's return value as the inflated root rather
    // than parent, and the root is what bind needs.
    View root = inflater.inflate(R.layout.fragment_live_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Attaching happens before bind, so if bind throws for a missing view, the root has already
    // been added to parent and stays there.
    return bind(root);
  }

  /**
   * Resolves each required view with ViewBindings.findChildViewById, which searches rootView's
   * descendants. Lookups run in alphabetical order of ID, and the first null ends the labeled
   * block. Only one missing ID is ever reported, even when several are absent.
   */
  @NonNull
  public static FragmentLiveViewBinding bind(@NonNull View rootView) {
    // Declared outside the block and assigned before each lookup, so after a break it still holds
    // the ID that was not found.
    int id;
    // The labeled block gives every miss a single exit: break skips the constructor call and falls
    // through to the error path below.
    missingId: {
      id = R.id.button_action;
      // Example: if button_action and button_audio_mute are found but button_close is not, the
      // break leaves id equal to R.id.button_close, and the exception names button_close.
      Button buttonAction = ViewBindings.findChildViewById(rootView, id);
      if (buttonAction == null) {
        break missingId;
      }

      id = R.id.button_audio_mute;
      DeviceCardGearButton buttonAudioMute = ViewBindings.findChildViewById(rootView, id);
      if (buttonAudioMute == null) {
        break missingId;
      }

      id = R.id.button_close;
      ImageButton buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.button_fullscreen;
      DeviceCardGearButton buttonFullscreen = ViewBindings.findChildViewById(rootView, id);
      if (buttonFullscreen == null) {
        break missingId;
      }

      id = R.id.button_playback_entry;
      MaterialButton buttonPlaybackEntry = ViewBindings.findChildViewById(rootView, id);
      if (buttonPlaybackEntry == null) {
        break missingId;
      }

      id = R.id.button_recording_stop;
      ImageButton buttonRecordingStop = ViewBindings.findChildViewById(rootView, id);
      if (buttonRecordingStop == null) {
        break missingId;
      }

      id = R.id.button_settings;
      ImageButton buttonSettings = ViewBindings.findChildViewById(rootView, id);
      if (buttonSettings == null) {
        break missingId;
      }

      id = R.id.chronometer_recording;
      Chronometer chronometerRecording = ViewBindings.findChildViewById(rootView, id);
      if (chronometerRecording == null) {
        break missingId;
      }

      id = R.id.chronometer_session;
      Chronometer chronometerSession = ViewBindings.findChildViewById(rootView, id);
      if (chronometerSession == null) {
        break missingId;
      }

      id = R.id.device_controls;
      // Looked up as a plain View because only its binding is stored; the null check must come
      // before the nested bind call, which requires a non-null view.
      View deviceControls = ViewBindings.findChildViewById(rootView, id);
      if (deviceControls == null) {
        break missingId;
      }
      // The nested binding is built at once, between lookups, so any failure inside it happens
      // before the lookups after device_controls run.
      ViewDeviceControlsBinding binding_deviceControls = ViewDeviceControlsBinding.bind(deviceControls);

      id = R.id.dot_recording;
      View dotRecording = ViewBindings.findChildViewById(rootView, id);
      if (dotRecording == null) {
        break missingId;
      }

      id = R.id.header_bar;
      LinearLayout headerBar = ViewBindings.findChildViewById(rootView, id);
      if (headerBar == null) {
        break missingId;
      }

      id = R.id.image_live_battery;
      DeviceCardGlyphImageView imageLiveBattery = ViewBindings.findChildViewById(rootView, id);
      if (imageLiveBattery == null) {
        break missingId;
      }

      id = R.id.image_live_signal;
      DeviceCardGlyphImageView imageLiveSignal = ViewBindings.findChildViewById(rootView, id);
      if (imageLiveSignal == null) {
        break missingId;
      }

      id = R.id.image_snapshot_preview;
      ShapeableImageView imageSnapshotPreview = ViewBindings.findChildViewById(rootView, id);
      if (imageSnapshotPreview == null) {
        break missingId;
      }

      id = R.id.layer_fullscreen_bar;
      LinearLayout layerFullscreenBar = ViewBindings.findChildViewById(rootView, id);
      if (layerFullscreenBar == null) {
        break missingId;
      }

      id = R.id.layer_live_status_scrim;
      LinearLayout layerLiveStatusScrim = ViewBindings.findChildViewById(rootView, id);
      if (layerLiveStatusScrim == null) {
        break missingId;
      }

      id = R.id.layer_media_bottom;
      LinearLayout layerMediaBottom = ViewBindings.findChildViewById(rootView, id);
      if (layerMediaBottom == null) {
        break missingId;
      }

      id = R.id.layer_media_status;
      LinearLayout layerMediaStatus = ViewBindings.findChildViewById(rootView, id);
      if (layerMediaStatus == null) {
        break missingId;
      }

      id = R.id.layer_media_top;
      LinearLayout layerMediaTop = ViewBindings.findChildViewById(rootView, id);
      if (layerMediaTop == null) {
        break missingId;
      }

      id = R.id.overlay;
      NestedScrollView overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.panel_controls;
      NestedScrollView panelControls = ViewBindings.findChildViewById(rootView, id);
      if (panelControls == null) {
        break missingId;
      }

      id = R.id.pill_badge;
      LinearLayout pillBadge = ViewBindings.findChildViewById(rootView, id);
      if (pillBadge == null) {
        break missingId;
      }

      id = R.id.pill_recording;
      LinearLayout pillRecording = ViewBindings.findChildViewById(rootView, id);
      if (pillRecording == null) {
        break missingId;
      }

      id = R.id.progress_waking;
      CircularProgressIndicator progressWaking = ViewBindings.findChildViewById(rootView, id);
      if (progressWaking == null) {
        break missingId;
      }

      id = R.id.remote_view;
      SurfaceViewRenderer remoteView = ViewBindings.findChildViewById(rootView, id);
      if (remoteView == null) {
        break missingId;
      }

      id = R.id.row_live_status;
      LinearLayout rowLiveStatus = ViewBindings.findChildViewById(rootView, id);
      if (rowLiveStatus == null) {
        break missingId;
      }

      id = R.id.slot_status_portrait;
      LinearLayout slotStatusPortrait = ViewBindings.findChildViewById(rootView, id);
      if (slotStatusPortrait == null) {
        break missingId;
      }

      id = R.id.text_badge;
      TextView textBadge = ViewBindings.findChildViewById(rootView, id);
      if (textBadge == null) {
        break missingId;
      }

      id = R.id.text_live_battery;
      TextView textLiveBattery = ViewBindings.findChildViewById(rootView, id);
      if (textLiveBattery == null) {
        break missingId;
      }

      id = R.id.text_live_signal;
      TextView textLiveSignal = ViewBindings.findChildViewById(rootView, id);
      if (textLiveSignal == null) {
        break missingId;
      }

      id = R.id.text_media_notice;
      TextView textMediaNotice = ViewBindings.findChildViewById(rootView, id);
      if (textMediaNotice == null) {
        break missingId;
      }

      id = R.id.text_recording;
      TextView textRecording = ViewBindings.findChildViewById(rootView, id);
      if (textRecording == null) {
        break missingId;
      }

      id = R.id.text_status_detail;
      TextView textStatusDetail = ViewBindings.findChildViewById(rootView, id);
      if (textStatusDetail == null) {
        break missingId;
      }

      id = R.id.text_status_note;
      TextView textStatusNote = ViewBindings.findChildViewById(rootView, id);
      if (textStatusNote == null) {
        break missingId;
      }

      id = R.id.text_status_title;
      TextView textStatusTitle = ViewBindings.findChildViewById(rootView, id);
      if (textStatusTitle == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.tile_battery;
      LinearLayout tileBattery = ViewBindings.findChildViewById(rootView, id);
      if (tileBattery == null) {
        break missingId;
      }

      id = R.id.tile_signal;
      LinearLayout tileSignal = ViewBindings.findChildViewById(rootView, id);
      if (tileSignal == null) {
        break missingId;
      }

      id = R.id.video_frame;
      FrameLayout videoFrame = ViewBindings.findChildViewById(rootView, id);
      if (videoFrame == null) {
        break missingId;
      }

      // Reached only after all forty lookups have succeeded. The cast throws ClassCastException if
      // rootView is not a ConstraintLayout, and no earlier check guards against that.
      return new FragmentLiveViewBinding((ConstraintLayout) rootView, buttonAction, buttonAudioMute,
          buttonClose, buttonFullscreen, buttonPlaybackEntry, buttonRecordingStop, buttonSettings,
          chronometerRecording, chronometerSession, binding_deviceControls, dotRecording,
          headerBar, imageLiveBattery, imageLiveSignal, imageSnapshotPreview, layerFullscreenBar,
          layerLiveStatusScrim, layerMediaBottom, layerMediaStatus, layerMediaTop, overlay,
          panelControls, pillBadge, pillRecording, progressWaking, remoteView, rowLiveStatus,
          slotStatusPortrait, textBadge, textLiveBattery, textLiveSignal, textMediaNotice,
          textRecording, textStatusDetail, textStatusNote, textStatusTitle, textTitle, tileBattery,
          tileSignal, videoFrame);
    }
    // getResourceName turns the numeric ID into its full package, type and entry name, so the
    // message names the view instead of printing a number. It runs only on this failure path.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout that lacks one of these IDs therefore fails at bind with a named view, rather than
    // later through a null field that is declared NonNull.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
