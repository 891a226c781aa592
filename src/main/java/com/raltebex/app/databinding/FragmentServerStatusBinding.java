/*
 * Binds the server status screen's layout, whose root is a LinearLayout, to four typed child
 * views. inflate creates the tree and passes its root to bind. bind checks each id in alphabetical
 * order and either builds the binding or throws, naming the first id it could not find.
 */
package com.raltebex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltebex.app.R;

public final class FragmentServerStatusBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonServerStatusRetry;

  @NonNull
  public final ImageView imageServerStatus;

  @NonNull
  public final TextView textServerStatusBody;

  @NonNull
  public final TextView textServerStatusTitle;

  /**
   * Reached only from bind, after all four views have been found non-null.
   */
  private FragmentServerStatusBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonServerStatusRetry, @NonNull ImageView imageServerStatus,
      @NonNull TextView textServerStatusBody, @NonNull TextView textServerStatusTitle) {
    this.rootView = rootView;
    this.buttonServerStatusRetry = buttonServerStatusRetry;
    this.imageServerStatus = imageServerStatus;
    this.textServerStatusBody = textServerStatusBody;
    this.textServerStatusTitle = textServerStatusTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentServerStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentServerStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, supplies layout params only. Attaching is done by hand below and
    // needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_server_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * There are no included layouts here, so every field is a direct child lookup. The root is cast
   * to LinearLayout only after all four lookups succeed.
   */
  @NonNull
  public static FragmentServerStatusBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Setting id before each lookup lets the break carry the right id to the exception message.
      id = R.id.button_server_status_retry;
      Button buttonServerStatusRetry = ViewBindings.findChildViewById(rootView, id);
      if (buttonServerStatusRetry == null) {
        break missingId;
      }

      id = R.id.image_server_status;
      ImageView imageServerStatus = ViewBindings.findChildViewById(rootView, id);
      if (imageServerStatus == null) {
        break missingId;
      }

      id = R.id.text_server_status_body;
      TextView textServerStatusBody = ViewBindings.findChildViewById(rootView, id);
      if (textServerStatusBody == null) {
        break missingId;
      }

      id = R.id.text_server_status_title;
      TextView textServerStatusTitle = ViewBindings.findChildViewById(rootView, id);
      if (textServerStatusTitle == null) {
        break missingId;
      }

      return new FragmentServerStatusBinding((LinearLayout) rootView, buttonServerStatusRetry,
          imageServerStatus, textServerStatusBody, textServerStatusTitle);
    }
    // For example, a missing image_server_status leaves id at R.id.image_server_status, and the
    // message ends with its package:id/image_server_status name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
