/*
 * Binds a settings intro block: a LinearLayout with one summary TextView. inflate builds the
 * layout and delegates to bind, which requires only the summary child and throws with its resource
 * name if it is absent. The root layout appears twice, through getRoot and as settingsIntroRoot,
 * sharing one reference.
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

public final class IncludeSettingsIntroBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout settingsIntroRoot;

  @NonNull
  public final TextView settingsIntroSummary;

  private IncludeSettingsIntroBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout settingsIntroRoot, @NonNull TextView settingsIntroSummary) {
    this.rootView = rootView;
    this.settingsIntroRoot = settingsIntroRoot;
    this.settingsIntroSummary = settingsIntroSummary;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeSettingsIntroBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeSettingsIntroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params for the root without the inflater attaching it.
    View root = inflater.inflate(R.layout.include_settings_intro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeSettingsIntroBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root of the wrong type throws ClassCastException
      // before the summary is checked. It needs no id, which is why id is first assigned on the
      // next step.
      LinearLayout settingsIntroRoot = (LinearLayout) rootView;

      id = R.id.settings_intro_summary;
      TextView settingsIntroSummary = ViewBindings.findChildViewById(rootView, id);
      if (settingsIntroSummary == null) {
        break missingId;
      }

      return new IncludeSettingsIntroBinding((LinearLayout) rootView, settingsIntroRoot,
          settingsIntroSummary);
    }
    // Only settings_intro_summary can reach this point, since it is the one id set before a break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
