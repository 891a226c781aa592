/*
 * Binds the item_service_camera layout: a LinearLayout root holding two TextViews found by id.
 * inflate builds the tree and delegates to bind. bind looks up text_camera_coverage, then
 * text_camera_name, and throws NullPointerException naming the first one that is absent.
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

public final class ItemServiceCameraBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textCameraCoverage;

  @NonNull
  public final TextView textCameraName;

  /**
   * Both views are TextViews, so the order of the two arguments in bind decides which field
   * receives which view, and swapping them would still compile.
   */
  private ItemServiceCameraBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textCameraCoverage, @NonNull TextView textCameraName) {
    this.rootView = rootView;
    this.textCameraCoverage = textCameraCoverage;
    this.textCameraName = textCameraName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemServiceCameraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemServiceCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_service_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The lookups stop at the first failure, so if both ids are missing only text_camera_coverage is
   * reported.
   */
  @NonNull
  public static ItemServiceCameraBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.text_camera_coverage;
      TextView textCameraCoverage = ViewBindings.findChildViewById(rootView, id);
      if (textCameraCoverage == null) {
        break missingId;
      }

      id = R.id.text_camera_name;
      TextView textCameraName = ViewBindings.findChildViewById(rootView, id);
      if (textCameraName == null) {
        break missingId;
      }

      // The cast runs only after both lookups succeed, so a root that is not a LinearLayout fails
      // here with ClassCastException.
      return new ItemServiceCameraBinding((LinearLayout) rootView, textCameraCoverage,
          textCameraName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
