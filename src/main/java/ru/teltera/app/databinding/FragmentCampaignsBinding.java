/*
 * Holds typed references to the twenty-six child views and the ScrollView root of
 * R.layout.fragment_campaigns, so callers reach them as fields instead of repeated ID lookups.
 * Both inflate overloads build the tree and hand its root to bind. bind looks the children up in a
 * fixed order, throws for the first one that is absent, and otherwise passes them all to the
 * private constructor. The resulting object never changes which views it points to, since every
 * field is final and assigned once.
 */
package ru.teltera.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.teltera.app.R;

/**
 * Instances come only from bind, because the constructor is private, so every public field is
 * non-null whenever a caller holds an instance.
 */
public final class FragmentCampaignsBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; bind casts the view it receives to ScrollView, so
   * the layout's root element must be a ScrollView or a subclass.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnCampCreate;

  @NonNull
  public final Button btnCheckPromo;

  @NonNull
  public final Button btnPickBanner;

  @NonNull
  public final LinearLayout campaignsList;

  @NonNull
  public final LinearLayout catsBox;

  @NonNull
  public final CheckBox cbAgreeTerms;

  @NonNull
  public final CheckBox cbCampBlink;

  @NonNull
  public final CheckBox cbCampUsecolor;

  @NonNull
  public final EditText etCampColor;

  @NonNull
  public final EditText etCampDays;

  @NonNull
  public final EditText etCampLink;

  @NonNull
  public final EditText etCampText;

  @NonNull
  public final EditText etCampTitle;

  @NonNull
  public final EditText etHtmlCode;

  @NonNull
  public final EditText etPromo;

  @NonNull
  public final LinearLayout layBannerFields;

  @NonNull
  public final LinearLayout layTextFields;

  /**
   * The only Spinner in this binding; the sp_camp_type view must be a Spinner or a subclass, or
   * bind fails at its assignment.
   */
  @NonNull
  public final Spinner spCampType;

  @NonNull
  public final TextView tvBalance;

  @NonNull
  public final TextView tvBannerFile;

  @NonNull
  public final TextView tvCampBack;

  @NonNull
  public final TextView tvCampStatus;

  @NonNull
  public final TextView tvDaysNote;

  @NonNull
  public final TextView tvFinalCalc;

  @NonNull
  public final TextView tvLinkPreview;

  @NonNull
  public final TextView tvPromoInfo;

  /**
   * Only stores its arguments, in the same order bind looks them up; bind has already rejected any
   * null, so nothing is checked again here.
   */
  private FragmentCampaignsBinding(@NonNull ScrollView rootView, @NonNull Button btnCampCreate,
      @NonNull Button btnCheckPromo, @NonNull Button btnPickBanner,
      @NonNull LinearLayout campaignsList, @NonNull LinearLayout catsBox,
      @NonNull CheckBox cbAgreeTerms, @NonNull CheckBox cbCampBlink,
      @NonNull CheckBox cbCampUsecolor, @NonNull EditText etCampColor, @NonNull EditText etCampDays,
      @NonNull EditText etCampLink, @NonNull EditText etCampText, @NonNull EditText etCampTitle,
      @NonNull EditText etHtmlCode, @NonNull EditText etPromo, @NonNull LinearLayout layBannerFields,
      @NonNull LinearLayout layTextFields, @NonNull Spinner spCampType, @NonNull TextView tvBalance,
      @NonNull TextView tvBannerFile, @NonNull TextView tvCampBack, @NonNull TextView tvCampStatus,
      @NonNull TextView tvDaysNote, @NonNull TextView tvFinalCalc, @NonNull TextView tvLinkPreview,
      @NonNull TextView tvPromoInfo) {
    this.rootView = rootView;
    this.btnCampCreate = btnCampCreate;
    this.btnCheckPromo = btnCheckPromo;
    this.btnPickBanner = btnPickBanner;
    this.campaignsList = campaignsList;
    this.catsBox = catsBox;
    this.cbAgreeTerms = cbAgreeTerms;
    this.cbCampBlink = cbCampBlink;
    this.cbCampUsecolor = cbCampUsecolor;
    this.etCampColor = etCampColor;
    this.etCampDays = etCampDays;
    this.etCampLink = etCampLink;
    this.etCampText = etCampText;
    this.etCampTitle = etCampTitle;
    this.etHtmlCode = etHtmlCode;
    this.etPromo = etPromo;
    this.layBannerFields = layBannerFields;
    this.layTextFields = layTextFields;
    this.spCampType = spCampType;
    this.tvBalance = tvBalance;
    this.tvBannerFile = tvBannerFile;
    this.tvCampBack = tvCampBack;
    this.tvCampStatus = tvCampStatus;
    this.tvDaysNote = tvDaysNote;
    this.tvFinalCalc = tvFinalCalc;
    this.tvLinkPreview = tvLinkPreview;
    this.tvPromoInfo = tvPromoInfo;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCampaignsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCampaignsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that inflate returns the new root rather than parent, which
    // bind needs; parent, when non-null, only supplies LayoutParams for the root, and the
    // attaching is done by addView below.
    View root = inflater.inflate(R.layout.fragment_campaigns, parent, false);
    if (attachToParent) {
      // attachToParent set to true requires a non-null parent; with null, this call throws
      // NullPointerException before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCampaignsBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; on the first missing one, id holds its ID.
    int id;
    // Each failed lookup breaks out to the single error path below; falling through to the return
    // means all twenty-six views were found.
    missingId: {
      id = R.id.btn_camp_create;
      // findChildViewById is generic, so the cast to the declared type happens at this assignment:
      // a view with this ID but a different class throws ClassCastException instead of being
      // treated as missing.
      Button btnCampCreate = ViewBindings.findChildViewById(rootView, id);
      if (btnCampCreate == null) {
        break missingId;
      }

      id = R.id.btn_check_promo;
      Button btnCheckPromo = ViewBindings.findChildViewById(rootView, id);
      if (btnCheckPromo == null) {
        break missingId;
      }

      id = R.id.btn_pick_banner;
      Button btnPickBanner = ViewBindings.findChildViewById(rootView, id);
      if (btnPickBanner == null) {
        break missingId;
      }

      id = R.id.campaigns_list;
      LinearLayout campaignsList = ViewBindings.findChildViewById(rootView, id);
      if (campaignsList == null) {
        break missingId;
      }

      id = R.id.cats_box;
      LinearLayout catsBox = ViewBindings.findChildViewById(rootView, id);
      if (catsBox == null) {
        break missingId;
      }

      id = R.id.cb_agree_terms;
      CheckBox cbAgreeTerms = ViewBindings.findChildViewById(rootView, id);
      if (cbAgreeTerms == null) {
        break missingId;
      }

      id = R.id.cb_camp_blink;
      CheckBox cbCampBlink = ViewBindings.findChildViewById(rootView, id);
      if (cbCampBlink == null) {
        break missingId;
      }

      id = R.id.cb_camp_usecolor;
      CheckBox cbCampUsecolor = ViewBindings.findChildViewById(rootView, id);
      if (cbCampUsecolor == null) {
        break missingId;
      }

      id = R.id.et_camp_color;
      EditText etCampColor = ViewBindings.findChildViewById(rootView, id);
      if (etCampColor == null) {
        break missingId;
      }

      id = R.id.et_camp_days;
      EditText etCampDays = ViewBindings.findChildViewById(rootView, id);
      if (etCampDays == null) {
        break missingId;
      }

      id = R.id.et_camp_link;
      EditText etCampLink = ViewBindings.findChildViewById(rootView, id);
      if (etCampLink == null) {
        break missingId;
      }

      id = R.id.et_camp_text;
      EditText etCampText = ViewBindings.findChildViewById(rootView, id);
      if (etCampText == null) {
        break missingId;
      }

      id = R.id.et_camp_title;
      EditText etCampTitle = ViewBindings.findChildViewById(rootView, id);
      if (etCampTitle == null) {
        break missingId;
      }

      id = R.id.et_html_code;
      EditText etHtmlCode = ViewBindings.findChildViewById(rootView, id);
      if (etHtmlCode == null) {
        break missingId;
      }

      id = R.id.et_promo;
      EditText etPromo = ViewBindings.findChildViewById(rootView, id);
      if (etPromo == null) {
        break missingId;
      }

      id = R.id.lay_banner_fields;
      LinearLayout layBannerFields = ViewBindings.findChildViewById(rootView, id);
      if (layBannerFields == null) {
        break missingId;
      }

      id = R.id.lay_text_fields;
      LinearLayout layTextFields = ViewBindings.findChildViewById(rootView, id);
      if (layTextFields == null) {
        break missingId;
      }

      id = R.id.sp_camp_type;
      Spinner spCampType = ViewBindings.findChildViewById(rootView, id);
      if (spCampType == null) {
        break missingId;
      }

      id = R.id.tv_balance;
      TextView tvBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvBalance == null) {
        break missingId;
      }

      id = R.id.tv_banner_file;
      TextView tvBannerFile = ViewBindings.findChildViewById(rootView, id);
      if (tvBannerFile == null) {
        break missingId;
      }

      id = R.id.tv_camp_back;
      TextView tvCampBack = ViewBindings.findChildViewById(rootView, id);
      if (tvCampBack == null) {
        break missingId;
      }

      id = R.id.tv_camp_status;
      TextView tvCampStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvCampStatus == null) {
        break missingId;
      }

      id = R.id.tv_days_note;
      TextView tvDaysNote = ViewBindings.findChildViewById(rootView, id);
      if (tvDaysNote == null) {
        break missingId;
      }

      id = R.id.tv_final_calc;
      TextView tvFinalCalc = ViewBindings.findChildViewById(rootView, id);
      if (tvFinalCalc == null) {
        break missingId;
      }

      id = R.id.tv_link_preview;
      TextView tvLinkPreview = ViewBindings.findChildViewById(rootView, id);
      if (tvLinkPreview == null) {
        break missingId;
      }

      id = R.id.tv_promo_info;
      TextView tvPromoInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvPromoInfo == null) {
        break missingId;
      }

      // The root is never searched by ID, only cast; a tree whose root is not a ScrollView passes
      // every lookup and then fails here with ClassCastException.
      return new FragmentCampaignsBinding((ScrollView) rootView, btnCampCreate, btnCheckPromo,
          btnPickBanner, campaignsList, catsBox, cbAgreeTerms, cbCampBlink, cbCampUsecolor,
          etCampColor, etCampDays, etCampLink, etCampText, etCampTitle, etHtmlCode, etPromo,
          layBannerFields, layTextFields, spCampType, tvBalance, tvBannerFile, tvCampBack,
          tvCampStatus, tvDaysNote, tvFinalCalc, tvLinkPreview, tvPromoInfo);
    }
    // Turns the numeric ID into its resource name, of the form package:id/entry, for example
    // ending in id/tv_promo_info, so the message names the view rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first absent view is reported. If et_promo and tv_promo_info are both missing, the
    // break fires at et_promo, which is looked up earlier, so fixing one ID can expose the next on
    // the following run.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
