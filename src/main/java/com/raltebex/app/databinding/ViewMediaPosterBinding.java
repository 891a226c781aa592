/*
 * Binds a media poster layout: a FrameLayout root holding an icon ImageView and a thumbnail
 * ImageView, both required. Inflate builds the tree and passes it to bind. Bind checks both ids in
 * turn and throws, naming the first one absent.
 */
package com.raltebex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltebex.app.R;

public final class ViewMediaPosterBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView imagePosterIcon;

  @NonNull
  public final ImageView imagePosterThumbnail;

  private ViewMediaPosterBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView imagePosterIcon, @NonNull ImageView imagePosterThumbnail) {
    this.rootView = rootView;
    this.imagePosterIcon = imagePosterIcon;
    this.imagePosterThumbnail = imagePosterThumbnail;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMediaPosterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMediaPosterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // This inflates without attaching and adds to the parent only when asked, so bind gets the
    // poster's own root; attaching requires a non-null parent.
    View root = inflater.inflate(R.layout.view_media_poster, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMediaPosterBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    // The icon is checked first, so if both views are missing the error names
    // R.id.image_poster_icon.
    missingId: {
      id = R.id.image_poster_icon;
      ImageView imagePosterIcon = ViewBindings.findChildViewById(rootView, id);
      if (imagePosterIcon == null) {
        break missingId;
      }

      id = R.id.image_poster_thumbnail;
      ImageView imagePosterThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (imagePosterThumbnail == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the root is not a FrameLayout.
      return new ViewMediaPosterBinding((FrameLayout) rootView, imagePosterIcon,
          imagePosterThumbnail);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
