/*
 * Exposes the leading icon, progress indicator, MaterialSwitch and headline and supporting text
 * views of the item_notification_switch layout as typed fields. The inflate overloads build the
 * tree from that layout and pass its root to bind. bind finds all five children and hands them to
 * the private constructor. A missing child ends the process with an exception, so no partial
 * binding is ever returned.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltebex.app.R;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class ItemNotificationSwitchBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot, which returns it typed as LinearLayout so callers
   * can use LinearLayout methods without a cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView iconSwitchLeading;

  @NonNull
  public final CircularProgressIndicator progressSwitch;

  @NonNull
  public final MaterialSwitch switchValue;

  @NonNull
  public final TextView textSwitchHeadline;

  @NonNull
  public final TextView textSwitchSupporting;

  private ItemNotificationSwitchBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView iconSwitchLeading, @NonNull CircularProgressIndicator progressSwitch,
      @NonNull MaterialSwitch switchValue, @NonNull TextView textSwitchHeadline,
      @NonNull TextView textSwitchSupporting) {
    this.rootView = rootView;
    this.iconSwitchLeading = iconSwitchLeading;
    this.progressSwitch = progressSwitch;
    this.switchValue = switchValue;
    this.textSwitchHeadline = textSwitchHeadline;
    this.textSwitchSupporting = textSwitchSupporting;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNotificationSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment, for callers that add the root to a
    // container themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNotificationSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation is always detached. When attachToParent is true, the root is added on the next
    // line, so parent must then be non-null.
    View root = inflater.inflate(R.layout.item_notification_switch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNotificationSwitchBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.icon_switch_leading;
      // ViewBindings.findChildViewById searches below rootView for the ID and returns null when
      // nothing matches, and that null is what triggers the break.
      ImageView iconSwitchLeading = ViewBindings.findChildViewById(rootView, id);
      if (iconSwitchLeading == null) {
        break missingId;
      }

      id = R.id.progress_switch;
      CircularProgressIndicator progressSwitch = ViewBindings.findChildViewById(rootView, id);
      if (progressSwitch == null) {
        break missingId;
      }

      id = R.id.switch_value;
      MaterialSwitch switchValue = ViewBindings.findChildViewById(rootView, id);
      if (switchValue == null) {
        break missingId;
      }

      id = R.id.text_switch_headline;
      TextView textSwitchHeadline = ViewBindings.findChildViewById(rootView, id);
      if (textSwitchHeadline == null) {
        break missingId;
      }

      id = R.id.text_switch_supporting;
      TextView textSwitchSupporting = ViewBindings.findChildViewById(rootView, id);
      if (textSwitchSupporting == null) {
        break missingId;
      }

      return new ItemNotificationSwitchBinding((LinearLayout) rootView, iconSwitchLeading,
          progressSwitch, switchValue, textSwitchHeadline, textSwitchSupporting);
    }
    // This runs only after a break, with id holding the first ID that was not found.
    // getResourceName throws Resources.NotFoundException for an ID these resources do not know,
    // and that would replace the exception below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
