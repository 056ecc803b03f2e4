/*
 * Binds the fragment_wallet_connect layout to 22 typed view fields under a ConstraintLayout root:
 * app icon and title, two constraint Barriers, cancel and connect buttons, a second
 * ConstraintLayout, network logo and name, a ProgressBar, several TextViews and a separator View.
 * The inflate overloads build the tree unattached to any parent and delegate to bind, which also
 * serves views that are already inflated. bind resolves every id in a fixed order and, only when
 * all of them are present, casts the root and passes the views to the constructor. The first
 * absent id ends the search with a NullPointerException that names it.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.xworld.free.welfare.game.app.io.R;

public final class FragmentWalletConnectBinding {
  /**
   * The same object that bind received, cast to ConstraintLayout; getRootView returns this
   * reference.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView appIcon;

  @NonNull
  public final TextView appTitle;

  /**
   * Bound to R.id.barrie, not R.id.barrier; the R.id.barrier view goes to secondaryBarrier
   * instead.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final Barrier secondaryBarrier;

  @NonNull
  public final AppCompatButton btnCancel;

  @NonNull
  public final AppCompatButton btnConnect;

  /**
   * Bound to R.id.content; it is a ConstraintLayout found beneath rootView, separate from rootView
   * itself.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView ivClose;

  /**
   * Bound to R.id.line and held as an ImageView.
   */
  @NonNull
  public final ImageView lineImage;

  /**
   * Bound to R.id.network.
   */
  @NonNull
  public final LinearLayout networkLayout;

  @NonNull
  public final ImageView networkLogo;

  @NonNull
  public final TextView networkName;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvAddr;

  @NonNull
  public final TextView tvSession;

  /**
   * Bound to R.id.tv_session1, a different view from tvSession's R.id.tv_session.
   */
  @NonNull
  public final TextView tvSession1;

  @NonNull
  public final TextView tvSignTitle;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUrl;

  /**
   * Bound to R.id.view.
   */
  @NonNull
  public final View separatorView;

  /**
   * Stores the views as given without checking them; only a binding built through bind is sure to
   * hold no null view.
   */
  public FragmentWalletConnectBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView appIcon, @NonNull TextView appTitle, @NonNull Barrier barrier,
      @NonNull Barrier secondaryBarrier, @NonNull AppCompatButton btnCancel,
      @NonNull AppCompatButton btnConnect, @NonNull ConstraintLayout contentLayout,
      @NonNull ImageView icon, @NonNull ImageView ivClose, @NonNull ImageView lineImage,
      @NonNull LinearLayout networkLayout, @NonNull ImageView networkLogo,
      @NonNull TextView networkName, @NonNull ProgressBar progressBar, @NonNull TextView title,
      @NonNull TextView tvAddr, @NonNull TextView tvSession, @NonNull TextView tvSession1,
      @NonNull TextView tvSignTitle, @NonNull TextView tvTitle, @NonNull TextView tvUrl,
      @NonNull View separatorView) {
    this.rootView = rootView;
    this.appIcon = appIcon;
    this.appTitle = appTitle;
    this.barrier = barrier;
    this.secondaryBarrier = secondaryBarrier;
    this.btnCancel = btnCancel;
    this.btnConnect = btnConnect;
    this.contentLayout = contentLayout;
    this.icon = icon;
    this.ivClose = ivClose;
    this.lineImage = lineImage;
    this.networkLayout = networkLayout;
    this.networkLogo = networkLogo;
    this.networkName = networkName;
    this.progressBar = progressBar;
    this.title = title;
    this.tvAddr = tvAddr;
    this.tvSession = tvSession;
    this.tvSession1 = tvSession1;
    this.tvSignTitle = tvSignTitle;
    this.tvTitle = tvTitle;
    this.tvUrl = tvUrl;
    this.separatorView = separatorView;
  }

  @NonNull
  public ConstraintLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static FragmentWalletConnectBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and false, so the inflated root gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWalletConnectBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the result is the layout root even when a parent is given,
    // and the parent only shapes its layout params.
    View root = inflater.inflate(R.layout.fragment_wallet_connect, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWalletConnectBinding bind(@NonNull View rootView) {
    // On a missing view, the block is left with id holding that view's id.
    int id;
    // Twenty-two lookups run in field order. If app_icon and app_title exist but barrie does not,
    // id is left as R.id.barrie and the later ids, including barrier, are not searched. So only
    // the first absent id is ever reported, even if several are missing.
    missingId: {
      id = R.id.app_icon;
      ImageView appIcon = ViewBindings.findChildViewById(rootView, id);
      if (appIcon == null) {
        break missingId;
      }

      id = R.id.app_title;
      TextView appTitle = ViewBindings.findChildViewById(rootView, id);
      if (appTitle == null) {
        break missingId;
      }

      id = R.id.barrie;
      // findChildViewById is generic and its result is cast to the declared type at the
      // assignment, so a view of the wrong type under an id throws ClassCastException here rather
      // than taking the null branch; the same holds for every lookup.
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = com.xworld.free.welfare.game.app.io.R.id.barrier;
      Barrier secondaryBarrier = ViewBindings.findChildViewById(rootView, id);
      if (secondaryBarrier == null) {
        break missingId;
      }

      id = R.id.btn_cancel;
      AppCompatButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_connect;
      AppCompatButton btnConnect = ViewBindings.findChildViewById(rootView, id);
      if (btnConnect == null) {
        break missingId;
      }

      id = com.xworld.free.welfare.game.app.io.R.id.content;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = com.xworld.free.welfare.game.app.io.R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = com.xworld.free.welfare.game.app.io.R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = com.xworld.free.welfare.game.app.io.R.id.line;
      ImageView lineImage = ViewBindings.findChildViewById(rootView, id);
      if (lineImage == null) {
        break missingId;
      }

      id = R.id.network;
      LinearLayout networkLayout = ViewBindings.findChildViewById(rootView, id);
      if (networkLayout == null) {
        break missingId;
      }

      id = R.id.network_logo;
      ImageView networkLogo = ViewBindings.findChildViewById(rootView, id);
      if (networkLogo == null) {
        break missingId;
      }

      id = R.id.network_name;
      TextView networkName = ViewBindings.findChildViewById(rootView, id);
      if (networkName == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = com.xworld.free.welfare.game.app.io.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tv_addr;
      TextView tvAddr = ViewBindings.findChildViewById(rootView, id);
      if (tvAddr == null) {
        break missingId;
      }

      id = R.id.tv_session;
      TextView tvSession = ViewBindings.findChildViewById(rootView, id);
      if (tvSession == null) {
        break missingId;
      }

      id = R.id.tv_session1;
      TextView tvSession1 = ViewBindings.findChildViewById(rootView, id);
      if (tvSession1 == null) {
        break missingId;
      }

      id = R.id.tv_sign_title;
      TextView tvSignTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSignTitle == null) {
        break missingId;
      }

      id = com.xworld.free.welfare.game.app.io.R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_url;
      TextView tvUrl = ViewBindings.findChildViewById(rootView, id);
      if (tvUrl == null) {
        break missingId;
      }

      id = com.xworld.free.welfare.game.app.io.R.id.view;
      View separatorView = ViewBindings.findChildViewById(rootView, id);
      if (separatorView == null) {
        break missingId;
      }

      // The cast to ConstraintLayout runs only after all children are found; a root of another
      // type fails here with ClassCastException.
      return new FragmentWalletConnectBinding((ConstraintLayout) rootView, appIcon, appTitle,
          barrier, secondaryBarrier, btnCancel, btnConnect, contentLayout, icon, ivClose, lineImage,
          networkLayout, networkLogo, networkName, progressBar, title, tvAddr, tvSession,
          tvSession1, tvSignTitle, tvTitle, tvUrl, separatorView);
    }
    // The numeric id is turned into its full resource name, so the message tells which layout
    // entry is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
