/*
 * Binds the invite device item: a LinearLayout root holding a device row with a radio button and a
 * name, a radio group of roles, a role effect text and a permissions container. bind looks up each
 * of the six ids below the root in a fixed order. On the first missing id it stops and throws an
 * exception naming it; otherwise it passes every view to the private constructor. The two inflate
 * overloads inflate without attaching, add the view to the parent only when asked, and finish in
 * bind, so every instance passes the same checks.
 */
package com.raltebex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltebex.app.R;
import com.google.android.material.radiobutton.MaterialRadioButton;

public final class ItemInviteDeviceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout containerPermissions;

  @NonNull
  public final RadioGroup groupRoles;

  /**
   * radioDevice is looked up on its own. bind does not check whether it sits inside groupRoles, so
   * RadioGroup's mutual exclusion applies to it only if the layout nests it there.
   */
  @NonNull
  public final MaterialRadioButton radioDevice;

  @NonNull
  public final LinearLayout rowDevice;

  @NonNull
  public final TextView textDeviceName;

  @NonNull
  public final TextView textRoleEffect;

  private ItemInviteDeviceBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout containerPermissions, @NonNull RadioGroup groupRoles,
      @NonNull MaterialRadioButton radioDevice, @NonNull LinearLayout rowDevice,
      @NonNull TextView textDeviceName, @NonNull TextView textRoleEffect) {
    this.rootView = rootView;
    this.containerPermissions = containerPermissions;
    this.groupRoles = groupRoles;
    this.radioDevice = radioDevice;
    this.rowDevice = rowDevice;
    this.textDeviceName = textDeviceName;
    this.textRoleEffect = textRoleEffect;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemInviteDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemInviteDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false here. Attaching is done by the addView call, which needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_invite_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemInviteDeviceBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The lookups run in this order. If both group_roles and text_role_effect were missing, the
      // message would name group_roles, because it is checked first.
      id = R.id.container_permissions;
      LinearLayout containerPermissions = ViewBindings.findChildViewById(rootView, id);
      if (containerPermissions == null) {
        break missingId;
      }

      id = R.id.group_roles;
      RadioGroup groupRoles = ViewBindings.findChildViewById(rootView, id);
      if (groupRoles == null) {
        break missingId;
      }

      id = R.id.radio_device;
      MaterialRadioButton radioDevice = ViewBindings.findChildViewById(rootView, id);
      if (radioDevice == null) {
        break missingId;
      }

      id = R.id.row_device;
      LinearLayout rowDevice = ViewBindings.findChildViewById(rootView, id);
      if (rowDevice == null) {
        break missingId;
      }

      id = R.id.text_device_name;
      TextView textDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (textDeviceName == null) {
        break missingId;
      }

      id = R.id.text_role_effect;
      TextView textRoleEffect = ViewBindings.findChildViewById(rootView, id);
      if (textRoleEffect == null) {
        break missingId;
      }

      // The root cast throws ClassCastException when bind is handed a view that is not a
      // LinearLayout.
      return new ItemInviteDeviceBinding((LinearLayout) rootView, containerPermissions, groupRoles,
          radioDevice, rowDevice, textDeviceName, textRoleEffect);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
