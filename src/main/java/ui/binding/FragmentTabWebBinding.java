/*
 * Binds the web tab fragment layout: a CoordinatorLayout root with a frame container, a progress
 * bar and an included error layout. bind casts the root, finds the children by id, wraps the error
 * view in its own WebviewErrorBinding, and raises a NullPointerException naming the first missing
 * id.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

import com.xworld.free.welfare.game.app.io.R;

public final class FragmentTabWebBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  /**
   * Same object as rootView; bind assigns both from the root.
   */
  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final FrameLayout framelayout;

  @NonNull
  public final ProgressBar progress;

  /**
   * Holds the nested binding built from the webview_error view, not the view itself.
   */
  @NonNull
  public final WebviewErrorBinding webviewError;

  public FragmentTabWebBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinator, @NonNull FrameLayout framelayout,
      @NonNull ProgressBar progress, @NonNull WebviewErrorBinding webviewError) {
    this.rootView = rootView;
    this.coordinator = coordinator;
    this.framelayout = framelayout;
    this.progress = progress;
    this.webviewError = webviewError;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTabWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTabWebBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_tab_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTabWebBinding bind(@NonNull View rootView) {
    int id;
    // The first missing view breaks out to the error below.
    missingId: {
      // Cast before any lookup, so a root that is not a CoordinatorLayout throws
      // ClassCastException ahead of any missing-view error.
      CoordinatorLayout coordinator = (CoordinatorLayout) rootView;

      id = R.id.framelayout;
      FrameLayout framelayout = ViewBindings.findChildViewById(rootView, id);
      if (framelayout == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.webview_error;
      View webviewError = ViewBindings.findChildViewById(rootView, id);
      if (webviewError == null) {
        break missingId;
      }
      // Called only after the null check above, so WebviewErrorBinding.bind always receives a
      // found view; only its result is stored.
      WebviewErrorBinding binding_webviewError = WebviewErrorBinding.bind(webviewError);

      return new FragmentTabWebBinding((CoordinatorLayout) rootView, coordinator, framelayout,
          progress, binding_webviewError);
    }
    // If framelayout and progress exist but webview_error does not, id holds R.id.webview_error
    // and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
