/*
 * Binds the item_settings_camera layout: a LinearLayout root with one TextView for the device
 * name. inflate creates the tree, attaches it only on request, and calls bind. bind returns a
 * binding only when text_device_name is present under the root, and otherwise throws an exception
 * that names the id.
 */
package com.raltebex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltebex.app.R;

/**
 * item_settings_camera 布局的 ViewBinding 绑定类。
 */
public final class ItemSettingsCameraBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found by the id text_device_name under this layout's root; it is never null once the
   * constructor has run.
   */
  @NonNull
  public final TextView textDeviceName;

  private ItemSettingsCameraBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textDeviceName) {
    this.rootView = rootView;
    this.textDeviceName = textDeviceName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSettingsCameraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSettingsCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_settings_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSettingsCameraBinding bind(@NonNull View rootView) {
    int id;
    // There is only one lookup, so a break here always reports text_device_name.
    missingId: {
      id = R.id.text_device_name;
      TextView textDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (textDeviceName == null) {
        break missingId;
      }

      // The root is cast to LinearLayout after the lookup; a root of any other view type throws
      // ClassCastException.
      return new ItemSettingsCameraBinding((LinearLayout) rootView, textDeviceName);
    }
    // For example, a layout that lacks the text view gives "Missing required view with ID: "
    // followed by a name of the form package:id/text_device_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
