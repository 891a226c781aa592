/*
 * Wraps the rename-device dialog layout, a FrameLayout root holding one EditText, and exposes that
 * EditText as a final field. The inflate methods build the tree and pass its root to bind, the
 * only caller of the private constructor, which requires the EditText to be present before an
 * instance exists.
 */
package com.raltebex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltebex.app.R;

/**
 * ViewBinding for {@code R.layout.dialog_rename_device}.
 */
public final class DialogRenameDeviceBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final EditText inputDisplayName;

    private DialogRenameDeviceBinding(@NonNull FrameLayout rootView, @NonNull EditText inputDisplayName) {
        this.rootView = rootView;
        this.inputDisplayName = inputDisplayName;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogRenameDeviceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogRenameDeviceBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent,
                                                    boolean attachToParent) {
        // attachToRoot is false so the inflater returns the layout root rather than the parent,
        // which bind can then search. The parent only supplies layout params unless attachToParent
        // adds the root afterwards.
        View root = inflater.inflate(R.layout.dialog_rename_device, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogRenameDeviceBinding bind(@NonNull View rootView) {
        int id = R.id.input_display_name;
        EditText inputDisplayName = ViewBindings.findChildViewById(rootView, id);
        // A layout without input_display_name ends in a NullPointerException rather than a binding
        // with a null field. The message carries the full resource name, in the form
        // package:id/input_display_name.
        if (inputDisplayName == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(rootView.getResources().getResourceName(id)));
        }
        // The FrameLayout cast runs only after the lookup succeeded, so a root of another class
        // reports ClassCastException, not a missing view.
        return new DialogRenameDeviceBinding((FrameLayout) rootView, inputDisplayName);
    }
}
