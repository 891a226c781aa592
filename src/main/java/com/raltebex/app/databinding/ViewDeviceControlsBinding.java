/*
 * Gives typed, named access to each view in the device-controls layout, so callers need not look
 * views up by ID themselves. An instance comes either from inflate, which builds the tree from
 * R.layout.view_device_controls and passes it to bind, or from calling bind directly on a tree
 * that already exists. bind checks a fixed list of IDs under the root in turn and stops with an
 * exception at the first one it cannot find. When every ID is found, bind passes each view to the
 * private constructor, which stores it in a final field. After that the object only hands out
 * those references.
 */
package com.raltebex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltebex.app.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;

/**
 * getRoot is the only ViewBinding method implemented here; every other member is a field set once
 * by the constructor. The constructor is private, so every instance comes from bind and has every
 * field non-null.
 */
public final class ViewDeviceControlsBinding implements ViewBinding {
  /**
   * Top of the bound tree: the same object bind received, cast to LinearLayout. It is private and
   * reached through getRoot, and groupControls refers to the same instance.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonHeaterAuto;

  @NonNull
  public final Button buttonHeaterOff;

  @NonNull
  public final Button buttonHeaterOn;

  @NonNull
  public final Button buttonPresetNew;

  @NonNull
  public final ImageButton buttonPtzDown;

  @NonNull
  public final ImageButton buttonPtzHome;

  @NonNull
  public final ImageButton buttonPtzLeft;

  @NonNull
  public final ImageButton buttonPtzPresets;

  @NonNull
  public final ImageButton buttonPtzRecord;

  @NonNull
  public final ImageButton buttonPtzRight;

  @NonNull
  public final ImageButton buttonPtzSnapshot;

  @NonNull
  public final ImageButton buttonPtzStop;

  @NonNull
  public final ImageButton buttonPtzUp;

  @NonNull
  public final Button buttonRecordNoticeAction;

  /**
   * Typed as MaterialButton rather than Button, so the button_siren view must be a MaterialButton.
   * A view of another class under that ID fails with a ClassCastException in bind instead of the
   * missing-view error.
   */
  @NonNull
  public final MaterialButton buttonSiren;

  @NonNull
  public final Button buttonSnapshot;

  @NonNull
  public final Button buttonSnapshotNoticeAction;

  @NonNull
  public final MaterialButton buttonSpotlight;

  @NonNull
  public final Button buttonTalkNoticeAction;

  @NonNull
  public final ImageButton buttonTalkStart;

  @NonNull
  public final LinearLayout cardTalkNotice;

  @NonNull
  public final LinearLayout chipSiren;

  @NonNull
  public final LinearLayout chipSpotlight;

  @NonNull
  public final LinearLayout containerPresets;

  @NonNull
  public final LinearLayout groupActionRow;

  @NonNull
  public final LinearLayout groupActionStatus;

  /**
   * This field is not found by ID: bind fills it with the root view itself, so it and getRoot
   * return the same LinearLayout.
   */
  @NonNull
  public final LinearLayout groupControls;

  @NonNull
  public final LinearLayout groupHeater;

  @NonNull
  public final LinearLayout groupPresets;

  @NonNull
  public final LinearLayout groupPtz;

  @NonNull
  public final LinearLayout groupPtzSnapshot;

  /**
   * Typed as RadioGroup, so bind requires the group_ptz_speed view to be one, in the same way that
   * buttonSiren must be a MaterialButton.
   */
  @NonNull
  public final RadioGroup groupPtzSpeed;

  @NonNull
  public final LinearLayout groupSiren;

  @NonNull
  public final LinearLayout groupSnapshot;

  @NonNull
  public final LinearLayout groupSpotlight;

  @NonNull
  public final LinearLayout groupTalk;

  @NonNull
  public final ImageView iconTalkBusy;

  @NonNull
  public final ImageView iconTalkNotice;

  /**
   * The three progress fields require the Material CircularProgressIndicator class for their IDs.
   * A plain ProgressBar under one of those IDs would fail the type check in bind.
   */
  @NonNull
  public final CircularProgressIndicator progressSiren;

  @NonNull
  public final CircularProgressIndicator progressSpotlight;

  @NonNull
  public final CircularProgressIndicator progressTalk;

  @NonNull
  public final Space ptzHub;

  @NonNull
  public final RadioButton radioPtzSpeedFast;

  @NonNull
  public final RadioButton radioPtzSpeedNormal;

  @NonNull
  public final RadioButton radioPtzSpeedSlow;

  @NonNull
  public final FrameLayout slotActionRow;

  @NonNull
  public final FrameLayout slotActionStatus;

  @NonNull
  public final FrameLayout slotPresetNew;

  @NonNull
  public final FrameLayout slotTalkNotice;

  @NonNull
  public final TextView textControlsTitle;

  @NonNull
  public final TextView textHeaterStatus;

  @NonNull
  public final TextView textPresetsStatus;

  @NonNull
  public final TextView textPresetsTitle;

  @NonNull
  public final TextView textPtzSpeedTitle;

  @NonNull
  public final TextView textPtzStatus;

  @NonNull
  public final TextView textPtzTitle;

  @NonNull
  public final TextView textRecordNotice;

  @NonNull
  public final TextView textSirenLabel;

  @NonNull
  public final TextView textSirenStatus;

  @NonNull
  public final TextView textSnapshotNotice;

  @NonNull
  public final TextView textSpotlightLabel;

  @NonNull
  public final TextView textSpotlightStatus;

  @NonNull
  public final TextView textTalkHint;

  @NonNull
  public final TextView textTalkNotice;

  @NonNull
  public final TextView textTalkStatus;

  /**
   * Only bind calls this, passing arguments in the same order as these parameters. Many parameters
   * share a type; there are sixteen TextViews alone. Swapping two arguments would still compile
   * but would bind views to the wrong fields, so keep this list and the call in bind aligned when
   * adding or removing a view.
   */
  private ViewDeviceControlsBinding(@NonNull LinearLayout rootView, @NonNull Button buttonHeaterAuto,
      @NonNull Button buttonHeaterOff, @NonNull Button buttonHeaterOn,
      @NonNull Button buttonPresetNew, @NonNull ImageButton buttonPtzDown,
      @NonNull ImageButton buttonPtzHome, @NonNull ImageButton buttonPtzLeft,
      @NonNull ImageButton buttonPtzPresets, @NonNull ImageButton buttonPtzRecord,
      @NonNull ImageButton buttonPtzRight, @NonNull ImageButton buttonPtzSnapshot,
      @NonNull ImageButton buttonPtzStop, @NonNull ImageButton buttonPtzUp,
      @NonNull Button buttonRecordNoticeAction, @NonNull MaterialButton buttonSiren,
      @NonNull Button buttonSnapshot, @NonNull Button buttonSnapshotNoticeAction,
      @NonNull MaterialButton buttonSpotlight, @NonNull Button buttonTalkNoticeAction,
      @NonNull ImageButton buttonTalkStart, @NonNull LinearLayout cardTalkNotice,
      @NonNull LinearLayout chipSiren, @NonNull LinearLayout chipSpotlight,
      @NonNull LinearLayout containerPresets, @NonNull LinearLayout groupActionRow,
      @NonNull LinearLayout groupActionStatus, @NonNull LinearLayout groupControls,
      @NonNull LinearLayout groupHeater, @NonNull LinearLayout groupPresets,
      @NonNull LinearLayout groupPtz, @NonNull LinearLayout groupPtzSnapshot,
      @NonNull RadioGroup groupPtzSpeed, @NonNull LinearLayout groupSiren,
      @NonNull LinearLayout groupSnapshot, @NonNull LinearLayout groupSpotlight,
      @NonNull LinearLayout groupTalk, @NonNull ImageView iconTalkBusy,
      @NonNull ImageView iconTalkNotice, @NonNull CircularProgressIndicator progressSiren,
      @NonNull CircularProgressIndicator progressSpotlight,
      @NonNull CircularProgressIndicator progressTalk, @NonNull Space ptzHub,
      @NonNull RadioButton radioPtzSpeedFast, @NonNull RadioButton radioPtzSpeedNormal,
      @NonNull RadioButton radioPtzSpeedSlow, @NonNull FrameLayout slotActionRow,
      @NonNull FrameLayout slotActionStatus, @NonNull FrameLayout slotPresetNew,
      @NonNull FrameLayout slotTalkNotice, @NonNull TextView textControlsTitle,
      @NonNull TextView textHeaterStatus, @NonNull TextView textPresetsStatus,
      @NonNull TextView textPresetsTitle, @NonNull TextView textPtzSpeedTitle,
      @NonNull TextView textPtzStatus, @NonNull TextView textPtzTitle,
      @NonNull TextView textRecordNotice, @NonNull TextView textSirenLabel,
      @NonNull TextView textSirenStatus, @NonNull TextView textSnapshotNotice,
      @NonNull TextView textSpotlightLabel, @NonNull TextView textSpotlightStatus,
      @NonNull TextView textTalkHint, @NonNull TextView textTalkNotice,
      @NonNull TextView textTalkStatus) {
    // Plain reference assignments with no checks of their own; the non-null guarantee comes
    // entirely from bind.
    this.rootView = rootView;
    this.buttonHeaterAuto = buttonHeaterAuto;
    this.buttonHeaterOff = buttonHeaterOff;
    this.buttonHeaterOn = buttonHeaterOn;
    this.buttonPresetNew = buttonPresetNew;
    this.buttonPtzDown = buttonPtzDown;
    this.buttonPtzHome = buttonPtzHome;
    this.buttonPtzLeft = buttonPtzLeft;
    this.buttonPtzPresets = buttonPtzPresets;
    this.buttonPtzRecord = buttonPtzRecord;
    this.buttonPtzRight = buttonPtzRight;
    this.buttonPtzSnapshot = buttonPtzSnapshot;
    this.buttonPtzStop = buttonPtzStop;
    this.buttonPtzUp = buttonPtzUp;
    this.buttonRecordNoticeAction = buttonRecordNoticeAction;
    this.buttonSiren = buttonSiren;
    this.buttonSnapshot = buttonSnapshot;
    this.buttonSnapshotNoticeAction = buttonSnapshotNoticeAction;
    this.buttonSpotlight = buttonSpotlight;
    this.buttonTalkNoticeAction = buttonTalkNoticeAction;
    this.buttonTalkStart = buttonTalkStart;
    this.cardTalkNotice = cardTalkNotice;
    this.chipSiren = chipSiren;
    this.chipSpotlight = chipSpotlight;
    this.containerPresets = containerPresets;
    this.groupActionRow = groupActionRow;
    this.groupActionStatus = groupActionStatus;
    this.groupControls = groupControls;
    this.groupHeater = groupHeater;
    this.groupPresets = groupPresets;
    this.groupPtz = groupPtz;
    this.groupPtzSnapshot = groupPtzSnapshot;
    this.groupPtzSpeed = groupPtzSpeed;
    this.groupSiren = groupSiren;
    this.groupSnapshot = groupSnapshot;
    this.groupSpotlight = groupSpotlight;
    this.groupTalk = groupTalk;
    this.iconTalkBusy = iconTalkBusy;
    this.iconTalkNotice = iconTalkNotice;
    this.progressSiren = progressSiren;
    this.progressSpotlight = progressSpotlight;
    this.progressTalk = progressTalk;
    this.ptzHub = ptzHub;
    this.radioPtzSpeedFast = radioPtzSpeedFast;
    this.radioPtzSpeedNormal = radioPtzSpeedNormal;
    this.radioPtzSpeedSlow = radioPtzSpeedSlow;
    this.slotActionRow = slotActionRow;
    this.slotActionStatus = slotActionStatus;
    this.slotPresetNew = slotPresetNew;
    this.slotTalkNotice = slotTalkNotice;
    this.textControlsTitle = textControlsTitle;
    this.textHeaterStatus = textHeaterStatus;
    this.textPresetsStatus = textPresetsStatus;
    this.textPresetsTitle = textPresetsTitle;
    this.textPtzSpeedTitle = textPtzSpeedTitle;
    this.textPtzStatus = textPtzStatus;
    this.textPtzTitle = textPtzTitle;
    this.textRecordNotice = textRecordNotice;
    this.textSirenLabel = textSirenLabel;
    this.textSirenStatus = textSirenStatus;
    this.textSnapshotNotice = textSnapshotNotice;
    this.textSpotlightLabel = textSpotlightLabel;
    this.textSpotlightStatus = textSpotlightStatus;
    this.textTalkHint = textTalkHint;
    this.textTalkNotice = textTalkNotice;
    this.textTalkStatus = textTalkStatus;
  }

  /**
   * Returns the stored root. The return type is narrowed from View to LinearLayout, which an
   * override may do, so callers get the layout type without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attachment. With no parent, the inflater has no
   * container type from which to build LayoutParams for the root.
   */
  @NonNull
  public static ViewDeviceControlsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing null for parent works here only because attachToParent is false, so the addView
    // branch is skipped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewDeviceControlsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, even when attachToParent is true. Passing parent
    // still lets it build the root's LayoutParams for that container type. With attachToRoot
    // false, the return value is the new root rather than parent, which is what bind must receive.
    View root = inflater.inflate(R.layout.view_device_controls, parent, false);
    // Attaching is done here instead. When attachToParent is true, parent must be non-null or
    // addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment, so if a view is missing, the root has already been added to
    // parent when bind throws.
    return bind(root);
  }

  /**
   * Works on any already-inflated tree; it inflates nothing. The root must be a LinearLayout
   * holding a view of the right class for every listed ID. Each lookup uses
   * ViewBindings.findChildViewById, which searches the root's descendants but not the root itself.
   */
  @NonNull
  public static ViewDeviceControlsBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first one missing is reported by its ID.
    int id;
    // The labeled block sends every failed lookup to one error path through break. The return
    // inside the block runs only when every lookup succeeded, so the code after the block runs
    // only on failure. id is declared outside the block so that after a break it still holds the
    // ID being sought.
    missingId: {
      // Example: if button_heater_auto and button_heater_off are found but button_heater_on is
      // not, id holds R.id.button_heater_on at the break. The message then names that ID even if
      // later IDs are missing too, because lookups stop at the first failure.
      id = R.id.button_heater_auto;
      Button buttonHeaterAuto = ViewBindings.findChildViewById(rootView, id);
      if (buttonHeaterAuto == null) {
        break missingId;
      }

      id = R.id.button_heater_off;
      Button buttonHeaterOff = ViewBindings.findChildViewById(rootView, id);
      if (buttonHeaterOff == null) {
        break missingId;
      }

      id = R.id.button_heater_on;
      Button buttonHeaterOn = ViewBindings.findChildViewById(rootView, id);
      if (buttonHeaterOn == null) {
        break missingId;
      }

      id = R.id.button_preset_new;
      Button buttonPresetNew = ViewBindings.findChildViewById(rootView, id);
      if (buttonPresetNew == null) {
        break missingId;
      }

      id = R.id.button_ptz_down;
      ImageButton buttonPtzDown = ViewBindings.findChildViewById(rootView, id);
      if (buttonPtzDown == null) {
        break missingId;
      }

      id = R.id.button_ptz_home;
      ImageButton buttonPtzHome = ViewBindings.findChildViewById(rootView, id);
      if (buttonPtzHome == null) {
        break missingId;
      }

      id = R.id.button_ptz_left;
      ImageButton buttonPtzLeft = ViewBindings.findChildViewById(rootView, id);
      if (buttonPtzLeft == null) {
        break missingId;
      }

      id = R.id.button_ptz_presets;
      ImageButton buttonPtzPresets = ViewBindings.findChildViewById(rootView, id);
      if (buttonPtzPresets == null) {
        break missingId;
      }

      id = R.id.button_ptz_record;
      ImageButton buttonPtzRecord = ViewBindings.findChildViewById(rootView, id);
      if (buttonPtzRecord == null) {
        break missingId;
      }

      id = R.id.button_ptz_right;
      ImageButton buttonPtzRight = ViewBindings.findChildViewById(rootView, id);
      if (buttonPtzRight == null) {
        break missingId;
      }

      id = R.id.button_ptz_snapshot;
      ImageButton buttonPtzSnapshot = ViewBindings.findChildViewById(rootView, id);
      if (buttonPtzSnapshot == null) {
        break missingId;
      }

      id = R.id.button_ptz_stop;
      ImageButton buttonPtzStop = ViewBindings.findChildViewById(rootView, id);
      if (buttonPtzStop == null) {
        break missingId;
      }

      id = R.id.button_ptz_up;
      ImageButton buttonPtzUp = ViewBindings.findChildViewById(rootView, id);
      if (buttonPtzUp == null) {
        break missingId;
      }

      id = R.id.button_record_notice_action;
      Button buttonRecordNoticeAction = ViewBindings.findChildViewById(rootView, id);
      if (buttonRecordNoticeAction == null) {
        break missingId;
      }

      id = R.id.button_siren;
      // findChildViewById is generic, so the check against MaterialButton happens on this
      // assignment. A view found under button_siren but of another class throws ClassCastException
      // here.
      MaterialButton buttonSiren = ViewBindings.findChildViewById(rootView, id);
      if (buttonSiren == null) {
        break missingId;
      }

      id = R.id.button_snapshot;
      Button buttonSnapshot = ViewBindings.findChildViewById(rootView, id);
      if (buttonSnapshot == null) {
        break missingId;
      }

      id = R.id.button_snapshot_notice_action;
      Button buttonSnapshotNoticeAction = ViewBindings.findChildViewById(rootView, id);
      if (buttonSnapshotNoticeAction == null) {
        break missingId;
      }

      id = R.id.button_spotlight;
      MaterialButton buttonSpotlight = ViewBindings.findChildViewById(rootView, id);
      if (buttonSpotlight == null) {
        break missingId;
      }

      id = R.id.button_talk_notice_action;
      Button buttonTalkNoticeAction = ViewBindings.findChildViewById(rootView, id);
      if (buttonTalkNoticeAction == null) {
        break missingId;
      }

      id = R.id.button_talk_start;
      ImageButton buttonTalkStart = ViewBindings.findChildViewById(rootView, id);
      if (buttonTalkStart == null) {
        break missingId;
      }

      id = R.id.card_talk_notice;
      LinearLayout cardTalkNotice = ViewBindings.findChildViewById(rootView, id);
      if (cardTalkNotice == null) {
        break missingId;
      }

      id = R.id.chip_siren;
      LinearLayout chipSiren = ViewBindings.findChildViewById(rootView, id);
      if (chipSiren == null) {
        break missingId;
      }

      id = R.id.chip_spotlight;
      LinearLayout chipSpotlight = ViewBindings.findChildViewById(rootView, id);
      if (chipSpotlight == null) {
        break missingId;
      }

      id = R.id.container_presets;
      LinearLayout containerPresets = ViewBindings.findChildViewById(rootView, id);
      if (containerPresets == null) {
        break missingId;
      }

      id = R.id.group_action_row;
      LinearLayout groupActionRow = ViewBindings.findChildViewById(rootView, id);
      if (groupActionRow == null) {
        break missingId;
      }

      id = R.id.group_action_status;
      LinearLayout groupActionStatus = ViewBindings.findChildViewById(rootView, id);
      if (groupActionStatus == null) {
        break missingId;
      }

      // The root is used for groupControls because findChildViewById would not match the root
      // itself. This cast runs only after the group_action_status lookup succeeds. A root that is
      // not a LinearLayout therefore fails here with ClassCastException only if every earlier view
      // was found; otherwise the missing-view error comes first.
      LinearLayout groupControls = (LinearLayout) rootView;

      id = R.id.group_heater;
      LinearLayout groupHeater = ViewBindings.findChildViewById(rootView, id);
      if (groupHeater == null) {
        break missingId;
      }

      id = R.id.group_presets;
      LinearLayout groupPresets = ViewBindings.findChildViewById(rootView, id);
      if (groupPresets == null) {
        break missingId;
      }

      id = R.id.group_ptz;
      LinearLayout groupPtz = ViewBindings.findChildViewById(rootView, id);
      if (groupPtz == null) {
        break missingId;
      }

      id = R.id.group_ptz_snapshot;
      LinearLayout groupPtzSnapshot = ViewBindings.findChildViewById(rootView, id);
      if (groupPtzSnapshot == null) {
        break missingId;
      }

      id = R.id.group_ptz_speed;
      // The found view must be a RadioGroup, checked on this assignment as with the other typed
      // lookups.
      RadioGroup groupPtzSpeed = ViewBindings.findChildViewById(rootView, id);
      if (groupPtzSpeed == null) {
        break missingId;
      }

      id = R.id.group_siren;
      LinearLayout groupSiren = ViewBindings.findChildViewById(rootView, id);
      if (groupSiren == null) {
        break missingId;
      }

      id = R.id.group_snapshot;
      LinearLayout groupSnapshot = ViewBindings.findChildViewById(rootView, id);
      if (groupSnapshot == null) {
        break missingId;
      }

      id = R.id.group_spotlight;
      LinearLayout groupSpotlight = ViewBindings.findChildViewById(rootView, id);
      if (groupSpotlight == null) {
        break missingId;
      }

      id = R.id.group_talk;
      LinearLayout groupTalk = ViewBindings.findChildViewById(rootView, id);
      if (groupTalk == null) {
        break missingId;
      }

      id = R.id.icon_talk_busy;
      ImageView iconTalkBusy = ViewBindings.findChildViewById(rootView, id);
      if (iconTalkBusy == null) {
        break missingId;
      }

      id = R.id.icon_talk_notice;
      ImageView iconTalkNotice = ViewBindings.findChildViewById(rootView, id);
      if (iconTalkNotice == null) {
        break missingId;
      }

      id = R.id.progress_siren;
      CircularProgressIndicator progressSiren = ViewBindings.findChildViewById(rootView, id);
      if (progressSiren == null) {
        break missingId;
      }

      id = R.id.progress_spotlight;
      CircularProgressIndicator progressSpotlight = ViewBindings.findChildViewById(rootView, id);
      if (progressSpotlight == null) {
        break missingId;
      }

      id = R.id.progress_talk;
      CircularProgressIndicator progressTalk = ViewBindings.findChildViewById(rootView, id);
      if (progressTalk == null) {
        break missingId;
      }

      id = R.id.ptz_hub;
      // A Space is still a required view: if ptz_hub is absent, bind fails exactly as for any
      // interactive control.
      Space ptzHub = ViewBindings.findChildViewById(rootView, id);
      if (ptzHub == null) {
        break missingId;
      }

      // The three speed radio buttons are each looked up from the root separately, so bind
      // requires each ID to be present somewhere in the tree.
      id = R.id.radio_ptz_speed_fast;
      RadioButton radioPtzSpeedFast = ViewBindings.findChildViewById(rootView, id);
      if (radioPtzSpeedFast == null) {
        break missingId;
      }

      id = R.id.radio_ptz_speed_normal;
      RadioButton radioPtzSpeedNormal = ViewBindings.findChildViewById(rootView, id);
      if (radioPtzSpeedNormal == null) {
        break missingId;
      }

      id = R.id.radio_ptz_speed_slow;
      RadioButton radioPtzSpeedSlow = ViewBindings.findChildViewById(rootView, id);
      if (radioPtzSpeedSlow == null) {
        break missingId;
      }

      id = R.id.slot_action_row;
      FrameLayout slotActionRow = ViewBindings.findChildViewById(rootView, id);
      if (slotActionRow == null) {
        break missingId;
      }

      id = R.id.slot_action_status;
      FrameLayout slotActionStatus = ViewBindings.findChildViewById(rootView, id);
      if (slotActionStatus == null) {
        break missingId;
      }

      id = R.id.slot_preset_new;
      FrameLayout slotPresetNew = ViewBindings.findChildViewById(rootView, id);
      if (slotPresetNew == null) {
        break missingId;
      }

      id = R.id.slot_talk_notice;
      FrameLayout slotTalkNotice = ViewBindings.findChildViewById(rootView, id);
      if (slotTalkNotice == null) {
        break missingId;
      }

      // The TextView lookups run in the same fixed order as the constructor's TextView parameters.
      // A failure among them reports the first TextView ID that is missing.
      id = R.id.text_controls_title;
      TextView textControlsTitle = ViewBindings.findChildViewById(rootView, id);
      if (textControlsTitle == null) {
        break missingId;
      }

      id = R.id.text_heater_status;
      TextView textHeaterStatus = ViewBindings.findChildViewById(rootView, id);
      if (textHeaterStatus == null) {
        break missingId;
      }

      id = R.id.text_presets_status;
      TextView textPresetsStatus = ViewBindings.findChildViewById(rootView, id);
      if (textPresetsStatus == null) {
        break missingId;
      }

      id = R.id.text_presets_title;
      TextView textPresetsTitle = ViewBindings.findChildViewById(rootView, id);
      if (textPresetsTitle == null) {
        break missingId;
      }

      id = R.id.text_ptz_speed_title;
      TextView textPtzSpeedTitle = ViewBindings.findChildViewById(rootView, id);
      if (textPtzSpeedTitle == null) {
        break missingId;
      }

      id = R.id.text_ptz_status;
      TextView textPtzStatus = ViewBindings.findChildViewById(rootView, id);
      if (textPtzStatus == null) {
        break missingId;
      }

      id = R.id.text_ptz_title;
      TextView textPtzTitle = ViewBindings.findChildViewById(rootView, id);
      if (textPtzTitle == null) {
        break missingId;
      }

      id = R.id.text_record_notice;
      TextView textRecordNotice = ViewBindings.findChildViewById(rootView, id);
      if (textRecordNotice == null) {
        break missingId;
      }

      id = R.id.text_siren_label;
      TextView textSirenLabel = ViewBindings.findChildViewById(rootView, id);
      if (textSirenLabel == null) {
        break missingId;
      }

      id = R.id.text_siren_status;
      TextView textSirenStatus = ViewBindings.findChildViewById(rootView, id);
      if (textSirenStatus == null) {
        break missingId;
      }

      id = R.id.text_snapshot_notice;
      TextView textSnapshotNotice = ViewBindings.findChildViewById(rootView, id);
      if (textSnapshotNotice == null) {
        break missingId;
      }

      id = R.id.text_spotlight_label;
      TextView textSpotlightLabel = ViewBindings.findChildViewById(rootView, id);
      if (textSpotlightLabel == null) {
        break missingId;
      }

      id = R.id.text_spotlight_status;
      TextView textSpotlightStatus = ViewBindings.findChildViewById(rootView, id);
      if (textSpotlightStatus == null) {
        break missingId;
      }

      id = R.id.text_talk_hint;
      TextView textTalkHint = ViewBindings.findChildViewById(rootView, id);
      if (textTalkHint == null) {
        break missingId;
      }

      id = R.id.text_talk_notice;
      TextView textTalkNotice = ViewBindings.findChildViewById(rootView, id);
      if (textTalkNotice == null) {
        break missingId;
      }

      // Last lookup. Adding a view means adding a block like this before the return, plus a field,
      // a constructor parameter and an assignment, and the matching argument in the same position
      // in the call below.
      id = R.id.text_talk_status;
      TextView textTalkStatus = ViewBindings.findChildViewById(rootView, id);
      if (textTalkStatus == null) {
        break missingId;
      }

      // Reached only when no lookup failed. This second cast of rootView cannot fail, because the
      // same cast already succeeded at the groupControls step. The argument order must match the
      // constructor's parameter order exactly.
      return new ViewDeviceControlsBinding((LinearLayout) rootView, buttonHeaterAuto,
          buttonHeaterOff, buttonHeaterOn, buttonPresetNew, buttonPtzDown, buttonPtzHome,
          buttonPtzLeft, buttonPtzPresets, buttonPtzRecord, buttonPtzRight, buttonPtzSnapshot,
          buttonPtzStop, buttonPtzUp, buttonRecordNoticeAction, buttonSiren, buttonSnapshot,
          buttonSnapshotNoticeAction, buttonSpotlight, buttonTalkNoticeAction, buttonTalkStart,
          cardTalkNotice, chipSiren, chipSpotlight, containerPresets, groupActionRow,
          groupActionStatus, groupControls, groupHeater, groupPresets, groupPtz, groupPtzSnapshot,
          groupPtzSpeed, groupSiren, groupSnapshot, groupSpotlight, groupTalk, iconTalkBusy,
          iconTalkNotice, progressSiren, progressSpotlight, progressTalk, ptzHub,
          radioPtzSpeedFast, radioPtzSpeedNormal, radioPtzSpeedSlow, slotActionRow,
          slotActionStatus, slotPresetNew, slotTalkNotice, textControlsTitle, textHeaterStatus,
          textPresetsStatus, textPresetsTitle, textPtzSpeedTitle, textPtzStatus, textPtzTitle,
          textRecordNotice, textSirenLabel, textSirenStatus, textSnapshotNotice,
          textSpotlightLabel, textSpotlightStatus, textTalkHint, textTalkNotice, textTalkStatus);
    }
    // getResourceName turns the numeric ID into its full resource name, in the form
    // package:type/entry. The message thus identifies the view by its XML ID instead of a bare
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws rather than returning null, so callers of bind or inflate never get a partly filled
    // binding. The exception passes through inflate unchanged, since inflate does not catch it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
