/*
 * Binds R.layout.fragment_more: its ScrollView root, two Buttons and fifteen TextViews, fourteen
 * of them named with a row prefix. inflate creates the tree and passes the root to bind. bind
 * looks up all seventeen children in a fixed order and either throws for the first absent one or
 * hands them to the private constructor. Once built, the binding's final fields always point to
 * the same views.
 */
package ru.teltera.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.teltera.app.R;

public final class FragmentMoreBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * One of only two Button fields; the rest are TextViews, so the layout may use any TextView
   * subclass for them.
   */
  @NonNull
  public final Button btnLogout;

  @NonNull
  public final Button btnShare;

  /**
   * Every row field is declared TextView, so only TextView and View members are reachable without
   * a cast, whatever subclass the layout actually uses.
   */
  @NonNull
  public final TextView rowAbout;

  @NonNull
  public final TextView rowCampaigns;

  @NonNull
  public final TextView rowCpmOrder;

  @NonNull
  public final TextView rowDeposit;

  @NonNull
  public final TextView rowMyBanners;

  @NonNull
  public final TextView rowNotif;

  @NonNull
  public final TextView rowRef;

  @NonNull
  public final TextView rowShowcase;

  @NonNull
  public final TextView rowSiteBanners;

  @NonNull
  public final TextView rowSites;

  @NonNull
  public final TextView rowStats;

  @NonNull
  public final TextView rowSupport;

  @NonNull
  public final TextView rowTextAds;

  @NonNull
  public final TextView rowWithdraw;

  @NonNull
  public final TextView tvReferral;

  /**
   * Parameters follow the order of the fields and of the lookups in bind. Since fifteen of them
   * share the TextView type, swapping two would still compile and silently wire a row field to the
   * wrong view.
   */
  private FragmentMoreBinding(@NonNull ScrollView rootView, @NonNull Button btnLogout,
      @NonNull Button btnShare, @NonNull TextView rowAbout, @NonNull TextView rowCampaigns,
      @NonNull TextView rowCpmOrder, @NonNull TextView rowDeposit, @NonNull TextView rowMyBanners,
      @NonNull TextView rowNotif, @NonNull TextView rowRef, @NonNull TextView rowShowcase,
      @NonNull TextView rowSiteBanners, @NonNull TextView rowSites, @NonNull TextView rowStats,
      @NonNull TextView rowSupport, @NonNull TextView rowTextAds, @NonNull TextView rowWithdraw,
      @NonNull TextView tvReferral) {
    this.rootView = rootView;
    this.btnLogout = btnLogout;
    this.btnShare = btnShare;
    this.rowAbout = rowAbout;
    this.rowCampaigns = rowCampaigns;
    this.rowCpmOrder = rowCpmOrder;
    this.rowDeposit = rowDeposit;
    this.rowMyBanners = rowMyBanners;
    this.rowNotif = rowNotif;
    this.rowRef = rowRef;
    this.rowShowcase = rowShowcase;
    this.rowSiteBanners = rowSiteBanners;
    this.rowSites = rowSites;
    this.rowStats = rowStats;
    this.rowSupport = rowSupport;
    this.rowTextAds = rowTextAds;
    this.rowWithdraw = rowWithdraw;
    this.tvReferral = tvReferral;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Returns the same ScrollView passed to the constructor, the top of the bound tree.
    return rootView;
  }

  @NonNull
  public static FragmentMoreBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no LayoutParams from a container; the caller must add the returned root to a
    // view hierarchy for it to appear.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the return value the new root, which bind requires; attaching, when
    // asked, is done by addView next.
    View root = inflater.inflate(R.layout.fragment_more, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMoreBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; on the first missing one, id holds its ID.
    int id;
    // Any break skips the return and lands on the error path; the return is reached only when all
    // seventeen lookups found a view.
    missingId: {
      id = R.id.btn_logout;
      Button btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.btn_share;
      Button btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.row_about;
      TextView rowAbout = ViewBindings.findChildViewById(rootView, id);
      if (rowAbout == null) {
        break missingId;
      }

      id = R.id.row_campaigns;
      TextView rowCampaigns = ViewBindings.findChildViewById(rootView, id);
      if (rowCampaigns == null) {
        break missingId;
      }

      id = R.id.row_cpm_order;
      TextView rowCpmOrder = ViewBindings.findChildViewById(rootView, id);
      if (rowCpmOrder == null) {
        break missingId;
      }

      id = R.id.row_deposit;
      TextView rowDeposit = ViewBindings.findChildViewById(rootView, id);
      if (rowDeposit == null) {
        break missingId;
      }

      id = R.id.row_my_banners;
      TextView rowMyBanners = ViewBindings.findChildViewById(rootView, id);
      if (rowMyBanners == null) {
        break missingId;
      }

      id = R.id.row_notif;
      TextView rowNotif = ViewBindings.findChildViewById(rootView, id);
      if (rowNotif == null) {
        break missingId;
      }

      id = R.id.row_ref;
      TextView rowRef = ViewBindings.findChildViewById(rootView, id);
      if (rowRef == null) {
        break missingId;
      }

      id = R.id.row_showcase;
      TextView rowShowcase = ViewBindings.findChildViewById(rootView, id);
      if (rowShowcase == null) {
        break missingId;
      }

      id = R.id.row_site_banners;
      TextView rowSiteBanners = ViewBindings.findChildViewById(rootView, id);
      if (rowSiteBanners == null) {
        break missingId;
      }

      id = R.id.row_sites;
      TextView rowSites = ViewBindings.findChildViewById(rootView, id);
      if (rowSites == null) {
        break missingId;
      }

      id = R.id.row_stats;
      TextView rowStats = ViewBindings.findChildViewById(rootView, id);
      if (rowStats == null) {
        break missingId;
      }

      id = R.id.row_support;
      TextView rowSupport = ViewBindings.findChildViewById(rootView, id);
      if (rowSupport == null) {
        break missingId;
      }

      id = R.id.row_text_ads;
      TextView rowTextAds = ViewBindings.findChildViewById(rootView, id);
      if (rowTextAds == null) {
        break missingId;
      }

      id = R.id.row_withdraw;
      TextView rowWithdraw = ViewBindings.findChildViewById(rootView, id);
      if (rowWithdraw == null) {
        break missingId;
      }

      id = R.id.tv_referral;
      TextView tvReferral = ViewBindings.findChildViewById(rootView, id);
      if (tvReferral == null) {
        break missingId;
      }

      // The root is cast, not looked up; a root of another class fails here with
      // ClassCastException after all lookups pass.
      return new FragmentMoreBinding((ScrollView) rootView, btnLogout, btnShare, rowAbout,
          rowCampaigns, rowCpmOrder, rowDeposit, rowMyBanners, rowNotif, rowRef, rowShowcase,
          rowSiteBanners, rowSites, rowStats, rowSupport, rowTextAds, rowWithdraw, tvReferral);
    }
    // Reports only the first absent ID in lookup order: with row_stats and tv_referral both
    // missing, id still holds row_stats when the block is left, so the message names row_stats
    // alone.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
