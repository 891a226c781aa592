/*
 * Holds typed references to the views of the device settings screen, so callers reach them through
 * fields instead of repeated lookups. A caller either calls inflate, which inflates
 * R.layout.fragment_device_settings and passes the new root to bind, or calls bind directly on a
 * root that was inflated elsewhere. bind searches below that root for each required ID and builds
 * the bindings of the included sub-layouts as it goes. It then hands every view to the private
 * constructor, which stores them in final fields. If any ID is absent, bind throws instead of
 * returning a partly filled object, so a constructed instance never holds a null view.
 */
package com.raltebex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltebex.app.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.listitem.ListItemCardView;
import com.google.android.material.listitem.ListItemLayout;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.progressindicator.LinearProgressIndicator;

/**
 * Implements ViewBinding so code that handles bindings generically can call getRoot. An instance
 * cannot change after construction, because every field is final and is set only in the private
 * constructor.
 */
public final class FragmentDeviceSettingsBinding implements ViewBinding {
  /**
   * The view that bind received, stored as a LinearLayout; the lookups in bind cover only its
   * descendants and never match this view itself.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Binding object for the included top app bar, built by bind from the view found under
   * R.id.app_bar, so its own fields refer to views inside that subtree rather than to this class's
   * fields.
   */
  @NonNull
  public final IncludeTopAppBarBinding appBar;

  @NonNull
  public final TextView badgeRecordingPowerSaving;

  @NonNull
  public final TextView badgeTimelapseBeta;

  /**
   * Every field whose name starts with card is a ListItemCardView except cardFactoryReset and
   * cardRemoveDevice. The lookup in bind casts to the declared type, so changing a view's class in
   * the layout without changing its field here makes bind throw ClassCastException.
   */
  @NonNull
  public final ListItemCardView cardCellular;

  @NonNull
  public final ListItemCardView cardConnectionType;

  @NonNull
  public final ListItemCardView cardDetectionZones;

  @NonNull
  public final ListItemCardView cardEventNotifications;

  /**
   * Declared as a MaterialButton although the other card fields are ListItemCardViews, so callers
   * must use button methods on it, not card methods.
   */
  @NonNull
  public final MaterialButton cardFactoryReset;

  @NonNull
  public final ListItemCardView cardFallback;

  @NonNull
  public final ListItemCardView cardGeofence;

  @NonNull
  public final ListItemCardView cardHealth;

  @NonNull
  public final ListItemCardView cardLiveStartup;

  @NonNull
  public final ListItemCardView cardOrientation;

  @NonNull
  public final ListItemCardView cardOsd;

  @NonNull
  public final ListItemCardView cardPairingCode;

  @NonNull
  public final ListItemCardView cardRecording;

  /**
   * Like cardFactoryReset, a MaterialButton despite the card prefix; it and rowRemoveDevice are
   * separate views found under different IDs.
   */
  @NonNull
  public final MaterialButton cardRemoveDevice;

  @NonNull
  public final ListItemCardView cardTimelapse;

  @NonNull
  public final ListItemCardView cardVoicePrompt;

  @NonNull
  public final ListItemCardView cardWifiSetup;

  /**
   * Plain LinearLayouts are found by ID anywhere below the root; this class never changes their
   * visibility or children, so showing or hiding these containers is left entirely to callers.
   */
  @NonNull
  public final LinearLayout containerRemoveDevice;

  @NonNull
  public final LinearLayout containerRemoveDeviceWarnings;

  @NonNull
  public final TextView countDetectionZones;

  /**
   * A separate binding object for the view under R.id.device_controls. Views inside that subtree
   * are reached through its fields, not through fields of this class.
   */
  @NonNull
  public final ViewDeviceControlsBinding deviceControls;

  /**
   * The group fields are all LinearLayouts, so a caller can show or hide a whole group through one
   * view; bind only checks that each exists and has that class.
   */
  @NonNull
  public final LinearLayout groupArming;

  @NonNull
  public final LinearLayout groupCellular;

  @NonNull
  public final LinearLayout groupDetection;

  @NonNull
  public final LinearLayout groupGeneral;

  @NonNull
  public final LinearLayout groupNetwork;

  @NonNull
  public final LinearLayout groupPower;

  @NonNull
  public final LinearLayout groupVideo;

  /**
   * headerDevice and headerStatus are LinearLayouts, while headerMotion, headerPower and
   * headerVideo are TextViews, so only those three accept setText directly.
   */
  @NonNull
  public final LinearLayout headerDevice;

  @NonNull
  public final TextView headerMotion;

  @NonNull
  public final TextView headerPower;

  @NonNull
  public final LinearLayout headerStatus;

  @NonNull
  public final TextView headerVideo;

  /**
   * Each icon field is an ImageView; bind checks only that the view exists and has that class, and
   * sets no drawable, so any image comes from the layout or from callers.
   */
  @NonNull
  public final ImageView iconConnectionType;

  @NonNull
  public final ImageView iconDetectionZones;

  @NonNull
  public final ImageView iconEventNotifications;

  @NonNull
  public final ImageView iconFallback;

  @NonNull
  public final ImageView iconGeofence;

  @NonNull
  public final ImageView iconHealth;

  @NonNull
  public final ImageView iconLiveStartup;

  @NonNull
  public final ImageView iconOrientation;

  @NonNull
  public final ImageView iconPairingCode;

  @NonNull
  public final ImageView iconRecording;

  @NonNull
  public final ImageView iconTimelapse;

  @NonNull
  public final ImageView iconVoicePrompt;

  @NonNull
  public final ImageView iconWifiSetup;

  /**
   * The battery, connection and product images are ImageViews like the icons; bind leaves their
   * contents as they were inflated.
   */
  @NonNull
  public final ImageView imageBattery;

  @NonNull
  public final ImageView imageConnection;

  @NonNull
  public final ImageView imageProduct;

  @NonNull
  public final TextView noticeDetectionZones;

  @NonNull
  public final TextView noticeVoicePrompt;

  /**
   * The only LinearProgressIndicator among the fields; every other progress field is a
   * CircularProgressIndicator, so code that drives them cannot treat all progress fields as one
   * type.
   */
  @NonNull
  public final LinearProgressIndicator progress;

  @NonNull
  public final CircularProgressIndicator progressDetectionZonesSync;

  @NonNull
  public final CircularProgressIndicator progressEventNotifications;

  @NonNull
  public final CircularProgressIndicator progressFallbackSync;

  @NonNull
  public final CircularProgressIndicator progressOrientationSync;

  @NonNull
  public final CircularProgressIndicator progressVoicePromptSync;

  /**
   * Row fields are ListItemLayouts except rowFactoryReset and rowRemoveDevice, which are
   * LinearLayouts; code that loops over rows must allow for both types.
   */
  @NonNull
  public final ListItemLayout rowCellular;

  @NonNull
  public final ListItemLayout rowConnectionType;

  @NonNull
  public final ListItemLayout rowDetectionZones;

  @NonNull
  public final ListItemLayout rowEventNotifications;

  @NonNull
  public final LinearLayout rowFactoryReset;

  @NonNull
  public final ListItemLayout rowFallback;

  @NonNull
  public final ListItemLayout rowGeofence;

  @NonNull
  public final ListItemLayout rowHealth;

  @NonNull
  public final ListItemLayout rowLiveStartup;

  @NonNull
  public final ListItemLayout rowOrientation;

  @NonNull
  public final ListItemLayout rowOsd;

  @NonNull
  public final ListItemLayout rowPairingCode;

  @NonNull
  public final ListItemLayout rowRecording;

  @NonNull
  public final LinearLayout rowRemoveDevice;

  @NonNull
  public final ListItemLayout rowTimelapse;

  @NonNull
  public final ListItemLayout rowWifiSetup;

  /**
   * Found by ID below the root rather than being the root, so the SwipeRefreshLayout sits
   * somewhere inside the LinearLayout that getRoot returns.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  /**
   * The two switches are MaterialSwitch views; bind attaches no listeners, so their checked state
   * changes only through the layout's initial value or through callers.
   */
  @NonNull
  public final MaterialSwitch switchEventNotifications;

  @NonNull
  public final MaterialSwitch switchRemoveDeviceCellularConfirm;

  /**
   * syncFallback, syncOrientation and syncVoicePrompt share the ViewSettingsSyncStatusBinding
   * type, but bind builds each one from a view found under a different ID, so the three are
   * separate objects.
   */
  @NonNull
  public final ViewSettingsSyncStatusBinding syncFallback;

  @NonNull
  public final ViewSettingsSyncStatusBinding syncOrientation;

  @NonNull
  public final ViewSettingsSyncStatusBinding syncVoicePrompt;

  /**
   * The text fields are TextViews whose text bind does not set, so each shows whatever the layout
   * gave it until a caller changes it.
   */
  @NonNull
  public final TextView textArmingError;

  @NonNull
  public final TextView textArmingHealth;

  @NonNull
  public final TextView textArmingOwnerOnly;

  @NonNull
  public final TextView textArmingRecording;

  @NonNull
  public final TextView textBattery;

  @NonNull
  public final TextView textDeviceName;

  @NonNull
  public final TextView textError;

  @NonNull
  public final TextView textFactoryResetError;

  @NonNull
  public final TextView textFactoryResetStatus;

  @NonNull
  public final TextView textOnlineState;

  @NonNull
  public final TextView textRemoveDeviceEligibilityError;

  @NonNull
  public final TextView textRemoveDeviceError;

  @NonNull
  public final TextView textRemoveDeviceRestartNote;

  @NonNull
  public final TextView textRemoveDeviceStatus;

  /**
   * The value fields are TextViews as well; like the text fields, bind only locates them and
   * checks their class.
   */
  @NonNull
  public final TextView valueConnectionType;

  @NonNull
  public final TextView valueFallback;

  @NonNull
  public final TextView valueHealth;

  @NonNull
  public final TextView valueLiveStartup;

  @NonNull
  public final TextView valueOrientation;

  @NonNull
  public final TextView valueRecording;

  @NonNull
  public final TextView valueVoicePrompt;

  @NonNull
  public final TextView valueWifiSetup;

  /**
   * Private, so bind is the only way to get an instance. It checks nothing itself and relies on
   * bind to have rejected every missing view. Many parameters share a type, so the argument list
   * in bind must follow this order exactly; swapping two TextViews would still compile but would
   * bind the wrong view.
   */
  private FragmentDeviceSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull IncludeTopAppBarBinding appBar, @NonNull TextView badgeRecordingPowerSaving,
      @NonNull TextView badgeTimelapseBeta, @NonNull ListItemCardView cardCellular,
      @NonNull ListItemCardView cardConnectionType, @NonNull ListItemCardView cardDetectionZones,
      @NonNull ListItemCardView cardEventNotifications, @NonNull MaterialButton cardFactoryReset,
      @NonNull ListItemCardView cardFallback, @NonNull ListItemCardView cardGeofence,
      @NonNull ListItemCardView cardHealth, @NonNull ListItemCardView cardLiveStartup,
      @NonNull ListItemCardView cardOrientation, @NonNull ListItemCardView cardOsd,
      @NonNull ListItemCardView cardPairingCode, @NonNull ListItemCardView cardRecording,
      @NonNull MaterialButton cardRemoveDevice, @NonNull ListItemCardView cardTimelapse,
      @NonNull ListItemCardView cardVoicePrompt, @NonNull ListItemCardView cardWifiSetup,
      @NonNull LinearLayout containerRemoveDevice,
      @NonNull LinearLayout containerRemoveDeviceWarnings,
      @NonNull TextView countDetectionZones, @NonNull ViewDeviceControlsBinding deviceControls,
      @NonNull LinearLayout groupArming, @NonNull LinearLayout groupCellular,
      @NonNull LinearLayout groupDetection, @NonNull LinearLayout groupGeneral,
      @NonNull LinearLayout groupNetwork, @NonNull LinearLayout groupPower,
      @NonNull LinearLayout groupVideo, @NonNull LinearLayout headerDevice,
      @NonNull TextView headerMotion, @NonNull TextView headerPower,
      @NonNull LinearLayout headerStatus, @NonNull TextView headerVideo,
      @NonNull ImageView iconConnectionType, @NonNull ImageView iconDetectionZones,
      @NonNull ImageView iconEventNotifications, @NonNull ImageView iconFallback,
      @NonNull ImageView iconGeofence, @NonNull ImageView iconHealth,
      @NonNull ImageView iconLiveStartup, @NonNull ImageView iconOrientation,
      @NonNull ImageView iconPairingCode, @NonNull ImageView iconRecording,
      @NonNull ImageView iconTimelapse, @NonNull ImageView iconVoicePrompt,
      @NonNull ImageView iconWifiSetup, @NonNull ImageView imageBattery,
      @NonNull ImageView imageConnection, @NonNull ImageView imageProduct,
      @NonNull TextView noticeDetectionZones, @NonNull TextView noticeVoicePrompt,
      @NonNull LinearProgressIndicator progress,
      @NonNull CircularProgressIndicator progressDetectionZonesSync,
      @NonNull CircularProgressIndicator progressEventNotifications,
      @NonNull CircularProgressIndicator progressFallbackSync,
      @NonNull CircularProgressIndicator progressOrientationSync,
      @NonNull CircularProgressIndicator progressVoicePromptSync, @NonNull ListItemLayout rowCellular,
      @NonNull ListItemLayout rowConnectionType, @NonNull ListItemLayout rowDetectionZones,
      @NonNull ListItemLayout rowEventNotifications, @NonNull LinearLayout rowFactoryReset,
      @NonNull ListItemLayout rowFallback, @NonNull ListItemLayout rowGeofence,
      @NonNull ListItemLayout rowHealth, @NonNull ListItemLayout rowLiveStartup,
      @NonNull ListItemLayout rowOrientation, @NonNull ListItemLayout rowOsd,
      @NonNull ListItemLayout rowPairingCode, @NonNull ListItemLayout rowRecording,
      @NonNull LinearLayout rowRemoveDevice, @NonNull ListItemLayout rowTimelapse,
      @NonNull ListItemLayout rowWifiSetup, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull MaterialSwitch switchEventNotifications,
      @NonNull MaterialSwitch switchRemoveDeviceCellularConfirm,
      @NonNull ViewSettingsSyncStatusBinding syncFallback,
      @NonNull ViewSettingsSyncStatusBinding syncOrientation,
      @NonNull ViewSettingsSyncStatusBinding syncVoicePrompt, @NonNull TextView textArmingError,
      @NonNull TextView textArmingHealth, @NonNull TextView textArmingOwnerOnly,
      @NonNull TextView textArmingRecording, @NonNull TextView textBattery,
      @NonNull TextView textDeviceName, @NonNull TextView textError,
      @NonNull TextView textFactoryResetError, @NonNull TextView textFactoryResetStatus,
      @NonNull TextView textOnlineState, @NonNull TextView textRemoveDeviceEligibilityError,
      @NonNull TextView textRemoveDeviceError, @NonNull TextView textRemoveDeviceRestartNote,
      @NonNull TextView textRemoveDeviceStatus, @NonNull TextView valueConnectionType,
      @NonNull TextView valueFallback, @NonNull TextView valueHealth,
      @NonNull TextView valueLiveStartup, @NonNull TextView valueOrientation,
      @NonNull TextView valueRecording, @NonNull TextView valueVoicePrompt,
      @NonNull TextView valueWifiSetup) {
    // Each assignment stores the argument as given without copying or wrapping it, so this object
    // and the view tree refer to the same view objects.
    this.rootView = rootView;
    this.appBar = appBar;
    this.badgeRecordingPowerSaving = badgeRecordingPowerSaving;
    this.badgeTimelapseBeta = badgeTimelapseBeta;
    this.cardCellular = cardCellular;
    this.cardConnectionType = cardConnectionType;
    this.cardDetectionZones = cardDetectionZones;
    this.cardEventNotifications = cardEventNotifications;
    this.cardFactoryReset = cardFactoryReset;
    this.cardFallback = cardFallback;
    this.cardGeofence = cardGeofence;
    this.cardHealth = cardHealth;
    this.cardLiveStartup = cardLiveStartup;
    this.cardOrientation = cardOrientation;
    this.cardOsd = cardOsd;
    this.cardPairingCode = cardPairingCode;
    this.cardRecording = cardRecording;
    this.cardRemoveDevice = cardRemoveDevice;
    this.cardTimelapse = cardTimelapse;
    this.cardVoicePrompt = cardVoicePrompt;
    this.cardWifiSetup = cardWifiSetup;
    this.containerRemoveDevice = containerRemoveDevice;
    this.containerRemoveDeviceWarnings = containerRemoveDeviceWarnings;
    this.countDetectionZones = countDetectionZones;
    this.deviceControls = deviceControls;
    this.groupArming = groupArming;
    this.groupCellular = groupCellular;
    this.groupDetection = groupDetection;
    this.groupGeneral = groupGeneral;
    this.groupNetwork = groupNetwork;
    this.groupPower = groupPower;
    this.groupVideo = groupVideo;
    this.headerDevice = headerDevice;
    this.headerMotion = headerMotion;
    this.headerPower = headerPower;
    this.headerStatus = headerStatus;
    this.headerVideo = headerVideo;
    this.iconConnectionType = iconConnectionType;
    this.iconDetectionZones = iconDetectionZones;
    this.iconEventNotifications = iconEventNotifications;
    this.iconFallback = iconFallback;
    this.iconGeofence = iconGeofence;
    this.iconHealth = iconHealth;
    this.iconLiveStartup = iconLiveStartup;
    this.iconOrientation = iconOrientation;
    this.iconPairingCode = iconPairingCode;
    this.iconRecording = iconRecording;
    this.iconTimelapse = iconTimelapse;
    this.iconVoicePrompt = iconVoicePrompt;
    this.iconWifiSetup = iconWifiSetup;
    this.imageBattery = imageBattery;
    this.imageConnection = imageConnection;
    this.imageProduct = imageProduct;
    this.noticeDetectionZones = noticeDetectionZones;
    this.noticeVoicePrompt = noticeVoicePrompt;
    this.progress = progress;
    this.progressDetectionZonesSync = progressDetectionZonesSync;
    this.progressEventNotifications = progressEventNotifications;
    this.progressFallbackSync = progressFallbackSync;
    this.progressOrientationSync = progressOrientationSync;
    this.progressVoicePromptSync = progressVoicePromptSync;
    this.rowCellular = rowCellular;
    this.rowConnectionType = rowConnectionType;
    this.rowDetectionZones = rowDetectionZones;
    this.rowEventNotifications = rowEventNotifications;
    this.rowFactoryReset = rowFactoryReset;
    this.rowFallback = rowFallback;
    this.rowGeofence = rowGeofence;
    this.rowHealth = rowHealth;
    this.rowLiveStartup = rowLiveStartup;
    this.rowOrientation = rowOrientation;
    this.rowOsd = rowOsd;
    this.rowPairingCode = rowPairingCode;
    this.rowRecording = rowRecording;
    this.rowRemoveDevice = rowRemoveDevice;
    this.rowTimelapse = rowTimelapse;
    this.rowWifiSetup = rowWifiSetup;
    this.swipeRefresh = swipeRefresh;
    this.switchEventNotifications = switchEventNotifications;
    this.switchRemoveDeviceCellularConfirm = switchRemoveDeviceCellularConfirm;
    this.syncFallback = syncFallback;
    this.syncOrientation = syncOrientation;
    this.syncVoicePrompt = syncVoicePrompt;
    this.textArmingError = textArmingError;
    this.textArmingHealth = textArmingHealth;
    this.textArmingOwnerOnly = textArmingOwnerOnly;
    this.textArmingRecording = textArmingRecording;
    this.textBattery = textBattery;
    this.textDeviceName = textDeviceName;
    this.textError = textError;
    this.textFactoryResetError = textFactoryResetError;
    this.textFactoryResetStatus = textFactoryResetStatus;
    this.textOnlineState = textOnlineState;
    this.textRemoveDeviceEligibilityError = textRemoveDeviceEligibilityError;
    this.textRemoveDeviceError = textRemoveDeviceError;
    this.textRemoveDeviceRestartNote = textRemoveDeviceRestartNote;
    this.textRemoveDeviceStatus = textRemoveDeviceStatus;
    this.valueConnectionType = valueConnectionType;
    this.valueFallback = valueFallback;
    this.valueHealth = valueHealth;
    this.valueLiveStartup = valueLiveStartup;
    this.valueOrientation = valueOrientation;
    this.valueRecording = valueRecording;
    this.valueVoicePrompt = valueVoicePrompt;
    this.valueWifiSetup = valueWifiSetup;
  }

  /**
   * The return type is narrowed to LinearLayout, which Java allows because ViewBinding declares
   * getRoot with the wider View type; callers get LinearLayout methods without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same root that bind received, which after inflate is the layout's own top view,
    // never the parent it may have been added to.
    return rootView;
  }

  /**
   * Inflates with no parent, so the layout_ attributes on the layout's top view are ignored and
   * the root gets no layout params until some caller adds it to a container.
   */
  @NonNull
  public static FragmentDeviceSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so on this path the three-argument
    // version never reaches addView.
    return inflate(inflater, null, false);
  }

  /**
   * With a non-null parent, the root is inflated against that parent, so its layout_ attributes
   * become layout params for that parent's type. attachToParent then decides whether the root is
   * also added. A caller passing true must also pass a non-null parent, because the parent is used
   * directly.
   */
  @NonNull
  public static FragmentDeviceSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here: with true, LayoutInflater returns the parent instead of
    // the inflated view, and bind needs the layout's own top view as its root.
    View root = inflater.inflate(R.layout.fragment_device_settings, parent, false);
    if (attachToParent) {
      // Adding the view after inflation leaves the same tree as attaching during inflation, while
      // root still refers to the layout's top view. For example, a container passed with
      // attachToParent true gains one child, and getRoot later returns that child, not the
      // container.
      parent.addView(root);
    }
    // bind runs after any addView, but it searches only below root, so whether the root was
    // attached makes no difference to which views it finds.
    return bind(root);
  }

  /**
   * Works on any root that already holds the views, whether it came from inflate or from another
   * inflation path. The root must be a LinearLayout, and each required ID must belong to a view of
   * the declared class. A missing ID throws NullPointerException; a view of the wrong class throws
   * ClassCastException at its assignment.
   */
  @NonNull
  public static FragmentDeviceSettingsBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first one missing ends the lookup
    // and its ID is reported in the exception below.
    int id;
    // The labeled block gives every failed lookup one shared error path through break. A complete
    // run leaves through the return at the block's end and never reaches the statements after it.
    missingId: {
      // id is assigned before each lookup and stays unchanged until the next one, so after a break
      // it holds the ID whose lookup returned null.
      id = R.id.app_bar;
      // findChildViewById searches the root's descendants, so a view carrying app_bar must sit
      // below the root; the root itself carrying that ID would not count.
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      // The nested binding is built as soon as its view is found, before any later lookup. If that
      // bind call throws, the exception leaves this method directly and skips the missing-ID
      // message below.
      IncludeTopAppBarBinding bindingAppBar = IncludeTopAppBarBinding.bind(appBar);

      // Lookups run in alphabetical order of the field names, with app_bar first, so when several
      // views are absent, the one reported is the first in that order.
      id = R.id.badge_recording_power_saving;
      TextView badgeRecordingPowerSaving = ViewBindings.findChildViewById(rootView, id);
      if (badgeRecordingPowerSaving == null) {
        break missingId;
      }

      id = R.id.badge_timelapse_beta;
      TextView badgeTimelapseBeta = ViewBindings.findChildViewById(rootView, id);
      if (badgeTimelapseBeta == null) {
        break missingId;
      }

      id = R.id.card_cellular;
      ListItemCardView cardCellular = ViewBindings.findChildViewById(rootView, id);
      if (cardCellular == null) {
        break missingId;
      }

      id = R.id.card_connection_type;
      ListItemCardView cardConnectionType = ViewBindings.findChildViewById(rootView, id);
      if (cardConnectionType == null) {
        break missingId;
      }

      id = R.id.card_detection_zones;
      ListItemCardView cardDetectionZones = ViewBindings.findChildViewById(rootView, id);
      if (cardDetectionZones == null) {
        break missingId;
      }

      id = R.id.card_event_notifications;
      ListItemCardView cardEventNotifications = ViewBindings.findChildViewById(rootView, id);
      if (cardEventNotifications == null) {
        break missingId;
      }

      // The declared type of the local variable decides the cast, so card_factory_reset must be a
      // MaterialButton in the layout even though card_cellular, card_fallback and the other card
      // IDs are ListItemCardViews.
      id = R.id.card_factory_reset;
      MaterialButton cardFactoryReset = ViewBindings.findChildViewById(rootView, id);
      if (cardFactoryReset == null) {
        break missingId;
      }

      id = R.id.card_fallback;
      ListItemCardView cardFallback = ViewBindings.findChildViewById(rootView, id);
      if (cardFallback == null) {
        break missingId;
      }

      id = R.id.card_geofence;
      ListItemCardView cardGeofence = ViewBindings.findChildViewById(rootView, id);
      if (cardGeofence == null) {
        break missingId;
      }

      id = R.id.card_health;
      ListItemCardView cardHealth = ViewBindings.findChildViewById(rootView, id);
      if (cardHealth == null) {
        break missingId;
      }

      id = R.id.card_live_startup;
      ListItemCardView cardLiveStartup = ViewBindings.findChildViewById(rootView, id);
      if (cardLiveStartup == null) {
        break missingId;
      }

      id = R.id.card_orientation;
      ListItemCardView cardOrientation = ViewBindings.findChildViewById(rootView, id);
      if (cardOrientation == null) {
        break missingId;
      }

      // card_osd is checked long before row_osd, so if both were absent, the exception would name
      // only card_osd; once the layout gains card_osd, the next run would fail on row_osd.
      id = R.id.card_osd;
      ListItemCardView cardOsd = ViewBindings.findChildViewById(rootView, id);
      if (cardOsd == null) {
        break missingId;
      }

      id = R.id.card_pairing_code;
      ListItemCardView cardPairingCode = ViewBindings.findChildViewById(rootView, id);
      if (cardPairingCode == null) {
        break missingId;
      }

      id = R.id.card_recording;
      ListItemCardView cardRecording = ViewBindings.findChildViewById(rootView, id);
      if (cardRecording == null) {
        break missingId;
      }

      // card_remove_device must also be a MaterialButton; a ListItemCardView here would pass the
      // null check and then fail on the cast.
      id = R.id.card_remove_device;
      MaterialButton cardRemoveDevice = ViewBindings.findChildViewById(rootView, id);
      if (cardRemoveDevice == null) {
        break missingId;
      }

      id = R.id.card_timelapse;
      ListItemCardView cardTimelapse = ViewBindings.findChildViewById(rootView, id);
      if (cardTimelapse == null) {
        break missingId;
      }

      id = R.id.card_voice_prompt;
      ListItemCardView cardVoicePrompt = ViewBindings.findChildViewById(rootView, id);
      if (cardVoicePrompt == null) {
        break missingId;
      }

      id = R.id.card_wifi_setup;
      ListItemCardView cardWifiSetup = ViewBindings.findChildViewById(rootView, id);
      if (cardWifiSetup == null) {
        break missingId;
      }

      // The remove-device container and its warnings container are separate IDs, so each must
      // exist below the root even if one is nested inside the other.
      id = R.id.container_remove_device;
      LinearLayout containerRemoveDevice = ViewBindings.findChildViewById(rootView, id);
      if (containerRemoveDevice == null) {
        break missingId;
      }

      id = R.id.container_remove_device_warnings;
      LinearLayout containerRemoveDeviceWarnings = ViewBindings.findChildViewById(rootView, id);
      if (containerRemoveDeviceWarnings == null) {
        break missingId;
      }

      id = R.id.count_detection_zones;
      TextView countDetectionZones = ViewBindings.findChildViewById(rootView, id);
      if (countDetectionZones == null) {
        break missingId;
      }

      // This lookup uses View rather than a concrete class, so any view type under device_controls
      // passes here; ViewDeviceControlsBinding.bind on the next statement then resolves that
      // view's own children.
      id = R.id.device_controls;
      View deviceControls = ViewBindings.findChildViewById(rootView, id);
      if (deviceControls == null) {
        break missingId;
      }
      // Like the app bar, this nested binding is built in the middle of the lookups; a failure
      // inside it stops bind before the group_ views are checked.
      ViewDeviceControlsBinding bindingDeviceControls = ViewDeviceControlsBinding.bind(deviceControls);

      id = R.id.group_arming;
      LinearLayout groupArming = ViewBindings.findChildViewById(rootView, id);
      if (groupArming == null) {
        break missingId;
      }

      id = R.id.group_cellular;
      LinearLayout groupCellular = ViewBindings.findChildViewById(rootView, id);
      if (groupCellular == null) {
        break missingId;
      }

      id = R.id.group_detection;
      LinearLayout groupDetection = ViewBindings.findChildViewById(rootView, id);
      if (groupDetection == null) {
        break missingId;
      }

      id = R.id.group_general;
      LinearLayout groupGeneral = ViewBindings.findChildViewById(rootView, id);
      if (groupGeneral == null) {
        break missingId;
      }

      id = R.id.group_network;
      LinearLayout groupNetwork = ViewBindings.findChildViewById(rootView, id);
      if (groupNetwork == null) {
        break missingId;
      }

      id = R.id.group_power;
      LinearLayout groupPower = ViewBindings.findChildViewById(rootView, id);
      if (groupPower == null) {
        break missingId;
      }

      id = R.id.group_video;
      LinearLayout groupVideo = ViewBindings.findChildViewById(rootView, id);
      if (groupVideo == null) {
        break missingId;
      }

      // header_device is a LinearLayout while header_motion, checked two lookups later, is a
      // TextView; the two kinds cannot be swapped in the layout without changing the fields.
      id = R.id.header_device;
      LinearLayout headerDevice = ViewBindings.findChildViewById(rootView, id);
      if (headerDevice == null) {
        break missingId;
      }

      id = R.id.header_motion;
      TextView headerMotion = ViewBindings.findChildViewById(rootView, id);
      if (headerMotion == null) {
        break missingId;
      }

      id = R.id.header_power;
      TextView headerPower = ViewBindings.findChildViewById(rootView, id);
      if (headerPower == null) {
        break missingId;
      }

      id = R.id.header_status;
      LinearLayout headerStatus = ViewBindings.findChildViewById(rootView, id);
      if (headerStatus == null) {
        break missingId;
      }

      id = R.id.header_video;
      TextView headerVideo = ViewBindings.findChildViewById(rootView, id);
      if (headerVideo == null) {
        break missingId;
      }

      // The icon lookups require only the ImageView class, so any ImageView subclass in the layout
      // also passes the cast.
      id = R.id.icon_connection_type;
      ImageView iconConnectionType = ViewBindings.findChildViewById(rootView, id);
      if (iconConnectionType == null) {
        break missingId;
      }

      id = R.id.icon_detection_zones;
      ImageView iconDetectionZones = ViewBindings.findChildViewById(rootView, id);
      if (iconDetectionZones == null) {
        break missingId;
      }

      id = R.id.icon_event_notifications;
      ImageView iconEventNotifications = ViewBindings.findChildViewById(rootView, id);
      if (iconEventNotifications == null) {
        break missingId;
      }

      id = R.id.icon_fallback;
      ImageView iconFallback = ViewBindings.findChildViewById(rootView, id);
      if (iconFallback == null) {
        break missingId;
      }

      id = R.id.icon_geofence;
      ImageView iconGeofence = ViewBindings.findChildViewById(rootView, id);
      if (iconGeofence == null) {
        break missingId;
      }

      id = R.id.icon_health;
      ImageView iconHealth = ViewBindings.findChildViewById(rootView, id);
      if (iconHealth == null) {
        break missingId;
      }

      id = R.id.icon_live_startup;
      ImageView iconLiveStartup = ViewBindings.findChildViewById(rootView, id);
      if (iconLiveStartup == null) {
        break missingId;
      }

      id = R.id.icon_orientation;
      ImageView iconOrientation = ViewBindings.findChildViewById(rootView, id);
      if (iconOrientation == null) {
        break missingId;
      }

      id = R.id.icon_pairing_code;
      ImageView iconPairingCode = ViewBindings.findChildViewById(rootView, id);
      if (iconPairingCode == null) {
        break missingId;
      }

      id = R.id.icon_recording;
      ImageView iconRecording = ViewBindings.findChildViewById(rootView, id);
      if (iconRecording == null) {
        break missingId;
      }

      id = R.id.icon_timelapse;
      ImageView iconTimelapse = ViewBindings.findChildViewById(rootView, id);
      if (iconTimelapse == null) {
        break missingId;
      }

      id = R.id.icon_voice_prompt;
      ImageView iconVoicePrompt = ViewBindings.findChildViewById(rootView, id);
      if (iconVoicePrompt == null) {
        break missingId;
      }

      id = R.id.icon_wifi_setup;
      ImageView iconWifiSetup = ViewBindings.findChildViewById(rootView, id);
      if (iconWifiSetup == null) {
        break missingId;
      }

      // image_battery, image_connection and image_product are checked in a row; they differ from
      // the icon_ views only by ID, since all are ImageViews.
      id = R.id.image_battery;
      ImageView imageBattery = ViewBindings.findChildViewById(rootView, id);
      if (imageBattery == null) {
        break missingId;
      }

      id = R.id.image_connection;
      ImageView imageConnection = ViewBindings.findChildViewById(rootView, id);
      if (imageConnection == null) {
        break missingId;
      }

      id = R.id.image_product;
      ImageView imageProduct = ViewBindings.findChildViewById(rootView, id);
      if (imageProduct == null) {
        break missingId;
      }

      id = R.id.notice_detection_zones;
      TextView noticeDetectionZones = ViewBindings.findChildViewById(rootView, id);
      if (noticeDetectionZones == null) {
        break missingId;
      }

      id = R.id.notice_voice_prompt;
      TextView noticeVoicePrompt = ViewBindings.findChildViewById(rootView, id);
      if (noticeVoicePrompt == null) {
        break missingId;
      }

      // R.id.progress is a short, general ID; if more than one view below the root carries it,
      // only one of them is bound, so the layout should give it to a single
      // LinearProgressIndicator.
      id = R.id.progress;
      LinearProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // The sync progress lookups expect CircularProgressIndicator, so replacing one of them with
      // the linear kind in the layout would pass the null check and then fail on the cast.
      id = R.id.progress_detection_zones_sync;
      CircularProgressIndicator progressDetectionZonesSync = ViewBindings.findChildViewById(rootView, id);
      if (progressDetectionZonesSync == null) {
        break missingId;
      }

      id = R.id.progress_event_notifications;
      CircularProgressIndicator progressEventNotifications = ViewBindings.findChildViewById(rootView, id);
      if (progressEventNotifications == null) {
        break missingId;
      }

      id = R.id.progress_fallback_sync;
      CircularProgressIndicator progressFallbackSync = ViewBindings.findChildViewById(rootView, id);
      if (progressFallbackSync == null) {
        break missingId;
      }

      id = R.id.progress_orientation_sync;
      CircularProgressIndicator progressOrientationSync = ViewBindings.findChildViewById(rootView, id);
      if (progressOrientationSync == null) {
        break missingId;
      }

      id = R.id.progress_voice_prompt_sync;
      CircularProgressIndicator progressVoicePromptSync = ViewBindings.findChildViewById(rootView, id);
      if (progressVoicePromptSync == null) {
        break missingId;
      }

      id = R.id.row_cellular;
      ListItemLayout rowCellular = ViewBindings.findChildViewById(rootView, id);
      if (rowCellular == null) {
        break missingId;
      }

      id = R.id.row_connection_type;
      ListItemLayout rowConnectionType = ViewBindings.findChildViewById(rootView, id);
      if (rowConnectionType == null) {
        break missingId;
      }

      id = R.id.row_detection_zones;
      ListItemLayout rowDetectionZones = ViewBindings.findChildViewById(rootView, id);
      if (rowDetectionZones == null) {
        break missingId;
      }

      id = R.id.row_event_notifications;
      ListItemLayout rowEventNotifications = ViewBindings.findChildViewById(rootView, id);
      if (rowEventNotifications == null) {
        break missingId;
      }

      // row_factory_reset must be a LinearLayout; a ListItemLayout under this ID would fail the
      // cast unless it extends LinearLayout.
      id = R.id.row_factory_reset;
      LinearLayout rowFactoryReset = ViewBindings.findChildViewById(rootView, id);
      if (rowFactoryReset == null) {
        break missingId;
      }

      id = R.id.row_fallback;
      ListItemLayout rowFallback = ViewBindings.findChildViewById(rootView, id);
      if (rowFallback == null) {
        break missingId;
      }

      id = R.id.row_geofence;
      ListItemLayout rowGeofence = ViewBindings.findChildViewById(rootView, id);
      if (rowGeofence == null) {
        break missingId;
      }

      id = R.id.row_health;
      ListItemLayout rowHealth = ViewBindings.findChildViewById(rootView, id);
      if (rowHealth == null) {
        break missingId;
      }

      id = R.id.row_live_startup;
      ListItemLayout rowLiveStartup = ViewBindings.findChildViewById(rootView, id);
      if (rowLiveStartup == null) {
        break missingId;
      }

      id = R.id.row_orientation;
      ListItemLayout rowOrientation = ViewBindings.findChildViewById(rootView, id);
      if (rowOrientation == null) {
        break missingId;
      }

      id = R.id.row_osd;
      ListItemLayout rowOsd = ViewBindings.findChildViewById(rootView, id);
      if (rowOsd == null) {
        break missingId;
      }

      id = R.id.row_pairing_code;
      ListItemLayout rowPairingCode = ViewBindings.findChildViewById(rootView, id);
      if (rowPairingCode == null) {
        break missingId;
      }

      id = R.id.row_recording;
      ListItemLayout rowRecording = ViewBindings.findChildViewById(rootView, id);
      if (rowRecording == null) {
        break missingId;
      }

      // row_remove_device follows the same rule as row_factory_reset: it is checked as a
      // LinearLayout, unlike the ListItemLayout rows around it.
      id = R.id.row_remove_device;
      LinearLayout rowRemoveDevice = ViewBindings.findChildViewById(rootView, id);
      if (rowRemoveDevice == null) {
        break missingId;
      }

      id = R.id.row_timelapse;
      ListItemLayout rowTimelapse = ViewBindings.findChildViewById(rootView, id);
      if (rowTimelapse == null) {
        break missingId;
      }

      id = R.id.row_wifi_setup;
      ListItemLayout rowWifiSetup = ViewBindings.findChildViewById(rootView, id);
      if (rowWifiSetup == null) {
        break missingId;
      }

      // The swipe-refresh view is looked up like any other descendant, so the root LinearLayout
      // can hold other views next to it, such as the app bar.
      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.switch_event_notifications;
      MaterialSwitch switchEventNotifications = ViewBindings.findChildViewById(rootView, id);
      if (switchEventNotifications == null) {
        break missingId;
      }

      // The cellular confirm switch is a separate MaterialSwitch from switch_event_notifications;
      // each has its own ID and must be present even when only one is shown.
      id = R.id.switch_remove_device_cellular_confirm;
      MaterialSwitch switchRemoveDeviceCellularConfirm = ViewBindings.findChildViewById(rootView, id);
      if (switchRemoveDeviceCellularConfirm == null) {
        break missingId;
      }

      // The three sync views share one binding type, but each is found under its own ID and
      // wrapped in its own ViewSettingsSyncStatusBinding, so the fields end up with three distinct
      // objects.
      id = R.id.sync_fallback;
      View syncFallback = ViewBindings.findChildViewById(rootView, id);
      if (syncFallback == null) {
        break missingId;
      }
      // Built right after its view is found, like the other nested bindings; if this bind call
      // throws, the orientation and voice-prompt sync views are never checked.
      ViewSettingsSyncStatusBinding bindingSyncFallback = ViewSettingsSyncStatusBinding.bind(syncFallback);

      id = R.id.sync_orientation;
      View syncOrientation = ViewBindings.findChildViewById(rootView, id);
      if (syncOrientation == null) {
        break missingId;
      }
      ViewSettingsSyncStatusBinding bindingSyncOrientation = ViewSettingsSyncStatusBinding.bind(syncOrientation);

      id = R.id.sync_voice_prompt;
      View syncVoicePrompt = ViewBindings.findChildViewById(rootView, id);
      if (syncVoicePrompt == null) {
        break missingId;
      }
      ViewSettingsSyncStatusBinding bindingSyncVoicePrompt = ViewSettingsSyncStatusBinding.bind(syncVoicePrompt);

      // The remaining lookups are plain TextViews; any view class that is not a TextView under
      // these IDs fails the cast, even if it can display text.
      id = R.id.text_arming_error;
      TextView textArmingError = ViewBindings.findChildViewById(rootView, id);
      if (textArmingError == null) {
        break missingId;
      }

      id = R.id.text_arming_health;
      TextView textArmingHealth = ViewBindings.findChildViewById(rootView, id);
      if (textArmingHealth == null) {
        break missingId;
      }

      id = R.id.text_arming_owner_only;
      TextView textArmingOwnerOnly = ViewBindings.findChildViewById(rootView, id);
      if (textArmingOwnerOnly == null) {
        break missingId;
      }

      id = R.id.text_arming_recording;
      TextView textArmingRecording = ViewBindings.findChildViewById(rootView, id);
      if (textArmingRecording == null) {
        break missingId;
      }

      id = R.id.text_battery;
      TextView textBattery = ViewBindings.findChildViewById(rootView, id);
      if (textBattery == null) {
        break missingId;
      }

      id = R.id.text_device_name;
      TextView textDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (textDeviceName == null) {
        break missingId;
      }

      id = R.id.text_error;
      TextView textError = ViewBindings.findChildViewById(rootView, id);
      if (textError == null) {
        break missingId;
      }

      id = R.id.text_factory_reset_error;
      TextView textFactoryResetError = ViewBindings.findChildViewById(rootView, id);
      if (textFactoryResetError == null) {
        break missingId;
      }

      id = R.id.text_factory_reset_status;
      TextView textFactoryResetStatus = ViewBindings.findChildViewById(rootView, id);
      if (textFactoryResetStatus == null) {
        break missingId;
      }

      // text_online_state is checked only after the factory-reset texts, so its absence is
      // reported only when every earlier view exists.
      id = R.id.text_online_state;
      TextView textOnlineState = ViewBindings.findChildViewById(rootView, id);
      if (textOnlineState == null) {
        break missingId;
      }

      id = R.id.text_remove_device_eligibility_error;
      TextView textRemoveDeviceEligibilityError = ViewBindings.findChildViewById(rootView, id);
      if (textRemoveDeviceEligibilityError == null) {
        break missingId;
      }

      id = R.id.text_remove_device_error;
      TextView textRemoveDeviceError = ViewBindings.findChildViewById(rootView, id);
      if (textRemoveDeviceError == null) {
        break missingId;
      }

      id = R.id.text_remove_device_restart_note;
      TextView textRemoveDeviceRestartNote = ViewBindings.findChildViewById(rootView, id);
      if (textRemoveDeviceRestartNote == null) {
        break missingId;
      }

      id = R.id.text_remove_device_status;
      TextView textRemoveDeviceStatus = ViewBindings.findChildViewById(rootView, id);
      if (textRemoveDeviceStatus == null) {
        break missingId;
      }

      // The value_ lookups come last in alphabetical order; a missing value_ view is reported only
      // when every other ID exists.
      id = R.id.value_connection_type;
      TextView valueConnectionType = ViewBindings.findChildViewById(rootView, id);
      if (valueConnectionType == null) {
        break missingId;
      }

      id = R.id.value_fallback;
      TextView valueFallback = ViewBindings.findChildViewById(rootView, id);
      if (valueFallback == null) {
        break missingId;
      }

      id = R.id.value_health;
      TextView valueHealth = ViewBindings.findChildViewById(rootView, id);
      if (valueHealth == null) {
        break missingId;
      }

      id = R.id.value_live_startup;
      TextView valueLiveStartup = ViewBindings.findChildViewById(rootView, id);
      if (valueLiveStartup == null) {
        break missingId;
      }

      id = R.id.value_orientation;
      TextView valueOrientation = ViewBindings.findChildViewById(rootView, id);
      if (valueOrientation == null) {
        break missingId;
      }

      id = R.id.value_recording;
      TextView valueRecording = ViewBindings.findChildViewById(rootView, id);
      if (valueRecording == null) {
        break missingId;
      }

      id = R.id.value_voice_prompt;
      TextView valueVoicePrompt = ViewBindings.findChildViewById(rootView, id);
      if (valueVoicePrompt == null) {
        break missingId;
      }

      // The last lookup; reaching the return below means every earlier null check passed and every
      // cast succeeded.
      id = R.id.value_wifi_setup;
      TextView valueWifiSetup = ViewBindings.findChildViewById(rootView, id);
      if (valueWifiSetup == null) {
        break missingId;
      }

      // The cast to LinearLayout expects the layout's top element to be a LinearLayout; any other
      // root type throws ClassCastException here, after every lookup has already passed. The
      // arguments must stay in the constructor's parameter order.
      return new FragmentDeviceSettingsBinding((LinearLayout) rootView, bindingAppBar,
          badgeRecordingPowerSaving, badgeTimelapseBeta, cardCellular, cardConnectionType,
          cardDetectionZones, cardEventNotifications, cardFactoryReset, cardFallback, cardGeofence,
          cardHealth, cardLiveStartup, cardOrientation, cardOsd, cardPairingCode, cardRecording,
          cardRemoveDevice, cardTimelapse, cardVoicePrompt, cardWifiSetup, containerRemoveDevice,
          containerRemoveDeviceWarnings, countDetectionZones, bindingDeviceControls, groupArming,
          groupCellular, groupDetection, groupGeneral, groupNetwork, groupPower, groupVideo,
          headerDevice, headerMotion, headerPower, headerStatus, headerVideo, iconConnectionType,
          iconDetectionZones, iconEventNotifications, iconFallback, iconGeofence, iconHealth,
          iconLiveStartup, iconOrientation, iconPairingCode, iconRecording, iconTimelapse,
          iconVoicePrompt, iconWifiSetup, imageBattery, imageConnection, imageProduct,
          noticeDetectionZones, noticeVoicePrompt, progress, progressDetectionZonesSync,
          progressEventNotifications, progressFallbackSync, progressOrientationSync,
          progressVoicePromptSync, rowCellular, rowConnectionType, rowDetectionZones,
          rowEventNotifications, rowFactoryReset, rowFallback, rowGeofence, rowHealth,
          rowLiveStartup, rowOrientation, rowOsd, rowPairingCode, rowRecording, rowRemoveDevice,
          rowTimelapse, rowWifiSetup, swipeRefresh, switchEventNotifications,
          switchRemoveDeviceCellularConfirm, bindingSyncFallback, bindingSyncOrientation,
          bindingSyncVoicePrompt, textArmingError, textArmingHealth, textArmingOwnerOnly,
          textArmingRecording, textBattery, textDeviceName, textError, textFactoryResetError,
          textFactoryResetStatus, textOnlineState, textRemoveDeviceEligibilityError,
          textRemoveDeviceError, textRemoveDeviceRestartNote, textRemoveDeviceStatus,
          valueConnectionType, valueFallback, valueHealth, valueLiveStartup, valueOrientation,
          valueRecording, valueVoicePrompt, valueWifiSetup);
    }
    // Reached only through a break. getResourceName turns the integer ID into its full resource
    // name of the form package:type/entry, so a missing text_error produces a message ending in
    // id/text_error rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    // The throw comes before any constructor call, so no partly built binding is returned: a
    // caller gets either every view or an exception naming the first one missing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
