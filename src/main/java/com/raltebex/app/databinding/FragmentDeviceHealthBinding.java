/*
 * Wraps the view tree of R.layout.fragment_device_health in one object whose public final fields
 * give typed access to its child views. Control runs through inflate, then bind, then the private
 * constructor. inflate builds the tree, and bind looks up each required ID under the root,
 * stopping with a NullPointerException at the first one that is absent. The constructor only
 * stores what bind found. Four of the IDs lead to included layouts, which bind wraps in their own
 * binding classes before storing them. The object holds no state beyond these references, and
 * getRoot returns the same LinearLayout the tree was bound from.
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
import com.google.android.material.listitem.ListItemCardView;
import com.google.android.material.listitem.ListItemLayout;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.progressindicator.LinearProgressIndicator;

/**
 * Binding for {@code R.layout.fragment_device_health}.
 */
public final class FragmentDeviceHealthBinding implements ViewBinding {

    /**
     * Root of the bound tree. bind casts the view it receives to LinearLayout, and getRoot returns
     * this same reference.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Binding for the included app bar, built by IncludeSettingsCollapsingAppBarBinding.bind from
     * the view found under R.id.app_bar, so that layout's own children are reached through this
     * object rather than through fields here.
     */
    @NonNull
    public final IncludeSettingsCollapsingAppBarBinding appBar;

    @NonNull
    public final ListItemCardView buttonSdFormat;

    @NonNull
    public final SwipeRefreshLayout swipeRefresh;

    /**
     * The only LinearProgressIndicator held here; every other progress field is a
     * CircularProgressIndicator.
     */
    @NonNull
    public final LinearProgressIndicator progress;

    @NonNull
    public final TextView textError;

    @NonNull
    public final TextView textRenameError;

    @NonNull
    public final LinearLayout groupName;

    @NonNull
    public final TextView valueRename;

    /**
     * syncRename and syncLocalization share the ViewSettingsSyncStatusBinding type, but each wraps
     * a separate view, sync_rename here and sync_localization below, so each holds its own set of
     * child views.
     */
    @NonNull
    public final ViewSettingsSyncStatusBinding syncRename;

    @NonNull
    public final LinearLayout groupLocation;

    @NonNull
    public final TextView valueLocalization;

    @NonNull
    public final ViewSettingsSyncStatusBinding syncLocalization;

    @NonNull
    public final TextView textSdFormatError;

    @NonNull
    public final TextView textSdFormatResult;

    @NonNull
    public final CircularProgressIndicator progressRenameSync;

    @NonNull
    public final CircularProgressIndicator progressLocalizationSync;

    @NonNull
    public final CircularProgressIndicator progressSdFormat;

    @NonNull
    public final LinearLayout contentStorageStatus;

    @NonNull
    public final LinearLayout groupStorage;

    @NonNull
    public final TextView textStorageStatus;

    @NonNull
    public final TextView textStorageCapacity;

    @NonNull
    public final CircularProgressIndicator progressStorageUsed;

    @NonNull
    public final TextView textStorageRepairTitle;

    @NonNull
    public final TextView textStorageRepairBody;

    public final com.google.android.material.listitem.ListItemCardView cardRename;

    public final com.google.android.material.listitem.ListItemLayout rowRename;

    public final android.widget.ImageView iconRename;

    public final com.google.android.material.listitem.ListItemCardView cardAbout;

    public final com.google.android.material.listitem.ListItemLayout rowAbout;

    public final android.widget.ImageView iconAbout;

    public final android.widget.TextView valueAbout;

    public final com.google.android.material.listitem.ListItemCardView cardLocalization;

    public final com.google.android.material.listitem.ListItemLayout rowLocalization;

    public final android.widget.ImageView iconLocalization;

    public final com.google.android.material.listitem.ListItemCardView cardStorageStatus;

    public final com.google.android.material.listitem.ListItemLayout rowStorageStatus;

    public final ImageView iconStorageStatus;

    public final LinearLayout containerSections;

    public final LinearLayout sectionStorage;

    /**
     * Declared as ListItemLayout, not ListItemCardView like the other card fields, so the view
     * under R.id.card_storage_repair must be a ListItemLayout or the assignment in bind fails with
     * a ClassCastException.
     */
    @NonNull
    public final com.google.android.material.listitem.ListItemLayout cardStorageRepair;

    public final ImageView iconStorageRepair;

    @NonNull
    public final LinearLayout groupAbout;

    public final com.google.android.material.listitem.ListItemLayout rowSdFormat;

    public final android.widget.ImageView iconStorageTrailing;

    /**
     * Binding for the included intro layout, built from the view under R.id.settings_intro in the
     * same way appBar is built from app_bar.
     */
    @NonNull
    public final IncludeSettingsIntroBinding settingsIntro;

    /**
     * Inflates with no parent and without attaching, so layout_ attributes on the root are not
     * resolved against any container, and the caller decides where the returned root goes.
     */
    @NonNull
    public static FragmentDeviceHealthBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent together with attachToParent false, so the parent.addView branch in
        // the three-argument form is never taken from here.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the layout, optionally adds its root to parent, and binds the result; either way
     * the returned binding refers to the layout's own root view.
     */
    @NonNull
    public static FragmentDeviceHealthBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is always false here, because with true LayoutInflater.inflate would return
        // parent instead of the layout's root, and bind would then look up and cast the wrong
        // view. Passing parent still lets the root take layout params suited to that parent.
        View root = inflater.inflate(R.layout.fragment_device_health, parent, false);
        // When attachToParent is true, parent must be non-null; addView without an index appends
        // the root after any children parent already has.
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding works the same whether or not the root was attached, since every lookup runs
        // below root and never climbs into parent.
        return bind(root);
    }

    /**
     * Looks up every required child of rootView, fails fast on the first one absent, and returns a
     * binding holding them all. rootView must be the root of this layout; a tree from another
     * layout throws at its first missing ID or at the final cast.
     */
    @NonNull
    public static FragmentDeviceHealthBinding bind(@NonNull View rootView) {
        // One id variable is reused for every lookup, so each throw reports the resource name of
        // the ID that has just failed rather than a fixed one.
        int id = R.id.app_bar;
        // ViewBindings.findChildViewById searches below rootView for the ID. The result is kept as
        // a plain View because it is only handed on to the include's binding.
        View appBarView = ViewBindings.findChildViewById(rootView, id);
        if (appBarView == null) {
            // getResourceName turns the integer ID into its full name in package:type/entry form,
            // ending in id/app_bar here, so the message says which layout entry is missing.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // The included view goes to its own binding class, which performs its own lookups under
        // that view before this method moves on.
        IncludeSettingsCollapsingAppBarBinding appBar = IncludeSettingsCollapsingAppBarBinding.bind(appBarView);

        // The remaining lookups run in alphabetical order of ID name. When several IDs are
        // missing, the exception names the first in this order; for example, with button_sd_format
        // and value_rename both absent, only button_sd_format is reported.
        id = R.id.button_sd_format;
        // findChildViewById is generic, so assigning its result to a typed local makes Java insert
        // a cast: a view of another class under this ID fails here with ClassCastException, not
        // later at a use site.
        com.google.android.material.listitem.ListItemCardView buttonSdFormat = ViewBindings.findChildViewById(rootView, id);
        if (buttonSdFormat == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.card_about;
        com.google.android.material.listitem.ListItemCardView cardAbout = ViewBindings.findChildViewById(rootView, id);
        if (cardAbout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.card_localization;
        com.google.android.material.listitem.ListItemCardView cardLocalization = ViewBindings.findChildViewById(rootView, id);
        if (cardLocalization == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.card_rename;
        com.google.android.material.listitem.ListItemCardView cardRename = ViewBindings.findChildViewById(rootView, id);
        if (cardRename == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // The one card_ ID that must resolve to a ListItemLayout; the four other card_ lookups
        // expect ListItemCardView.
        id = R.id.card_storage_repair;
        com.google.android.material.listitem.ListItemLayout cardStorageRepair = ViewBindings.findChildViewById(rootView, id);
        if (cardStorageRepair == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.card_storage_status;
        com.google.android.material.listitem.ListItemCardView cardStorageStatus = ViewBindings.findChildViewById(rootView, id);
        if (cardStorageStatus == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.container_sections;
        LinearLayout containerSections = ViewBindings.findChildViewById(rootView, id);
        if (containerSections == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.content_storage_status;
        LinearLayout contentStorageStatus = ViewBindings.findChildViewById(rootView, id);
        if (contentStorageStatus == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.group_about;
        LinearLayout groupAbout = ViewBindings.findChildViewById(rootView, id);
        if (groupAbout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.group_location;
        LinearLayout groupLocation = ViewBindings.findChildViewById(rootView, id);
        if (groupLocation == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.group_name;
        LinearLayout groupName = ViewBindings.findChildViewById(rootView, id);
        if (groupName == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.group_storage;
        LinearLayout groupStorage = ViewBindings.findChildViewById(rootView, id);
        if (groupStorage == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // The icon lookups spell the type as ImageView or android.widget.ImageView; both name the
        // same class, so each of these IDs must resolve to an ImageView or a subclass.
        id = R.id.icon_about;
        android.widget.ImageView iconAbout = ViewBindings.findChildViewById(rootView, id);
        if (iconAbout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.icon_localization;
        android.widget.ImageView iconLocalization = ViewBindings.findChildViewById(rootView, id);
        if (iconLocalization == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.icon_rename;
        android.widget.ImageView iconRename = ViewBindings.findChildViewById(rootView, id);
        if (iconRename == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.icon_storage_repair;
        ImageView iconStorageRepair = ViewBindings.findChildViewById(rootView, id);
        if (iconStorageRepair == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.icon_storage_status;
        android.widget.ImageView iconStorageStatus = ViewBindings.findChildViewById(rootView, id);
        if (iconStorageStatus == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.icon_storage_trailing;
        android.widget.ImageView iconStorageTrailing = ViewBindings.findChildViewById(rootView, id);
        if (iconStorageTrailing == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // progress must be a LinearProgressIndicator, while the four progress_ IDs after it must
        // be CircularProgressIndicator views.
        id = R.id.progress;
        LinearProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
        if (progress == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.progress_localization_sync;
        CircularProgressIndicator progressLocalizationSync = ViewBindings.findChildViewById(rootView, id);
        if (progressLocalizationSync == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.progress_rename_sync;
        CircularProgressIndicator progressRenameSync = ViewBindings.findChildViewById(rootView, id);
        if (progressRenameSync == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.progress_sd_format;
        CircularProgressIndicator progressSdFormat = ViewBindings.findChildViewById(rootView, id);
        if (progressSdFormat == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // progress_storage_used is the last CircularProgressIndicator lookup. The other three come
        // before it in alphabetical order of ID, not in the order the fields are declared.
        id = R.id.progress_storage_used;
        CircularProgressIndicator progressStorageUsed = ViewBindings.findChildViewById(rootView, id);
        if (progressStorageUsed == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // Every row_ lookup expects a ListItemLayout; five rows are resolved here, one more than
        // there are card_ IDs of type ListItemCardView.
        id = R.id.row_about;
        com.google.android.material.listitem.ListItemLayout rowAbout = ViewBindings.findChildViewById(rootView, id);
        if (rowAbout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.row_localization;
        com.google.android.material.listitem.ListItemLayout rowLocalization = ViewBindings.findChildViewById(rootView, id);
        if (rowLocalization == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.row_rename;
        com.google.android.material.listitem.ListItemLayout rowRename = ViewBindings.findChildViewById(rootView, id);
        if (rowRename == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.row_sd_format;
        com.google.android.material.listitem.ListItemLayout rowSdFormat = ViewBindings.findChildViewById(rootView, id);
        if (rowSdFormat == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.row_storage_status;
        com.google.android.material.listitem.ListItemLayout rowStorageStatus = ViewBindings.findChildViewById(rootView, id);
        if (rowStorageStatus == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.section_storage;
        LinearLayout sectionStorage = ViewBindings.findChildViewById(rootView, id);
        if (sectionStorage == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.settings_intro;
        // Like app_bar, settings_intro is an included layout. It is kept as a plain View and
        // handed to IncludeSettingsIntroBinding.bind right after its null check, before the next
        // lookup starts.
        View introView = ViewBindings.findChildViewById(rootView, id);
        if (introView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        IncludeSettingsIntroBinding settingsIntro = IncludeSettingsIntroBinding.bind(introView);
        id = R.id.swipe_refresh;
        // swipe_refresh must resolve to the androidx SwipeRefreshLayout, since that is the type
        // this local and the field declare.
        SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
        if (swipeRefresh == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.sync_localization;
        // sync_localization and sync_rename both go through ViewSettingsSyncStatusBinding.bind.
        // Each call receives the view found under its own ID, so the two bindings are built from
        // different subtrees.
        View syncLocalizationView = ViewBindings.findChildViewById(rootView, id);
        if (syncLocalizationView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        ViewSettingsSyncStatusBinding syncLocalization = ViewSettingsSyncStatusBinding.bind(syncLocalizationView);
        id = R.id.sync_rename;
        View syncRenameView = ViewBindings.findChildViewById(rootView, id);
        if (syncRenameView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        ViewSettingsSyncStatusBinding syncRename = ViewSettingsSyncStatusBinding.bind(syncRenameView);
        id = R.id.text_error;
        // The text_ and value_ lookups from here on all expect a TextView or a subclass, and each
        // has its own ID, so no two of these fields share a view.
        TextView textError = ViewBindings.findChildViewById(rootView, id);
        if (textError == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.text_rename_error;
        TextView textRenameError = ViewBindings.findChildViewById(rootView, id);
        if (textRenameError == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.text_sd_format_error;
        TextView textSdFormatError = ViewBindings.findChildViewById(rootView, id);
        if (textSdFormatError == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.text_sd_format_result;
        TextView textSdFormatResult = ViewBindings.findChildViewById(rootView, id);
        if (textSdFormatResult == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.text_storage_capacity;
        TextView textStorageCapacity = ViewBindings.findChildViewById(rootView, id);
        if (textStorageCapacity == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.text_storage_repair_body;
        TextView textStorageRepairBody = ViewBindings.findChildViewById(rootView, id);
        if (textStorageRepairBody == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.text_storage_repair_title;
        TextView textStorageRepairTitle = ViewBindings.findChildViewById(rootView, id);
        if (textStorageRepairTitle == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.text_storage_status;
        TextView textStorageStatus = ViewBindings.findChildViewById(rootView, id);
        if (textStorageStatus == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.value_about;
        android.widget.TextView valueAbout = ViewBindings.findChildViewById(rootView, id);
        if (valueAbout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.value_localization;
        TextView valueLocalization = ViewBindings.findChildViewById(rootView, id);
        if (valueLocalization == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.value_rename;
        // This is the last lookup, so reaching the return below means every required view and
        // include was found.
        TextView valueRename = ViewBindings.findChildViewById(rootView, id);
        if (valueRename == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        // The root is cast to LinearLayout only after every lookup succeeds, so a root of another
        // type with all IDs present fails here with ClassCastException. Arguments follow the
        // constructor's parameter order, which is alphabetical after rootView. Many neighbours
        // share a type, so swapping two of them still compiles but binds a field to the wrong
        // view.
        return new FragmentDeviceHealthBinding(
                (LinearLayout) rootView,
                appBar,
                buttonSdFormat,
                cardAbout,
                cardLocalization,
                cardRename,
                cardStorageRepair,
                cardStorageStatus,
                containerSections,
                contentStorageStatus,
                groupAbout,
                groupLocation,
                groupName,
                groupStorage,
                iconAbout,
                iconLocalization,
                iconRename,
                iconStorageRepair,
                iconStorageStatus,
                iconStorageTrailing,
                progress,
                progressLocalizationSync,
                progressRenameSync,
                progressSdFormat,
                progressStorageUsed,
                rowAbout,
                rowLocalization,
                rowRename,
                rowSdFormat,
                rowStorageStatus,
                sectionStorage,
                settingsIntro,
                swipeRefresh,
                syncLocalization,
                syncRename,
                textError,
                textRenameError,
                textSdFormatError,
                textSdFormatResult,
                textStorageCapacity,
                textStorageRepairBody,
                textStorageRepairTitle,
                textStorageStatus,
                valueAbout,
                valueLocalization,
                valueRename);
    }

    /**
     * Private, so bind is the only way to build a binding, and every argument has passed its null
     * check before it arrives here.
     */
    private FragmentDeviceHealthBinding(
            @NonNull LinearLayout rootView,
            @NonNull IncludeSettingsCollapsingAppBarBinding appBar,
            @NonNull com.google.android.material.listitem.ListItemCardView buttonSdFormat,
            @NonNull com.google.android.material.listitem.ListItemCardView cardAbout,
            @NonNull com.google.android.material.listitem.ListItemCardView cardLocalization,
            @NonNull com.google.android.material.listitem.ListItemCardView cardRename,
            @NonNull com.google.android.material.listitem.ListItemLayout cardStorageRepair,
            @NonNull com.google.android.material.listitem.ListItemCardView cardStorageStatus,
            @NonNull LinearLayout containerSections,
            @NonNull LinearLayout contentStorageStatus,
            @NonNull LinearLayout groupAbout,
            @NonNull LinearLayout groupLocation,
            @NonNull LinearLayout groupName,
            @NonNull LinearLayout groupStorage,
            @NonNull android.widget.ImageView iconAbout,
            @NonNull android.widget.ImageView iconLocalization,
            @NonNull android.widget.ImageView iconRename,
            @NonNull android.widget.ImageView iconStorageRepair,
            @NonNull android.widget.ImageView iconStorageStatus,
            @NonNull android.widget.ImageView iconStorageTrailing,
            @NonNull LinearProgressIndicator progress,
            @NonNull CircularProgressIndicator progressLocalizationSync,
            @NonNull CircularProgressIndicator progressRenameSync,
            @NonNull CircularProgressIndicator progressSdFormat,
            @NonNull CircularProgressIndicator progressStorageUsed,
            @NonNull com.google.android.material.listitem.ListItemLayout rowAbout,
            @NonNull com.google.android.material.listitem.ListItemLayout rowLocalization,
            @NonNull com.google.android.material.listitem.ListItemLayout rowRename,
            @NonNull com.google.android.material.listitem.ListItemLayout rowSdFormat,
            @NonNull com.google.android.material.listitem.ListItemLayout rowStorageStatus,
            @NonNull LinearLayout sectionStorage,
            @NonNull IncludeSettingsIntroBinding settingsIntro,
            @NonNull SwipeRefreshLayout swipeRefresh,
            @NonNull ViewSettingsSyncStatusBinding syncLocalization,
            @NonNull ViewSettingsSyncStatusBinding syncRename,
            @NonNull TextView textError,
            @NonNull TextView textRenameError,
            @NonNull TextView textSdFormatError,
            @NonNull TextView textSdFormatResult,
            @NonNull TextView textStorageCapacity,
            @NonNull TextView textStorageRepairBody,
            @NonNull TextView textStorageRepairTitle,
            @NonNull TextView textStorageStatus,
            @NonNull TextView valueAbout,
            @NonNull TextView valueLocalization,
            @NonNull TextView valueRename) {
        // Plain field stores with no checks. Their order does not matter, since nothing reads the
        // fields during construction.
        this.rootView = rootView;
        this.appBar = appBar;
        this.buttonSdFormat = buttonSdFormat;
        this.cardAbout = cardAbout;
        this.cardLocalization = cardLocalization;
        this.cardRename = cardRename;
        this.cardStorageRepair = cardStorageRepair;
        this.cardStorageStatus = cardStorageStatus;
        this.containerSections = containerSections;
        this.contentStorageStatus = contentStorageStatus;
        this.groupAbout = groupAbout;
        this.groupLocation = groupLocation;
        this.groupName = groupName;
        this.groupStorage = groupStorage;
        this.iconAbout = iconAbout;
        this.iconLocalization = iconLocalization;
        this.iconRename = iconRename;
        this.iconStorageRepair = iconStorageRepair;
        this.iconStorageStatus = iconStorageStatus;
        this.iconStorageTrailing = iconStorageTrailing;
        this.progress = progress;
        this.progressLocalizationSync = progressLocalizationSync;
        this.progressRenameSync = progressRenameSync;
        this.progressSdFormat = progressSdFormat;
        this.progressStorageUsed = progressStorageUsed;
        this.rowAbout = rowAbout;
        this.rowLocalization = rowLocalization;
        this.rowRename = rowRename;
        this.rowSdFormat = rowSdFormat;
        this.rowStorageStatus = rowStorageStatus;
        this.sectionStorage = sectionStorage;
        this.settingsIntro = settingsIntro;
        this.swipeRefresh = swipeRefresh;
        this.syncLocalization = syncLocalization;
        this.syncRename = syncRename;
        this.textError = textError;
        this.textRenameError = textRenameError;
        this.textSdFormatError = textSdFormatError;
        this.textSdFormatResult = textSdFormatResult;
        this.textStorageCapacity = textStorageCapacity;
        this.textStorageRepairBody = textStorageRepairBody;
        this.textStorageRepairTitle = textStorageRepairTitle;
        this.textStorageStatus = textStorageStatus;
        this.valueAbout = valueAbout;
        this.valueLocalization = valueLocalization;
        this.valueRename = valueRename;
    }

    /**
     * Returns the root the binding was made from; after inflate with attachToParent true, this is
     * the child that was added to parent, not parent itself.
     */
    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
