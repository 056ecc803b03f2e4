/*
 * Gives typed access to the views of activity_webview: back and close buttons, toobar, title text,
 * a WebProgressView and a FrameLayout container. Either inflate overload builds the tree and
 * passes it to bind. bind finds six children by ID in a fixed order and throws on the first one
 * missing, naming it. The ConstraintLayout root is cast, not searched for, and stored as both
 * rootView and root.
 */
package ui.binding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.xworld.free.welfare.game.app.io.R;

import pro.xworld.app.views.WebProgressView;

public final class WebViewActivityBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final FrameLayout flContainer;

  /**
   * Same object as rootView; bind casts the root once and passes it twice.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final RelativeLayout toobar;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final WebProgressView wpvProgress;

  public WebViewActivityBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton btnBack,
      @NonNull ImageButton btnClose, @NonNull FrameLayout flContainer,
      @NonNull ConstraintLayout root, @NonNull RelativeLayout toobar, @NonNull TextView tvTitle,
      @NonNull WebProgressView wpvProgress) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnClose = btnClose;
    this.flContainer = flContainer;
    this.root = root;
    this.toobar = toobar;
    this.tvTitle = tvTitle;
    this.wpvProgress = wpvProgress;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebViewActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and a false flag, the tree is built detached and addView is never
    // reached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebViewActivityBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so the layout root is returned; with attachToParent true, parent
    // must be non-null for addView.
    View root = inflater.inflate(R.layout.activity_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebViewActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_back;
      ImageButton btnBack = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = com.xworld.free.welfare.game.app.io.R.id.btn_close;
      ImageButton btnClose = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.fl_container;
      FrameLayout flContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (flContainer == null) {
        break missingId;
      }

      // Cast after three lookups, so a wrong root type surfaces as ClassCastException only when
      // btn_back, btn_close and fl_container were all found.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.toobar;
      RelativeLayout toobar = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (toobar == null) {
        break missingId;
      }

      id = com.xworld.free.welfare.game.app.io.R.id.tv_title;
      TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.wpv_progress;
      // A view of another class under wpv_progress fails this cast with ClassCastException rather
      // than the missing-view exception.
      WebProgressView wpvProgress = (WebProgressView) ViewBindings.findChildViewById(rootView, id);
      if (wpvProgress == null) {
        break missingId;
      }

      return new WebViewActivityBinding((ConstraintLayout) rootView, btnBack, btnClose, flContainer,
          root, toobar, tvTitle, wpvProgress);
    }
    // For example, if wpv_progress is absent, every earlier check passed, id still holds
    // R.id.wpv_progress, and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
