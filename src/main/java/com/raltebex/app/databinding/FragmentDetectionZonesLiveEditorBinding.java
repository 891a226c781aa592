/*
 * Gives typed access to the views of the fragment_detection_zones_live_editor layout. Either
 * inflate overload inflates the layout and hands its root to bind, or a caller passes an already
 * inflated root straight to bind. bind looks up each required child by id in a fixed order and
 * passes every result to the private constructor, which stores them in final fields. The first id
 * not found stops the lookups and is reported in a NullPointerException. The root ConstraintLayout
 * is held twice, as rootView for getRoot and as detectionZonesLiveEditorRoot, and one child is
 * wrapped in a nested ItemEventFilterChipBinding.
 */
package com.raltebex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltebex.app.R;
import com.raltebex.app.ui.devices.DetectionZoneCanvasView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import org.webrtc.SurfaceViewRenderer;

/**
 * Instances come only from bind, so once construction succeeds every public field refers to a view
 * of the bound hierarchy and none is null.
 */
public final class FragmentDetectionZonesLiveEditorBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; it is the same object that is also stored in
   * detectionZonesLiveEditorRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton buttonAddZone;

  @NonNull
  public final Button buttonCancelLiveEditor;

  @NonNull
  public final MaterialButton buttonClearAllZones;

  @NonNull
  public final MaterialButton buttonDeleteZone;

  @NonNull
  public final MaterialButton buttonEventTypes;

  @NonNull
  public final MaterialButton buttonLiveFailureAction;

  @NonNull
  public final Button buttonSaveZones;

  @NonNull
  public final DetectionZoneCanvasView canvasZones;

  @NonNull
  public final Chronometer chronometerSession;

  @NonNull
  public final ScrollView columnTools;

  @NonNull
  public final ScrollView columnZones;

  @NonNull
  public final LinearLayout containerZoneChips;

  /**
   * Not looked up by id: bind casts the root itself to ConstraintLayout, so this field and getRoot
   * return one object.
   */
  @NonNull
  public final ConstraintLayout detectionZonesLiveEditorRoot;

  @NonNull
  public final LinearLayout groupFrameCaption;

  @NonNull
  public final LinearLayout groupLiveFailureAction;

  @NonNull
  public final TextView labelClearAllZones;

  @NonNull
  public final TextView labelDeleteZone;

  @NonNull
  public final TextView labelEventTypes;

  @NonNull
  public final TextView labelLiveFailureAction;

  @NonNull
  public final FrameLayout mediaFrame;

  @NonNull
  public final CircularProgressIndicator progressLiveWaiting;

  @NonNull
  public final CircularProgressIndicator progressSave;

  /**
   * A WebRTC SurfaceViewRenderer found by id like the other views; this binding only holds the
   * reference and neither initialises nor releases it.
   */
  @NonNull
  public final SurfaceViewRenderer remoteView;

  @NonNull
  public final LinearLayout statusRow;

  @NonNull
  public final TextView textCaptionEarlierImage;

  @NonNull
  public final TextView textCaptionFollowUp;

  @NonNull
  public final TextView textEditorTitle;

  @NonNull
  public final TextView textNoFrame;

  @NonNull
  public final TextView textRuntimeNotice;

  @NonNull
  public final TextView textZonesEmpty;

  /**
   * Holds the nested binding built from the included view, not a View, so the included layout's
   * children are reached through this object.
   */
  @NonNull
  public final ItemEventFilterChipBinding togglePrivacyMode;

  @NonNull
  public final LinearLayout topBar;

  /**
   * Only bind calls this, with arguments in field order; each reference is copied without checks,
   * relying on bind to have rejected nulls first.
   */
  private FragmentDetectionZonesLiveEditorBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton buttonAddZone, @NonNull Button buttonCancelLiveEditor,
      @NonNull MaterialButton buttonClearAllZones, @NonNull MaterialButton buttonDeleteZone,
      @NonNull MaterialButton buttonEventTypes, @NonNull MaterialButton buttonLiveFailureAction,
      @NonNull Button buttonSaveZones, @NonNull DetectionZoneCanvasView canvasZones,
      @NonNull Chronometer chronometerSession, @NonNull ScrollView columnTools,
      @NonNull ScrollView columnZones, @NonNull LinearLayout containerZoneChips,
      @NonNull ConstraintLayout detectionZonesLiveEditorRoot,
      @NonNull LinearLayout groupFrameCaption, @NonNull LinearLayout groupLiveFailureAction,
      @NonNull TextView labelClearAllZones, @NonNull TextView labelDeleteZone,
      @NonNull TextView labelEventTypes, @NonNull TextView labelLiveFailureAction,
      @NonNull FrameLayout mediaFrame, @NonNull CircularProgressIndicator progressLiveWaiting,
      @NonNull CircularProgressIndicator progressSave, @NonNull SurfaceViewRenderer remoteView,
      @NonNull LinearLayout statusRow, @NonNull TextView textCaptionEarlierImage,
      @NonNull TextView textCaptionFollowUp, @NonNull TextView textEditorTitle,
      @NonNull TextView textNoFrame, @NonNull TextView textRuntimeNotice,
      @NonNull TextView textZonesEmpty, @NonNull ItemEventFilterChipBinding togglePrivacyMode,
      @NonNull LinearLayout topBar) {
    this.rootView = rootView;
    this.buttonAddZone = buttonAddZone;
    this.buttonCancelLiveEditor = buttonCancelLiveEditor;
    this.buttonClearAllZones = buttonClearAllZones;
    this.buttonDeleteZone = buttonDeleteZone;
    this.buttonEventTypes = buttonEventTypes;
    this.buttonLiveFailureAction = buttonLiveFailureAction;
    this.buttonSaveZones = buttonSaveZones;
    this.canvasZones = canvasZones;
    this.chronometerSession = chronometerSession;
    this.columnTools = columnTools;
    this.columnZones = columnZones;
    this.containerZoneChips = containerZoneChips;
    this.detectionZonesLiveEditorRoot = detectionZonesLiveEditorRoot;
    this.groupFrameCaption = groupFrameCaption;
    this.groupLiveFailureAction = groupLiveFailureAction;
    this.labelClearAllZones = labelClearAllZones;
    this.labelDeleteZone = labelDeleteZone;
    this.labelEventTypes = labelEventTypes;
    this.labelLiveFailureAction = labelLiveFailureAction;
    this.mediaFrame = mediaFrame;
    this.progressLiveWaiting = progressLiveWaiting;
    this.progressSave = progressSave;
    this.remoteView = remoteView;
    this.statusRow = statusRow;
    this.textCaptionEarlierImage = textCaptionEarlierImage;
    this.textCaptionFollowUp = textCaptionFollowUp;
    this.textEditorTitle = textEditorTitle;
    this.textNoFrame = textNoFrame;
    this.textRuntimeNotice = textRuntimeNotice;
    this.textZonesEmpty = textZonesEmpty;
    this.togglePrivacyMode = togglePrivacyMode;
    this.topBar = topBar;
  }

  /**
   * Returns the view given to bind, narrowed from View to ConstraintLayout by the cast in bind.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root gets no layout params derived from a
   * parent.
   */
  @NonNull
  public static FragmentDetectionZonesLiveEditorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDetectionZonesLiveEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; passing parent still lets it build the root's
    // layout params from the parent, and any attaching is done by hand below.
    View root = inflater.inflate(R.layout.fragment_detection_zones_live_editor, parent, false);
    // attachToParent true requires a non-null parent, because addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so if a child is missing the exception is thrown with the
    // root already added to parent.
    return bind(root);
  }

  /**
   * Accepts the root of this layout however it was inflated; it must be a ConstraintLayout,
   * because it is cast twice, and it must contain every id looked up below.
   */
  @NonNull
  public static FragmentDetectionZonesLiveEditorBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      // The lookup order decides which id is reported: if both button_add_zone and top_bar were
      // absent, the error names button_add_zone, because the first null breaks out before top_bar
      // is tried.
      id = R.id.button_add_zone;
      // findChildViewById is generic, so its result is cast to the declared type at this
      // assignment; a view with this id but another class fails with ClassCastException instead of
      // the missing-view error.
      MaterialButton buttonAddZone = ViewBindings.findChildViewById(rootView, id);
      if (buttonAddZone == null) {
        break missingId;
      }

      id = R.id.button_cancel_live_editor;
      Button buttonCancelLiveEditor = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancelLiveEditor == null) {
        break missingId;
      }

      id = R.id.button_clear_all_zones;
      MaterialButton buttonClearAllZones = ViewBindings.findChildViewById(rootView, id);
      if (buttonClearAllZones == null) {
        break missingId;
      }

      id = R.id.button_delete_zone;
      MaterialButton buttonDeleteZone = ViewBindings.findChildViewById(rootView, id);
      if (buttonDeleteZone == null) {
        break missingId;
      }

      id = R.id.button_event_types;
      MaterialButton buttonEventTypes = ViewBindings.findChildViewById(rootView, id);
      if (buttonEventTypes == null) {
        break missingId;
      }

      id = R.id.button_live_failure_action;
      MaterialButton buttonLiveFailureAction = ViewBindings.findChildViewById(rootView, id);
      if (buttonLiveFailureAction == null) {
        break missingId;
      }

      id = R.id.button_save_zones;
      Button buttonSaveZones = ViewBindings.findChildViewById(rootView, id);
      if (buttonSaveZones == null) {
        break missingId;
      }

      id = R.id.canvas_zones;
      DetectionZoneCanvasView canvasZones = ViewBindings.findChildViewById(rootView, id);
      if (canvasZones == null) {
        break missingId;
      }

      id = R.id.chronometer_session;
      Chronometer chronometerSession = ViewBindings.findChildViewById(rootView, id);
      if (chronometerSession == null) {
        break missingId;
      }

      id = R.id.column_tools;
      ScrollView columnTools = ViewBindings.findChildViewById(rootView, id);
      if (columnTools == null) {
        break missingId;
      }

      id = R.id.column_zones;
      ScrollView columnZones = ViewBindings.findChildViewById(rootView, id);
      if (columnZones == null) {
        break missingId;
      }

      id = R.id.container_zone_chips;
      LinearLayout containerZoneChips = ViewBindings.findChildViewById(rootView, id);
      if (containerZoneChips == null) {
        break missingId;
      }

      // This cast has no null check and sits in the middle of the sequence; a root of another
      // class throws ClassCastException here, after the earlier lookups have already run.
      ConstraintLayout detectionZonesLiveEditorRoot = (ConstraintLayout) rootView;

      id = R.id.group_frame_caption;
      LinearLayout groupFrameCaption = ViewBindings.findChildViewById(rootView, id);
      if (groupFrameCaption == null) {
        break missingId;
      }

      id = R.id.group_live_failure_action;
      LinearLayout groupLiveFailureAction = ViewBindings.findChildViewById(rootView, id);
      if (groupLiveFailureAction == null) {
        break missingId;
      }

      id = R.id.label_clear_all_zones;
      TextView labelClearAllZones = ViewBindings.findChildViewById(rootView, id);
      if (labelClearAllZones == null) {
        break missingId;
      }

      id = R.id.label_delete_zone;
      TextView labelDeleteZone = ViewBindings.findChildViewById(rootView, id);
      if (labelDeleteZone == null) {
        break missingId;
      }

      id = R.id.label_event_types;
      TextView labelEventTypes = ViewBindings.findChildViewById(rootView, id);
      if (labelEventTypes == null) {
        break missingId;
      }

      id = R.id.label_live_failure_action;
      TextView labelLiveFailureAction = ViewBindings.findChildViewById(rootView, id);
      if (labelLiveFailureAction == null) {
        break missingId;
      }

      id = R.id.media_frame;
      FrameLayout mediaFrame = ViewBindings.findChildViewById(rootView, id);
      if (mediaFrame == null) {
        break missingId;
      }

      id = R.id.progress_live_waiting;
      CircularProgressIndicator progressLiveWaiting = ViewBindings.findChildViewById(rootView, id);
      if (progressLiveWaiting == null) {
        break missingId;
      }

      id = R.id.progress_save;
      CircularProgressIndicator progressSave = ViewBindings.findChildViewById(rootView, id);
      if (progressSave == null) {
        break missingId;
      }

      id = R.id.remote_view;
      SurfaceViewRenderer remoteView = ViewBindings.findChildViewById(rootView, id);
      if (remoteView == null) {
        break missingId;
      }

      id = R.id.status_row;
      LinearLayout statusRow = ViewBindings.findChildViewById(rootView, id);
      if (statusRow == null) {
        break missingId;
      }

      id = R.id.text_caption_earlier_image;
      TextView textCaptionEarlierImage = ViewBindings.findChildViewById(rootView, id);
      if (textCaptionEarlierImage == null) {
        break missingId;
      }

      id = R.id.text_caption_follow_up;
      TextView textCaptionFollowUp = ViewBindings.findChildViewById(rootView, id);
      if (textCaptionFollowUp == null) {
        break missingId;
      }

      id = R.id.text_editor_title;
      TextView textEditorTitle = ViewBindings.findChildViewById(rootView, id);
      if (textEditorTitle == null) {
        break missingId;
      }

      id = R.id.text_no_frame;
      TextView textNoFrame = ViewBindings.findChildViewById(rootView, id);
      if (textNoFrame == null) {
        break missingId;
      }

      id = R.id.text_runtime_notice;
      TextView textRuntimeNotice = ViewBindings.findChildViewById(rootView, id);
      if (textRuntimeNotice == null) {
        break missingId;
      }

      id = R.id.text_zones_empty;
      TextView textZonesEmpty = ViewBindings.findChildViewById(rootView, id);
      if (textZonesEmpty == null) {
        break missingId;
      }

      id = R.id.toggle_privacy_mode;
      // Looked up as a plain View because the whole included layout is handed to its own binding
      // class on the next line.
      View togglePrivacyMode = ViewBindings.findChildViewById(rootView, id);
      if (togglePrivacyMode == null) {
        break missingId;
      }
      // The nested binding is built before top_bar is checked, so it is made even when top_bar
      // then turns out to be missing and bind throws.
      ItemEventFilterChipBinding binding_togglePrivacyMode = ItemEventFilterChipBinding.bind(togglePrivacyMode);

      id = R.id.top_bar;
      LinearLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. Arguments must follow the constructor's
      // parameter order: many share a type, such as the TextViews, so two swapped arguments would
      // still compile and would put views in the wrong fields.
      return new FragmentDetectionZonesLiveEditorBinding((ConstraintLayout) rootView, buttonAddZone,
          buttonCancelLiveEditor, buttonClearAllZones, buttonDeleteZone, buttonEventTypes,
          buttonLiveFailureAction, buttonSaveZones, canvasZones, chronometerSession, columnTools,
          columnZones, containerZoneChips, detectionZonesLiveEditorRoot, groupFrameCaption,
          groupLiveFailureAction, labelClearAllZones, labelDeleteZone, labelEventTypes,
          labelLiveFailureAction, mediaFrame, progressLiveWaiting, progressSave, remoteView,
          statusRow, textCaptionEarlierImage, textCaptionFollowUp, textEditorTitle, textNoFrame,
          textRuntimeNotice, textZonesEmpty, binding_togglePrivacyMode, topBar);
    }
    // getResourceName turns the numeric id into its resource name, one ending in id/top_bar for
    // example, so the message names the layout id rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
