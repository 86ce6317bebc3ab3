/*
 * Binds the sites layout the same way: a ScrollView root with one button, two EditText fields, a
 * LinearLayout and three text views held in public final fields. inflate builds the view tree and
 * delegates to bind, which checks the seven ids in a fixed order and either returns a complete
 * binding or throws a NullPointerException naming the first id it failed to find.
 */
package ru.teltera.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.teltera.app.R;

public final class FragmentSitesBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnSiteAdd;

  @NonNull
  public final EditText etSiteName;

  @NonNull
  public final EditText etSiteUrl;

  @NonNull
  public final LinearLayout sitesList;

  @NonNull
  public final TextView tvSiteCat;

  @NonNull
  public final TextView tvSiteStatus;

  @NonNull
  public final TextView tvSitesBack;

  private FragmentSitesBinding(@NonNull ScrollView rootView, @NonNull Button btnSiteAdd,
      @NonNull EditText etSiteName, @NonNull EditText etSiteUrl, @NonNull LinearLayout sitesList,
      @NonNull TextView tvSiteCat, @NonNull TextView tvSiteStatus, @NonNull TextView tvSitesBack) {
    this.rootView = rootView;
    this.btnSiteAdd = btnSiteAdd;
    this.etSiteName = etSiteName;
    this.etSiteUrl = etSiteUrl;
    this.sitesList = sitesList;
    this.tvSiteCat = tvSiteCat;
    this.tvSiteStatus = tvSiteStatus;
    this.tvSitesBack = tvSitesBack;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSitesBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a detached root: no parent is used for layout params and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSitesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; attaching happens in the next step, and
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_sites, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSitesBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Ids are checked in alphabetical order of their names, which decides which id is reported
      // when several are missing.
      id = R.id.btn_site_add;
      Button btnSiteAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnSiteAdd == null) {
        break missingId;
      }

      id = R.id.et_site_name;
      EditText etSiteName = ViewBindings.findChildViewById(rootView, id);
      if (etSiteName == null) {
        break missingId;
      }

      id = R.id.et_site_url;
      EditText etSiteUrl = ViewBindings.findChildViewById(rootView, id);
      if (etSiteUrl == null) {
        break missingId;
      }

      id = R.id.sites_list;
      LinearLayout sitesList = ViewBindings.findChildViewById(rootView, id);
      if (sitesList == null) {
        break missingId;
      }

      id = R.id.tv_site_cat;
      TextView tvSiteCat = ViewBindings.findChildViewById(rootView, id);
      if (tvSiteCat == null) {
        break missingId;
      }

      id = R.id.tv_site_status;
      TextView tvSiteStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvSiteStatus == null) {
        break missingId;
      }

      id = R.id.tv_sites_back;
      TextView tvSitesBack = ViewBindings.findChildViewById(rootView, id);
      if (tvSitesBack == null) {
        break missingId;
      }

      // The root is cast to ScrollView only after all seven children are found, so a wrong root
      // type surfaces as ClassCastException only when the children are present.
      return new FragmentSitesBinding((ScrollView) rootView, btnSiteAdd, etSiteName, etSiteUrl,
          sitesList, tvSiteCat, tvSiteStatus, tvSitesBack);
    }
    // getResourceName turns the numeric id into a "package:type/name" string, e.g.
    // "ru.teltera.app:id/et_site_url" when that view is absent and the three earlier ones were
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
