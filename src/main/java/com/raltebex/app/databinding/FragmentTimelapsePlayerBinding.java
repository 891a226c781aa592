/*
 * Wraps the timelapse player layout so callers reach its close button, media player view and date
 * text through typed final fields instead of repeated lookups. Callers either inflate, which
 * creates the layout and then binds it, or call bind on a view tree they already have. Both paths
 * end in bind, which resolves each child by id and builds the object only when all three are
 * found. The object keeps no state beyond these references, and getRoot returns the same
 * LinearLayout that was passed to bind.
 */
package com.raltebex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltebex.app.R;

public final class FragmentTimelapsePlayerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton buttonClose;

  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final TextView textPlayerDate;

  private FragmentTimelapsePlayerBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton buttonClose, @NonNull PlayerView playerView,
      @NonNull TextView textPlayerDate) {
    this.rootView = rootView;
    this.buttonClose = buttonClose;
    this.playerView = playerView;
    this.textPlayerDate = textPlayerDate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTimelapsePlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTimelapsePlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params for the root from it, while
    // false stops the inflater from attaching. Attaching is done on the next lines only when the
    // caller asks for it.
    View root = inflater.inflate(R.layout.fragment_timelapse_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTimelapsePlayerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.button_close;
      ImageButton buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.player_view;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.text_player_date;
      TextView textPlayerDate = ViewBindings.findChildViewById(rootView, id);
      if (textPlayerDate == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root view is not a LinearLayout, even when all
      // three children were found.
      return new FragmentTimelapsePlayerBinding((LinearLayout) rootView, buttonClose, playerView,
          textPlayerDate);
    }
    // For example, if the close button is found but the player view is not, id still holds
    // R.id.player_view, so the message carries that view's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
