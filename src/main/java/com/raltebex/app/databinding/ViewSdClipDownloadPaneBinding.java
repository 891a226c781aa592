/*
 * Binds the clip download pane layout: a vertical container holding a download button, status
 * texts, progress and spinner views, a stream quality row, a player view and two nested
 * sub-layouts. inflate builds the tree from the layout resource and passes it to bind. bind finds
 * each required view by ID, wraps the two nested sub-layouts in their own binding types, and
 * constructs the binding only if every lookup succeeds. A missing view ends the search at once and
 * raises an exception naming its resource.
 */
package com.raltebex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltebex.app.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;

/**
 * {@link ViewBinding} for {@code R.layout.view_sd_clip_download_pane}.
 */
public final class ViewSdClipDownloadPaneBinding implements ViewBinding {
    /**
     * Root of the pane; it is the same object that is exposed as containerClipDownload.
     */
    @NonNull private final LinearLayout rootView;

    @NonNull public final MaterialButton buttonClipDownload;
    @NonNull public final LinearLayout buttonStreamQuality;
    /**
     * A nested binding rather than a plain view, built from the view found under
     * cloud_player_controls.
     */
    @NonNull public final ViewCloudPlayerControlsBinding cloudPlayerControls;
    /**
     * Holds the root itself, so changing its visibility or children affects the whole pane.
     */
    @NonNull public final LinearLayout containerClipDownload;
    @NonNull public final LinearLayout containerClipDownloadStatus;
    @NonNull public final FrameLayout frameClipDownload;
    /**
     * A nested binding built from the view found under media_poster.
     */
    @NonNull public final ViewMediaPosterBinding mediaPoster;
    @NonNull public final PlayerView playerClipDownload;
    @NonNull public final LinearProgressIndicator progressClipDownload;
    @NonNull public final LinearLayout rowStreamQuality;
    @NonNull public final ProgressBar spinnerClipDownload;
    @NonNull public final TextView textClipDownloadHint;
    @NonNull public final TextView textClipDownloadStatus;
    @NonNull public final TextView textStreamQuality;

    private ViewSdClipDownloadPaneBinding(@NonNull LinearLayout rootView,
        @NonNull MaterialButton buttonClipDownload,
        @NonNull LinearLayout buttonStreamQuality,
        @NonNull ViewCloudPlayerControlsBinding cloudPlayerControls,
        @NonNull LinearLayout containerClipDownload,
        @NonNull LinearLayout containerClipDownloadStatus,
        @NonNull FrameLayout frameClipDownload, @NonNull ViewMediaPosterBinding mediaPoster,
        @NonNull PlayerView playerClipDownload,
        @NonNull LinearProgressIndicator progressClipDownload,
        @NonNull LinearLayout rowStreamQuality, @NonNull ProgressBar spinnerClipDownload,
        @NonNull TextView textClipDownloadHint, @NonNull TextView textClipDownloadStatus,
        @NonNull TextView textStreamQuality) {
        this.rootView = rootView;
        this.buttonClipDownload = buttonClipDownload;
        this.buttonStreamQuality = buttonStreamQuality;
        this.cloudPlayerControls = cloudPlayerControls;
        this.containerClipDownload = containerClipDownload;
        this.containerClipDownloadStatus = containerClipDownloadStatus;
        this.frameClipDownload = frameClipDownload;
        this.mediaPoster = mediaPoster;
        this.playerClipDownload = playerClipDownload;
        this.progressClipDownload = progressClipDownload;
        this.rowStreamQuality = rowStreamQuality;
        this.spinnerClipDownload = spinnerClipDownload;
        this.textClipDownloadHint = textClipDownloadHint;
        this.textClipDownloadStatus = textClipDownloadStatus;
        this.textStreamQuality = textStreamQuality;
    }

    @Override
    @NonNull public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull public static ViewSdClipDownloadPaneBinding inflate(@NonNull LayoutInflater inflater) {
        // Creates the tree without a parent and leaves it detached.
        return inflate(inflater, null, false);
    }

    @NonNull public static ViewSdClipDownloadPaneBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // When parent is given, it supplies layout params for the root while attaching is
        // deferred. The root is added to parent only when attachToParent is true, which needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.view_sd_clip_download_pane, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull public static ViewSdClipDownloadPaneBinding bind(@NonNull View rootView) {
        int id;
        // Each step stores its ID in id before searching, so a break leaves id naming the view
        // that was not found. Lookups run in the order written: if frame_clip_download and
        // player_clip_download are both absent, frame_clip_download is reported.
        missingId: {
            id = R.id.button_clip_download;
            // findChildViewById is generic and the assignment fixes the type, so a view with this
            // ID but a different class fails with ClassCastException rather than a break.
            MaterialButton buttonClipDownload = ViewBindings.findChildViewById(rootView, id);
            if (buttonClipDownload == null) {
                break missingId;
            }

            id = R.id.button_stream_quality;
            LinearLayout buttonStreamQuality = ViewBindings.findChildViewById(rootView, id);
            if (buttonStreamQuality == null) {
                break missingId;
            }

            id = R.id.cloud_player_controls;
            View cloudPlayerControls = ViewBindings.findChildViewById(rootView, id);
            if (cloudPlayerControls == null) {
                break missingId;
            }
            // The found view is handed to ViewCloudPlayerControlsBinding.bind, so the controls are
            // reached through their own binding type.
            ViewCloudPlayerControlsBinding binding_cloudPlayerControls =
                ViewCloudPlayerControlsBinding.bind(cloudPlayerControls);

            // No lookup here: the container is the root itself, cast to LinearLayout. It cannot be
            // missing and needs no ID check.
            LinearLayout containerClipDownload = (LinearLayout) rootView;

            id = R.id.container_clip_download_status;
            LinearLayout containerClipDownloadStatus = ViewBindings.findChildViewById(rootView, id);
            if (containerClipDownloadStatus == null) {
                break missingId;
            }

            id = R.id.frame_clip_download;
            FrameLayout frameClipDownload = ViewBindings.findChildViewById(rootView, id);
            if (frameClipDownload == null) {
                break missingId;
            }

            id = R.id.media_poster;
            View mediaPoster = ViewBindings.findChildViewById(rootView, id);
            if (mediaPoster == null) {
                break missingId;
            }
            // As with the player controls, the poster view becomes a nested binding before the
            // remaining lookups run.
            ViewMediaPosterBinding binding_mediaPoster = ViewMediaPosterBinding.bind(mediaPoster);

            id = R.id.player_clip_download;
            PlayerView playerClipDownload = ViewBindings.findChildViewById(rootView, id);
            if (playerClipDownload == null) {
                break missingId;
            }

            id = R.id.progress_clip_download;
            LinearProgressIndicator progressClipDownload = ViewBindings.findChildViewById(rootView, id);
            if (progressClipDownload == null) {
                break missingId;
            }

            id = R.id.row_stream_quality;
            LinearLayout rowStreamQuality = ViewBindings.findChildViewById(rootView, id);
            if (rowStreamQuality == null) {
                break missingId;
            }

            id = R.id.spinner_clip_download;
            ProgressBar spinnerClipDownload = ViewBindings.findChildViewById(rootView, id);
            if (spinnerClipDownload == null) {
                break missingId;
            }

            id = R.id.text_clip_download_hint;
            TextView textClipDownloadHint = ViewBindings.findChildViewById(rootView, id);
            if (textClipDownloadHint == null) {
                break missingId;
            }

            id = R.id.text_clip_download_status;
            TextView textClipDownloadStatus = ViewBindings.findChildViewById(rootView, id);
            if (textClipDownloadStatus == null) {
                break missingId;
            }

            id = R.id.text_stream_quality;
            TextView textStreamQuality = ViewBindings.findChildViewById(rootView, id);
            if (textStreamQuality == null) {
                break missingId;
            }

            // The root is cast again for the rootView field; this value and containerClipDownload
            // are one object.
            return new ViewSdClipDownloadPaneBinding((LinearLayout) rootView, buttonClipDownload,
                buttonStreamQuality, binding_cloudPlayerControls, containerClipDownload,
                containerClipDownloadStatus, frameClipDownload, binding_mediaPoster,
                playerClipDownload, progressClipDownload, rowStreamQuality, spinnerClipDownload,
                textClipDownloadHint, textClipDownloadStatus, textStreamQuality);
        }
        // getResourceName returns the full name in package:type/entry form, for example
        // com.raltebex.app:id/media_poster, so the message names the exact view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
