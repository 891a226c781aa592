/*
 * Gives typed references to the views of the fragment_scan_qr layout, including a CameraX
 * PreviewView. Both inflate methods end in bind, which finds each required id under the root,
 * wraps the included top app bar in its own binding and then calls the private constructor, so all
 * fields are non-null. The first id not found ends the lookups with a NullPointerException naming
 * it. Unlike the other bindings, the root here must be a FrameLayout, which bind casts it to.
 */
package com.raltebex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltebex.app.R;
import com.google.android.material.progressindicator.LinearProgressIndicator;

public final class FragmentScanQrBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Holds the binding of the included top app bar rather than the included view.
   */
  @NonNull
  public final IncludeTopAppBarBinding appBar;

  @NonNull
  public final Button buttonGrantCamera;

  @NonNull
  public final Button buttonRetry;

  /**
   * Typed as Button even though its id reads as a link, so the layout must place a Button (or
   * subclass) under link_enter_code.
   */
  @NonNull
  public final Button linkEnterCode;

  /**
   * CameraX PreviewView; this class only hands it out and does not start or bind any camera use
   * case.
   */
  @NonNull
  public final PreviewView previewView;

  @NonNull
  public final LinearProgressIndicator progress;

  @NonNull
  public final TextView textError;

  @NonNull
  public final TextView textPermissionRationale;

  /**
   * Private so instances come only from bind, after every view has been found.
   */
  private FragmentScanQrBinding(@NonNull FrameLayout rootView, @NonNull IncludeTopAppBarBinding appBar,
      @NonNull Button buttonGrantCamera, @NonNull Button buttonRetry, @NonNull Button linkEnterCode,
      @NonNull PreviewView previewView, @NonNull LinearProgressIndicator progress,
      @NonNull TextView textError, @NonNull TextView textPermissionRationale) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.buttonGrantCamera = buttonGrantCamera;
    this.buttonRetry = buttonRetry;
    this.linkEnterCode = linkEnterCode;
    this.previewView = previewView;
    this.progress = progress;
    this.textError = textError;
    this.textPermissionRationale = textPermissionRationale;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScanQrBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScanQrBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching happens below so the FrameLayout root is
    // what gets bound.
    View root = inflater.inflate(R.layout.fragment_scan_qr, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScanQrBinding bind(@NonNull View rootView) {
    // Each lookup breaks out of the block with the id of the first missing view.
    int id;
    // id holds the id in progress, so a break reports the first missing view; the order is
    // alphabetical, so if both preview_view and text_error are absent, preview_view is named.
    missingId: {
      id = R.id.app_bar;
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      IncludeTopAppBarBinding binding_appBar = IncludeTopAppBarBinding.bind(appBar);

      id = R.id.button_grant_camera;
      Button buttonGrantCamera = ViewBindings.findChildViewById(rootView, id);
      if (buttonGrantCamera == null) {
        break missingId;
      }

      id = R.id.button_retry;
      Button buttonRetry = ViewBindings.findChildViewById(rootView, id);
      if (buttonRetry == null) {
        break missingId;
      }

      id = R.id.link_enter_code;
      Button linkEnterCode = ViewBindings.findChildViewById(rootView, id);
      if (linkEnterCode == null) {
        break missingId;
      }

      id = R.id.preview_view;
      PreviewView previewView = ViewBindings.findChildViewById(rootView, id);
      if (previewView == null) {
        break missingId;
      }

      id = R.id.progress;
      LinearProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.text_error;
      TextView textError = ViewBindings.findChildViewById(rootView, id);
      if (textError == null) {
        break missingId;
      }

      id = R.id.text_permission_rationale;
      TextView textPermissionRationale = ViewBindings.findChildViewById(rootView, id);
      if (textPermissionRationale == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the layout's root is not a FrameLayout.
      return new FragmentScanQrBinding((FrameLayout) rootView, binding_appBar, buttonGrantCamera,
          buttonRetry, linkEnterCode, previewView, progress, textError, textPermissionRationale);
    }
    // Converts the numeric id into its package:type/name form for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
