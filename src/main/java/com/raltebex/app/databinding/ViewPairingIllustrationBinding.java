/*
 * Holds typed references to the views of the pairing illustration layout: a frame with a product
 * image, a status icon and a circular progress indicator. Either inflate builds the view tree and
 * hands it to bind, or a caller passes an already inflated tree straight to bind. bind looks up
 * each required child by ID and returns a binding only when all three are found; otherwise it
 * throws.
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
import com.google.android.material.progressindicator.CircularProgressIndicator;

/**
 * {@link ViewBinding} for {@code R.layout.view_pairing_illustration}.
 */
public final class ViewPairingIllustrationBinding implements ViewBinding {
    /**
     * The inflated layout's top view; bind casts the given root to FrameLayout, so a root of
     * another type fails with ClassCastException.
     */
    @NonNull private final FrameLayout rootView;

    @NonNull public final ImageView imageProduct;
    @NonNull public final ImageView statusIcon;
    @NonNull public final CircularProgressIndicator statusProgress;

    /**
     * Private, and its only caller is bind, which passes views it has already checked for null.
     */
    private ViewPairingIllustrationBinding(
        @NonNull FrameLayout rootView,
        @NonNull ImageView imageProduct,
        @NonNull ImageView statusIcon,
        @NonNull CircularProgressIndicator statusProgress) {
        this.rootView = rootView;
        this.imageProduct = imageProduct;
        this.statusIcon = statusIcon;
        this.statusProgress = statusProgress;
    }

    @Override
    @NonNull public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull public static ViewPairingIllustrationBinding inflate(
        @NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching, so the caller places the returned root
        // itself.
        return inflate(inflater, null, false);
    }

    @NonNull public static ViewPairingIllustrationBinding inflate(
        @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent here with attaching off lets the inflater derive layout params from
        // parent. The root is added below only when attachToParent is true, and that path needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.view_pairing_illustration, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull public static ViewPairingIllustrationBinding bind(@NonNull View rootView) {
        int id;
        // id is set before each lookup, so on break it holds the first missing ID. For example,
        // with image_product found but status_icon and status_progress both absent, the message
        // names status_icon.
        missingId: {
            id = R.id.image_product;
            ImageView imageProduct = ViewBindings.findChildViewById(rootView, id);
            if (imageProduct == null) {
                break missingId;
            }

            id = R.id.status_icon;
            ImageView statusIcon = ViewBindings.findChildViewById(rootView, id);
            if (statusIcon == null) {
                break missingId;
            }

            id = R.id.status_progress;
            CircularProgressIndicator statusProgress = ViewBindings.findChildViewById(rootView, id);
            if (statusProgress == null) {
                break missingId;
            }

            return new ViewPairingIllustrationBinding((FrameLayout) rootView, imageProduct,
                statusIcon, statusProgress);
        }
        // getResourceName gives the package:type/entry form of the failed ID, which goes into the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
