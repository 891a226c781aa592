/*
 * Wraps the pairing-code dialog layout, a LinearLayout holding two TextViews, and exposes those
 * views as final fields. Either inflate method builds the view tree and hands its root to bind.
 * bind looks up both children by ID and is the only caller of the private constructor, so an
 * instance exists only when both views were found. Otherwise bind throws a NullPointerException
 * naming the missing resource.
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
 * ViewBinding for {@code R.layout.dialog_pairing_code}.
 */
public final class DialogPairingCodeBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView textPairingCode;

    @NonNull
    public final TextView textPairingCodeBody;

    private DialogPairingCodeBinding(@NonNull LinearLayout rootView,
                                      @NonNull TextView textPairingCode,
                                      @NonNull TextView textPairingCodeBody) {
        this.rootView = rootView;
        this.textPairingCode = textPairingCode;
        this.textPairingCodeBody = textPairingCodeBody;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogPairingCodeBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent, so the root's layout_* attributes are not turned into layout params,
        // and the caller must attach the returned root itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogPairingCodeBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent,
                                                    boolean attachToParent) {
        // attachToRoot stays false here because with true LayoutInflater returns the parent rather
        // than the layout's root, and bind needs the root. The parent still supplies layout
        // params, and attaching is left to addView below.
        View root = inflater.inflate(R.layout.dialog_pairing_code, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogPairingCodeBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block with its ID kept for the error message.
        int id;
        bindingMissing: {
            id = R.id.text_pairing_code;
            TextView textPairingCode = ViewBindings.findChildViewById(rootView, id);
            // Lookups run in field order, so if both views are absent the message names only
            // text_pairing_code.
            if (textPairingCode == null) {
                break bindingMissing;
            }
            id = R.id.text_pairing_code_body;
            TextView textPairingCodeBody = ViewBindings.findChildViewById(rootView, id);
            if (textPairingCodeBody == null) {
                break bindingMissing;
            }
            // The cast assumes the layout's root is a LinearLayout. A root of any other class
            // fails here with ClassCastException, after both lookups succeed.
            return new DialogPairingCodeBinding((LinearLayout) rootView,
                    textPairingCode, textPairingCodeBody);
        }
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }
}
