/*
 * Holds the root LinearLayout and eleven required child views of the fragment_daily_summary layout
 * in final typed fields, one being a nested binding for the included top app bar. inflate creates
 * the tree, leaves attachment to the caller's flag, and then calls bind; bind can also be used on
 * a tree inflated elsewhere. Each id is resolved once, in a fixed order, and a missing one aborts
 * with a NullPointerException naming it, so a returned binding has no null fields.
 */
package com.raltebex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltebex.app.R;

public final class FragmentDailySummaryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final IncludeTopAppBarBinding appBar;

  @NonNull
  public final Button buttonRetry;

  @NonNull
  public final LinearLayout containerSummaries;

  /**
   * progressLoadMore and progressLoading are two distinct ProgressBar views with their own ids,
   * and both must exist in the layout.
   */
  @NonNull
  public final ProgressBar progressLoadMore;

  @NonNull
  public final ProgressBar progressLoading;

  /**
   * Typed as ScrollView, so scroll_summaries must be a ScrollView in the layout or bind throws
   * ClassCastException.
   */
  @NonNull
  public final ScrollView scrollSummaries;

  @NonNull
  public final TextView textAiDisclaimer;

  @NonNull
  public final TextView textDeviceName;

  @NonNull
  public final TextView textEmpty;

  @NonNull
  public final TextView textError;

  @NonNull
  public final TextView textFireDisclaimer;

  /**
   * Private, so instances exist only through bind, after every argument has passed its null check.
   */
  private FragmentDailySummaryBinding(@NonNull LinearLayout rootView,
      @NonNull IncludeTopAppBarBinding appBar, @NonNull Button buttonRetry,
      @NonNull LinearLayout containerSummaries, @NonNull ProgressBar progressLoadMore,
      @NonNull ProgressBar progressLoading, @NonNull ScrollView scrollSummaries,
      @NonNull TextView textAiDisclaimer, @NonNull TextView textDeviceName,
      @NonNull TextView textEmpty, @NonNull TextView textError,
      @NonNull TextView textFireDisclaimer) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.buttonRetry = buttonRetry;
    this.containerSummaries = containerSummaries;
    this.progressLoadMore = progressLoadMore;
    this.progressLoading = progressLoading;
    this.scrollSummaries = scrollSummaries;
    this.textAiDisclaimer = textAiDisclaimer;
    this.textDeviceName = textDeviceName;
    this.textEmpty = textEmpty;
    this.textError = textError;
    this.textFireDisclaimer = textFireDisclaimer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDailySummaryBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form that never attaches; the caller adds getRoot to a container if needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDailySummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the inflater return the layout root rather than
    // parent, which bind needs because it casts that root to LinearLayout. Attaching is done
    // separately below and requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_daily_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDailySummaryBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out
    // with its id left in `id` for the error message below.
    int id;
    missingId: {
      id = R.id.app_bar;
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      // Built only after app_bar was found, so the include binding never receives null from this
      // path.
      IncludeTopAppBarBinding binding_appBar = IncludeTopAppBarBinding.bind(appBar);

      id = R.id.button_retry;
      Button buttonRetry = ViewBindings.findChildViewById(rootView, id);
      if (buttonRetry == null) {
        break missingId;
      }

      id = R.id.container_summaries;
      LinearLayout containerSummaries = ViewBindings.findChildViewById(rootView, id);
      if (containerSummaries == null) {
        break missingId;
      }

      id = R.id.progress_load_more;
      // The lookup's generic type comes from the variable, so a view with this id that is not a
      // ProgressBar throws ClassCastException here.
      ProgressBar progressLoadMore = ViewBindings.findChildViewById(rootView, id);
      if (progressLoadMore == null) {
        break missingId;
      }

      id = R.id.progress_loading;
      ProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      id = R.id.scroll_summaries;
      ScrollView scrollSummaries = ViewBindings.findChildViewById(rootView, id);
      if (scrollSummaries == null) {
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

      // All eleven lookups succeeded. When several ids are missing, only the first in this order
      // is reported: if both text_empty and text_error were absent, the message names text_empty.
      return new FragmentDailySummaryBinding((LinearLayout) rootView, binding_appBar, buttonRetry,
          containerSummaries, progressLoadMore, progressLoading, scrollSummaries, textAiDisclaimer,
          textDeviceName, textEmpty, textError, textFireDisclaimer);
    }
    // For example, "com.raltebex.app:id/scroll_summaries".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
