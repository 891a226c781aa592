/*
 * Binds the item_settings_field layout, a ListItemLayout root holding an icon ImageView and label
 * and value TextViews. inflate creates the tree, attaches it only on request, and passes it to
 * bind. bind looks up the icon, label and value by id. The rowField field is the root itself
 * rather than a looked-up child, so rowField and getRoot return the same object.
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
import com.google.android.material.listitem.ListItemLayout;

/**
 * item_settings_field 布局的 ViewBinding 绑定类。
 */
public final class ItemSettingsFieldBinding implements ViewBinding {
  @NonNull
  private final ListItemLayout rootView;

  @NonNull
  public final ImageView imageFieldLabelIcon;

  /**
   * The same object as rootView, because bind fills it with the cast root and not with a child
   * lookup; changes made through rowField affect the root.
   */
  @NonNull
  public final ListItemLayout rowField;

  @NonNull
  public final TextView textFieldLabel;

  @NonNull
  public final TextView textFieldValue;

  private ItemSettingsFieldBinding(@NonNull ListItemLayout rootView,
      @NonNull ImageView imageFieldLabelIcon, @NonNull ListItemLayout rowField,
      @NonNull TextView textFieldLabel, @NonNull TextView textFieldValue) {
    this.rootView = rootView;
    this.imageFieldLabelIcon = imageFieldLabelIcon;
    this.rowField = rowField;
    this.textFieldLabel = textFieldLabel;
    this.textFieldValue = textFieldValue;
  }

  @Override
  @NonNull
  public ListItemLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSettingsFieldBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSettingsFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_settings_field, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSettingsFieldBinding bind(@NonNull View rootView) {
    // A missing child leaves the block with its id so the error can name it.
    int id;
    missingId: {
      // Of the three child lookups the icon comes first, so when it and a text view are both
      // missing the error names image_field_label_icon.
      id = R.id.image_field_label_icon;
      ImageView imageFieldLabelIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageFieldLabelIcon == null) {
        break missingId;
      }

      // The root is cast here, between lookups: if the icon exists but the root is not a
      // ListItemLayout, a ClassCastException is thrown before the text views are checked.
      ListItemLayout rowField = (ListItemLayout) rootView;

      // The id is reassigned, so from here on a break reports the text view being looked up and
      // not the icon id.
      id = R.id.text_field_label;
      TextView textFieldLabel = ViewBindings.findChildViewById(rootView, id);
      if (textFieldLabel == null) {
        break missingId;
      }

      id = R.id.text_field_value;
      TextView textFieldValue = ViewBindings.findChildViewById(rootView, id);
      if (textFieldValue == null) {
        break missingId;
      }

      // rowField and the cast root are passed as two arguments but are the same view, so the
      // binding stores one object in both fields.
      return new ItemSettingsFieldBinding((ListItemLayout) rootView, imageFieldLabelIcon, rowField,
          textFieldLabel, textFieldValue);
    }
    // Only a break reaches this line; the message names the entry held in id, for example a name
    // of the form package:id/text_field_value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
