/*
 * Holds typed references to the views of the item_device card layout, so callers can reach each
 * child without doing their own lookups. Callers get an instance in one of two ways: from inflate,
 * which inflates the layout and passes its root to bind, or from bind directly with a root that is
 * already inflated. bind looks up every required id under that root in a fixed order and stops at
 * the first one it cannot find. The private constructor only stores what bind found. All fields
 * are final, so a binding stays tied to one view tree, and binding a different tree means calling
 * bind again.
 */
package com.raltebex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltebex.app.R;
import com.raltebex.app.ui.devices.DeviceCardGearButton;
import com.raltebex.app.ui.devices.DeviceCardGlyphImageView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

/**
 * Implements ViewBinding, whose getRoot contract lets generic code get the root view without
 * knowing this concrete layout.
 */
public final class ItemDeviceBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot. It is the same View object that was passed to bind,
   * only cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field below is final and set once by the constructor. An instance is built only
   * after every lookup in bind succeeded, so none of these fields is null on a returned binding.
   */
  @NonNull
  public final MaterialButton buttonArming;

  @NonNull
  public final DeviceCardGearButton buttonCardSettings;

  @NonNull
  public final MaterialButton buttonOfflineRefresh;

  /**
   * DeviceCardGlyphImageView is an app view class. The layout must declare this id, and the other
   * fields of this type, with that class or a subclass, or the lookup in bind fails with a cast
   * error.
   */
  @NonNull
  public final DeviceCardGlyphImageView dotDeviceNameOnlineState;

  @NonNull
  public final DeviceCardGlyphImageView dotOnlineState;

  @NonNull
  public final LinearLayout groupNoEvents;

  @NonNull
  public final DeviceCardGlyphImageView imageBattery;

  @NonNull
  public final ShapeableImageView imageLastFrame;

  @NonNull
  public final ImageView imageNoEvents;

  @NonNull
  public final DeviceCardGlyphImageView imagePowerCharging;

  @NonNull
  public final DeviceCardGlyphImageView imagePowerSolar;

  @NonNull
  public final DeviceCardGlyphImageView imageSignal;

  @NonNull
  public final FrameLayout layoutArmingSlot;

  @NonNull
  public final ConstraintLayout layoutCardMedia;

  @NonNull
  public final LinearLayout layoutDeviceCard;

  @NonNull
  public final LinearLayout overlayBottom;

  @NonNull
  public final LinearLayout pillDeviceName;

  @NonNull
  public final LinearLayout pillLastFrameEvent;

  @NonNull
  public final LinearLayout pillOfflineStatus;

  @NonNull
  public final LinearLayout pillOnlineState;

  @NonNull
  public final CircularProgressIndicator progressArming;

  @NonNull
  public final CircularProgressIndicator progressCardOpening;

  @NonNull
  public final CircularProgressIndicator progressOfflineRefresh;

  @NonNull
  public final LinearLayout rowLastSeen;

  @NonNull
  public final LinearLayout rowTelemetry;

  @NonNull
  public final TextView textArmingError;

  @NonNull
  public final TextView textDeviceName;

  @NonNull
  public final TextView textLastFrameAt;

  @NonNull
  public final TextView textLastFrameEventType;

  @NonNull
  public final TextView textLastSeenAt;

  @NonNull
  public final TextView textNoEvents;

  @NonNull
  public final TextView textOfflineDeviceName;

  @NonNull
  public final TextView textOfflineReason;

  @NonNull
  public final TextView textOfflineStatus;

  @NonNull
  public final TextView textPowerSaving;

  /**
   * Typed as plain View, so only View methods are available here without a further cast.
   */
  @NonNull
  public final View viewCardScrim;

  /**
   * Private, so bind is the only way to build an instance. The constructor stores the views
   * without checking them and relies on bind to pass non-null references. Adding a view means
   * adding a field, a parameter here, an assignment and a lookup in bind, and the argument order
   * at the call in bind must match this parameter list.
   */
  private ItemDeviceBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton buttonArming,
      @NonNull DeviceCardGearButton buttonCardSettings,
      @NonNull MaterialButton buttonOfflineRefresh,
      @NonNull DeviceCardGlyphImageView dotDeviceNameOnlineState,
      @NonNull DeviceCardGlyphImageView dotOnlineState, @NonNull LinearLayout groupNoEvents,
      @NonNull DeviceCardGlyphImageView imageBattery, @NonNull ShapeableImageView imageLastFrame,
      @NonNull ImageView imageNoEvents, @NonNull DeviceCardGlyphImageView imagePowerCharging,
      @NonNull DeviceCardGlyphImageView imagePowerSolar,
      @NonNull DeviceCardGlyphImageView imageSignal, @NonNull FrameLayout layoutArmingSlot,
      @NonNull ConstraintLayout layoutCardMedia, @NonNull LinearLayout layoutDeviceCard,
      @NonNull LinearLayout overlayBottom, @NonNull LinearLayout pillDeviceName,
      @NonNull LinearLayout pillLastFrameEvent, @NonNull LinearLayout pillOfflineStatus,
      @NonNull LinearLayout pillOnlineState, @NonNull CircularProgressIndicator progressArming,
      @NonNull CircularProgressIndicator progressCardOpening,
      @NonNull CircularProgressIndicator progressOfflineRefresh,
      @NonNull LinearLayout rowLastSeen, @NonNull LinearLayout rowTelemetry,
      @NonNull TextView textArmingError, @NonNull TextView textDeviceName,
      @NonNull TextView textLastFrameAt, @NonNull TextView textLastFrameEventType,
      @NonNull TextView textLastSeenAt, @NonNull TextView textNoEvents,
      @NonNull TextView textOfflineDeviceName, @NonNull TextView textOfflineReason,
      @NonNull TextView textOfflineStatus, @NonNull TextView textPowerSaving,
      @NonNull View viewCardScrim) {
    this.rootView = rootView;
    this.buttonArming = buttonArming;
    this.buttonCardSettings = buttonCardSettings;
    this.buttonOfflineRefresh = buttonOfflineRefresh;
    this.dotDeviceNameOnlineState = dotDeviceNameOnlineState;
    this.dotOnlineState = dotOnlineState;
    this.groupNoEvents = groupNoEvents;
    this.imageBattery = imageBattery;
    this.imageLastFrame = imageLastFrame;
    this.imageNoEvents = imageNoEvents;
    this.imagePowerCharging = imagePowerCharging;
    this.imagePowerSolar = imagePowerSolar;
    this.imageSignal = imageSignal;
    this.layoutArmingSlot = layoutArmingSlot;
    this.layoutCardMedia = layoutCardMedia;
    this.layoutDeviceCard = layoutDeviceCard;
    this.overlayBottom = overlayBottom;
    this.pillDeviceName = pillDeviceName;
    this.pillLastFrameEvent = pillLastFrameEvent;
    this.pillOfflineStatus = pillOfflineStatus;
    this.pillOnlineState = pillOnlineState;
    this.progressArming = progressArming;
    this.progressCardOpening = progressCardOpening;
    this.progressOfflineRefresh = progressOfflineRefresh;
    this.rowLastSeen = rowLastSeen;
    this.rowTelemetry = rowTelemetry;
    this.textArmingError = textArmingError;
    this.textDeviceName = textDeviceName;
    this.textLastFrameAt = textLastFrameAt;
    this.textLastFrameEventType = textLastFrameEventType;
    this.textLastSeenAt = textLastSeenAt;
    this.textNoEvents = textNoEvents;
    this.textOfflineDeviceName = textOfflineDeviceName;
    this.textOfflineReason = textOfflineReason;
    this.textOfflineStatus = textOfflineStatus;
    this.textPowerSaving = textPowerSaving;
    this.viewCardScrim = viewCardScrim;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so no parent supplies layout params for the root and nothing is
   * attached. The caller must add getRoot to a container itself.
   */
  @NonNull
  public static ItemDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is handed to the inflater only so that layout params for the root can be built from
   * it. Attaching is done below with addView, so the same root View reaches bind whether or not it
   * was attached. When attachToParent is true, parent must be non-null, or addView throws
   * NullPointerException.
   */
  @NonNull
  public static ItemDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value the layout root itself. With true the inflater would
    // return the parent instead, and bind would search and cast the wrong view.
    View root = inflater.inflate(R.layout.item_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDeviceBinding bind(@NonNull View rootView) {
    // On leaving the block early, id holds the view id that was not found.
    int id;
    // Each null result breaks out of this labeled block to the single error path after it, so the
    // lookups stay flat instead of nesting one if inside another. Only a full pass through every
    // check reaches the return statement.
    missingId: {
      // Ids are checked in alphabetical order of their names. That order decides which id is
      // reported when several are missing: if both text_device_name and button_arming are absent,
      // only button_arming is named. It does not have to match the constructor's parameter order.
      id = R.id.button_arming;
      // findChildViewById takes its return type from the assignment target. A view that has this
      // id but an incompatible class therefore fails here with ClassCastException, not with the
      // missing-view message below.
      MaterialButton buttonArming = ViewBindings.findChildViewById(rootView, id);
      if (buttonArming == null) {
        break missingId;
      }

      id = R.id.button_card_settings;
      DeviceCardGearButton buttonCardSettings = ViewBindings.findChildViewById(rootView, id);
      if (buttonCardSettings == null) {
        break missingId;
      }

      id = R.id.button_offline_refresh;
      MaterialButton buttonOfflineRefresh = ViewBindings.findChildViewById(rootView, id);
      if (buttonOfflineRefresh == null) {
        break missingId;
      }

      id = R.id.dot_device_name_online_state;
      DeviceCardGlyphImageView dotDeviceNameOnlineState = ViewBindings.findChildViewById(rootView, id);
      if (dotDeviceNameOnlineState == null) {
        break missingId;
      }

      id = R.id.dot_online_state;
      DeviceCardGlyphImageView dotOnlineState = ViewBindings.findChildViewById(rootView, id);
      if (dotOnlineState == null) {
        break missingId;
      }

      id = R.id.group_no_events;
      LinearLayout groupNoEvents = ViewBindings.findChildViewById(rootView, id);
      if (groupNoEvents == null) {
        break missingId;
      }

      id = R.id.image_battery;
      DeviceCardGlyphImageView imageBattery = ViewBindings.findChildViewById(rootView, id);
      if (imageBattery == null) {
        break missingId;
      }

      id = R.id.image_last_frame;
      // ShapeableImageView comes from the Material library, so the layout must use that class or a
      // subclass for this id.
      ShapeableImageView imageLastFrame = ViewBindings.findChildViewById(rootView, id);
      if (imageLastFrame == null) {
        break missingId;
      }

      id = R.id.image_no_events;
      ImageView imageNoEvents = ViewBindings.findChildViewById(rootView, id);
      if (imageNoEvents == null) {
        break missingId;
      }

      id = R.id.image_power_charging;
      DeviceCardGlyphImageView imagePowerCharging = ViewBindings.findChildViewById(rootView, id);
      if (imagePowerCharging == null) {
        break missingId;
      }

      id = R.id.image_power_solar;
      DeviceCardGlyphImageView imagePowerSolar = ViewBindings.findChildViewById(rootView, id);
      if (imagePowerSolar == null) {
        break missingId;
      }

      id = R.id.image_signal;
      DeviceCardGlyphImageView imageSignal = ViewBindings.findChildViewById(rootView, id);
      if (imageSignal == null) {
        break missingId;
      }

      id = R.id.layout_arming_slot;
      FrameLayout layoutArmingSlot = ViewBindings.findChildViewById(rootView, id);
      if (layoutArmingSlot == null) {
        break missingId;
      }

      id = R.id.layout_card_media;
      ConstraintLayout layoutCardMedia = ViewBindings.findChildViewById(rootView, id);
      if (layoutCardMedia == null) {
        break missingId;
      }

      // This id must sit on a descendant of the root, because findChildViewById skips rootView.
      // That holds even though both this view and the root are LinearLayouts.
      id = R.id.layout_device_card;
      LinearLayout layoutDeviceCard = ViewBindings.findChildViewById(rootView, id);
      if (layoutDeviceCard == null) {
        break missingId;
      }

      id = R.id.overlay_bottom;
      LinearLayout overlayBottom = ViewBindings.findChildViewById(rootView, id);
      if (overlayBottom == null) {
        break missingId;
      }

      id = R.id.pill_device_name;
      LinearLayout pillDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (pillDeviceName == null) {
        break missingId;
      }

      id = R.id.pill_last_frame_event;
      LinearLayout pillLastFrameEvent = ViewBindings.findChildViewById(rootView, id);
      if (pillLastFrameEvent == null) {
        break missingId;
      }

      id = R.id.pill_offline_status;
      LinearLayout pillOfflineStatus = ViewBindings.findChildViewById(rootView, id);
      if (pillOfflineStatus == null) {
        break missingId;
      }

      id = R.id.pill_online_state;
      LinearLayout pillOnlineState = ViewBindings.findChildViewById(rootView, id);
      if (pillOnlineState == null) {
        break missingId;
      }

      id = R.id.progress_arming;
      // The three progress indicators are separate views with their own ids. Each one is required,
      // even though each may be hidden at run time by the caller.
      CircularProgressIndicator progressArming = ViewBindings.findChildViewById(rootView, id);
      if (progressArming == null) {
        break missingId;
      }

      id = R.id.progress_card_opening;
      CircularProgressIndicator progressCardOpening = ViewBindings.findChildViewById(rootView, id);
      if (progressCardOpening == null) {
        break missingId;
      }

      id = R.id.progress_offline_refresh;
      CircularProgressIndicator progressOfflineRefresh = ViewBindings.findChildViewById(rootView, id);
      if (progressOfflineRefresh == null) {
        break missingId;
      }

      id = R.id.row_last_seen;
      LinearLayout rowLastSeen = ViewBindings.findChildViewById(rootView, id);
      if (rowLastSeen == null) {
        break missingId;
      }

      id = R.id.row_telemetry;
      LinearLayout rowTelemetry = ViewBindings.findChildViewById(rootView, id);
      if (rowTelemetry == null) {
        break missingId;
      }

      id = R.id.text_arming_error;
      TextView textArmingError = ViewBindings.findChildViewById(rootView, id);
      if (textArmingError == null) {
        break missingId;
      }

      id = R.id.text_device_name;
      TextView textDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (textDeviceName == null) {
        break missingId;
      }

      id = R.id.text_last_frame_at;
      TextView textLastFrameAt = ViewBindings.findChildViewById(rootView, id);
      if (textLastFrameAt == null) {
        break missingId;
      }

      id = R.id.text_last_frame_event_type;
      TextView textLastFrameEventType = ViewBindings.findChildViewById(rootView, id);
      if (textLastFrameEventType == null) {
        break missingId;
      }

      id = R.id.text_last_seen_at;
      TextView textLastSeenAt = ViewBindings.findChildViewById(rootView, id);
      if (textLastSeenAt == null) {
        break missingId;
      }

      id = R.id.text_no_events;
      TextView textNoEvents = ViewBindings.findChildViewById(rootView, id);
      if (textNoEvents == null) {
        break missingId;
      }

      id = R.id.text_offline_device_name;
      TextView textOfflineDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (textOfflineDeviceName == null) {
        break missingId;
      }

      id = R.id.text_offline_reason;
      TextView textOfflineReason = ViewBindings.findChildViewById(rootView, id);
      if (textOfflineReason == null) {
        break missingId;
      }

      id = R.id.text_offline_status;
      TextView textOfflineStatus = ViewBindings.findChildViewById(rootView, id);
      if (textOfflineStatus == null) {
        break missingId;
      }

      id = R.id.text_power_saving;
      TextView textPowerSaving = ViewBindings.findChildViewById(rootView, id);
      if (textPowerSaving == null) {
        break missingId;
      }

      id = R.id.view_card_scrim;
      // The last lookup. Any View subclass carrying this id passes, because the target type is
      // plain View.
      View viewCardScrim = ViewBindings.findChildViewById(rootView, id);
      if (viewCardScrim == null) {
        break missingId;
      }

      // Reached only when every lookup returned a view. The cast of rootView is the only check of
      // the root's type.
      return new ItemDeviceBinding((LinearLayout) rootView, buttonArming, buttonCardSettings,
          buttonOfflineRefresh, dotDeviceNameOnlineState, dotOnlineState, groupNoEvents,
          imageBattery, imageLastFrame, imageNoEvents, imagePowerCharging, imagePowerSolar,
          imageSignal, layoutArmingSlot, layoutCardMedia, layoutDeviceCard, overlayBottom,
          pillDeviceName, pillLastFrameEvent, pillOfflineStatus, pillOnlineState, progressArming,
          progressCardOpening, progressOfflineRefresh, rowLastSeen, rowTelemetry, textArmingError,
          textDeviceName, textLastFrameAt, textLastFrameEventType, textLastSeenAt, textNoEvents,
          textOfflineDeviceName, textOfflineReason, textOfflineStatus, textPowerSaving,
          viewCardScrim);
    }
    // Reached only through a break. getResourceName gives the package:type/entry form, so a
    // missing button_arming yields "Missing required view with ID:
    // com.raltebex.app:id/button_arming".
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view raises NullPointerException rather than returning null. A layout that no
    // longer matches these fields therefore fails as soon as bind runs, not later when a field is
    // first used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
