/*
 * Binds the item_settings_list_header layout, a LinearLayout root holding an included
 * settings_intro layout and a TextView. bind finds the root of the included layout by id and wraps
 * it through IncludeSettingsIntroBinding.bind, so its views are reached through a nested binding.
 * The text_empty view is then looked up, and the header binding is built only when both are
 * present.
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

/**
 * item_settings_list_header 布局的 ViewBinding 绑定类：包含 settings_intro 引入布局与空态文本。
 */
public final class ItemSettingsListHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested binding built from the view with the id settings_intro and not a single view; its
   * views are reached through this field.
   */
  @NonNull
  public final IncludeSettingsIntroBinding settingsIntro;

  @NonNull
  public final TextView textEmpty;

  private ItemSettingsListHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull IncludeSettingsIntroBinding settingsIntro, @NonNull TextView textEmpty) {
    this.rootView = rootView;
    this.settingsIntro = settingsIntro;
    this.textEmpty = textEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSettingsListHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSettingsListHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_settings_list_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSettingsListHeaderBinding bind(@NonNull View rootView) {
    // A missing child leaves the block with its id so the error can name it.
    int id;
    missingId: {
      // settings_intro is checked first, so when both children are missing the error names
      // settings_intro.
      id = R.id.settings_intro;
      View settingsIntro = ViewBindings.findChildViewById(rootView, id);
      if (settingsIntro == null) {
        break missingId;
      }
      // The nested bind runs before text_empty is checked, so if text_empty is missing, this
      // nested binding is already built and then dropped when the exception below is thrown.
      IncludeSettingsIntroBinding binding_settingsIntro = IncludeSettingsIntroBinding.bind(settingsIntro);

      id = R.id.text_empty;
      TextView textEmpty = ViewBindings.findChildViewById(rootView, id);
      if (textEmpty == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after both children are found; a root of another
      // type throws ClassCastException.
      return new ItemSettingsListHeaderBinding((LinearLayout) rootView, binding_settingsIntro,
          textEmpty);
    }
    // The name comes from whichever of settings_intro or text_empty id held at the break, in the
    // form package:id/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
