/*
 * Wraps the create-post screen layout in one object whose fields are typed references to its
 * CoordinatorLayout root and ten child views found by id. Callers either inflate the layout
 * through one of the inflate overloads, which end in bind, or pass an already inflated tree
 * straight to bind. bind looks up each required child in a fixed order and throws on the first one
 * it cannot find, so a binding it returns never holds a null view. The root is stored twice, as
 * rootView and as coordinatorLayout.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.xworld.free.welfare.game.app.io.R;

import pro.xworld.app.ui.postcreate.CreatePostNormalEditor;

import androidx.viewbinding.ViewBindings;

public final class ActivityCreatePostBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final TextView addApp;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final LinearLayout appsContainer;

  @NonNull
  public final View appsDivider;

  @NonNull
  public final AppCompatButton btnSubmit;

  @NonNull
  public final ProgressBar circleProgress;

  /**
   * Same object as rootView; bind fills it by casting the root, not by an id lookup.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final LinearLayout mvpContent;

  @NonNull
  public final CreatePostNormalEditor normalEditor;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvTitle;

  /**
   * Stores the given references as they are, without checks; only bind guarantees that each one
   * was actually found in the layout.
   */
  public ActivityCreatePostBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView addApp, @NonNull AppBarLayout appbar,
      @NonNull LinearLayout appsContainer, @NonNull View appsDivider,
      @NonNull AppCompatButton btnSubmit, @NonNull ProgressBar circleProgress,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull LinearLayout mvpContent,
      @NonNull CreatePostNormalEditor normalEditor, @NonNull Toolbar toolbar,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.addApp = addApp;
    this.appbar = appbar;
    this.appsContainer = appsContainer;
    this.appsDivider = appsDivider;
    this.btnSubmit = btnSubmit;
    this.circleProgress = circleProgress;
    this.coordinatorLayout = coordinatorLayout;
    this.mvpContent = mvpContent;
    this.normalEditor = normalEditor;
    this.toolbar = toolbar;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCreatePostBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreatePostBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false and attaching is done by hand below. With a parent given,
    // the inflater still applies that parent's layout params, and bind always receives the
    // inflated layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.activity_create_post, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this call fails.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCreatePostBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before searching, so breaking out of this labelled block leaves id naming
    // the first missing view. For example, if add_app is found but appbar is not, the error names
    // appbar and the later ids are never searched.
    missingId: {
      id = R.id.add_app;
      TextView addApp = (TextView) ViewBindings.findChildViewById(rootView, R.id.add_app);
      if (addApp == null) {
        break missingId;
      }

      id = R.id.appbar;
      AppBarLayout appbar = (AppBarLayout) ViewBindings.findChildViewById(rootView, R.id.appbar);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.apps_container;
      LinearLayout appsContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.apps_container);
      if (appsContainer == null) {
        break missingId;
      }

      id = R.id.apps_divider;
      View appsDivider = ViewBindings.findChildViewById(rootView, R.id.apps_divider);
      if (appsDivider == null) {
        break missingId;
      }

      id = R.id.btn_submit;
      AppCompatButton btnSubmit = (AppCompatButton) ViewBindings.findChildViewById(rootView, R.id.btn_submit);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.circle_progress;
      ProgressBar circleProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, R.id.circle_progress);
      if (circleProgress == null) {
        break missingId;
      }

      // No lookup is needed for the root. The cast throws ClassCastException if the supplied root
      // is not a CoordinatorLayout.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.mvp_content;
      LinearLayout mvpContent = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.mvp_content);
      if (mvpContent == null) {
        break missingId;
      }

      id = R.id.normal_editor;
      CreatePostNormalEditor normalEditor = (CreatePostNormalEditor) ViewBindings.findChildViewById(rootView, R.id.normal_editor);
      if (normalEditor == null) {
        break missingId;
      }

      id = com.xworld.free.welfare.game.app.io.R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, com.xworld.free.welfare.game.app.io.R.id.toolbar);
      if (toolbar == null) {
        break missingId;
      }

      id = com.xworld.free.welfare.game.app.io.R.id.tv_title;
      TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, com.xworld.free.welfare.game.app.io.R.id.tv_title);
      if (tvTitle == null) {
        break missingId;
      }

      return new ActivityCreatePostBinding((CoordinatorLayout) rootView, addApp, appbar,
          appsContainer, appsDivider, btnSubmit, circleProgress, coordinatorLayout, mvpContent,
          normalEditor, toolbar, tvTitle);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the message shows a
    // readable name instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
