/*
 * Binds the views of the QR scanning layout, including the barcode scanner view, the connection
 * area and its count label, to typed final fields. Callers either get an instance from inflate,
 * which builds the activity_qrscanning tree and passes its root to bind, or call bind directly on
 * a tree they already have. Either way, every field is non-null or an exception names the first
 * missing id. The root CoordinatorLayout is stored twice, as rootView and as coordinator.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.xworld.free.welfare.game.app.io.R;

import pro.xworld.app.views.qrview.DecoratedBarcodeView;
import androidx.viewbinding.ViewBindings;

public final class QrScanningBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final FrameLayout connection;

  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final ImageView help;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvConnectionCount;

  /**
   * Taken from the zxing_barcode_scanner id; that view must be a DecoratedBarcodeView or the cast
   * in bind fails.
   */
  @NonNull
  public final DecoratedBarcodeView zxingBarcodeScanner;

  public QrScanningBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appbar,
      @NonNull FrameLayout connection, @NonNull CoordinatorLayout coordinator,
      @NonNull ImageView help, @NonNull Toolbar toolbar, @NonNull TextView tvConnectionCount,
      @NonNull DecoratedBarcodeView zxingBarcodeScanner) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.connection = connection;
    this.coordinator = coordinator;
    this.help = help;
    this.toolbar = toolbar;
    this.tvConnectionCount = tvConnectionCount;
    this.zxingBarcodeScanner = zxingBarcodeScanner;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QrScanningBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to passing a null parent and false, so nothing is attached and XML layout params
    // on the root are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QrScanningBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attaching happens in the next step, so bind
    // receives the root view rather than the parent.
    View root = inflater.inflate(R.layout.activity_qrscanning, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QrScanningBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required child that is missing.
    int id;
    // Checks appbar, connection, help, toolbar, tv_connection_count and zxing_barcode_scanner in
    // that order; the first null ends the block and its id goes into the exception.
    missingId: {
      id = R.id.appbar;
      AppBarLayout appbar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.connection;
      FrameLayout connection = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (connection == null) {
        break missingId;
      }

      // The root stands in for coordinator because child lookup never matches the root view
      // itself; a root of another type throws ClassCastException here, before help is looked up.
      CoordinatorLayout coordinator = (CoordinatorLayout) rootView;

      id = R.id.help;
      ImageView help = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (help == null) {
        break missingId;
      }

      id = com.xworld.free.welfare.game.app.io.R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_connection_count;
      TextView tvConnectionCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvConnectionCount == null) {
        break missingId;
      }

      id = R.id.zxing_barcode_scanner;
      DecoratedBarcodeView zxingBarcodeScanner =
          (DecoratedBarcodeView) ViewBindings.findChildViewById(rootView, id);
      if (zxingBarcodeScanner == null) {
        break missingId;
      }

      // coordinator is passed as both the root and the coordinator field, so the two always
      // reference one view.
      return new QrScanningBinding(coordinator, appbar, connection, coordinator,
          help, toolbar, tvConnectionCount, zxingBarcodeScanner);
    }
    // Reached only through a break, with id still holding the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
