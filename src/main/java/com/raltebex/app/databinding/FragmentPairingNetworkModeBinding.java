/*
 * Binds the network mode step of the pairing flow: an included top app bar, a mode list container
 * and a title text. The inflate overloads create the view tree and pass it to bind, which looks up
 * each view by ID and throws on the first one missing, so a returned instance has all three fields
 * set.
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

public final class FragmentPairingNetworkModeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Binding of the included top app bar, created by that binding's own bind from the include root
   * found below.
   */
  @NonNull
  public final IncludeTopAppBarBinding appBar;

  /**
   * Only the container is bound; any views inside it have no fields here and must be reached
   * through this LinearLayout.
   */
  @NonNull
  public final LinearLayout modeList;

  @NonNull
  public final TextView textNetworkModeTitle;

  private FragmentPairingNetworkModeBinding(@NonNull LinearLayout rootView,
      @NonNull IncludeTopAppBarBinding appBar, @NonNull LinearLayout modeList,
      @NonNull TextView textNetworkModeTitle) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.modeList = modeList;
    this.textNetworkModeTitle = textNetworkModeTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPairingNetworkModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPairingNetworkModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends layout params only; attaching, if requested, is done by addView and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_pairing_network_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPairingNetworkModeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The first missing view breaks out of this block, with id holding its ID for the error
    // message.
    missingId: {
      id = R.id.app_bar;
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      IncludeTopAppBarBinding binding_appBar = IncludeTopAppBarBinding.bind(appBar);

      id = R.id.mode_list;
      LinearLayout modeList = ViewBindings.findChildViewById(rootView, id);
      if (modeList == null) {
        break missingId;
      }

      id = R.id.text_network_mode_title;
      TextView textNetworkModeTitle = ViewBindings.findChildViewById(rootView, id);
      if (textNetworkModeTitle == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only once all three lookups have succeeded.
      return new FragmentPairingNetworkModeBinding((LinearLayout) rootView, binding_appBar,
          modeList, textNetworkModeTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
