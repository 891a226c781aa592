/*
 * Holds typed references to the views of the fragment_playback_timeline layout, so callers reach
 * them without their own findViewById calls. Callers get an instance from either inflate overload,
 * which inflates the layout and passes its root to bind, or by calling bind on a root they
 * inflated themselves. bind finds each required view by ID in a fixed order and wraps each
 * included sub-layout in its own binding class. It builds the object only when every lookup
 * succeeds, and otherwise throws with the first ID it could not find. Every field is final and is
 * set once in the private constructor, so an instance never changes after bind returns.
 */
package com.raltebex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.PlayerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltebex.app.R;
import com.raltebex.app.ui.playback.PlaybackFaceTimelineView;
import com.google.android.material.chip.ChipGroup;

/**
 * Meets the ViewBinding contract by returning the layout's top view from getRoot, with the return
 * type narrowed to SwipeRefreshLayout.
 */
public final class FragmentPlaybackTimelineBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot; it is the same object that bind received.
   */
  @NonNull
  private final SwipeRefreshLayout rootView;

  /**
   * A nested binding rather than a raw view: bind finds the included layout's root under
   * R.id.app_bar and hands it to IncludeTopAppBarBinding.bind. cloudPlayerControls, devicePicker
   * and mediaPoster are built the same way.
   */
  @NonNull
  public final IncludeTopAppBarBinding appBar;

  @NonNull
  public final Button buttonLoadMore;

  @NonNull
  public final Button buttonShare;

  @NonNull
  public final ViewCloudPlayerControlsBinding cloudPlayerControls;

  @NonNull
  public final LinearLayout contentColumn;

  @NonNull
  public final IncludeDeviceFilterPillBinding devicePicker;

  @NonNull
  public final ViewMediaPosterBinding mediaPoster;

  @NonNull
  public final AspectRatioFrameLayout playerContainer;

  @NonNull
  public final View playerPlaceholder;

  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final ProgressBar progressShare;

  @NonNull
  public final LinearLayout shareRow;

  /**
   * Not found by ID: bind casts the root itself, so this field and rootView always hold the same
   * object.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView textCloudVideoError;

  @NonNull
  public final TextView textEntitlement;

  @NonNull
  public final TextView textFireDisclaimer;

  @NonNull
  public final TextView textMarkersError;

  @NonNull
  public final TextView textNoRecording;

  @NonNull
  public final TextView textNoRecordingAction;

  @NonNull
  public final TextView textShareProgress;

  @NonNull
  public final TextView textTimelineError;

  @NonNull
  public final PlaybackFaceTimelineView timelineFace;

  @NonNull
  public final ChipGroup typeFilters;

  /**
   * Private, so bind is the only way to create an instance; it stores each argument without checks
   * and relies on bind having already rejected absent views.
   */
  private FragmentPlaybackTimelineBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull IncludeTopAppBarBinding appBar, @NonNull Button buttonLoadMore,
      @NonNull Button buttonShare, @NonNull ViewCloudPlayerControlsBinding cloudPlayerControls,
      @NonNull LinearLayout contentColumn, @NonNull IncludeDeviceFilterPillBinding devicePicker,
      @NonNull ViewMediaPosterBinding mediaPoster, @NonNull AspectRatioFrameLayout playerContainer,
      @NonNull View playerPlaceholder, @NonNull PlayerView playerView, @NonNull ProgressBar progress,
      @NonNull ProgressBar progressShare, @NonNull LinearLayout shareRow,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull TextView textCloudVideoError,
      @NonNull TextView textEntitlement, @NonNull TextView textFireDisclaimer,
      @NonNull TextView textMarkersError, @NonNull TextView textNoRecording,
      @NonNull TextView textNoRecordingAction, @NonNull TextView textShareProgress,
      @NonNull TextView textTimelineError, @NonNull PlaybackFaceTimelineView timelineFace,
      @NonNull ChipGroup typeFilters) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.buttonLoadMore = buttonLoadMore;
    this.buttonShare = buttonShare;
    this.cloudPlayerControls = cloudPlayerControls;
    this.contentColumn = contentColumn;
    this.devicePicker = devicePicker;
    this.mediaPoster = mediaPoster;
    this.playerContainer = playerContainer;
    this.playerPlaceholder = playerPlaceholder;
    this.playerView = playerView;
    this.progress = progress;
    this.progressShare = progressShare;
    this.shareRow = shareRow;
    this.swipeRefresh = swipeRefresh;
    this.textCloudVideoError = textCloudVideoError;
    this.textEntitlement = textEntitlement;
    this.textFireDisclaimer = textFireDisclaimer;
    this.textMarkersError = textMarkersError;
    this.textNoRecording = textNoRecording;
    this.textNoRecordingAction = textNoRecordingAction;
    this.textShareProgress = textShareProgress;
    this.textTimelineError = textTimelineError;
    this.timelineFace = timelineFace;
    this.typeFilters = typeFilters;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflate(inflater, null, false): the root gets no parent and is attached nowhere.
   */
  @NonNull
  public static FragmentPlaybackTimelineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPlaybackTimelineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, even when attaching, so the call returns the
    // layout's own root rather than the parent, and that root can go to bind; the parent, if
    // given, still supplies the root's layout params.
    View root = inflater.inflate(R.layout.fragment_playback_timeline, parent, false);
    // Attaching is done by hand after inflating; parent must be non-null when attachToParent is
    // true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires rootView to be a SwipeRefreshLayout whose subtree contains every ID below. The result
   * keeps references to those views, so it stays tied to this one inflated tree.
   */
  @NonNull
  public static FragmentPlaybackTimelineBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block lets any failed lookup jump straight to the throw below. Because id is
    // assigned before each lookup, it still holds the ID of the missing view when the break
    // happens.
    missingId: {
      id = R.id.app_bar;
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      // The included layout's own bind resolves the views inside it and can throw for IDs missing
      // there, before the remaining lookups in this method run.
      IncludeTopAppBarBinding binding_appBar = IncludeTopAppBarBinding.bind(appBar);

      // Lookups run in field-name order and stop at the first absent view, so when several IDs are
      // missing only the first one in this order is reported.
      id = R.id.button_load_more;
      Button buttonLoadMore = ViewBindings.findChildViewById(rootView, id);
      if (buttonLoadMore == null) {
        break missingId;
      }

      id = R.id.button_share;
      Button buttonShare = ViewBindings.findChildViewById(rootView, id);
      if (buttonShare == null) {
        break missingId;
      }

      id = R.id.cloud_player_controls;
      View cloudPlayerControls = ViewBindings.findChildViewById(rootView, id);
      if (cloudPlayerControls == null) {
        break missingId;
      }
      ViewCloudPlayerControlsBinding binding_cloudPlayerControls = ViewCloudPlayerControlsBinding.bind(cloudPlayerControls);

      id = R.id.content_column;
      LinearLayout contentColumn = ViewBindings.findChildViewById(rootView, id);
      if (contentColumn == null) {
        break missingId;
      }

      id = R.id.device_picker;
      View devicePicker = ViewBindings.findChildViewById(rootView, id);
      if (devicePicker == null) {
        break missingId;
      }
      IncludeDeviceFilterPillBinding binding_devicePicker = IncludeDeviceFilterPillBinding.bind(devicePicker);

      id = R.id.media_poster;
      View mediaPoster = ViewBindings.findChildViewById(rootView, id);
      if (mediaPoster == null) {
        break missingId;
      }
      ViewMediaPosterBinding binding_mediaPoster = ViewMediaPosterBinding.bind(mediaPoster);

      id = R.id.player_container;
      AspectRatioFrameLayout playerContainer = ViewBindings.findChildViewById(rootView, id);
      if (playerContainer == null) {
        break missingId;
      }

      id = R.id.player_placeholder;
      View playerPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (playerPlaceholder == null) {
        break missingId;
      }

      id = R.id.player_view;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.progress_share;
      ProgressBar progressShare = ViewBindings.findChildViewById(rootView, id);
      if (progressShare == null) {
        break missingId;
      }

      id = R.id.share_row;
      LinearLayout shareRow = ViewBindings.findChildViewById(rootView, id);
      if (shareRow == null) {
        break missingId;
      }

      // The root is cast instead of searched for. A root of another type fails here with
      // ClassCastException, not with the missing-ID message.
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) rootView;

      id = R.id.text_cloud_video_error;
      TextView textCloudVideoError = ViewBindings.findChildViewById(rootView, id);
      if (textCloudVideoError == null) {
        break missingId;
      }

      id = R.id.text_entitlement;
      TextView textEntitlement = ViewBindings.findChildViewById(rootView, id);
      if (textEntitlement == null) {
        break missingId;
      }

      id = R.id.text_fire_disclaimer;
      TextView textFireDisclaimer = ViewBindings.findChildViewById(rootView, id);
      if (textFireDisclaimer == null) {
        break missingId;
      }

      id = R.id.text_markers_error;
      TextView textMarkersError = ViewBindings.findChildViewById(rootView, id);
      if (textMarkersError == null) {
        break missingId;
      }

      id = R.id.text_no_recording;
      TextView textNoRecording = ViewBindings.findChildViewById(rootView, id);
      if (textNoRecording == null) {
        break missingId;
      }

      id = R.id.text_no_recording_action;
      TextView textNoRecordingAction = ViewBindings.findChildViewById(rootView, id);
      if (textNoRecordingAction == null) {
        break missingId;
      }

      id = R.id.text_share_progress;
      TextView textShareProgress = ViewBindings.findChildViewById(rootView, id);
      if (textShareProgress == null) {
        break missingId;
      }

      id = R.id.text_timeline_error;
      TextView textTimelineError = ViewBindings.findChildViewById(rootView, id);
      if (textTimelineError == null) {
        break missingId;
      }

      id = R.id.timeline_face;
      PlaybackFaceTimelineView timelineFace = ViewBindings.findChildViewById(rootView, id);
      if (timelineFace == null) {
        break missingId;
      }

      id = R.id.type_filters;
      ChipGroup typeFilters = ViewBindings.findChildViewById(rootView, id);
      if (typeFilters == null) {
        break missingId;
      }

      // Reached only after every lookup has succeeded; the root is passed twice, once as rootView
      // and once as swipeRefresh.
      return new FragmentPlaybackTimelineBinding((SwipeRefreshLayout) rootView, binding_appBar,
          buttonLoadMore, buttonShare, binding_cloudPlayerControls, contentColumn,
          binding_devicePicker, binding_mediaPoster, playerContainer, playerPlaceholder, playerView,
          progress, progressShare, shareRow, swipeRefresh, textCloudVideoError, textEntitlement,
          textFireDisclaimer, textMarkersError, textNoRecording, textNoRecordingAction,
          textShareProgress, textTimelineError, timelineFace, typeFilters);
    }
    // Turns the numeric ID into its full resource name. For example, if text_markers_error is
    // absent, id still holds R.id.text_markers_error and the message ends with a name of the form
    // package:id/text_markers_error.
    String missingId = rootView.getResources().getResourceName(id);
    // Every absent view ends here, so bind never returns a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
