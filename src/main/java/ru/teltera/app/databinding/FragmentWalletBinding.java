/*
 * Holds typed references to the 27 views of the wallet layout under its ScrollView root: two
 * buttons, six LinearLayouts, five EditTexts, four Spinners and ten TextViews. Code creates it
 * through inflate, which inflates the layout and passes the root to bind, or through bind directly
 * on an already inflated tree. bind resolves each required id under the root in a fixed order and
 * builds the object only when every lookup succeeds; a single absent view aborts with a
 * NullPointerException naming it. All fields are final, so a binding never points at views from a
 * second inflation.
 */
package ru.teltera.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

public final class FragmentWalletBinding implements ViewBinding {
  /**
   * The root is stored privately and reached through getRoot, whose ScrollView return type saves
   * callers a cast.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnDeposit;

  @NonNull
  public final Button btnWithdraw;

  /**
   * Six fields (this one, layDepCard, layFkManual, layFkMethod, layWdCard and wdList) are typed
   * LinearLayout; their ids must name LinearLayout views in the layout, or the assignment in bind
   * throws ClassCastException.
   */
  @NonNull
  public final LinearLayout depList;

  @NonNull
  public final EditText etBankOther;

  @NonNull
  public final EditText etDepAmount;

  @NonNull
  public final EditText etWdAmount;

  @NonNull
  public final EditText etWdDetails;

  @NonNull
  public final EditText etWdPhone;

  @NonNull
  public final LinearLayout layDepCard;

  @NonNull
  public final LinearLayout layFkManual;

  @NonNull
  public final LinearLayout layFkMethod;

  @NonNull
  public final LinearLayout layWdCard;

  @NonNull
  public final TextView lblWdDetails;

  /**
   * The four Spinner fields likewise require Spinner views at sp_bank, sp_dep_gateway,
   * sp_fk_method and sp_wd_gateway.
   */
  @NonNull
  public final Spinner spBank;

  @NonNull
  public final Spinner spDepGateway;

  @NonNull
  public final Spinner spFkMethod;

  @NonNull
  public final Spinner spWdGateway;

  /**
   * Nine of the ten TextViews have tv_ ids and are looked up after all four spinners, while
   * lbl_wd_details is checked before them, since bind follows id name order rather than field
   * type.
   */
  @NonNull
  public final TextView tvDepGwInfo;

  @NonNull
  public final TextView tvDepStatus;

  @NonNull
  public final TextView tvWalletBack;

  @NonNull
  public final TextView tvWalletBalances;

  @NonNull
  public final TextView tvWalletTitle;

  @NonNull
  public final TextView tvWdGwInfo;

  @NonNull
  public final TextView tvWdInfo;

  @NonNull
  public final TextView tvWdStatus;

  @NonNull
  public final TextView tvWdSummary;

  @NonNull
  public final LinearLayout wdList;

  /**
   * Arguments arrive in the order bind passes them, which is alphabetical by id name; reordering
   * parameters without reordering that call would silently swap views of the same type, such as
   * two EditTexts.
   */
  private FragmentWalletBinding(@NonNull ScrollView rootView, @NonNull Button btnDeposit,
      @NonNull Button btnWithdraw, @NonNull LinearLayout depList, @NonNull EditText etBankOther,
      @NonNull EditText etDepAmount, @NonNull EditText etWdAmount, @NonNull EditText etWdDetails,
      @NonNull EditText etWdPhone, @NonNull LinearLayout layDepCard,
      @NonNull LinearLayout layFkManual, @NonNull LinearLayout layFkMethod,
      @NonNull LinearLayout layWdCard, @NonNull TextView lblWdDetails, @NonNull Spinner spBank,
      @NonNull Spinner spDepGateway, @NonNull Spinner spFkMethod, @NonNull Spinner spWdGateway,
      @NonNull TextView tvDepGwInfo, @NonNull TextView tvDepStatus, @NonNull TextView tvWalletBack,
      @NonNull TextView tvWalletBalances, @NonNull TextView tvWalletTitle,
      @NonNull TextView tvWdGwInfo, @NonNull TextView tvWdInfo, @NonNull TextView tvWdStatus,
      @NonNull TextView tvWdSummary, @NonNull LinearLayout wdList) {
    this.rootView = rootView;
    this.btnDeposit = btnDeposit;
    this.btnWithdraw = btnWithdraw;
    this.depList = depList;
    this.etBankOther = etBankOther;
    this.etDepAmount = etDepAmount;
    this.etWdAmount = etWdAmount;
    this.etWdDetails = etWdDetails;
    this.etWdPhone = etWdPhone;
    this.layDepCard = layDepCard;
    this.layFkManual = layFkManual;
    this.layFkMethod = layFkMethod;
    this.layWdCard = layWdCard;
    this.lblWdDetails = lblWdDetails;
    this.spBank = spBank;
    this.spDepGateway = spDepGateway;
    this.spFkMethod = spFkMethod;
    this.spWdGateway = spWdGateway;
    this.tvDepGwInfo = tvDepGwInfo;
    this.tvDepStatus = tvDepStatus;
    this.tvWalletBack = tvWalletBack;
    this.tvWalletBalances = tvWalletBalances;
    this.tvWalletTitle = tvWalletTitle;
    this.tvWdGwInfo = tvWdGwInfo;
    this.tvWdInfo = tvWdInfo;
    this.tvWdStatus = tvWdStatus;
    this.tvWdSummary = tvWdSummary;
    this.wdList = wdList;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWalletBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent: root layout attributes that need a parent
    // are not applied and the root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWalletBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false here keeps inflate from attaching, so the view returned is the layout root itself
    // rather than the parent; addView below attaches it when asked, and then requires parent to be
    // non-null.
    View root = inflater.inflate(R.layout.fragment_wallet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so if a view is missing, the root has already been added to
    // parent when the exception is thrown.
    return bind(root);
  }

  @NonNull
  public static FragmentWalletBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Lookups run in alphabetical order of id names; with 27 required views, the reported id is
      // the first absent one in that sequence.
      id = R.id.btn_deposit;
      // A view found under this id but of another class fails the implicit cast at this assignment
      // with ClassCastException, not with the missing-view message.
      Button btnDeposit = ViewBindings.findChildViewById(rootView, id);
      if (btnDeposit == null) {
        break missingId;
      }

      id = R.id.btn_withdraw;
      Button btnWithdraw = ViewBindings.findChildViewById(rootView, id);
      if (btnWithdraw == null) {
        break missingId;
      }

      id = R.id.dep_list;
      LinearLayout depList = ViewBindings.findChildViewById(rootView, id);
      if (depList == null) {
        break missingId;
      }

      id = R.id.et_bank_other;
      EditText etBankOther = ViewBindings.findChildViewById(rootView, id);
      if (etBankOther == null) {
        break missingId;
      }

      id = R.id.et_dep_amount;
      EditText etDepAmount = ViewBindings.findChildViewById(rootView, id);
      if (etDepAmount == null) {
        break missingId;
      }

      id = R.id.et_wd_amount;
      EditText etWdAmount = ViewBindings.findChildViewById(rootView, id);
      if (etWdAmount == null) {
        break missingId;
      }

      id = R.id.et_wd_details;
      EditText etWdDetails = ViewBindings.findChildViewById(rootView, id);
      if (etWdDetails == null) {
        break missingId;
      }

      id = R.id.et_wd_phone;
      EditText etWdPhone = ViewBindings.findChildViewById(rootView, id);
      if (etWdPhone == null) {
        break missingId;
      }

      id = R.id.lay_dep_card;
      LinearLayout layDepCard = ViewBindings.findChildViewById(rootView, id);
      if (layDepCard == null) {
        break missingId;
      }

      id = R.id.lay_fk_manual;
      LinearLayout layFkManual = ViewBindings.findChildViewById(rootView, id);
      if (layFkManual == null) {
        break missingId;
      }

      id = R.id.lay_fk_method;
      LinearLayout layFkMethod = ViewBindings.findChildViewById(rootView, id);
      if (layFkMethod == null) {
        break missingId;
      }

      id = R.id.lay_wd_card;
      LinearLayout layWdCard = ViewBindings.findChildViewById(rootView, id);
      if (layWdCard == null) {
        break missingId;
      }

      id = R.id.lbl_wd_details;
      TextView lblWdDetails = ViewBindings.findChildViewById(rootView, id);
      if (lblWdDetails == null) {
        break missingId;
      }

      id = R.id.sp_bank;
      Spinner spBank = ViewBindings.findChildViewById(rootView, id);
      if (spBank == null) {
        break missingId;
      }

      // Worked case: if both sp_dep_gateway and tv_wd_info are absent, the block exits here and
      // reports only sp_dep_gateway.
      id = R.id.sp_dep_gateway;
      Spinner spDepGateway = ViewBindings.findChildViewById(rootView, id);
      if (spDepGateway == null) {
        break missingId;
      }

      id = R.id.sp_fk_method;
      Spinner spFkMethod = ViewBindings.findChildViewById(rootView, id);
      if (spFkMethod == null) {
        break missingId;
      }

      id = R.id.sp_wd_gateway;
      Spinner spWdGateway = ViewBindings.findChildViewById(rootView, id);
      if (spWdGateway == null) {
        break missingId;
      }

      id = R.id.tv_dep_gw_info;
      TextView tvDepGwInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvDepGwInfo == null) {
        break missingId;
      }

      id = R.id.tv_dep_status;
      TextView tvDepStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvDepStatus == null) {
        break missingId;
      }

      id = R.id.tv_wallet_back;
      TextView tvWalletBack = ViewBindings.findChildViewById(rootView, id);
      if (tvWalletBack == null) {
        break missingId;
      }

      id = R.id.tv_wallet_balances;
      TextView tvWalletBalances = ViewBindings.findChildViewById(rootView, id);
      if (tvWalletBalances == null) {
        break missingId;
      }

      id = R.id.tv_wallet_title;
      TextView tvWalletTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvWalletTitle == null) {
        break missingId;
      }

      id = R.id.tv_wd_gw_info;
      TextView tvWdGwInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvWdGwInfo == null) {
        break missingId;
      }

      id = R.id.tv_wd_info;
      TextView tvWdInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvWdInfo == null) {
        break missingId;
      }

      id = R.id.tv_wd_status;
      TextView tvWdStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvWdStatus == null) {
        break missingId;
      }

      id = R.id.tv_wd_summary;
      TextView tvWdSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvWdSummary == null) {
        break missingId;
      }

      // wd_list is the last id checked, so its absence is reported only when all 26 earlier views
      // exist.
      id = R.id.wd_list;
      LinearLayout wdList = ViewBindings.findChildViewById(rootView, id);
      if (wdList == null) {
        break missingId;
      }

      // Built only after all 27 lookups succeed; the cast makes a non-ScrollView root throw
      // ClassCastException at this point.
      return new FragmentWalletBinding((ScrollView) rootView, btnDeposit, btnWithdraw, depList,
          etBankOther, etDepAmount, etWdAmount, etWdDetails, etWdPhone, layDepCard, layFkManual,
          layFkMethod, layWdCard, lblWdDetails, spBank, spDepGateway, spFkMethod, spWdGateway,
          tvDepGwInfo, tvDepStatus, tvWalletBack, tvWalletBalances, tvWalletTitle, tvWdGwInfo,
          tvWdInfo, tvWdStatus, tvWdSummary, wdList);
    }
    // Example: if the deposit button is absent, the message is "Missing required view with ID:
    // ru.teltera.app:id/btn_deposit", and no later view is checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
