/*
 * Holds direct references to every view the account-settings screen uses, plus a nested binding
 * for the included top app bar, so callers avoid repeated lookups. inflate builds the tree from
 * fragment_account_settings and passes its root to bind. bind resolves 45 IDs one after another in
 * alphabetical order and stops at the first one that is absent. Only a complete set reaches the
 * private constructor, so every public field of an instance is non-null. A missing ID surfaces as
 * a NullPointerException naming that resource.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltebex.app.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.progressindicator.LinearProgressIndicator;

/**
 * ViewBinding for {@code R.layout.fragment_account_settings}.
 */
public final class FragmentAccountSettingsBinding implements ViewBinding {

    /**
     * Returned by getRoot; it is typed LinearLayout because bind casts the root it receives to
     * that class.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MaterialCardView accountCard;

    /**
     * Unlike the other fields, this is not a View but a nested binding built from the app_bar
     * view. Code therefore reaches the bar's contents through this object rather than through a
     * view reference.
     */
    @NonNull
    public final IncludeTopAppBarBinding appBar;

    @NonNull
    public final MaterialButton buttonCopyEmail;

    @NonNull
    public final LinearLayout groupAppLock;

    @NonNull
    public final LinearLayout groupProfile;

    /**
     * The twelve icon fields are plain ImageViews, each looked up on its own. None is optional, so
     * removing any icon from the layout makes bind throw.
     */
    @NonNull
    public final ImageView iconAppLock;

    @NonNull
    public final ImageView iconFont;

    @NonNull
    public final ImageView iconGetSupport;

    @NonNull
    public final ImageView iconLogOut;

    @NonNull
    public final ImageView iconNotifications;

    @NonNull
    public final ImageView iconPrivacy;

    @NonNull
    public final ImageView iconSharedAccess;

    @NonNull
    public final ImageView iconSharedVideos;

    @NonNull
    public final ImageView iconTabLabels;

    @NonNull
    public final ImageView iconTerms;

    @NonNull
    public final ImageView iconTheme;

    @NonNull
    public final ImageView iconVideoCache;

    @NonNull
    public final TextView labelEmail;

    /**
     * progress is the only LinearProgressIndicator; the three progress* fields that follow are
     * circular indicators, each with its own ID.
     */
    @NonNull
    public final LinearProgressIndicator progress;

    @NonNull
    public final CircularProgressIndicator progressDeleteAccount;

    @NonNull
    public final CircularProgressIndicator progressGetSupport;

    @NonNull
    public final CircularProgressIndicator progressLogOut;

    /**
     * Each of the fifteen row fields is a LinearLayout. If a view of another class sits under one
     * of these IDs, the typed assignment in bind throws ClassCastException instead of reporting a
     * missing view.
     */
    @NonNull
    public final LinearLayout rowAppLock;

    @NonNull
    public final LinearLayout rowCameras;

    @NonNull
    public final LinearLayout rowDeleteAccount;

    @NonNull
    public final LinearLayout rowFont;

    @NonNull
    public final LinearLayout rowGetSupport;

    @NonNull
    public final LinearLayout rowLogOut;

    @NonNull
    public final LinearLayout rowNotifications;

    @NonNull
    public final LinearLayout rowPrivacy;

    @NonNull
    public final LinearLayout rowProfileName;

    @NonNull
    public final LinearLayout rowSharedAccess;

    @NonNull
    public final LinearLayout rowSharedVideos;

    @NonNull
    public final LinearLayout rowTabLabels;

    @NonNull
    public final LinearLayout rowTerms;

    @NonNull
    public final LinearLayout rowTheme;

    @NonNull
    public final LinearLayout rowVideoCache;

    /**
     * Both switches use the Material switch class, so the layout must declare that class, or a
     * subclass, for these IDs.
     */
    @NonNull
    public final MaterialSwitch switchAppLock;

    @NonNull
    public final MaterialSwitch switchTabLabels;

    @NonNull
    public final TextView textDeleteAccountBody;

    /**
     * The value* TextViews come last in lookup order. A layout missing several of them reports the
     * earliest: for example, value_cameras is reported before value_theme.
     */
    @NonNull
    public final TextView valueCameras;

    @NonNull
    public final TextView valueEmail;

    @NonNull
    public final TextView valueFont;

    @NonNull
    public final TextView valueProfileName;

    @NonNull
    public final TextView valueTheme;

    /**
     * Private, so bind is the only way to build an instance. Parameters follow the same
     * alphabetical order as the fields and the lookups, which keeps the long call in bind aligned
     * argument by argument.
     */
    private FragmentAccountSettingsBinding(@NonNull LinearLayout rootView,
            @NonNull MaterialCardView accountCard, @NonNull IncludeTopAppBarBinding appBar,
            @NonNull MaterialButton buttonCopyEmail, @NonNull LinearLayout groupAppLock,
            @NonNull LinearLayout groupProfile, @NonNull ImageView iconAppLock,
            @NonNull ImageView iconFont, @NonNull ImageView iconGetSupport,
            @NonNull ImageView iconLogOut, @NonNull ImageView iconNotifications,
            @NonNull ImageView iconPrivacy, @NonNull ImageView iconSharedAccess,
            @NonNull ImageView iconSharedVideos, @NonNull ImageView iconTabLabels,
            @NonNull ImageView iconTerms, @NonNull ImageView iconTheme,
            @NonNull ImageView iconVideoCache, @NonNull TextView labelEmail,
            @NonNull LinearProgressIndicator progress,
            @NonNull CircularProgressIndicator progressDeleteAccount,
            @NonNull CircularProgressIndicator progressGetSupport,
            @NonNull CircularProgressIndicator progressLogOut,
            @NonNull LinearLayout rowAppLock, @NonNull LinearLayout rowCameras,
            @NonNull LinearLayout rowDeleteAccount, @NonNull LinearLayout rowFont,
            @NonNull LinearLayout rowGetSupport, @NonNull LinearLayout rowLogOut,
            @NonNull LinearLayout rowNotifications, @NonNull LinearLayout rowPrivacy,
            @NonNull LinearLayout rowProfileName, @NonNull LinearLayout rowSharedAccess,
            @NonNull LinearLayout rowSharedVideos, @NonNull LinearLayout rowTabLabels,
            @NonNull LinearLayout rowTerms, @NonNull LinearLayout rowTheme,
            @NonNull LinearLayout rowVideoCache, @NonNull MaterialSwitch switchAppLock,
            @NonNull MaterialSwitch switchTabLabels, @NonNull TextView textDeleteAccountBody,
            @NonNull TextView valueCameras, @NonNull TextView valueEmail, @NonNull TextView valueFont,
            @NonNull TextView valueProfileName, @NonNull TextView valueTheme) {
        // Plain reference assignments with no checks, since bind has already rejected every null
        // before calling.
        this.rootView = rootView;
        this.accountCard = accountCard;
        this.appBar = appBar;
        this.buttonCopyEmail = buttonCopyEmail;
        this.groupAppLock = groupAppLock;
        this.groupProfile = groupProfile;
        this.iconAppLock = iconAppLock;
        this.iconFont = iconFont;
        this.iconGetSupport = iconGetSupport;
        this.iconLogOut = iconLogOut;
        this.iconNotifications = iconNotifications;
        this.iconPrivacy = iconPrivacy;
        this.iconSharedAccess = iconSharedAccess;
        this.iconSharedVideos = iconSharedVideos;
        this.iconTabLabels = iconTabLabels;
        this.iconTerms = iconTerms;
        this.iconTheme = iconTheme;
        this.iconVideoCache = iconVideoCache;
        this.labelEmail = labelEmail;
        this.progress = progress;
        this.progressDeleteAccount = progressDeleteAccount;
        this.progressGetSupport = progressGetSupport;
        this.progressLogOut = progressLogOut;
        this.rowAppLock = rowAppLock;
        this.rowCameras = rowCameras;
        this.rowDeleteAccount = rowDeleteAccount;
        this.rowFont = rowFont;
        this.rowGetSupport = rowGetSupport;
        this.rowLogOut = rowLogOut;
        this.rowNotifications = rowNotifications;
        this.rowPrivacy = rowPrivacy;
        this.rowProfileName = rowProfileName;
        this.rowSharedAccess = rowSharedAccess;
        this.rowSharedVideos = rowSharedVideos;
        this.rowTabLabels = rowTabLabels;
        this.rowTerms = rowTerms;
        this.rowTheme = rowTheme;
        this.rowVideoCache = rowVideoCache;
        this.switchAppLock = switchAppLock;
        this.switchTabLabels = switchTabLabels;
        this.textDeleteAccountBody = textDeleteAccountBody;
        this.valueCameras = valueCameras;
        this.valueEmail = valueEmail;
        this.valueFont = valueFont;
        this.valueProfileName = valueProfileName;
        this.valueTheme = valueTheme;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        // Always the same LinearLayout that was passed to bind, never the parent supplied to
        // inflate.
        return rootView;
    }

    @NonNull
    public static FragmentAccountSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent, so the root's layout_* attributes are not turned into layout
        // params and the caller must attach the root.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentAccountSettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false even when a parent is given. The parent only supplies layout
        // params, the inflater returns the layout's own root for bind, and attachment is done by
        // addView below.
        View root = inflater.inflate(R.layout.fragment_account_settings, parent, false);
        if (attachToParent) {
            // With attachToParent true, parent must be non-null. addView runs before bind, so if a
            // lookup then fails, the root stays attached to the parent when the exception
            // propagates.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentAccountSettingsBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block with its ID kept for the error message.
        int id;
        // Lookups stop at the first miss in alphabetical ID order. For example, a layout lacking
        // both row_font and value_theme reports only row_font.
        missingId: {
            id = R.id.account_card;
            // findChildViewById searches the children of rootView and their descendants, not
            // rootView itself, so an ID placed on the root would count as missing.
            MaterialCardView accountCard = ViewBindings.findChildViewById(rootView, id);
            if (accountCard == null) {
                break missingId;
            }

            id = R.id.app_bar;
            // Fetched as a plain View because only the ID's presence is checked here; the typed
            // wrapper is built on the next step.
            View appBar = ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }
            // Built only after the null check, so this method never passes null to
            // IncludeTopAppBarBinding.bind. Because it runs before the remaining lookups, anything
            // it throws surfaces ahead of a later missing ID.
            IncludeTopAppBarBinding binding_appBar = IncludeTopAppBarBinding.bind(appBar);

            id = R.id.button_copy_email;
            MaterialButton buttonCopyEmail = ViewBindings.findChildViewById(rootView, id);
            if (buttonCopyEmail == null) {
                break missingId;
            }

            // group_app_lock and group_profile are LinearLayouts separate from the row_*
            // LinearLayouts. Both are required like every other ID.
            id = R.id.group_app_lock;
            LinearLayout groupAppLock = ViewBindings.findChildViewById(rootView, id);
            if (groupAppLock == null) {
                break missingId;
            }

            id = R.id.group_profile;
            LinearLayout groupProfile = ViewBindings.findChildViewById(rootView, id);
            if (groupProfile == null) {
                break missingId;
            }

            id = R.id.icon_app_lock;
            ImageView iconAppLock = ViewBindings.findChildViewById(rootView, id);
            if (iconAppLock == null) {
                break missingId;
            }

            id = R.id.icon_font;
            ImageView iconFont = ViewBindings.findChildViewById(rootView, id);
            if (iconFont == null) {
                break missingId;
            }

            id = R.id.icon_get_support;
            ImageView iconGetSupport = ViewBindings.findChildViewById(rootView, id);
            if (iconGetSupport == null) {
                break missingId;
            }

            id = R.id.icon_log_out;
            ImageView iconLogOut = ViewBindings.findChildViewById(rootView, id);
            if (iconLogOut == null) {
                break missingId;
            }

            id = R.id.icon_notifications;
            ImageView iconNotifications = ViewBindings.findChildViewById(rootView, id);
            if (iconNotifications == null) {
                break missingId;
            }

            id = R.id.icon_privacy;
            ImageView iconPrivacy = ViewBindings.findChildViewById(rootView, id);
            if (iconPrivacy == null) {
                break missingId;
            }

            id = R.id.icon_shared_access;
            ImageView iconSharedAccess = ViewBindings.findChildViewById(rootView, id);
            if (iconSharedAccess == null) {
                break missingId;
            }

            id = R.id.icon_shared_videos;
            ImageView iconSharedVideos = ViewBindings.findChildViewById(rootView, id);
            if (iconSharedVideos == null) {
                break missingId;
            }

            id = R.id.icon_tab_labels;
            ImageView iconTabLabels = ViewBindings.findChildViewById(rootView, id);
            if (iconTabLabels == null) {
                break missingId;
            }

            id = R.id.icon_terms;
            ImageView iconTerms = ViewBindings.findChildViewById(rootView, id);
            if (iconTerms == null) {
                break missingId;
            }

            id = R.id.icon_theme;
            ImageView iconTheme = ViewBindings.findChildViewById(rootView, id);
            if (iconTheme == null) {
                break missingId;
            }

            id = R.id.icon_video_cache;
            ImageView iconVideoCache = ViewBindings.findChildViewById(rootView, id);
            if (iconVideoCache == null) {
                break missingId;
            }

            // label_email and value_email are separate TextViews looked up far apart. A missing
            // value_email is therefore noticed only after every row, switch and
            // textDeleteAccountBody was found.
            id = R.id.label_email;
            TextView labelEmail = ViewBindings.findChildViewById(rootView, id);
            if (labelEmail == null) {
                break missingId;
            }

            id = R.id.progress;
            LinearProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }

            id = R.id.progress_delete_account;
            CircularProgressIndicator progressDeleteAccount = ViewBindings.findChildViewById(rootView, id);
            if (progressDeleteAccount == null) {
                break missingId;
            }

            id = R.id.progress_get_support;
            CircularProgressIndicator progressGetSupport = ViewBindings.findChildViewById(rootView, id);
            if (progressGetSupport == null) {
                break missingId;
            }

            id = R.id.progress_log_out;
            CircularProgressIndicator progressLogOut = ViewBindings.findChildViewById(rootView, id);
            if (progressLogOut == null) {
                break missingId;
            }

            // Each step reassigns id before its lookup, and that reassignment is what lets the
            // throw name the failing view. A new lookup added without it would report the previous
            // step's ID.
            id = R.id.row_app_lock;
            LinearLayout rowAppLock = ViewBindings.findChildViewById(rootView, id);
            if (rowAppLock == null) {
                break missingId;
            }

            id = R.id.row_cameras;
            LinearLayout rowCameras = ViewBindings.findChildViewById(rootView, id);
            if (rowCameras == null) {
                break missingId;
            }

            id = R.id.row_delete_account;
            LinearLayout rowDeleteAccount = ViewBindings.findChildViewById(rootView, id);
            if (rowDeleteAccount == null) {
                break missingId;
            }

            id = R.id.row_font;
            LinearLayout rowFont = ViewBindings.findChildViewById(rootView, id);
            if (rowFont == null) {
                break missingId;
            }

            id = R.id.row_get_support;
            LinearLayout rowGetSupport = ViewBindings.findChildViewById(rootView, id);
            if (rowGetSupport == null) {
                break missingId;
            }

            id = R.id.row_log_out;
            LinearLayout rowLogOut = ViewBindings.findChildViewById(rootView, id);
            if (rowLogOut == null) {
                break missingId;
            }

            id = R.id.row_notifications;
            LinearLayout rowNotifications = ViewBindings.findChildViewById(rootView, id);
            if (rowNotifications == null) {
                break missingId;
            }

            id = R.id.row_privacy;
            LinearLayout rowPrivacy = ViewBindings.findChildViewById(rootView, id);
            if (rowPrivacy == null) {
                break missingId;
            }

            id = R.id.row_profile_name;
            LinearLayout rowProfileName = ViewBindings.findChildViewById(rootView, id);
            if (rowProfileName == null) {
                break missingId;
            }

            id = R.id.row_shared_access;
            LinearLayout rowSharedAccess = ViewBindings.findChildViewById(rootView, id);
            if (rowSharedAccess == null) {
                break missingId;
            }

            id = R.id.row_shared_videos;
            LinearLayout rowSharedVideos = ViewBindings.findChildViewById(rootView, id);
            if (rowSharedVideos == null) {
                break missingId;
            }

            id = R.id.row_tab_labels;
            LinearLayout rowTabLabels = ViewBindings.findChildViewById(rootView, id);
            if (rowTabLabels == null) {
                break missingId;
            }

            id = R.id.row_terms;
            LinearLayout rowTerms = ViewBindings.findChildViewById(rootView, id);
            if (rowTerms == null) {
                break missingId;
            }

            id = R.id.row_theme;
            LinearLayout rowTheme = ViewBindings.findChildViewById(rootView, id);
            if (rowTheme == null) {
                break missingId;
            }

            id = R.id.row_video_cache;
            LinearLayout rowVideoCache = ViewBindings.findChildViewById(rootView, id);
            if (rowVideoCache == null) {
                break missingId;
            }

            // Switch lookups follow all the rows, so a missing switch_app_lock is reported only
            // once every row_* ID above it has been found.
            id = R.id.switch_app_lock;
            MaterialSwitch switchAppLock = ViewBindings.findChildViewById(rootView, id);
            if (switchAppLock == null) {
                break missingId;
            }

            id = R.id.switch_tab_labels;
            MaterialSwitch switchTabLabels = ViewBindings.findChildViewById(rootView, id);
            if (switchTabLabels == null) {
                break missingId;
            }

            id = R.id.text_delete_account_body;
            TextView textDeleteAccountBody = ViewBindings.findChildViewById(rootView, id);
            if (textDeleteAccountBody == null) {
                break missingId;
            }

            id = R.id.value_cameras;
            TextView valueCameras = ViewBindings.findChildViewById(rootView, id);
            if (valueCameras == null) {
                break missingId;
            }

            id = R.id.value_email;
            TextView valueEmail = ViewBindings.findChildViewById(rootView, id);
            if (valueEmail == null) {
                break missingId;
            }

            id = R.id.value_font;
            TextView valueFont = ViewBindings.findChildViewById(rootView, id);
            if (valueFont == null) {
                break missingId;
            }

            id = R.id.value_profile_name;
            TextView valueProfileName = ViewBindings.findChildViewById(rootView, id);
            if (valueProfileName == null) {
                break missingId;
            }

            id = R.id.value_theme;
            TextView valueTheme = ViewBindings.findChildViewById(rootView, id);
            // value_theme is the last lookup; reaching the return below means all 45 views were
            // found.
            if (valueTheme == null) {
                break missingId;
            }

            // rootView is cast only here, after every lookup, so a root of another class passes
            // all lookups and then fails with ClassCastException. The argument order must match
            // the constructor's parameters exactly. Many neighbours share a type, so a swapped
            // pair would still compile but wire fields to the wrong views.
            return new FragmentAccountSettingsBinding((LinearLayout) rootView, accountCard, binding_appBar,
                    buttonCopyEmail, groupAppLock, groupProfile, iconAppLock, iconFont, iconGetSupport,
                    iconLogOut, iconNotifications, iconPrivacy, iconSharedAccess, iconSharedVideos,
                    iconTabLabels, iconTerms, iconTheme, iconVideoCache, labelEmail, progress,
                    progressDeleteAccount, progressGetSupport, progressLogOut, rowAppLock, rowCameras,
                    rowDeleteAccount, rowFont, rowGetSupport, rowLogOut, rowNotifications, rowPrivacy,
                    rowProfileName, rowSharedAccess, rowSharedVideos, rowTabLabels, rowTerms, rowTheme,
                    rowVideoCache, switchAppLock, switchTabLabels, textDeleteAccountBody, valueCameras,
                    valueEmail, valueFont, valueProfileName, valueTheme);
        }
        // Reached only through a break, when id holds the ID whose lookup returned null.
        // getResourceName turns it into a package:id/name string, for example one ending in
        // id/value_theme. This local shares its name with the block label, which Java allows
        // because labels live in a separate namespace.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
