/*
 * Looks up the three required children of the fragment_add_device layout once and keeps them in
 * final typed fields, so callers reach them without repeated id searches. Instances come only from
 * bind, either called on an already inflated view or reached through the inflate overloads, which
 * inflate the layout and then delegate to bind. If any required view is absent, bind throws
 * instead of returning a partly filled object.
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

public final class FragmentAddDeviceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final IncludeTopAppBarBinding appBar;

  @NonNull
  public final LinearLayout methodList;

  @NonNull
  public final TextView textChooseMethod;

  private FragmentAddDeviceBinding(@NonNull LinearLayout rootView,
      @NonNull IncludeTopAppBarBinding appBar, @NonNull LinearLayout methodList,
      @NonNull TextView textChooseMethod) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.methodList = methodList;
    this.textChooseMethod = textChooseMethod;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a detached inflate with no parent, so the result is not added to any view group
    // and the caller must attach getRoot itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout's own root rather than
    // the parent. A given parent only supplies layout params, and attaching is done by hand below;
    // passing attachToParent as true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_add_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddDeviceBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out
    // with its id left in `id` for the error message below.
    int id;
    missingId: {
      id = R.id.app_bar;
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      IncludeTopAppBarBinding binding_appBar = IncludeTopAppBarBinding.bind(appBar);

      id = R.id.method_list;
      LinearLayout methodList = ViewBindings.findChildViewById(rootView, id);
      if (methodList == null) {
        break missingId;
      }

      id = R.id.text_choose_method;
      TextView textChooseMethod = ViewBindings.findChildViewById(rootView, id);
      if (textChooseMethod == null) {
        break missingId;
      }

      return new FragmentAddDeviceBinding((LinearLayout) rootView, binding_appBar, methodList,
          textChooseMethod);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
