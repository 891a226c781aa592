/*
 * Binds the sync status layout, a linear container with a retry button, an error text and a note
 * text. inflate builds the tree and passes it to bind. bind fetches the three views by ID in order
 * and builds the binding only when all are present; otherwise it throws with the missing
 * resource's name.
 */
package com.raltebex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltebex.app.R;

/**
 * {@link ViewBinding} for {@code R.layout.view_settings_sync_status}.
 */
public final class ViewSettingsSyncStatusBinding implements ViewBinding {
    /**
     * Top view of the inflated layout; bind casts the given root to LinearLayout, so another root
     * type fails with ClassCastException.
     */
    @NonNull private final LinearLayout rootView;

    @NonNull public final Button buttonSyncRetry;
    @NonNull public final TextView textSyncError;
    @NonNull public final TextView textSyncNote;

    private ViewSettingsSyncStatusBinding(@NonNull LinearLayout rootView,
        @NonNull Button buttonSyncRetry, @NonNull TextView textSyncError,
        @NonNull TextView textSyncNote) {
        this.rootView = rootView;
        this.buttonSyncRetry = buttonSyncRetry;
        this.textSyncError = textSyncError;
        this.textSyncNote = textSyncNote;
    }

    @Override
    @NonNull public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull public static ViewSettingsSyncStatusBinding inflate(
        @NonNull LayoutInflater inflater) {
        // Inflates without a parent and leaves attaching to the caller.
        return inflate(inflater, null, false);
    }

    @NonNull public static ViewSettingsSyncStatusBinding inflate(
        @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent supplies layout params here, while attaching happens separately and only when
        // attachToParent is true. That path needs parent to be non-null.
        View root = inflater.inflate(R.layout.view_settings_sync_status, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull public static ViewSettingsSyncStatusBinding bind(@NonNull View rootView) {
        int id;
        // Breaking out of this block skips construction, and id still holds the ID that failed.
        // For example, it is text_sync_error when the retry button was found but the error text
        // was not.
        missingId: {
            id = R.id.button_sync_retry;
            Button buttonSyncRetry = ViewBindings.findChildViewById(rootView, id);
            if (buttonSyncRetry == null) {
                break missingId;
            }

            id = R.id.text_sync_error;
            TextView textSyncError = ViewBindings.findChildViewById(rootView, id);
            if (textSyncError == null) {
                break missingId;
            }

            id = R.id.text_sync_note;
            TextView textSyncNote = ViewBindings.findChildViewById(rootView, id);
            if (textSyncNote == null) {
                break missingId;
            }

            // Reached only after all three lookups returned non-null views.
            return new ViewSettingsSyncStatusBinding((LinearLayout) rootView, buttonSyncRetry,
                textSyncError, textSyncNote);
        }
        // The full resource name, such as com.raltebex.app:id/text_sync_note, goes into the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
