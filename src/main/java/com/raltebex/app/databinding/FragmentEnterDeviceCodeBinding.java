/*
 * Holds typed references to the views of the fragment_enter_device_code layout. The views are an
 * included top app bar, a device-id text field with its TextInputLayout, an add button, a scan
 * link, a linear progress indicator and two text views. Either inflate overload inflates the
 * layout and hands its root to bind, which resolves the eight ids in a fixed order. Only when all
 * eight are found does it call the private constructor, so a built instance has no null view;
 * otherwise the first absent id is reported in a NullPointerException. The root must be a
 * LinearLayout for the final cast to succeed.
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
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentEnterDeviceCodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final IncludeTopAppBarBinding appBar;

  @NonNull
  public final Button buttonAddDevice;

  @NonNull
  public final TextInputEditText inputDeviceId;

  @NonNull
  public final TextInputLayout layoutDeviceId;

  @NonNull
  public final Button linkScanQr;

  @NonNull
  public final LinearProgressIndicator progress;

  @NonNull
  public final TextView textCodeLostSupport;

  @NonNull
  public final TextView textCodeUnavailable;

  /**
   * Reachable only through bind, so every field is assigned once from lookups that all succeeded.
   */
  private FragmentEnterDeviceCodeBinding(@NonNull LinearLayout rootView,
      @NonNull IncludeTopAppBarBinding appBar, @NonNull Button buttonAddDevice,
      @NonNull TextInputEditText inputDeviceId, @NonNull TextInputLayout layoutDeviceId,
      @NonNull Button linkScanQr, @NonNull LinearProgressIndicator progress,
      @NonNull TextView textCodeLostSupport, @NonNull TextView textCodeUnavailable) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.buttonAddDevice = buttonAddDevice;
    this.inputDeviceId = inputDeviceId;
    this.layoutDeviceId = layoutDeviceId;
    this.linkScanQr = linkScanQr;
    this.progress = progress;
    this.textCodeLostSupport = textCodeLostSupport;
    this.textCodeUnavailable = textCodeUnavailable;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEnterDeviceCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Defaults to no parent and no attach, giving a detached root without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEnterDeviceCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; attaching happens through addView afterwards, so attachToParent
    // true requires a non-null parent, and bind always receives the layout root rather than the
    // parent.
    View root = inflater.inflate(R.layout.fragment_enter_device_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEnterDeviceCodeBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      id = R.id.app_bar;
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      IncludeTopAppBarBinding binding_appBar = IncludeTopAppBarBinding.bind(appBar);

      id = R.id.button_add_device;
      Button buttonAddDevice = ViewBindings.findChildViewById(rootView, id);
      if (buttonAddDevice == null) {
        break missingId;
      }

      id = R.id.input_device_id;
      // The edit text and its TextInputLayout are each looked up by id from the root, not through
      // each other, so both ids must be present in the layout.
      TextInputEditText inputDeviceId = ViewBindings.findChildViewById(rootView, id);
      if (inputDeviceId == null) {
        break missingId;
      }

      id = R.id.layout_device_id;
      TextInputLayout layoutDeviceId = ViewBindings.findChildViewById(rootView, id);
      if (layoutDeviceId == null) {
        break missingId;
      }

      id = R.id.link_scan_qr;
      Button linkScanQr = ViewBindings.findChildViewById(rootView, id);
      if (linkScanQr == null) {
        break missingId;
      }

      id = R.id.progress;
      // Because the assignment is typed, a view under R.id.progress that is not a
      // LinearProgressIndicator throws ClassCastException, not the missing-view error.
      LinearProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.text_code_lost_support;
      TextView textCodeLostSupport = ViewBindings.findChildViewById(rootView, id);
      if (textCodeLostSupport == null) {
        break missingId;
      }

      id = R.id.text_code_unavailable;
      TextView textCodeUnavailable = ViewBindings.findChildViewById(rootView, id);
      if (textCodeUnavailable == null) {
        break missingId;
      }

      // Reached only after all eight lookups have returned non-null views.
      return new FragmentEnterDeviceCodeBinding((LinearLayout) rootView, binding_appBar,
          buttonAddDevice, inputDeviceId, layoutDeviceId, linkScanQr, progress,
          textCodeLostSupport, textCodeUnavailable);
    }
    // The id still holds the last one tried, so the message names the first absent view, e.g.
    // "com.raltebex.app:id/link_scan_qr" when the scan link is removed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
