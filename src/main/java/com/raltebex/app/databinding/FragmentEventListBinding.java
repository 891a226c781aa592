/*
 * Holds typed references to the views of the fragment_event_list layout so that callers avoid
 * repeated findViewById lookups. The inflate overloads build the view tree from that layout and
 * pass its root to bind. bind looks up each required id under the root in a fixed order and wraps
 * the app_bar, button_device_filter and date_row includes in their own binding objects. The
 * private constructor runs only after every lookup succeeds, so no public field of a returned
 * instance is null. The first id that cannot be found stops binding with an exception that names
 * it.
 */
package com.raltebex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltebex.app.R;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

public final class FragmentEventListBinding implements ViewBinding {
  /**
   * The top-level view of the layout, kept private and returned through getRoot. bind casts it to
   * LinearLayout, so the layout's root must be of that type.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is a nested binding for an included layout rather than a view. The views inside that
   * include are reached through its own fields.
   */
  @NonNull
  public final IncludeTopAppBarBinding appBar;

  /**
   * This is also a nested binding, built in bind from the view found under button_device_filter.
   */
  @NonNull
  public final IncludeDeviceFilterPillBinding buttonDeviceFilter;

  @NonNull
  public final Chip chipAiSummary;

  /**
   * A nested binding for the date_row include, created in bind immediately after that view is
   * found.
   */
  @NonNull
  public final IncludeEventListDateRowBinding dateRow;

  @NonNull
  public final ChipGroup groupEventTypeFilter;

  @NonNull
  public final LinearLayout layoutEventSelectionBar;

  @NonNull
  public final LinearLayout layoutModeRow;

  @NonNull
  public final LinearLayout layoutNoDevice;

  @NonNull
  public final RecyclerView listEvents;

  @NonNull
  public final FragmentContainerView playbackContainer;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final ProgressBar progressLoadMore;

  @NonNull
  public final NestedScrollView scrollEvents;

  @NonNull
  public final HorizontalScrollView scrollFilters;

  @NonNull
  public final LinearLayout sourceSwitcher;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView textAiLockedNote;

  @NonNull
  public final TextView textBulkDownloadProgress;

  @NonNull
  public final TextView textEmpty;

  @NonNull
  public final TextView textError;

  @NonNull
  public final TextView textFireDisclaimer;

  @NonNull
  public final TextView textNoDeviceBody;

  @NonNull
  public final TextView textTzNote;

  @NonNull
  public final LinearLayout viewModeSwitcher;

  /**
   * Private so that instances come only from bind, which passes views it has already checked for
   * null. The constructor only stores references and does no lookups of its own.
   */
  private FragmentEventListBinding(@NonNull LinearLayout rootView,
      @NonNull IncludeTopAppBarBinding appBar, @NonNull IncludeDeviceFilterPillBinding buttonDeviceFilter,
      @NonNull Chip chipAiSummary, @NonNull IncludeEventListDateRowBinding dateRow,
      @NonNull ChipGroup groupEventTypeFilter, @NonNull LinearLayout layoutEventSelectionBar,
      @NonNull LinearLayout layoutModeRow, @NonNull LinearLayout layoutNoDevice,
      @NonNull RecyclerView listEvents, @NonNull FragmentContainerView playbackContainer,
      @NonNull ProgressBar progress, @NonNull ProgressBar progressLoadMore,
      @NonNull NestedScrollView scrollEvents, @NonNull HorizontalScrollView scrollFilters,
      @NonNull LinearLayout sourceSwitcher, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull TextView textAiLockedNote, @NonNull TextView textBulkDownloadProgress,
      @NonNull TextView textEmpty, @NonNull TextView textError, @NonNull TextView textFireDisclaimer,
      @NonNull TextView textNoDeviceBody, @NonNull TextView textTzNote,
      @NonNull LinearLayout viewModeSwitcher) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.buttonDeviceFilter = buttonDeviceFilter;
    this.chipAiSummary = chipAiSummary;
    this.dateRow = dateRow;
    this.groupEventTypeFilter = groupEventTypeFilter;
    this.layoutEventSelectionBar = layoutEventSelectionBar;
    this.layoutModeRow = layoutModeRow;
    this.layoutNoDevice = layoutNoDevice;
    this.listEvents = listEvents;
    this.playbackContainer = playbackContainer;
    this.progress = progress;
    this.progressLoadMore = progressLoadMore;
    this.scrollEvents = scrollEvents;
    this.scrollFilters = scrollFilters;
    this.sourceSwitcher = sourceSwitcher;
    this.swipeRefresh = swipeRefresh;
    this.textAiLockedNote = textAiLockedNote;
    this.textBulkDownloadProgress = textBulkDownloadProgress;
    this.textEmpty = textEmpty;
    this.textError = textError;
    this.textFireDisclaimer = textFireDisclaimer;
    this.textNoDeviceBody = textNoDeviceBody;
    this.textTzNote = textTzNote;
    this.viewModeSwitcher = viewModeSwitcher;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEventListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEventListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot set to false even when a parent is given. The parent still
    // supplies layout params for the root, but the returned view is the layout's own root rather
    // than the parent, and that root is what bind must receive and cast.
    View root = inflater.inflate(R.layout.fragment_event_list, parent, false);
    // Attaching is done by hand afterwards, so passing attachToParent as true requires a non-null
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves every view by id beneath rootView and returns a binding only if all of them are
   * found. rootView must be a LinearLayout that contains all these ids. A missing id ends in a
   * NullPointerException, and a root of another type fails the cast at the end.
   */
  @NonNull
  public static FragmentEventListBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is not found.
    int id;
    // The labeled block is the single exit for every miss. Each break leaves id holding the failed
    // id and falls through to the throw below, while full success returns from inside the block.
    missingId: {
      id = R.id.app_bar;
      // findChildViewById searches the children of rootView, so the id is never matched against
      // rootView itself.
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      // The include is bound as soon as its root is found, so anything that nested bind throws
      // happens before any later id here is looked up.
      IncludeTopAppBarBinding binding_appBar = IncludeTopAppBarBinding.bind(appBar);

      id = R.id.button_device_filter;
      View buttonDeviceFilter = ViewBindings.findChildViewById(rootView, id);
      if (buttonDeviceFilter == null) {
        break missingId;
      }
      IncludeDeviceFilterPillBinding binding_buttonDeviceFilter = IncludeDeviceFilterPillBinding.bind(buttonDeviceFilter);

      id = R.id.chip_ai_summary;
      // The lookup's result type comes from the variable. A view with this id but a different
      // class fails here with a ClassCastException rather than producing a null result.
      Chip chipAiSummary = ViewBindings.findChildViewById(rootView, id);
      if (chipAiSummary == null) {
        break missingId;
      }

      id = R.id.date_row;
      View dateRow = ViewBindings.findChildViewById(rootView, id);
      if (dateRow == null) {
        break missingId;
      }
      IncludeEventListDateRowBinding binding_dateRow = IncludeEventListDateRowBinding.bind(dateRow);

      id = R.id.group_event_type_filter;
      ChipGroup groupEventTypeFilter = ViewBindings.findChildViewById(rootView, id);
      if (groupEventTypeFilter == null) {
        break missingId;
      }

      id = R.id.layout_event_selection_bar;
      LinearLayout layoutEventSelectionBar = ViewBindings.findChildViewById(rootView, id);
      if (layoutEventSelectionBar == null) {
        break missingId;
      }

      id = R.id.layout_mode_row;
      LinearLayout layoutModeRow = ViewBindings.findChildViewById(rootView, id);
      if (layoutModeRow == null) {
        break missingId;
      }

      id = R.id.layout_no_device;
      LinearLayout layoutNoDevice = ViewBindings.findChildViewById(rootView, id);
      if (layoutNoDevice == null) {
        break missingId;
      }

      id = R.id.list_events;
      RecyclerView listEvents = ViewBindings.findChildViewById(rootView, id);
      if (listEvents == null) {
        break missingId;
      }

      id = R.id.playback_container;
      FragmentContainerView playbackContainer = ViewBindings.findChildViewById(rootView, id);
      if (playbackContainer == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.progress_load_more;
      ProgressBar progressLoadMore = ViewBindings.findChildViewById(rootView, id);
      if (progressLoadMore == null) {
        break missingId;
      }

      id = R.id.scroll_events;
      NestedScrollView scrollEvents = ViewBindings.findChildViewById(rootView, id);
      if (scrollEvents == null) {
        break missingId;
      }

      id = R.id.scroll_filters;
      HorizontalScrollView scrollFilters = ViewBindings.findChildViewById(rootView, id);
      if (scrollFilters == null) {
        break missingId;
      }

      id = R.id.source_switcher;
      LinearLayout sourceSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (sourceSwitcher == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.text_ai_locked_note;
      TextView textAiLockedNote = ViewBindings.findChildViewById(rootView, id);
      if (textAiLockedNote == null) {
        break missingId;
      }

      id = R.id.text_bulk_download_progress;
      TextView textBulkDownloadProgress = ViewBindings.findChildViewById(rootView, id);
      if (textBulkDownloadProgress == null) {
        break missingId;
      }

      // Order matters for reporting. If text_empty and text_error were both absent, the break here
      // would fire first and the exception would name text_empty, and text_error would never be
      // looked up.
      id = R.id.text_empty;
      TextView textEmpty = ViewBindings.findChildViewById(rootView, id);
      if (textEmpty == null) {
        break missingId;
      }

      id = R.id.text_error;
      TextView textError = ViewBindings.findChildViewById(rootView, id);
      if (textError == null) {
        break missingId;
      }

      id = R.id.text_fire_disclaimer;
      TextView textFireDisclaimer = ViewBindings.findChildViewById(rootView, id);
      if (textFireDisclaimer == null) {
        break missingId;
      }

      id = R.id.text_no_device_body;
      TextView textNoDeviceBody = ViewBindings.findChildViewById(rootView, id);
      if (textNoDeviceBody == null) {
        break missingId;
      }

      id = R.id.text_tz_note;
      TextView textTzNote = ViewBindings.findChildViewById(rootView, id);
      if (textTzNote == null) {
        break missingId;
      }

      id = R.id.view_mode_switcher;
      LinearLayout viewModeSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (viewModeSwitcher == null) {
        break missingId;
      }

      // This is reached only when all lookups have succeeded. The cast assumes the layout root is
      // a LinearLayout, which matches the type of the rootView field.
      return new FragmentEventListBinding((LinearLayout) rootView, binding_appBar,
          binding_buttonDeviceFilter, chipAiSummary, binding_dateRow, groupEventTypeFilter,
          layoutEventSelectionBar, layoutModeRow, layoutNoDevice, listEvents, playbackContainer,
          progress, progressLoadMore, scrollEvents, scrollFilters, sourceSwitcher, swipeRefresh,
          textAiLockedNote, textBulkDownloadProgress, textEmpty, textError, textFireDisclaimer,
          textNoDeviceBody, textTzNote, viewModeSwitcher);
    }
    // getResourceName turns the numeric id into its full package:type/name form, so the message
    // names the missing view instead of showing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, instead of returning a partly filled binding, keeps every public field
    // guaranteed non-null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
