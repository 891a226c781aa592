/*
 * Holds typed references to the views of the item_notification_device layout: a mute button, a
 * leading icon, two progress indicators, a push switch and two text views. Both inflate overloads
 * end in bind. bind looks up all seven children by ID and calls the private constructor only after
 * every lookup succeeds, so a binding never holds a null field. The instance keeps no state beyond
 * these final references.
 */
package com.raltebex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltebex.app.R;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class ItemNotificationDeviceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonMute;

  @NonNull
  public final ImageView iconDeviceLeading;

  @NonNull
  public final CircularProgressIndicator progressDevice;

  @NonNull
  public final CircularProgressIndicator progressMute;

  @NonNull
  public final MaterialSwitch switchDevicePush;

  @NonNull
  public final TextView textDeviceName;

  @NonNull
  public final TextView textDeviceStatus;

  private ItemNotificationDeviceBinding(@NonNull LinearLayout rootView, @NonNull Button buttonMute,
      @NonNull ImageView iconDeviceLeading, @NonNull CircularProgressIndicator progressDevice,
      @NonNull CircularProgressIndicator progressMute, @NonNull MaterialSwitch switchDevicePush,
      @NonNull TextView textDeviceName, @NonNull TextView textDeviceStatus) {
    this.rootView = rootView;
    this.buttonMute = buttonMute;
    this.iconDeviceLeading = iconDeviceLeading;
    this.progressDevice = progressDevice;
    this.progressMute = progressMute;
    this.switchDevicePush = switchDevicePush;
    this.textDeviceName = textDeviceName;
    this.textDeviceStatus = textDeviceStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNotificationDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to build layout params from, so the root's
    // layout_width, layout_height and margin attributes are dropped until the view is added to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNotificationDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies matching layout params. Attachment is done by hand
    // below because inflating with attach set to true would return the parent instead of the item
    // root, and bind needs the root.
    View root = inflater.inflate(R.layout.item_notification_device, parent, false);
    if (attachToParent) {
      // This is reached only with attachToParent true, where parent must be non-null or addView
      // throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNotificationDeviceBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in a fixed order. The first one that returns null leaves this block with id
    // still set to that view's ID, so only the first missing view is reported even if several are
    // absent.
    missingId: {
      id = R.id.button_mute;
      Button buttonMute = ViewBindings.findChildViewById(rootView, id);
      if (buttonMute == null) {
        break missingId;
      }

      id = R.id.icon_device_leading;
      ImageView iconDeviceLeading = ViewBindings.findChildViewById(rootView, id);
      if (iconDeviceLeading == null) {
        break missingId;
      }

      id = R.id.progress_device;
      CircularProgressIndicator progressDevice = ViewBindings.findChildViewById(rootView, id);
      if (progressDevice == null) {
        break missingId;
      }

      id = R.id.progress_mute;
      CircularProgressIndicator progressMute = ViewBindings.findChildViewById(rootView, id);
      if (progressMute == null) {
        break missingId;
      }

      id = R.id.switch_device_push;
      MaterialSwitch switchDevicePush = ViewBindings.findChildViewById(rootView, id);
      if (switchDevicePush == null) {
        break missingId;
      }

      id = R.id.text_device_name;
      TextView textDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (textDeviceName == null) {
        break missingId;
      }

      id = R.id.text_device_status;
      TextView textDeviceStatus = ViewBindings.findChildViewById(rootView, id);
      if (textDeviceStatus == null) {
        break missingId;
      }

      return new ItemNotificationDeviceBinding((LinearLayout) rootView, buttonMute,
          iconDeviceLeading, progressDevice, progressMute, switchDevicePush, textDeviceName,
          textDeviceStatus);
    }
    // The message carries the full resource name, such as "com.raltebex.app:id/button_mute", rather
    // than the raw integer ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
