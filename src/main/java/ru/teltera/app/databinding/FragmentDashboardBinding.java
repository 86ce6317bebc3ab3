/*
 * Gives typed access to the ScrollView root of R.layout.fragment_dashboard, one FrameLayout and
 * five TextViews. inflate creates the tree and passes its root to bind. bind looks up the six
 * children by ID in a fixed order, throws for the first one absent, and otherwise builds the
 * binding through the private constructor, whose final fields never change afterward.
 */
package ru.teltera.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.teltera.app.R;

public final class FragmentDashboardBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView bellBadge;

  /**
   * The only non-TextView child here; the bell_container view must be a FrameLayout or a subclass,
   * or bind throws ClassCastException at its assignment.
   */
  @NonNull
  public final FrameLayout bellContainer;

  @NonNull
  public final TextView bellIcon;

  @NonNull
  public final TextView tvBalance;

  @NonNull
  public final TextView tvHold;

  @NonNull
  public final TextView tvInfo;

  private FragmentDashboardBinding(@NonNull ScrollView rootView, @NonNull TextView bellBadge,
      @NonNull FrameLayout bellContainer, @NonNull TextView bellIcon, @NonNull TextView tvBalance,
      @NonNull TextView tvHold, @NonNull TextView tvInfo) {
    this.rootView = rootView;
    this.bellBadge = bellBadge;
    this.bellContainer = bellContainer;
    this.bellIcon = bellIcon;
    this.tvBalance = tvBalance;
    this.tvHold = tvHold;
    this.tvInfo = tvInfo;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the call returns the new root for bind; parent, if given, only
    // shapes the root's LayoutParams.
    View root = inflater.inflate(R.layout.fragment_dashboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDashboardBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; on the first missing one, id holds its ID.
    int id;
    // Lookups run in the order bell_badge, bell_container, bell_icon, tv_balance, tv_hold,
    // tv_info. With tv_hold and tv_info both absent, the break fires at tv_hold and the message
    // names only that ID.
    missingId: {
      id = R.id.bell_badge;
      TextView bellBadge = ViewBindings.findChildViewById(rootView, id);
      if (bellBadge == null) {
        break missingId;
      }

      id = R.id.bell_container;
      FrameLayout bellContainer = ViewBindings.findChildViewById(rootView, id);
      if (bellContainer == null) {
        break missingId;
      }

      id = R.id.bell_icon;
      TextView bellIcon = ViewBindings.findChildViewById(rootView, id);
      if (bellIcon == null) {
        break missingId;
      }

      id = R.id.tv_balance;
      TextView tvBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvBalance == null) {
        break missingId;
      }

      id = R.id.tv_hold;
      TextView tvHold = ViewBindings.findChildViewById(rootView, id);
      if (tvHold == null) {
        break missingId;
      }

      id = R.id.tv_info;
      TextView tvInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvInfo == null) {
        break missingId;
      }

      // Runs only after all six lookups succeed; a root that is not a ScrollView still fails here
      // with ClassCastException.
      return new FragmentDashboardBinding((ScrollView) rootView, bellBadge, bellContainer, bellIcon,
          tvBalance, tvHold, tvInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
