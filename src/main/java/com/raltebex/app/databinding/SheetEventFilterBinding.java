/*
 * Binds the event filter sheet's view tree and exposes its apply button, type chip group, time
 * section, range slider and three text views as final fields, so callers avoid repeated id
 * lookups. Both inflate overloads end in bind. Bind resolves each child under a ScrollView root
 * and stops at the first id it cannot find. The constructor is private, so a binding comes only
 * from bind, which rejects every null view before building it.
 */
package com.raltebex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltebex.app.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.slider.RangeSlider;

public final class SheetEventFilterBinding implements ViewBinding {
  /**
   * This is the same object that bind received, cast to ScrollView, so getRoot returns the
   * concrete container type.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton buttonFilterApply;

  @NonNull
  public final ChipGroup groupFilterTypes;

  @NonNull
  public final LinearLayout sectionFilterTime;

  @NonNull
  public final RangeSlider sliderFilterTime;

  @NonNull
  public final TextView textFilterEnd;

  @NonNull
  public final TextView textFilterFireDisclaimer;

  @NonNull
  public final TextView textFilterStart;

  /**
   * The constructor does no checks of its own; bind has already rejected any missing view before
   * it gets here.
   */
  private SheetEventFilterBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton buttonFilterApply, @NonNull ChipGroup groupFilterTypes,
      @NonNull LinearLayout sectionFilterTime, @NonNull RangeSlider sliderFilterTime,
      @NonNull TextView textFilterEnd, @NonNull TextView textFilterFireDisclaimer,
      @NonNull TextView textFilterStart) {
    this.rootView = rootView;
    this.buttonFilterApply = buttonFilterApply;
    this.groupFilterTypes = groupFilterTypes;
    this.sectionFilterTime = sectionFilterTime;
    this.sliderFilterTime = sliderFilterTime;
    this.textFilterEnd = textFilterEnd;
    this.textFilterFireDisclaimer = textFilterFireDisclaimer;
    this.textFilterStart = textFilterStart;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static SheetEventFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SheetEventFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated with attach set to false even when attaching, so the parent only
    // supplies layout params and addView below does the attaching. If attachToParent is true,
    // parent must not be null.
    View root = inflater.inflate(R.layout.sheet_event_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SheetEventFilterBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    // Lookups run in field order and stop at the first miss, so id holds the earliest absent view.
    // For example, if the apply button is found but the chip group is absent, id ends as
    // R.id.group_filter_types and the slider and text views are never searched.
    missingId: {
      id = R.id.button_filter_apply;
      MaterialButton buttonFilterApply = ViewBindings.findChildViewById(rootView, id);
      if (buttonFilterApply == null) {
        break missingId;
      }

      id = R.id.group_filter_types;
      ChipGroup groupFilterTypes = ViewBindings.findChildViewById(rootView, id);
      if (groupFilterTypes == null) {
        break missingId;
      }

      id = R.id.section_filter_time;
      LinearLayout sectionFilterTime = ViewBindings.findChildViewById(rootView, id);
      if (sectionFilterTime == null) {
        break missingId;
      }

      id = R.id.slider_filter_time;
      RangeSlider sliderFilterTime = ViewBindings.findChildViewById(rootView, id);
      if (sliderFilterTime == null) {
        break missingId;
      }

      id = R.id.text_filter_end;
      TextView textFilterEnd = ViewBindings.findChildViewById(rootView, id);
      if (textFilterEnd == null) {
        break missingId;
      }

      id = R.id.text_filter_fire_disclaimer;
      TextView textFilterFireDisclaimer = ViewBindings.findChildViewById(rootView, id);
      if (textFilterFireDisclaimer == null) {
        break missingId;
      }

      id = R.id.text_filter_start;
      TextView textFilterStart = ViewBindings.findChildViewById(rootView, id);
      if (textFilterStart == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the root is not a ScrollView, even after every
      // child was found.
      return new SheetEventFilterBinding((ScrollView) rootView, buttonFilterApply, groupFilterTypes,
          sectionFilterTime, sliderFilterTime, textFilterEnd, textFilterFireDisclaimer,
          textFilterStart);
    }
    // This is reached only through a break. getResourceName turns the numeric id into a readable
    // name for the message, and throws Resources.NotFoundException if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
