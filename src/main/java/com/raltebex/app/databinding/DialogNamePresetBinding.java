/*
 * Wraps the dialog_name_preset layout, a FrameLayout root containing one EditText with id
 * input_preset_name. Both inflate overloads end in bind, which finds that field among the root's
 * children and throws a NullPointerException naming the id when it is absent, so a returned
 * binding always has the field set.
 */
package com.raltebex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltebex.app.R;

public final class DialogNamePresetBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final EditText inputPresetName;

  private DialogNamePresetBinding(@NonNull FrameLayout rootView,
      @NonNull EditText inputPresetName) {
    this.rootView = rootView;
    this.inputPresetName = inputPresetName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNamePresetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNamePresetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false the new FrameLayout is returned and passed to bind; attachToParent true
    // adds it to parent afterwards, so parent must then be non-null.
    View root = inflater.inflate(R.layout.dialog_name_preset, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNamePresetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      EditText inputPresetName = ViewBindings.findChildViewById(rootView, R.id.input_preset_name);
      if (inputPresetName == null) {
        id = R.id.input_preset_name;
        break missingId;
      }
      // The cast needs a FrameLayout root; any other type throws ClassCastException.
      return new DialogNamePresetBinding((FrameLayout) rootView, inputPresetName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
