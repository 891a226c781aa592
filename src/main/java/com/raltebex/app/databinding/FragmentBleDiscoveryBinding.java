/*
 * Collects the twelve required children of the fragment_ble_discovery layout into final typed
 * fields; one of them is an included top app bar, held as its own nested binding. Construction
 * goes through bind only: the inflate overloads create the tree without letting the inflater
 * attach it, optionally add it to a parent, and then call bind. bind checks each id in a fixed
 * order and stops at the first one it cannot find, so a returned object has every field set. The
 * root view is cast to LinearLayout, so bind must receive the root of this layout.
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
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class FragmentBleDiscoveryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the nested binding built from the included app bar view rather than the raw view.
   */
  @NonNull
  public final IncludeTopAppBarBinding appBar;

  @NonNull
  public final Button buttonRetry;

  @NonNull
  public final LinearLayout deviceList;

  @NonNull
  public final CircularProgressIndicator progressBleSearching;

  @NonNull
  public final LinearLayout resetDeviceList;

  @NonNull
  public final LinearLayout resetWaitingContent;

  @NonNull
  public final TextView textDiagnostic;

  @NonNull
  public final TextView textError;

  @NonNull
  public final TextView textHint;

  @NonNull
  public final TextView textResetScanning;

  @NonNull
  public final TextView textSerialHint;

  @NonNull
  public final TextView textStatus;

  private FragmentBleDiscoveryBinding(@NonNull LinearLayout rootView,
      @NonNull IncludeTopAppBarBinding appBar, @NonNull Button buttonRetry,
      @NonNull LinearLayout deviceList, @NonNull CircularProgressIndicator progressBleSearching,
      @NonNull LinearLayout resetDeviceList, @NonNull LinearLayout resetWaitingContent,
      @NonNull TextView textDiagnostic, @NonNull TextView textError, @NonNull TextView textHint,
      @NonNull TextView textResetScanning, @NonNull TextView textSerialHint,
      @NonNull TextView textStatus) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.buttonRetry = buttonRetry;
    this.deviceList = deviceList;
    this.progressBleSearching = progressBleSearching;
    this.resetDeviceList = resetDeviceList;
    this.resetWaitingContent = resetWaitingContent;
    this.textDiagnostic = textDiagnostic;
    this.textError = textError;
    this.textHint = textHint;
    this.textResetScanning = textResetScanning;
    this.textSerialHint = textSerialHint;
    this.textStatus = textStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBleDiscoveryBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with no parent and no attach, which leaves the
    // caller to place getRoot into a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBleDiscoveryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so root is the layout's own LinearLayout
    // and parent only informs layout params. Attaching afterwards keeps the returned root the same
    // in both cases.
    View root = inflater.inflate(R.layout.fragment_ble_discovery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBleDiscoveryBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out
    // with its id left in `id` for the error message below.
    int id;
    missingId: {
      id = R.id.app_bar;
      // The include is first found as a plain View, because its binding class is built from it in
      // the next step instead of being cast directly.
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      // Runs only after the null check above, so the include binding is never built from a missing
      // view.
      IncludeTopAppBarBinding binding_appBar = IncludeTopAppBarBinding.bind(appBar);

      id = R.id.button_retry;
      Button buttonRetry = ViewBindings.findChildViewById(rootView, id);
      if (buttonRetry == null) {
        break missingId;
      }

      id = R.id.device_list;
      LinearLayout deviceList = ViewBindings.findChildViewById(rootView, id);
      if (deviceList == null) {
        break missingId;
      }

      id = R.id.progress_ble_searching;
      // A view with this id whose class is not CircularProgressIndicator would throw
      // ClassCastException on assignment instead of taking the missingId path.
      CircularProgressIndicator progressBleSearching = ViewBindings.findChildViewById(rootView, id);
      if (progressBleSearching == null) {
        break missingId;
      }

      id = R.id.reset_device_list;
      LinearLayout resetDeviceList = ViewBindings.findChildViewById(rootView, id);
      if (resetDeviceList == null) {
        break missingId;
      }

      id = R.id.reset_waiting_content;
      LinearLayout resetWaitingContent = ViewBindings.findChildViewById(rootView, id);
      if (resetWaitingContent == null) {
        break missingId;
      }

      id = R.id.text_diagnostic;
      TextView textDiagnostic = ViewBindings.findChildViewById(rootView, id);
      if (textDiagnostic == null) {
        break missingId;
      }

      id = R.id.text_error;
      TextView textError = ViewBindings.findChildViewById(rootView, id);
      if (textError == null) {
        break missingId;
      }

      id = R.id.text_hint;
      TextView textHint = ViewBindings.findChildViewById(rootView, id);
      if (textHint == null) {
        break missingId;
      }

      id = R.id.text_reset_scanning;
      TextView textResetScanning = ViewBindings.findChildViewById(rootView, id);
      if (textResetScanning == null) {
        break missingId;
      }

      id = R.id.text_serial_hint;
      TextView textSerialHint = ViewBindings.findChildViewById(rootView, id);
      if (textSerialHint == null) {
        break missingId;
      }

      id = R.id.text_status;
      TextView textStatus = ViewBindings.findChildViewById(rootView, id);
      if (textStatus == null) {
        break missingId;
      }

      // Every lookup succeeded at this point. Because the checks run top to bottom, if both
      // button_retry and text_status were missing, the exception would name button_retry and
      // text_status would never be checked.
      return new FragmentBleDiscoveryBinding((LinearLayout) rootView, binding_appBar, buttonRetry,
          deviceList, progressBleSearching, resetDeviceList, resetWaitingContent, textDiagnostic,
          textError, textHint, textResetScanning, textSerialHint, textStatus);
    }
    // For example, "com.raltebex.app:id/text_status".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
