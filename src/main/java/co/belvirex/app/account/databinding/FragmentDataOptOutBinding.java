/*
 * Binds the data opt-out layout, whose single root view is a ComposeView. inflate builds the view
 * tree and hands its root to bind, which wraps it. Both fields name that same view, so Compose
 * content set through either one lands on the root.
 */
package co.belvirex.app.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import co.belvirex.app.account.R;

/** The view binding of res/layout/fragment_data_opt_out.xml, as the Android build would generate it. */
public final class FragmentDataOptOutBinding implements ViewBinding {
  @NonNull
  private final ComposeView rootView;

  @NonNull
  public final ComposeView dataOptOutComposeView;

  private FragmentDataOptOutBinding(@NonNull ComposeView rootView, @NonNull ComposeView dataOptOutComposeView) {
    this.rootView = rootView;
    this.dataOptOutComposeView = dataOptOutComposeView;
  }

  @Override
  @NonNull
  public ComposeView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDataOptOutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToRoot false makes the result the layout's own root, which bind needs;
    // attaching, when asked, is done afterwards.
    View root = inflater.inflate(R.layout.fragment_data_opt_out, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDataOptOutBinding bind(@NonNull View rootView) {
    // The cast throws ClassCastException if the layout's root is anything other than a
    // ComposeView.
    ComposeView dataOptOutComposeView = (ComposeView) rootView;
    return new FragmentDataOptOutBinding(dataOptOutComposeView, dataOptOutComposeView);
  }
}
