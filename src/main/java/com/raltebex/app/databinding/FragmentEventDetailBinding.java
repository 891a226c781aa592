/*
 * Binds the views of the event detail fragment layout to typed final fields, so callers reach each
 * widget without repeated lookups. Control enters through inflate or bind. Inflate expands the
 * layout resource, optionally attaches it to a parent, and hands the root to bind. Bind looks up
 * each required child by ID in a fixed order, wraps three included sub-layouts in their own
 * binding classes, and passes everything to the private constructor. Instances never change after
 * construction, and the only state shared with callers is the view tree itself. A missing child
 * stops binding with a NullPointerException naming the absent ID, rather than returning a partly
 * filled binding.
 */
package com.raltebex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.media3.ui.PlayerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltebex.app.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dockedtoolbar.DockedToolbarLayout;
import com.google.android.material.overflow.OverflowLinearLayout;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.search.SearchBar;
import com.google.android.material.search.SearchView;

/**
 * Holds one final reference per bound view, plus the root. Implementing ViewBinding lets generic
 * fragment or adapter code call getRoot without knowing this concrete class.
 */
public final class FragmentEventDetailBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button actionDelete;

  @NonNull
  public final Button actionDownload;

  @NonNull
  public final Button actionShare;

  @NonNull
  public final SearchBar aiSmartSearchBar;

  @NonNull
  public final SearchView aiSmartSearchView;

  /**
   * A nested binding rather than a View. The included top app bar's widgets are reached through
   * this object's own fields, and its root is the view found under the app_bar ID.
   */
  @NonNull
  public final IncludeTopAppBarBinding appBar;

  @NonNull
  public final MaterialButton buttonActiveShareRevoke;

  /**
   * A nested binding over the included player controls layout. Its child views were looked up
   * inside that included subtree by its own bind method.
   */
  @NonNull
  public final ViewCloudPlayerControlsBinding cloudPlayerControls;

  @NonNull
  public final LinearLayout containerAiReportCard;

  @NonNull
  public final LinearLayout contentColumn;

  @NonNull
  public final DockedToolbarLayout dockedToolbar;

  @NonNull
  public final OverflowLinearLayout dockedToolbarActions;

  @NonNull
  public final LinearLayout groupActiveShare;

  @NonNull
  public final ImageView imageAiReportSparkle;

  @NonNull
  public final ImageView imageEventMedia;

  /**
   * A nested binding for the included media poster layout, built the same way as appBar and
   * cloudPlayerControls.
   */
  @NonNull
  public final ViewMediaPosterBinding mediaPoster;

  @NonNull
  public final LinearLayout overlayCloudVideoState;

  @NonNull
  public final FrameLayout playerContainer;

  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final LinearProgressIndicator progressDownloadClip;

  @NonNull
  public final CircularProgressIndicator progressShare;

  /**
   * The same object as rootView, exposed publicly under the layout root's ID-derived name.
   */
  @NonNull
  public final CoordinatorLayout root;

  @NonNull
  public final NestedScrollView scrollContent;

  @NonNull
  public final FrameLayout slotDelete;

  @NonNull
  public final FrameLayout slotDownload;

  @NonNull
  public final FrameLayout slotShare;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView textActiveShare;

  @NonNull
  public final TextView textAiLockedNote;

  @NonNull
  public final TextView textAiPhraseSearchTip;

  @NonNull
  public final TextView textAiReportDisclaimer;

  @NonNull
  public final TextView textAiReportError;

  @NonNull
  public final TextView textAiReportSummary;

  @NonNull
  public final TextView textAiReportUnavailable;

  @NonNull
  public final TextView textCloudVideoError;

  @NonNull
  public final TextView textCloudVideoHint;

  @NonNull
  public final TextView textCloudVideoState;

  @NonNull
  public final TextView textDownloadClipProgress;

  @NonNull
  public final TextView textError;

  @NonNull
  public final TextView textEventSummary;

  @NonNull
  public final TextView textFireDisclaimer;

  @NonNull
  public final TextView textPlaybackError;

  @NonNull
  public final TextView textReadError;

  @NonNull
  public final TextView textShareProgress;

  /**
   * Private, so bind is the only way to get an instance. Every argument has already passed bind's
   * null check, which is what makes the NonNull annotations hold. The parameter order must match
   * the argument list of the call in bind exactly. Several parameters share a type (TextView,
   * FrameLayout, LinearLayout), so a swap there would still compile but leave fields pointing at
   * the wrong widgets.
   */
  private FragmentEventDetailBinding(@NonNull CoordinatorLayout rootView, @NonNull Button actionDelete,
      @NonNull Button actionDownload, @NonNull Button actionShare, @NonNull SearchBar aiSmartSearchBar,
      @NonNull SearchView aiSmartSearchView, @NonNull IncludeTopAppBarBinding appBar,
      @NonNull MaterialButton buttonActiveShareRevoke, @NonNull ViewCloudPlayerControlsBinding cloudPlayerControls,
      @NonNull LinearLayout containerAiReportCard, @NonNull LinearLayout contentColumn,
      @NonNull DockedToolbarLayout dockedToolbar, @NonNull OverflowLinearLayout dockedToolbarActions,
      @NonNull LinearLayout groupActiveShare, @NonNull ImageView imageAiReportSparkle,
      @NonNull ImageView imageEventMedia, @NonNull ViewMediaPosterBinding mediaPoster,
      @NonNull LinearLayout overlayCloudVideoState, @NonNull FrameLayout playerContainer,
      @NonNull PlayerView playerView, @NonNull ProgressBar progress,
      @NonNull LinearProgressIndicator progressDownloadClip, @NonNull CircularProgressIndicator progressShare,
      @NonNull CoordinatorLayout root, @NonNull NestedScrollView scrollContent, @NonNull FrameLayout slotDelete,
      @NonNull FrameLayout slotDownload, @NonNull FrameLayout slotShare, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull TextView textActiveShare, @NonNull TextView textAiLockedNote,
      @NonNull TextView textAiPhraseSearchTip, @NonNull TextView textAiReportDisclaimer,
      @NonNull TextView textAiReportError, @NonNull TextView textAiReportSummary,
      @NonNull TextView textAiReportUnavailable, @NonNull TextView textCloudVideoError,
      @NonNull TextView textCloudVideoHint, @NonNull TextView textCloudVideoState,
      @NonNull TextView textDownloadClipProgress, @NonNull TextView textError, @NonNull TextView textEventSummary,
      @NonNull TextView textFireDisclaimer, @NonNull TextView textPlaybackError, @NonNull TextView textReadError,
      @NonNull TextView textShareProgress) {
    // Plain reference assignments: the fields share the live views of the inflated tree, so
    // changes made through a field show on screen.
    this.rootView = rootView;
    this.actionDelete = actionDelete;
    this.actionDownload = actionDownload;
    this.actionShare = actionShare;
    this.aiSmartSearchBar = aiSmartSearchBar;
    this.aiSmartSearchView = aiSmartSearchView;
    this.appBar = appBar;
    this.buttonActiveShareRevoke = buttonActiveShareRevoke;
    this.cloudPlayerControls = cloudPlayerControls;
    this.containerAiReportCard = containerAiReportCard;
    this.contentColumn = contentColumn;
    this.dockedToolbar = dockedToolbar;
    this.dockedToolbarActions = dockedToolbarActions;
    this.groupActiveShare = groupActiveShare;
    this.imageAiReportSparkle = imageAiReportSparkle;
    this.imageEventMedia = imageEventMedia;
    this.mediaPoster = mediaPoster;
    this.overlayCloudVideoState = overlayCloudVideoState;
    this.playerContainer = playerContainer;
    this.playerView = playerView;
    this.progress = progress;
    this.progressDownloadClip = progressDownloadClip;
    this.progressShare = progressShare;
    this.root = root;
    this.scrollContent = scrollContent;
    this.slotDelete = slotDelete;
    this.slotDownload = slotDownload;
    this.slotShare = slotShare;
    this.swipeRefresh = swipeRefresh;
    this.textActiveShare = textActiveShare;
    this.textAiLockedNote = textAiLockedNote;
    this.textAiPhraseSearchTip = textAiPhraseSearchTip;
    this.textAiReportDisclaimer = textAiReportDisclaimer;
    this.textAiReportError = textAiReportError;
    this.textAiReportSummary = textAiReportSummary;
    this.textAiReportUnavailable = textAiReportUnavailable;
    this.textCloudVideoError = textCloudVideoError;
    this.textCloudVideoHint = textCloudVideoHint;
    this.textCloudVideoState = textCloudVideoState;
    this.textDownloadClipProgress = textDownloadClipProgress;
    this.textError = textError;
    this.textEventSummary = textEventSummary;
    this.textFireDisclaimer = textFireDisclaimer;
    this.textPlaybackError = textPlaybackError;
    this.textReadError = textReadError;
    this.textShareProgress = textShareProgress;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    // Returns the stored layout root, the same view bind received. Fragment code typically returns
    // it from onCreateView.
    return rootView;
  }

  @NonNull
  public static FragmentEventDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEventDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, even when attaching is wanted. Inflating with true
    // would return the parent instead of the layout root, and bind would then search and cast the
    // wrong view. Passing parent still lets the inflater build layout params for the root from
    // that container.
    View root = inflater.inflate(R.layout.fragment_event_detail, parent, false);
    if (attachToParent) {
      // Attaching only after inflation keeps the inflated layout root as the value handed to bind.
      parent.addView(root);
    }
    // Binding happens after any attach, so the returned object refers to views already in the
    // parent's hierarchy when attachToParent is true.
    return bind(root);
  }

  @NonNull
  public static FragmentEventDetailBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below, with id holding the last looked-up ID.
    int id;
    // The labeled block lets each failed lookup jump straight to the error code after it with a
    // single break. Only a complete set of views reaches the return statement inside. For example,
    // if every view before text_error is found and text_error is absent, id still holds
    // R.id.text_error when control leaves the block.
    missingId: {
      // Assigning id before each lookup is what lets the error message name the view that failed.
      // Reordering these two statements would report the previous ID instead.
      id = R.id.action_delete;
      Button actionDelete = ViewBindings.findChildViewById(rootView, id);
      if (actionDelete == null) {
        break missingId;
      }

      id = R.id.action_download;
      Button actionDownload = ViewBindings.findChildViewById(rootView, id);
      if (actionDownload == null) {
        break missingId;
      }

      id = R.id.action_share;
      Button actionShare = ViewBindings.findChildViewById(rootView, id);
      if (actionShare == null) {
        break missingId;
      }

      id = R.id.ai_smart_search_bar;
      SearchBar aiSmartSearchBar = ViewBindings.findChildViewById(rootView, id);
      if (aiSmartSearchBar == null) {
        break missingId;
      }

      id = R.id.ai_smart_search_view;
      SearchView aiSmartSearchView = ViewBindings.findChildViewById(rootView, id);
      if (aiSmartSearchView == null) {
        break missingId;
      }

      id = R.id.app_bar;
      // An included layout is fetched as a plain View by the include's ID, then wrapped by its own
      // binding. If that nested bind finds one of its own children missing, it throws from inside
      // its own lookups, and control never reaches this method's error path.
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      // Runs only after the null check above, so the nested bind always receives a non-null root.
      IncludeTopAppBarBinding binding_appBar = IncludeTopAppBarBinding.bind(appBar);

      id = R.id.button_active_share_revoke;
      MaterialButton buttonActiveShareRevoke = ViewBindings.findChildViewById(rootView, id);
      if (buttonActiveShareRevoke == null) {
        break missingId;
      }

      id = R.id.cloud_player_controls;
      View cloudPlayerControls = ViewBindings.findChildViewById(rootView, id);
      if (cloudPlayerControls == null) {
        break missingId;
      }
      ViewCloudPlayerControlsBinding binding_cloudPlayerControls = ViewCloudPlayerControlsBinding.bind(cloudPlayerControls);

      id = R.id.container_ai_report_card;
      LinearLayout containerAiReportCard = ViewBindings.findChildViewById(rootView, id);
      if (containerAiReportCard == null) {
        break missingId;
      }

      id = R.id.content_column;
      LinearLayout contentColumn = ViewBindings.findChildViewById(rootView, id);
      if (contentColumn == null) {
        break missingId;
      }

      id = R.id.docked_toolbar;
      DockedToolbarLayout dockedToolbar = ViewBindings.findChildViewById(rootView, id);
      if (dockedToolbar == null) {
        break missingId;
      }

      id = R.id.docked_toolbar_actions;
      OverflowLinearLayout dockedToolbarActions = ViewBindings.findChildViewById(rootView, id);
      if (dockedToolbarActions == null) {
        break missingId;
      }

      id = R.id.group_active_share;
      LinearLayout groupActiveShare = ViewBindings.findChildViewById(rootView, id);
      if (groupActiveShare == null) {
        break missingId;
      }

      id = R.id.image_ai_report_sparkle;
      ImageView imageAiReportSparkle = ViewBindings.findChildViewById(rootView, id);
      if (imageAiReportSparkle == null) {
        break missingId;
      }

      id = R.id.image_event_media;
      ImageView imageEventMedia = ViewBindings.findChildViewById(rootView, id);
      if (imageEventMedia == null) {
        break missingId;
      }

      id = R.id.media_poster;
      View mediaPoster = ViewBindings.findChildViewById(rootView, id);
      if (mediaPoster == null) {
        break missingId;
      }
      // The third nested binding, built the same way as binding_appBar. All three wrap subtrees of
      // the same rootView, not separate inflations.
      ViewMediaPosterBinding binding_mediaPoster = ViewMediaPosterBinding.bind(mediaPoster);

      id = R.id.overlay_cloud_video_state;
      LinearLayout overlayCloudVideoState = ViewBindings.findChildViewById(rootView, id);
      if (overlayCloudVideoState == null) {
        break missingId;
      }

      id = R.id.player_container;
      FrameLayout playerContainer = ViewBindings.findChildViewById(rootView, id);
      if (playerContainer == null) {
        break missingId;
      }

      id = R.id.player_view;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      // A ProgressBar is matched here, so the widget under this ID must be a ProgressBar or a
      // subclass.
      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.progress_download_clip;
      LinearProgressIndicator progressDownloadClip = ViewBindings.findChildViewById(rootView, id);
      if (progressDownloadClip == null) {
        break missingId;
      }

      id = R.id.progress_share;
      CircularProgressIndicator progressShare = ViewBindings.findChildViewById(rootView, id);
      if (progressShare == null) {
        break missingId;
      }

      // No lookup here: the layout root itself becomes the root field. The cast sits inside the
      // block and leaves id unchanged, so a root of another type throws a ClassCastException
      // instead of the missing-view error.
      CoordinatorLayout root = (CoordinatorLayout) rootView;

      // Lookups continue in the same order as the constructor's parameters. Each earlier view is
      // therefore already known to be non-null when the remaining IDs are checked.
      id = R.id.scroll_content;
      NestedScrollView scrollContent = ViewBindings.findChildViewById(rootView, id);
      if (scrollContent == null) {
        break missingId;
      }

      id = R.id.slot_delete;
      FrameLayout slotDelete = ViewBindings.findChildViewById(rootView, id);
      if (slotDelete == null) {
        break missingId;
      }

      id = R.id.slot_download;
      FrameLayout slotDownload = ViewBindings.findChildViewById(rootView, id);
      if (slotDownload == null) {
        break missingId;
      }

      id = R.id.slot_share;
      FrameLayout slotShare = ViewBindings.findChildViewById(rootView, id);
      if (slotShare == null) {
        break missingId;
      }

      // Found by searching the whole subtree from rootView, not from a parent container. This
      // works as long as the ID is unique among rootView's descendants.
      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.text_active_share;
      TextView textActiveShare = ViewBindings.findChildViewById(rootView, id);
      if (textActiveShare == null) {
        break missingId;
      }

      id = R.id.text_ai_locked_note;
      TextView textAiLockedNote = ViewBindings.findChildViewById(rootView, id);
      if (textAiLockedNote == null) {
        break missingId;
      }

      id = R.id.text_ai_phrase_search_tip;
      TextView textAiPhraseSearchTip = ViewBindings.findChildViewById(rootView, id);
      if (textAiPhraseSearchTip == null) {
        break missingId;
      }

      id = R.id.text_ai_report_disclaimer;
      TextView textAiReportDisclaimer = ViewBindings.findChildViewById(rootView, id);
      if (textAiReportDisclaimer == null) {
        break missingId;
      }

      id = R.id.text_ai_report_error;
      TextView textAiReportError = ViewBindings.findChildViewById(rootView, id);
      if (textAiReportError == null) {
        break missingId;
      }

      id = R.id.text_ai_report_summary;
      TextView textAiReportSummary = ViewBindings.findChildViewById(rootView, id);
      if (textAiReportSummary == null) {
        break missingId;
      }

      id = R.id.text_ai_report_unavailable;
      TextView textAiReportUnavailable = ViewBindings.findChildViewById(rootView, id);
      if (textAiReportUnavailable == null) {
        break missingId;
      }

      id = R.id.text_cloud_video_error;
      TextView textCloudVideoError = ViewBindings.findChildViewById(rootView, id);
      if (textCloudVideoError == null) {
        break missingId;
      }

      id = R.id.text_cloud_video_hint;
      TextView textCloudVideoHint = ViewBindings.findChildViewById(rootView, id);
      if (textCloudVideoHint == null) {
        break missingId;
      }

      id = R.id.text_cloud_video_state;
      TextView textCloudVideoState = ViewBindings.findChildViewById(rootView, id);
      if (textCloudVideoState == null) {
        break missingId;
      }

      id = R.id.text_download_clip_progress;
      TextView textDownloadClipProgress = ViewBindings.findChildViewById(rootView, id);
      if (textDownloadClipProgress == null) {
        break missingId;
      }

      id = R.id.text_error;
      TextView textError = ViewBindings.findChildViewById(rootView, id);
      if (textError == null) {
        break missingId;
      }

      id = R.id.text_event_summary;
      TextView textEventSummary = ViewBindings.findChildViewById(rootView, id);
      if (textEventSummary == null) {
        break missingId;
      }

      id = R.id.text_fire_disclaimer;
      TextView textFireDisclaimer = ViewBindings.findChildViewById(rootView, id);
      if (textFireDisclaimer == null) {
        break missingId;
      }

      id = R.id.text_playback_error;
      TextView textPlaybackError = ViewBindings.findChildViewById(rootView, id);
      if (textPlaybackError == null) {
        break missingId;
      }

      id = R.id.text_read_error;
      TextView textReadError = ViewBindings.findChildViewById(rootView, id);
      if (textReadError == null) {
        break missingId;
      }

      // The last required view. Passing this check means all lookups succeeded and the block falls
      // through to the return.
      id = R.id.text_share_progress;
      TextView textShareProgress = ViewBindings.findChildViewById(rootView, id);
      if (textShareProgress == null) {
        break missingId;
      }

      // The casted rootView fills both the rootView and root parameters, so getRoot and the public
      // root field return the same instance. Nested bindings are passed where their include roots
      // were found.
      return new FragmentEventDetailBinding((CoordinatorLayout) rootView, actionDelete,
          actionDownload, actionShare, aiSmartSearchBar, aiSmartSearchView, binding_appBar,
          buttonActiveShareRevoke, binding_cloudPlayerControls, containerAiReportCard, contentColumn,
          dockedToolbar, dockedToolbarActions, groupActiveShare, imageAiReportSparkle,
          imageEventMedia, binding_mediaPoster, overlayCloudVideoState, playerContainer, playerView,
          progress, progressDownloadClip, progressShare, root, scrollContent, slotDelete,
          slotDownload, slotShare, swipeRefresh, textActiveShare, textAiLockedNote,
          textAiPhraseSearchTip, textAiReportDisclaimer, textAiReportError, textAiReportSummary,
          textAiReportUnavailable, textCloudVideoError, textCloudVideoHint, textCloudVideoState,
          textDownloadClipProgress, textError, textEventSummary, textFireDisclaimer,
          textPlaybackError, textReadError, textShareProgress);
    }
    // The resource name has the form package:type/entry. A missing action_delete would be reported
    // as "com.raltebex.app:id/action_delete".
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break out of missingId. NullPointerException with the resource name
    // gives one consistent failure, which happens during binding rather than at the first later
    // use of the absent view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
