/*
 * Wraps the inflated showcase layout, whose root must be a ScrollView, and exposes ten of its
 * child views as typed final fields: two buttons, a LinearLayout, a Spinner and six text views.
 * Both inflate overloads end in bind, which looks up every required id under the root and builds
 * the object only once all are found; otherwise it throws a NullPointerException naming the first
 * absent id. Fields never change after construction, so one instance stays tied to one view tree.
 */
package ru.teltera.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.teltera.app.R;

public final class FragmentShowcaseBinding implements ViewBinding {
  /**
   * Kept private and handed out through getRoot, which narrows ViewBinding's View return type to
   * ScrollView so callers need no cast.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnCopyBanner;

  @NonNull
  public final Button btnCopyText;

  @NonNull
  public final LinearLayout showcaseCatalog;

  @NonNull
  public final Spinner spShowSite;

  @NonNull
  public final TextView tvCodeBanner;

  @NonNull
  public final TextView tvCodeText;

  @NonNull
  public final TextView tvShowBack;

  @NonNull
  public final TextView tvShowHint;

  @NonNull
  public final TextView tvShowPrice;

  @NonNull
  public final TextView tvShowStats;

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * non-null; the parameter order must match the argument order at bind's constructor call.
   */
  private FragmentShowcaseBinding(@NonNull ScrollView rootView, @NonNull Button btnCopyBanner,
      @NonNull Button btnCopyText, @NonNull LinearLayout showcaseCatalog,
      @NonNull Spinner spShowSite, @NonNull TextView tvCodeBanner, @NonNull TextView tvCodeText,
      @NonNull TextView tvShowBack, @NonNull TextView tvShowHint, @NonNull TextView tvShowPrice,
      @NonNull TextView tvShowStats) {
    this.rootView = rootView;
    this.btnCopyBanner = btnCopyBanner;
    this.btnCopyText = btnCopyText;
    this.showcaseCatalog = showcaseCatalog;
    this.spShowSite = spShowSite;
    this.tvCodeBanner = tvCodeBanner;
    this.tvCodeText = tvCodeText;
    this.tvShowBack = tvShowBack;
    this.tvShowHint = tvShowHint;
    this.tvShowPrice = tvShowPrice;
    this.tvShowStats = tvShowStats;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentShowcaseBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so root layout attributes that need a parent are not applied and the
    // view is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentShowcaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still lets the parent supply layout params, while the
    // addView step below does the attaching; attachToParent true requires a non-null parent, since
    // addView is called on it.
    View root = inflater.inflate(R.layout.fragment_showcase, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentShowcaseBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.btn_copy_banner;
      // The found view is cast to the declared type at this assignment, so a view with this id but
      // a different class raises a ClassCastException rather than taking the missing-view path.
      Button btnCopyBanner = ViewBindings.findChildViewById(rootView, id);
      if (btnCopyBanner == null) {
        break missingId;
      }

      id = R.id.btn_copy_text;
      Button btnCopyText = ViewBindings.findChildViewById(rootView, id);
      if (btnCopyText == null) {
        break missingId;
      }

      id = R.id.showcase_catalog;
      LinearLayout showcaseCatalog = ViewBindings.findChildViewById(rootView, id);
      if (showcaseCatalog == null) {
        break missingId;
      }

      id = R.id.sp_show_site;
      Spinner spShowSite = ViewBindings.findChildViewById(rootView, id);
      if (spShowSite == null) {
        break missingId;
      }

      id = R.id.tv_code_banner;
      TextView tvCodeBanner = ViewBindings.findChildViewById(rootView, id);
      if (tvCodeBanner == null) {
        break missingId;
      }

      id = R.id.tv_code_text;
      TextView tvCodeText = ViewBindings.findChildViewById(rootView, id);
      if (tvCodeText == null) {
        break missingId;
      }

      id = R.id.tv_show_back;
      TextView tvShowBack = ViewBindings.findChildViewById(rootView, id);
      if (tvShowBack == null) {
        break missingId;
      }

      id = R.id.tv_show_hint;
      TextView tvShowHint = ViewBindings.findChildViewById(rootView, id);
      if (tvShowHint == null) {
        break missingId;
      }

      id = R.id.tv_show_price;
      TextView tvShowPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvShowPrice == null) {
        break missingId;
      }

      id = R.id.tv_show_stats;
      TextView tvShowStats = ViewBindings.findChildViewById(rootView, id);
      if (tvShowStats == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded; the cast makes a root of any class other than
      // ScrollView throw ClassCastException here.
      return new FragmentShowcaseBinding((ScrollView) rootView, btnCopyBanner, btnCopyText,
          showcaseCatalog, spShowSite, tvCodeBanner, tvCodeText, tvShowBack, tvShowHint,
          tvShowPrice, tvShowStats);
    }
    // Only the first missing view in check order is reported, e.g. "Missing required view with ID:
    // ru.teltera.app:id/btn_copy_banner"; later views are not checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
