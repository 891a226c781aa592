/*
 * Gives typed access to the views of the fragment_device_about layout, whose root is a
 * LinearLayout. The inflate overloads produce that root and pass it to bind. bind finds each
 * required child by id in a fixed order, wraps the two included layouts, app_bar and
 * settings_intro, in their own binding classes, and hands everything to the private constructor.
 * The first id not found ends the lookups and is reported in a NullPointerException.
 */
package com.raltebex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltebex.app.R;
import com.google.android.material.listitem.ListItemCardView;
import com.google.android.material.listitem.ListItemLayout;
import com.google.android.material.progressindicator.LinearProgressIndicator;

public final class FragmentDeviceAboutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the nested binding for the included app bar, not a View.
   */
  @NonNull
  public final IncludeSettingsCollapsingAppBarBinding appBar;

  @NonNull
  public final ListItemCardView cardFirmware;

  @NonNull
  public final LinearLayout containerSections;

  @NonNull
  public final LinearLayout groupFirmware;

  @NonNull
  public final ImageView iconFirmware;

  @NonNull
  public final LinearProgressIndicator progress;

  @NonNull
  public final ListItemLayout rowFirmware;

  /**
   * Nested binding for the included intro section; bind builds it before swipe_refresh is looked
   * up.
   */
  @NonNull
  public final IncludeSettingsIntroBinding settingsIntro;

  /**
   * Found as a child of the root like the other views, so the root here is the outer LinearLayout,
   * not this refresh layout.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView textError;

  @NonNull
  public final TextView valueFirmware;

  /**
   * Called only from bind; it stores references without checks, relying on bind to have rejected
   * nulls.
   */
  private FragmentDeviceAboutBinding(@NonNull LinearLayout rootView,
      @NonNull IncludeSettingsCollapsingAppBarBinding appBar,
      @NonNull ListItemCardView cardFirmware, @NonNull LinearLayout containerSections,
      @NonNull LinearLayout groupFirmware, @NonNull ImageView iconFirmware,
      @NonNull LinearProgressIndicator progress, @NonNull ListItemLayout rowFirmware,
      @NonNull IncludeSettingsIntroBinding settingsIntro,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull TextView textError,
      @NonNull TextView valueFirmware) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.cardFirmware = cardFirmware;
    this.containerSections = containerSections;
    this.groupFirmware = groupFirmware;
    this.iconFirmware = iconFirmware;
    this.progress = progress;
    this.rowFirmware = rowFirmware;
    this.settingsIntro = settingsIntro;
    this.swipeRefresh = swipeRefresh;
    this.textError = textError;
    this.valueFirmware = valueFirmware;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeviceAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeviceAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater, and parent only supplies layout params;
    // attachToParent true needs a non-null parent for the addView call below.
    View root = inflater.inflate(R.layout.fragment_device_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeviceAboutBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      id = R.id.app_bar;
      // Looked up as a plain View so the whole included layout can be given to
      // IncludeSettingsCollapsingAppBarBinding.bind on the next line.
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      IncludeSettingsCollapsingAppBarBinding binding_appBar = IncludeSettingsCollapsingAppBarBinding.bind(appBar);

      id = R.id.card_firmware;
      ListItemCardView cardFirmware = ViewBindings.findChildViewById(rootView, id);
      if (cardFirmware == null) {
        break missingId;
      }

      id = R.id.container_sections;
      LinearLayout containerSections = ViewBindings.findChildViewById(rootView, id);
      if (containerSections == null) {
        break missingId;
      }

      id = R.id.group_firmware;
      LinearLayout groupFirmware = ViewBindings.findChildViewById(rootView, id);
      if (groupFirmware == null) {
        break missingId;
      }

      id = R.id.icon_firmware;
      ImageView iconFirmware = ViewBindings.findChildViewById(rootView, id);
      if (iconFirmware == null) {
        break missingId;
      }

      id = R.id.progress;
      LinearProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.row_firmware;
      ListItemLayout rowFirmware = ViewBindings.findChildViewById(rootView, id);
      if (rowFirmware == null) {
        break missingId;
      }

      id = R.id.settings_intro;
      View settingsIntro = ViewBindings.findChildViewById(rootView, id);
      if (settingsIntro == null) {
        break missingId;
      }
      IncludeSettingsIntroBinding binding_settingsIntro = IncludeSettingsIntroBinding.bind(settingsIntro);

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.text_error;
      TextView textError = ViewBindings.findChildViewById(rootView, id);
      if (textError == null) {
        break missingId;
      }

      id = R.id.value_firmware;
      TextView valueFirmware = ViewBindings.findChildViewById(rootView, id);
      if (valueFirmware == null) {
        break missingId;
      }

      // Both nested bindings go in where their views were found. The cast to LinearLayout happens
      // only here, so a root of another class passes every lookup and then fails with
      // ClassCastException.
      return new FragmentDeviceAboutBinding((LinearLayout) rootView, binding_appBar, cardFirmware,
          containerSections, groupFirmware, iconFirmware, progress, rowFirmware, binding_settingsIntro,
          swipeRefresh, textError, valueFirmware);
    }
    // For example, with app_bar present but card_firmware absent, id still holds
    // R.id.card_firmware here, and the message ends in id/card_firmware.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
