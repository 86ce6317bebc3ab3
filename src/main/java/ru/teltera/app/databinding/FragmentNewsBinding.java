/*
 * Binds the single TextView tv_news and the ScrollView root of R.layout.fragment_news; inflate
 * builds the tree, and bind checks for the view and wraps both in a binding whose fields never
 * change.
 */
package ru.teltera.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.teltera.app.R;

public final class FragmentNewsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView tvNews;

  private FragmentNewsBinding(@NonNull ScrollView rootView, @NonNull TextView tvNews) {
    this.rootView = rootView;
    this.tvNews = tvNews;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNewsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_news, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNewsBinding bind(@NonNull View rootView) {
    // With one required view no labeled block is needed; a failed lookup throws at once with the
    // resource name of tv_news in the message.
    int id = R.id.tv_news;
    TextView tvNews = ViewBindings.findChildViewById(rootView, id);
    if (tvNews == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    // Casts the root only after tv_news is found, so a root that is not a ScrollView fails here
    // with ClassCastException.
    return new FragmentNewsBinding((ScrollView) rootView, tvNews);
  }
}
