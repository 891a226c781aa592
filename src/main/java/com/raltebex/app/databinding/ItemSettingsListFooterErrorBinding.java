/*
 * Binds the item_settings_list_footer_error layout, whose root is itself a TextView. bind does no
 * child lookups. It checks that the view is non-null, casts it to TextView, and stores that one
 * object as both the root and textError.
 */
package com.raltebex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.raltebex.app.R;

/**
 * item_settings_list_footer_error 布局的 ViewBinding 绑定类；根视图本身即为 TextView。
 */
public final class ItemSettingsListFooterErrorBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * The same object as rootView, since bind passes the cast root for both constructor arguments;
   * text set here is the root's own text.
   */
  @NonNull
  public final TextView textError;

  private ItemSettingsListFooterErrorBinding(@NonNull TextView rootView,
      @NonNull TextView textError) {
    this.rootView = rootView;
    this.textError = textError;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSettingsListFooterErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSettingsListFooterErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_settings_list_footer_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSettingsListFooterErrorBinding bind(@NonNull View rootView) {
    // This explicit check gives a NullPointerException with the message rootView, because no
    // resource id exists for a missing-view message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a TextView fails here with ClassCastException; no child lookup takes
    // place.
    TextView textError = (TextView) rootView;

    // One view is passed twice, so getRoot and textError return the same object.
    return new ItemSettingsListFooterErrorBinding(textError, textError);
  }
}
