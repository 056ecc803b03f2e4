/*
 * Binds the login screen layout into one object whose fields expose its background layer, logo
 * images, text views, login container and two view stubs that have not been inflated. inflate
 * creates the tree and delegates to bind. bind resolves all thirteen children in alphabetical id
 * order and throws on the first that is missing. A returned binding therefore holds a reference
 * for every field, and it has no behaviour beyond returning its root.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.xworld.free.welfare.game.app.io.R;

import androidx.viewbinding.ViewBindings;

public final class LoginActivityBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout bgLayout;

  @NonNull
  public final ImageView bgImage;

  @NonNull
  public final ImageView logo1;

  @NonNull
  public final ImageView logo2;

  @NonNull
  public final ImageView logo3;

  @NonNull
  public final ImageView logo4;

  @NonNull
  public final ImageView logo5;

  @NonNull
  public final FrameLayout loginContainer;

  @NonNull
  public final ConstraintLayout guideLayout;

  @NonNull
  public final TextView loginText;

  @NonNull
  public final TextView privacyText;

  /**
   * Holds the stub as found at bind time. ViewStub.inflate() removes the stub from its parent and
   * returns the new view, so after inflation that returned view, not this field, is the one in the
   * hierarchy.
   */
  @NonNull
  public final ViewStub ruLoginStub;

  /**
   * Has the same lifecycle as ruLoginStub: once inflated, the stub is no longer in the layout.
   */
  @NonNull
  public final ViewStub normalLoginStub;

  /**
   * Parameter order follows bind's lookup order, not field order. normalLoginStub comes before
   * ruLoginStub here, although the fields are declared the other way round. Many neighbouring
   * parameters share a type, so swapping two positional arguments compiles but binds the wrong
   * views.
   */
  public LoginActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bgLayout, @NonNull ConstraintLayout guideLayout,
      @NonNull FrameLayout loginContainer, @NonNull ImageView bgImage, @NonNull ImageView logo1,
      @NonNull ImageView logo2, @NonNull ImageView logo3, @NonNull ImageView logo4,
      @NonNull ImageView logo5, @NonNull TextView loginText, @NonNull TextView privacyText,
      @NonNull ViewStub normalLoginStub, @NonNull ViewStub ruLoginStub) {
    this.rootView = rootView;
    this.bgLayout = bgLayout;
    this.guideLayout = guideLayout;
    this.loginContainer = loginContainer;
    this.bgImage = bgImage;
    this.logo1 = logo1;
    this.logo2 = logo2;
    this.logo3 = logo3;
    this.logo4 = logo4;
    this.logo5 = logo5;
    this.loginText = loginText;
    this.privacyText = privacyText;
    this.ruLoginStub = ruLoginStub;
    this.normalLoginStub = normalLoginStub;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attach false yields a detached root whose layout params are not taken
    // from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginActivityBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attach false makes inflate return the layout root rather than the parent. Attaching is done
    // by hand below so bind always gets that root. A null parent with attachToParent true throws
    // at addView.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginActivityBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Suppose iv_logo3 is absent. Then id still equals R.id.iv_logo3 on leaving the block, and the
    // lookups for iv_logo4 through vs_login_ru are skipped.
    missingId: {
      id = R.id.cl_bg;
      ConstraintLayout clBg = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clBg == null) {
        break missingId;
      }

      id = R.id.cl_guide;
      ConstraintLayout guideLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (guideLayout == null) {
        break missingId;
      }

      id = R.id.fl_login;
      FrameLayout loginContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (loginContainer == null) {
        break missingId;
      }

      id = R.id.iv_bg;
      ImageView ivBg = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.iv_logo1;
      ImageView ivLogo1 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivLogo1 == null) {
        break missingId;
      }

      id = R.id.iv_logo2;
      ImageView ivLogo2 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivLogo2 == null) {
        break missingId;
      }

      id = R.id.iv_logo3;
      ImageView ivLogo3 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivLogo3 == null) {
        break missingId;
      }

      id = R.id.iv_logo4;
      ImageView ivLogo4 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivLogo4 == null) {
        break missingId;
      }

      id = R.id.iv_logo5;
      ImageView ivLogo5 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivLogo5 == null) {
        break missingId;
      }

      id = R.id.tv_login;
      TextView tvLogin = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvLogin == null) {
        break missingId;
      }

      id = R.id.tv_privacy;
      TextView tvPrivacy = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacy == null) {
        break missingId;
      }

      id = R.id.vs_login_normal;
      ViewStub vsLoginNormal = (ViewStub) ViewBindings.findChildViewById(rootView, id);
      if (vsLoginNormal == null) {
        break missingId;
      }

      id = R.id.vs_login_ru;
      ViewStub vsLoginRu = (ViewStub) ViewBindings.findChildViewById(rootView, id);
      if (vsLoginRu == null) {
        break missingId;
      }

      // The root is cast rather than looked up, because findChildViewById only searches the root's
      // descendants. A root of another type throws ClassCastException.
      return new LoginActivityBinding((ConstraintLayout) rootView, clBg, guideLayout, loginContainer,
          ivBg, ivLogo1, ivLogo2, ivLogo3, ivLogo4, ivLogo5, tvLogin, tvPrivacy, vsLoginNormal,
          vsLoginRu);
    }
    // getResourceName turns the numeric id into its full resource name for the message. The
    // exception type is NullPointerException even though no dereference failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
