/*
 * Binds R.layout.fragment_notifications, whose root is a LinearLayout, so getRoot and the cast in
 * bind use that type. inflate builds the tree and passes it to bind. bind looks up four children
 * in a fixed order, throws for the first one missing, and otherwise creates the binding through
 * the private constructor.
 */
package ru.teltera.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.teltera.app.R;

public final class FragmentNotificationsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as TextView, so the btn_mark_all view may be a plain TextView or a Button, which
   * extends TextView; any other class fails in bind with ClassCastException.
   */
  @NonNull
  public final TextView btnMarkAll;

  @NonNull
  public final LinearLayout notifList;

  @NonNull
  public final TextView tvNotifBack;

  @NonNull
  public final TextView tvNotifStatus;

  private FragmentNotificationsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnMarkAll, @NonNull LinearLayout notifList,
      @NonNull TextView tvNotifBack, @NonNull TextView tvNotifStatus) {
    this.rootView = rootView;
    this.btnMarkAll = btnMarkAll;
    this.notifList = notifList;
    this.tvNotifBack = tvNotifBack;
    this.tvNotifStatus = tvNotifStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNotificationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNotificationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the new root is returned for bind; addView below attaches it
    // only when asked, and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_notifications, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNotificationsBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; on the first missing one, id holds its ID.
    int id;
    missingId: {
      id = R.id.btn_mark_all;
      TextView btnMarkAll = ViewBindings.findChildViewById(rootView, id);
      if (btnMarkAll == null) {
        break missingId;
      }

      id = R.id.notif_list;
      LinearLayout notifList = ViewBindings.findChildViewById(rootView, id);
      if (notifList == null) {
        break missingId;
      }

      id = R.id.tv_notif_back;
      TextView tvNotifBack = ViewBindings.findChildViewById(rootView, id);
      if (tvNotifBack == null) {
        break missingId;
      }

      id = R.id.tv_notif_status;
      TextView tvNotifStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvNotifStatus == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed; the root must be a LinearLayout or a subclass,
      // and a root of any other class fails this cast with ClassCastException.
      return new FragmentNotificationsBinding((LinearLayout) rootView, btnMarkAll, notifList,
          tvNotifBack, tvNotifStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
