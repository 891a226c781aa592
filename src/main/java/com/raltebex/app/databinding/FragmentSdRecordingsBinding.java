/*
 * Binds the recordings screen's layout, whose root is a LinearLayout, to typed fields. inflate
 * creates the view tree and passes its root to bind. bind finds every required child by id, in
 * alphabetical id order, and hands them to the private constructor. Three entries are included
 * layouts: the app bar, the date row and the device picker. Each is found as a plain View and then
 * wrapped by its own binding's bind. Any missing view stops bind with an exception naming that id,
 * so a returned binding always has every field filled.
 */
package com.raltebex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltebex.app.R;
import com.raltebex.app.ui.playback.PlaybackFaceTimelineView;
import com.google.android.material.checkbox.MaterialCheckBox;

/**
 * Fields are final and set only in the constructor, so the binding always refers to the views of
 * the one tree it was built from.
 */
public final class FragmentSdRecordingsBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the view given to bind, cast to LinearLayout, and it is not looked
   * up among its own children.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * One of three fields holding a nested binding rather than a view; dateRow and devicePicker are
   * the other two. Each one's views are reached through that binding's own fields.
   */
  @NonNull
  public final IncludeTopAppBarBinding appBar;

  @NonNull
  public final LinearLayout body;

  @NonNull
  public final Button buttonClipsRetry;

  @NonNull
  public final ImageButton buttonSdSort;

  @NonNull
  public final Button buttonSummaryRetry;

  @NonNull
  public final MaterialCheckBox checkSdSelectAll;

  @NonNull
  public final RecyclerView containerClips;

  /**
   * Built by IncludeEventListDateRowBinding.bind from the view under the date_row id. Any checks
   * inside that call belong to that class, not to this one.
   */
  @NonNull
  public final IncludeEventListDateRowBinding dateRow;

  /**
   * Built by IncludeDeviceFilterPillBinding.bind from the view found under the device_picker id.
   */
  @NonNull
  public final IncludeDeviceFilterPillBinding devicePicker;

  @NonNull
  public final ProgressBar progressClips;

  @NonNull
  public final ProgressBar progressLoadMore;

  @NonNull
  public final ProgressBar progressSummary;

  @NonNull
  public final LinearLayout rowDayHeader;

  @NonNull
  public final NestedScrollView scrollBody;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView textBrowseHint;

  @NonNull
  public final TextView textClipsError;

  @NonNull
  public final TextView textClipsTimeout;

  @NonNull
  public final TextView textClipsWaiting;

  @NonNull
  public final TextView textDayHeader;

  @NonNull
  public final TextView textNoClips;

  @NonNull
  public final TextView textNoRecordings;

  @NonNull
  public final TextView textPlayPlaceholder;

  @NonNull
  public final TextView textSdBulkDeletePartial;

  @NonNull
  public final TextView textSummaryError;

  @NonNull
  public final TextView textSummaryTimeout;

  @NonNull
  public final TextView textSummaryWaiting;

  @NonNull
  public final TextView textTimezone;

  @NonNull
  public final PlaybackFaceTimelineView timelineFace;

  /**
   * Only bind calls this. Bind passes the arguments in the same order as the fields, so adding a
   * view means updating the field, this signature and the call in bind together.
   */
  private FragmentSdRecordingsBinding(@NonNull LinearLayout rootView,
      @NonNull IncludeTopAppBarBinding appBar, @NonNull LinearLayout body,
      @NonNull Button buttonClipsRetry, @NonNull ImageButton buttonSdSort,
      @NonNull Button buttonSummaryRetry, @NonNull MaterialCheckBox checkSdSelectAll,
      @NonNull RecyclerView containerClips, @NonNull IncludeEventListDateRowBinding dateRow,
      @NonNull IncludeDeviceFilterPillBinding devicePicker, @NonNull ProgressBar progressClips,
      @NonNull ProgressBar progressLoadMore, @NonNull ProgressBar progressSummary,
      @NonNull LinearLayout rowDayHeader, @NonNull NestedScrollView scrollBody,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull TextView textBrowseHint,
      @NonNull TextView textClipsError, @NonNull TextView textClipsTimeout,
      @NonNull TextView textClipsWaiting, @NonNull TextView textDayHeader,
      @NonNull TextView textNoClips, @NonNull TextView textNoRecordings,
      @NonNull TextView textPlayPlaceholder, @NonNull TextView textSdBulkDeletePartial,
      @NonNull TextView textSummaryError, @NonNull TextView textSummaryTimeout,
      @NonNull TextView textSummaryWaiting, @NonNull TextView textTimezone,
      @NonNull PlaybackFaceTimelineView timelineFace) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.body = body;
    this.buttonClipsRetry = buttonClipsRetry;
    this.buttonSdSort = buttonSdSort;
    this.buttonSummaryRetry = buttonSummaryRetry;
    this.checkSdSelectAll = checkSdSelectAll;
    this.containerClips = containerClips;
    this.dateRow = dateRow;
    this.devicePicker = devicePicker;
    this.progressClips = progressClips;
    this.progressLoadMore = progressLoadMore;
    this.progressSummary = progressSummary;
    this.rowDayHeader = rowDayHeader;
    this.scrollBody = scrollBody;
    this.swipeRefresh = swipeRefresh;
    this.textBrowseHint = textBrowseHint;
    this.textClipsError = textClipsError;
    this.textClipsTimeout = textClipsTimeout;
    this.textClipsWaiting = textClipsWaiting;
    this.textDayHeader = textDayHeader;
    this.textNoClips = textNoClips;
    this.textNoRecordings = textNoRecordings;
    this.textPlayPlaceholder = textPlayPlaceholder;
    this.textSdBulkDeletePartial = textSdBulkDeletePartial;
    this.textSummaryError = textSummaryError;
    this.textSummaryTimeout = textSummaryTimeout;
    this.textSummaryWaiting = textSummaryWaiting;
    this.textTimezone = textTimezone;
    this.timelineFace = timelineFace;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSdRecordingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach. The returned root has no layout params from a
    // container until something adds it to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSdRecordingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching. The parent, if non-null, only shapes the
    // layout params. Attaching happens below, which requires a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_sd_recordings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Whether or not the root was attached, binding runs on the root itself. If a required view is
    // missing after an attach, the exception comes after the root is already in the parent.
    return bind(root);
  }

  /**
   * Lookups run in alphabetical id order, from app_bar through timeline_face. Only the first
   * missing id in that order is reported, even when several views are absent.
   */
  @NonNull
  public static FragmentSdRecordingsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Leaving this block by break is the only way to reach the throw. The normal path returns from
    // inside it.
    missingId: {
      // Each id assignment comes right before its lookup, so id names the view being checked at
      // the moment a break fires.
      id = R.id.app_bar;
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      // The included layout is bound only after its container view is confirmed non-null. A
      // failure inside that nested bind surfaces from this call rather than through this method's
      // missingId path.
      IncludeTopAppBarBinding binding_appBar = IncludeTopAppBarBinding.bind(appBar);

      id = R.id.body;
      LinearLayout body = ViewBindings.findChildViewById(rootView, id);
      if (body == null) {
        break missingId;
      }

      id = R.id.button_clips_retry;
      Button buttonClipsRetry = ViewBindings.findChildViewById(rootView, id);
      if (buttonClipsRetry == null) {
        break missingId;
      }

      id = R.id.button_sd_sort;
      ImageButton buttonSdSort = ViewBindings.findChildViewById(rootView, id);
      if (buttonSdSort == null) {
        break missingId;
      }

      id = R.id.button_summary_retry;
      Button buttonSummaryRetry = ViewBindings.findChildViewById(rootView, id);
      if (buttonSummaryRetry == null) {
        break missingId;
      }

      id = R.id.check_sd_select_all;
      MaterialCheckBox checkSdSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (checkSdSelectAll == null) {
        break missingId;
      }

      id = R.id.container_clips;
      RecyclerView containerClips = ViewBindings.findChildViewById(rootView, id);
      if (containerClips == null) {
        break missingId;
      }

      id = R.id.date_row;
      View dateRow = ViewBindings.findChildViewById(rootView, id);
      if (dateRow == null) {
        break missingId;
      }
      // Same pattern as the app bar: find the container by the include's id, stop if it is absent,
      // then let IncludeEventListDateRowBinding bind its children.
      IncludeEventListDateRowBinding binding_dateRow = IncludeEventListDateRowBinding.bind(dateRow);

      id = R.id.device_picker;
      View devicePicker = ViewBindings.findChildViewById(rootView, id);
      if (devicePicker == null) {
        break missingId;
      }
      // The third nested binding. Its result goes into the constructor in place of the raw
      // devicePicker view found above.
      IncludeDeviceFilterPillBinding binding_devicePicker = IncludeDeviceFilterPillBinding.bind(devicePicker);

      id = R.id.progress_clips;
      ProgressBar progressClips = ViewBindings.findChildViewById(rootView, id);
      if (progressClips == null) {
        break missingId;
      }

      id = R.id.progress_load_more;
      ProgressBar progressLoadMore = ViewBindings.findChildViewById(rootView, id);
      if (progressLoadMore == null) {
        break missingId;
      }

      id = R.id.progress_summary;
      ProgressBar progressSummary = ViewBindings.findChildViewById(rootView, id);
      if (progressSummary == null) {
        break missingId;
      }

      id = R.id.row_day_header;
      LinearLayout rowDayHeader = ViewBindings.findChildViewById(rootView, id);
      if (rowDayHeader == null) {
        break missingId;
      }

      id = R.id.scroll_body;
      NestedScrollView scrollBody = ViewBindings.findChildViewById(rootView, id);
      if (scrollBody == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.text_browse_hint;
      TextView textBrowseHint = ViewBindings.findChildViewById(rootView, id);
      if (textBrowseHint == null) {
        break missingId;
      }

      id = R.id.text_clips_error;
      TextView textClipsError = ViewBindings.findChildViewById(rootView, id);
      if (textClipsError == null) {
        break missingId;
      }

      id = R.id.text_clips_timeout;
      TextView textClipsTimeout = ViewBindings.findChildViewById(rootView, id);
      if (textClipsTimeout == null) {
        break missingId;
      }

      id = R.id.text_clips_waiting;
      TextView textClipsWaiting = ViewBindings.findChildViewById(rootView, id);
      if (textClipsWaiting == null) {
        break missingId;
      }

      id = R.id.text_day_header;
      TextView textDayHeader = ViewBindings.findChildViewById(rootView, id);
      if (textDayHeader == null) {
        break missingId;
      }

      id = R.id.text_no_clips;
      TextView textNoClips = ViewBindings.findChildViewById(rootView, id);
      if (textNoClips == null) {
        break missingId;
      }

      id = R.id.text_no_recordings;
      TextView textNoRecordings = ViewBindings.findChildViewById(rootView, id);
      if (textNoRecordings == null) {
        break missingId;
      }

      id = R.id.text_play_placeholder;
      TextView textPlayPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (textPlayPlaceholder == null) {
        break missingId;
      }

      id = R.id.text_sd_bulk_delete_partial;
      TextView textSdBulkDeletePartial = ViewBindings.findChildViewById(rootView, id);
      if (textSdBulkDeletePartial == null) {
        break missingId;
      }

      id = R.id.text_summary_error;
      TextView textSummaryError = ViewBindings.findChildViewById(rootView, id);
      if (textSummaryError == null) {
        break missingId;
      }

      id = R.id.text_summary_timeout;
      TextView textSummaryTimeout = ViewBindings.findChildViewById(rootView, id);
      if (textSummaryTimeout == null) {
        break missingId;
      }

      id = R.id.text_summary_waiting;
      TextView textSummaryWaiting = ViewBindings.findChildViewById(rootView, id);
      if (textSummaryWaiting == null) {
        break missingId;
      }

      id = R.id.text_timezone;
      TextView textTimezone = ViewBindings.findChildViewById(rootView, id);
      if (textTimezone == null) {
        break missingId;
      }

      id = R.id.timeline_face;
      PlaybackFaceTimelineView timelineFace = ViewBindings.findChildViewById(rootView, id);
      if (timelineFace == null) {
        break missingId;
      }

      // The root is cast only here, after every child has been found. So a root that is not a
      // LinearLayout fails with ClassCastException only when no child is missing.
      return new FragmentSdRecordingsBinding((LinearLayout) rootView, binding_appBar, body,
          buttonClipsRetry, buttonSdSort, buttonSummaryRetry, checkSdSelectAll, containerClips,
          binding_dateRow, binding_devicePicker, progressClips, progressLoadMore, progressSummary,
          rowDayHeader, scrollBody, swipeRefresh, textBrowseHint, textClipsError, textClipsTimeout,
          textClipsWaiting, textDayHeader, textNoClips, textNoRecordings, textPlayPlaceholder,
          textSdBulkDeletePartial, textSummaryError, textSummaryTimeout, textSummaryWaiting,
          textTimezone, timelineFace);
    }
    // For example, if text_no_clips is missing while everything before it exists, id holds
    // R.id.text_no_clips. The message then ends with its package:id/text_no_clips name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
