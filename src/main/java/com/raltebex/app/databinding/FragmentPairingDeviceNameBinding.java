/*
 * Binds the device naming layout of the pairing flow into typed fields, so callers reach its two
 * input fields, their surrounding layouts, its buttons, a spinner and two text views directly.
 * Callers get an instance from an inflate overload or from bind on an existing tree; bind resolves
 * each view by ID and builds the instance only when every view has been found. The top app bar is
 * an included layout, exposed as its own binding.
 */
package com.raltebex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltebex.app.R;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentPairingDeviceNameBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This include uses a plain top app bar binding, not the collapsing settings variant used in the
   * settings layouts.
   */
  @NonNull
  public final IncludeTopAppBarBinding appBar;

  @NonNull
  public final Button buttonSave;

  /**
   * Looked up separately from buttonSave, and both must be present for bind to succeed.
   */
  @NonNull
  public final FrameLayout buttonSaveContainer;

  @NonNull
  public final Button buttonSkip;

  /**
   * Found directly under the root by its own ID, not through layoutCustomName, so each of the two
   * needs its own ID in the layout.
   */
  @NonNull
  public final TextInputEditText inputCustomName;

  /**
   * A drop-down text field, paired with layoutPreset the same way inputCustomName is paired with
   * layoutCustomName.
   */
  @NonNull
  public final MaterialAutoCompleteTextView inputPreset;

  @NonNull
  public final TextInputLayout layoutCustomName;

  @NonNull
  public final TextInputLayout layoutPreset;

  /**
   * In this layout the shared ID progress is a CircularProgressIndicator, unlike the linear bars
   * the settings layouts bind under the same ID.
   */
  @NonNull
  public final CircularProgressIndicator progress;

  @NonNull
  public final TextView textError;

  @NonNull
  public final TextView textNote;

  /**
   * Plain assignment only; bind has already checked each view for null.
   */
  private FragmentPairingDeviceNameBinding(@NonNull LinearLayout rootView,
      @NonNull IncludeTopAppBarBinding appBar, @NonNull Button buttonSave,
      @NonNull FrameLayout buttonSaveContainer, @NonNull Button buttonSkip,
      @NonNull TextInputEditText inputCustomName,
      @NonNull MaterialAutoCompleteTextView inputPreset,
      @NonNull TextInputLayout layoutCustomName, @NonNull TextInputLayout layoutPreset,
      @NonNull CircularProgressIndicator progress, @NonNull TextView textError,
      @NonNull TextView textNote) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.buttonSave = buttonSave;
    this.buttonSaveContainer = buttonSaveContainer;
    this.buttonSkip = buttonSkip;
    this.inputCustomName = inputCustomName;
    this.inputPreset = inputPreset;
    this.layoutCustomName = layoutCustomName;
    this.layoutPreset = layoutPreset;
    this.progress = progress;
    this.textError = textError;
    this.textNote = textNote;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPairingDeviceNameBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attach, so the returned root has no
    // layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPairingDeviceNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; when attachToParent is true the next step adds the root, which
    // requires parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_pairing_device_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPairingDeviceNameBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step sets id before its lookup, so a break on a miss carries the failing ID to the code
    // after this block.
    missingId: {
      id = R.id.app_bar;
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      // The include root is wrapped in its own binding right away, so a child missing inside it
      // fails in that binding's bind, before the later lookups run.
      IncludeTopAppBarBinding binding_appBar = IncludeTopAppBarBinding.bind(appBar);

      id = R.id.button_save;
      Button buttonSave = ViewBindings.findChildViewById(rootView, id);
      if (buttonSave == null) {
        break missingId;
      }

      id = R.id.button_save_container;
      FrameLayout buttonSaveContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonSaveContainer == null) {
        break missingId;
      }

      id = R.id.button_skip;
      Button buttonSkip = ViewBindings.findChildViewById(rootView, id);
      if (buttonSkip == null) {
        break missingId;
      }

      id = R.id.input_custom_name;
      // A view carrying this ID but of another class raises ClassCastException at this assignment,
      // not the missing view error.
      TextInputEditText inputCustomName = ViewBindings.findChildViewById(rootView, id);
      if (inputCustomName == null) {
        break missingId;
      }

      id = R.id.input_preset;
      MaterialAutoCompleteTextView inputPreset = ViewBindings.findChildViewById(rootView, id);
      if (inputPreset == null) {
        break missingId;
      }

      id = R.id.layout_custom_name;
      TextInputLayout layoutCustomName = ViewBindings.findChildViewById(rootView, id);
      if (layoutCustomName == null) {
        break missingId;
      }

      id = R.id.layout_preset;
      TextInputLayout layoutPreset = ViewBindings.findChildViewById(rootView, id);
      if (layoutPreset == null) {
        break missingId;
      }

      id = R.id.progress;
      CircularProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.text_error;
      TextView textError = ViewBindings.findChildViewById(rootView, id);
      if (textError == null) {
        break missingId;
      }

      id = R.id.text_note;
      TextView textNote = ViewBindings.findChildViewById(rootView, id);
      if (textNote == null) {
        break missingId;
      }

      // The root cast comes after all lookups, so a root of another type fails with
      // ClassCastException only when every child exists.
      return new FragmentPairingDeviceNameBinding((LinearLayout) rootView, binding_appBar,
          buttonSave, buttonSaveContainer, buttonSkip, inputCustomName, inputPreset,
          layoutCustomName, layoutPreset, progress, textError, textNote);
    }
    // getResourceName gives a package:id/entry string, so a missing note view would be reported
    // with a name ending in id/text_note.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
