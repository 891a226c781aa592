/*
 * Gives typed access to the item_ptz_preset layout: rename and save-position buttons, a name text
 * and two unavailable-state texts. All of them sit inside a LinearLayout root that is also exposed
 * as rowPreset. inflate creates the tree, and bind checks the five child IDs in sequence before
 * calling the private constructor with the root and every found view.
 */
package com.raltebex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltebex.app.R;

public final class ItemPtzPresetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonPresetRename;

  @NonNull
  public final Button buttonPresetSavePosition;

  /**
   * The same instance as rootView. bind takes it from the root by a cast rather than by ID, so it
   * is the one field with no lookup that could fail.
   */
  @NonNull
  public final LinearLayout rowPreset;

  @NonNull
  public final TextView textPresetName;

  @NonNull
  public final TextView textPresetUnavailable;

  @NonNull
  public final TextView textPresetUnavailableDetail;

  private ItemPtzPresetBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonPresetRename, @NonNull Button buttonPresetSavePosition,
      @NonNull LinearLayout rowPreset, @NonNull TextView textPresetName,
      @NonNull TextView textPresetUnavailable, @NonNull TextView textPresetUnavailableDetail) {
    this.rootView = rootView;
    this.buttonPresetRename = buttonPresetRename;
    this.buttonPresetSavePosition = buttonPresetSavePosition;
    this.rowPreset = rowPreset;
    this.textPresetName = textPresetName;
    this.textPresetUnavailable = textPresetUnavailable;
    this.textPresetUnavailableDetail = textPresetUnavailableDetail;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPtzPresetBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached item. The caller decides where the root goes and supplies its layout
    // params when adding it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPtzPresetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against a non-null parent without attaching gives the root layout params built by
    // that parent, so its size attributes take effect when it is added.
    View root = inflater.inflate(R.layout.item_ptz_preset, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPtzPresetBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // For example, if button_preset_save_position is absent, the rename lookup succeeds and the
    // second returns null. The exception then names button_preset_save_position, and the later IDs
    // are never checked.
    missingId: {
      id = R.id.button_preset_rename;
      Button buttonPresetRename = ViewBindings.findChildViewById(rootView, id);
      if (buttonPresetRename == null) {
        break missingId;
      }

      id = R.id.button_preset_save_position;
      Button buttonPresetSavePosition = ViewBindings.findChildViewById(rootView, id);
      if (buttonPresetSavePosition == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the root is not a LinearLayout, and it runs before
      // the three text lookups.
      LinearLayout rowPreset = (LinearLayout) rootView;

      id = R.id.text_preset_name;
      TextView textPresetName = ViewBindings.findChildViewById(rootView, id);
      if (textPresetName == null) {
        break missingId;
      }

      id = R.id.text_preset_unavailable;
      TextView textPresetUnavailable = ViewBindings.findChildViewById(rootView, id);
      if (textPresetUnavailable == null) {
        break missingId;
      }

      id = R.id.text_preset_unavailable_detail;
      TextView textPresetUnavailableDetail = ViewBindings.findChildViewById(rootView, id);
      if (textPresetUnavailableDetail == null) {
        break missingId;
      }

      return new ItemPtzPresetBinding((LinearLayout) rootView, buttonPresetRename,
          buttonPresetSavePosition, rowPreset, textPresetName, textPresetUnavailable,
          textPresetUnavailableDetail);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
