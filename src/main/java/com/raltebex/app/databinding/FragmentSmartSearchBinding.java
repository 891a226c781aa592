/*
 * Binds the smart-search screen layout, rooted in a FrameLayout, into one holder. The holder has a
 * nested top app bar binding, the search bar and search view, recent and results containers, a
 * loading progress bar and a set of status and guidance texts. inflate creates the tree from the
 * layout and passes it to bind. bind looks up each child in a fixed order and builds the holder
 * only if every lookup succeeds. A single absent id ends the lookups and throws with that
 * resource's name, so a screen is never handed a partly bound view set.
 */
package com.raltebex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltebex.app.R;
import com.google.android.material.search.SearchBar;
import com.google.android.material.search.SearchView;

public final class FragmentSmartSearchBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * A nested binding rather than a raw view: the included app bar's children are reached through
   * it, and it is built from the view found under app_bar.
   */
  @NonNull
  public final IncludeTopAppBarBinding appBar;

  @NonNull
  public final Button buttonRecentClear;

  @NonNull
  public final LinearLayout containerRecent;

  /**
   * The recent-history container and the results container are distinct required views, so both
   * exist together in the tree whichever one the screen shows.
   */
  @NonNull
  public final LinearLayout containerResults;

  @NonNull
  public final ProgressBar progressLoading;

  @NonNull
  public final LinearLayout rowRecentHeader;

  /**
   * The search bar and search view are bound as separate required children; both must be present
   * in this layout for bind to succeed.
   */
  @NonNull
  public final SearchBar searchBar;

  @NonNull
  public final SearchView searchView;

  @NonNull
  public final TextView textAiDisclaimer;

  @NonNull
  public final TextView textDeviceName;

  @NonNull
  public final TextView textError;

  @NonNull
  public final TextView textFireDisclaimer;

  @NonNull
  public final TextView textNoMatches;

  @NonNull
  public final TextView textResultQuery;

  @NonNull
  public final TextView textRetryAfter;

  @NonNull
  public final TextView textSearchExample;

  @NonNull
  public final TextView textSearchGuide;

  @NonNull
  public final TextView textTopNNote;

  /**
   * Only bind calls this, after every lookup has returned non-null, so each field is set exactly
   * once and none is null.
   */
  private FragmentSmartSearchBinding(@NonNull FrameLayout rootView,
      @NonNull IncludeTopAppBarBinding appBar, @NonNull Button buttonRecentClear,
      @NonNull LinearLayout containerRecent, @NonNull LinearLayout containerResults,
      @NonNull ProgressBar progressLoading, @NonNull LinearLayout rowRecentHeader,
      @NonNull SearchBar searchBar, @NonNull SearchView searchView,
      @NonNull TextView textAiDisclaimer, @NonNull TextView textDeviceName,
      @NonNull TextView textError, @NonNull TextView textFireDisclaimer,
      @NonNull TextView textNoMatches, @NonNull TextView textResultQuery,
      @NonNull TextView textRetryAfter, @NonNull TextView textSearchExample,
      @NonNull TextView textSearchGuide, @NonNull TextView textTopNNote) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.buttonRecentClear = buttonRecentClear;
    this.containerRecent = containerRecent;
    this.containerResults = containerResults;
    this.progressLoading = progressLoading;
    this.rowRecentHeader = rowRecentHeader;
    this.searchBar = searchBar;
    this.searchView = searchView;
    this.textAiDisclaimer = textAiDisclaimer;
    this.textDeviceName = textDeviceName;
    this.textError = textError;
    this.textFireDisclaimer = textFireDisclaimer;
    this.textNoMatches = textNoMatches;
    this.textResultQuery = textResultQuery;
    this.textRetryAfter = textRetryAfter;
    this.textSearchExample = textSearchExample;
    this.textSearchGuide = textSearchGuide;
    this.textTopNNote = textTopNNote;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with a null parent, so layout params declared on the root element are not applied
   * against any container and the view stays unattached.
   */
  @NonNull
  public static FragmentSmartSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSmartSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater does not add the view itself; parent still supplies
    // layout params for the root. When attachToParent is true, parent must be non-null for the
    // addView below.
    View root = inflater.inflate(R.layout.fragment_smart_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so a missing view is reported even when the root has already
    // been added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentSmartSearchBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // The labeled block gives a single exit for every failed lookup; falling through to the code
    // after it happens only via break, never after the return.
    missingId: {
      id = R.id.app_bar;
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      // The nested app bar binding is built before the remaining lookups, so if a later view is
      // missing, this binding is created and then discarded when the block is left.
      IncludeTopAppBarBinding binding_appBar = IncludeTopAppBarBinding.bind(appBar);

      id = R.id.button_recent_clear;
      Button buttonRecentClear = ViewBindings.findChildViewById(rootView, id);
      if (buttonRecentClear == null) {
        break missingId;
      }

      id = R.id.container_recent;
      LinearLayout containerRecent = ViewBindings.findChildViewById(rootView, id);
      if (containerRecent == null) {
        break missingId;
      }

      id = R.id.container_results;
      LinearLayout containerResults = ViewBindings.findChildViewById(rootView, id);
      if (containerResults == null) {
        break missingId;
      }

      id = R.id.progress_loading;
      ProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      id = R.id.row_recent_header;
      LinearLayout rowRecentHeader = ViewBindings.findChildViewById(rootView, id);
      if (rowRecentHeader == null) {
        break missingId;
      }

      // From here the search bar and search view are checked in sequence. If search_bar is
      // missing, search_view is never looked up, and the error names search_bar even if both are
      // absent.
      id = R.id.search_bar;
      SearchBar searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }

      id = R.id.search_view;
      SearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.text_ai_disclaimer;
      TextView textAiDisclaimer = ViewBindings.findChildViewById(rootView, id);
      if (textAiDisclaimer == null) {
        break missingId;
      }

      id = R.id.text_device_name;
      TextView textDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (textDeviceName == null) {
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

      id = R.id.text_no_matches;
      TextView textNoMatches = ViewBindings.findChildViewById(rootView, id);
      if (textNoMatches == null) {
        break missingId;
      }

      id = R.id.text_result_query;
      TextView textResultQuery = ViewBindings.findChildViewById(rootView, id);
      if (textResultQuery == null) {
        break missingId;
      }

      id = R.id.text_retry_after;
      TextView textRetryAfter = ViewBindings.findChildViewById(rootView, id);
      if (textRetryAfter == null) {
        break missingId;
      }

      id = R.id.text_search_example;
      TextView textSearchExample = ViewBindings.findChildViewById(rootView, id);
      if (textSearchExample == null) {
        break missingId;
      }

      id = R.id.text_search_guide;
      TextView textSearchGuide = ViewBindings.findChildViewById(rootView, id);
      if (textSearchGuide == null) {
        break missingId;
      }

      // Last in order, so reaching this check means all sixteen earlier lookups, including the
      // nested app bar, succeeded.
      id = R.id.text_top_n_note;
      TextView textTopNNote = ViewBindings.findChildViewById(rootView, id);
      if (textTopNNote == null) {
        break missingId;
      }

      // The cast requires the root element to be a FrameLayout; any other type throws
      // ClassCastException here rather than the missing-view error below.
      return new FragmentSmartSearchBinding((FrameLayout) rootView, binding_appBar, buttonRecentClear,
          containerRecent, containerResults, progressLoading, rowRecentHeader, searchBar, searchView,
          textAiDisclaimer, textDeviceName, textError, textFireDisclaimer, textNoMatches,
          textResultQuery, textRetryAfter, textSearchExample, textSearchGuide, textTopNNote);
    }
    // id is whichever lookup broke out. For example, if text_no_matches is absent, every earlier
    // view was found, id is R.id.text_no_matches, and the message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
