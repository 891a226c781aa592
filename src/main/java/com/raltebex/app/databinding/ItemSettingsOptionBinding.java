/*
 * Binds the item_settings_option layout, a ListItemLayout root holding a card, an icon, a sync
 * progress indicator, a radio button and three TextViews. inflate creates the tree, attaches it to
 * the parent only on request, and passes it to bind. bind looks up seven children by id and
 * returns a binding only when all are present. The rowOption field is the root itself rather than
 * a looked-up child.
 */
package com.raltebex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltebex.app.R;
import com.google.android.material.listitem.ListItemCardView;
import com.google.android.material.listitem.ListItemLayout;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.radiobutton.MaterialRadioButton;

/**
 * item_settings_option 布局的 ViewBinding 绑定类。
 */
public final class ItemSettingsOptionBinding implements ViewBinding {
  /**
   * The ListItemLayout root, returned with its own type by getRoot and also stored in rowOption.
   */
  @NonNull
  private final ListItemLayout rootView;

  /**
   * These public fields hold child views that bind finds by id, apart from rowOption; none is null
   * once the constructor has run.
   */
  @NonNull
  public final ListItemCardView cardOption;

  @NonNull
  public final ImageView imageOptionIcon;

  @NonNull
  public final CircularProgressIndicator progressSync;

  @NonNull
  public final MaterialRadioButton radioOption;

  /**
   * The same object as rootView, because bind fills it with the cast root; it is not a separate
   * row inside the layout.
   */
  @NonNull
  public final ListItemLayout rowOption;

  @NonNull
  public final TextView textOptionBadge;

  @NonNull
  public final TextView textOptionBody;

  @NonNull
  public final TextView textOptionLabel;

  private ItemSettingsOptionBinding(@NonNull ListItemLayout rootView,
      @NonNull ListItemCardView cardOption, @NonNull ImageView imageOptionIcon,
      @NonNull CircularProgressIndicator progressSync, @NonNull MaterialRadioButton radioOption,
      @NonNull ListItemLayout rowOption, @NonNull TextView textOptionBadge,
      @NonNull TextView textOptionBody, @NonNull TextView textOptionLabel) {
    this.rootView = rootView;
    this.cardOption = cardOption;
    this.imageOptionIcon = imageOptionIcon;
    this.progressSync = progressSync;
    this.radioOption = radioOption;
    this.rowOption = rowOption;
    this.textOptionBadge = textOptionBadge;
    this.textOptionBody = textOptionBody;
    this.textOptionLabel = textOptionLabel;
  }

  @Override
  @NonNull
  public ListItemLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSettingsOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSettingsOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only for layout params, and attachToRoot stays false so the
    // inflated root is returned for bind; addView below needs parent to be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_settings_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSettingsOptionBinding bind(@NonNull View rootView) {
    // A missing child leaves the block with its id so the error can name it.
    int id;
    // The lookups run card, icon, progress, radio, badge, body, label, so with several views
    // missing the first in that order is named, for example card_option ahead of
    // text_option_label.
    missingId: {
      id = R.id.card_option;
      ListItemCardView cardOption = ViewBindings.findChildViewById(rootView, id);
      if (cardOption == null) {
        break missingId;
      }

      id = R.id.image_option_icon;
      ImageView imageOptionIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageOptionIcon == null) {
        break missingId;
      }

      // id moves to progress_sync before the lookup, so a missing indicator is reported under its
      // own id and not under image_option_icon.
      id = R.id.progress_sync;
      CircularProgressIndicator progressSync = ViewBindings.findChildViewById(rootView, id);
      if (progressSync == null) {
        break missingId;
      }

      id = R.id.radio_option;
      MaterialRadioButton radioOption = ViewBindings.findChildViewById(rootView, id);
      if (radioOption == null) {
        break missingId;
      }

      // The root is cast here, after four lookups: if those succeed but the root is not a
      // ListItemLayout, a ClassCastException is thrown before the three text views are checked.
      ListItemLayout rowOption = (ListItemLayout) rootView;

      // id is reassigned before each of these lookups, so a break here reports a text view id and
      // not the last id from before the cast.
      id = R.id.text_option_badge;
      TextView textOptionBadge = ViewBindings.findChildViewById(rootView, id);
      if (textOptionBadge == null) {
        break missingId;
      }

      id = R.id.text_option_body;
      TextView textOptionBody = ViewBindings.findChildViewById(rootView, id);
      if (textOptionBody == null) {
        break missingId;
      }

      id = R.id.text_option_label;
      TextView textOptionLabel = ViewBindings.findChildViewById(rootView, id);
      if (textOptionLabel == null) {
        break missingId;
      }

      // The cast root and rowOption are the same view passed twice, so the binding's root and
      // rowOption fields refer to one object.
      return new ItemSettingsOptionBinding((ListItemLayout) rootView, cardOption, imageOptionIcon,
          progressSync, radioOption, rowOption, textOptionBadge, textOptionBody, textOptionLabel);
    }
    // For example, a missing text_option_badge leaves id at R.id.text_option_badge, and the
    // message ends with a name of the form package:id/text_option_badge.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
