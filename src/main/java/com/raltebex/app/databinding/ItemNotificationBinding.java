/*
 * Binds the notification list item: a LinearLayout root holding an unread dot, a type icon, a
 * thumbnail image inside a ConstraintLayout, and texts for the body, device name, time and title.
 * bind looks up all eight ids below the root in a fixed order and passes them to the private
 * constructor. If any id is absent, it throws an exception naming the first one missing. Both
 * inflate overloads inflate with attachToRoot false, add the view to the parent by hand when
 * asked, and then defer to bind.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltebex.app.R;

public final class ItemNotificationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Held only as View, unlike the other children, which keep their concrete types.
   */
  @NonNull
  public final View dotUnread;

  @NonNull
  public final ImageView iconNotificationType;

  @NonNull
  public final ImageView imageNotificationThumbnail;

  /**
   * imageNotificationThumbnail and this layout are looked up separately from the root. bind does
   * not check that one contains the other.
   */
  @NonNull
  public final ConstraintLayout layoutNotificationThumbnail;

  @NonNull
  public final TextView textNotificationBody;

  @NonNull
  public final TextView textNotificationDeviceName;

  @NonNull
  public final TextView textNotificationTime;

  @NonNull
  public final TextView textNotificationTitle;

  private ItemNotificationBinding(@NonNull LinearLayout rootView, @NonNull View dotUnread,
      @NonNull ImageView iconNotificationType, @NonNull ImageView imageNotificationThumbnail,
      @NonNull ConstraintLayout layoutNotificationThumbnail,
      @NonNull TextView textNotificationBody, @NonNull TextView textNotificationDeviceName,
      @NonNull TextView textNotificationTime, @NonNull TextView textNotificationTitle) {
    this.rootView = rootView;
    this.dotUnread = dotUnread;
    this.iconNotificationType = iconNotificationType;
    this.imageNotificationThumbnail = imageNotificationThumbnail;
    this.layoutNotificationThumbnail = layoutNotificationThumbnail;
    this.textNotificationBody = textNotificationBody;
    this.textNotificationDeviceName = textNotificationDeviceName;
    this.textNotificationTime = textNotificationTime;
    this.textNotificationTitle = textNotificationTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view equal to the layout root. The
    // manual addView throws NullPointerException when attachToParent is true but parent is null.
    View root = inflater.inflate(R.layout.item_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNotificationBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Lookups stop at the first missing id. For example, with only text_notification_time
      // absent, every earlier view is found, and the message names text_notification_time.
      id = R.id.dot_unread;
      View dotUnread = ViewBindings.findChildViewById(rootView, id);
      if (dotUnread == null) {
        break missingId;
      }

      id = R.id.icon_notification_type;
      ImageView iconNotificationType = ViewBindings.findChildViewById(rootView, id);
      if (iconNotificationType == null) {
        break missingId;
      }

      id = R.id.image_notification_thumbnail;
      ImageView imageNotificationThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (imageNotificationThumbnail == null) {
        break missingId;
      }

      id = R.id.layout_notification_thumbnail;
      // findChildViewById returns whatever type the assignment asks for. A view with this id that
      // is not a ConstraintLayout therefore throws ClassCastException at this line instead of
      // being treated as missing.
      ConstraintLayout layoutNotificationThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (layoutNotificationThumbnail == null) {
        break missingId;
      }

      id = R.id.text_notification_body;
      TextView textNotificationBody = ViewBindings.findChildViewById(rootView, id);
      if (textNotificationBody == null) {
        break missingId;
      }

      id = R.id.text_notification_device_name;
      TextView textNotificationDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (textNotificationDeviceName == null) {
        break missingId;
      }

      id = R.id.text_notification_time;
      TextView textNotificationTime = ViewBindings.findChildViewById(rootView, id);
      if (textNotificationTime == null) {
        break missingId;
      }

      id = R.id.text_notification_title;
      TextView textNotificationTitle = ViewBindings.findChildViewById(rootView, id);
      if (textNotificationTitle == null) {
        break missingId;
      }

      // The root cast throws ClassCastException when bind receives a view that is not a
      // LinearLayout.
      return new ItemNotificationBinding((LinearLayout) rootView, dotUnread, iconNotificationType,
          imageNotificationThumbnail, layoutNotificationThumbnail, textNotificationBody,
          textNotificationDeviceName, textNotificationTime, textNotificationTitle);
    }
    // getResourceName turns the missing numeric id back into its resource name, so the message
    // shows a readable id instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
