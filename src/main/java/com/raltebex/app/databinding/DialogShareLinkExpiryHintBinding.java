/*
 * Wraps a layout whose root view is itself the hint TextView, so no child lookup is needed. bind
 * casts the given root and stores it in both the root field and textShareExpiryHint, which
 * therefore always refer to the same object. The inflate methods reach the constructor only
 * through bind.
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
 * ViewBinding for {@code R.layout.dialog_share_link_expiry_hint}, whose
 * root is the single {@code TextView}.
 */
public final class DialogShareLinkExpiryHintBinding implements ViewBinding {

    @NonNull
    private final TextView rootView;

    @NonNull
    public final TextView textShareExpiryHint;

    private DialogShareLinkExpiryHintBinding(@NonNull TextView rootView,
                                             @NonNull TextView textShareExpiryHint) {
        this.rootView = rootView;
        this.textShareExpiryHint = textShareExpiryHint;
    }

    @NonNull
    @Override
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogShareLinkExpiryHintBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogShareLinkExpiryHintBinding inflate(@NonNull LayoutInflater inflater,
                                                           @Nullable ViewGroup parent,
                                                           boolean attachToParent) {
        // attachToRoot stays false so the inflater returns the TextView itself. Passing true with
        // a parent would return the parent, and the cast in bind would fail.
        View root = inflater.inflate(R.layout.dialog_share_link_expiry_hint, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogShareLinkExpiryHintBinding bind(@NonNull View rootView) {
        // Casting null would succeed and yield a binding holding two nulls. This check stops that
        // first, throwing a NullPointerException with the message rootView.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // A root of any class other than TextView fails this cast with ClassCastException.
        TextView hint = (TextView) rootView;
        return new DialogShareLinkExpiryHintBinding(hint, hint);
    }
}
