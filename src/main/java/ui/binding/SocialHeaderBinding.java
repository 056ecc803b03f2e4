/*
 * Binds the layout_social_header layout to typed fields: three skeleton rows, an attention title
 * and an empty-attention label under a LinearLayout root. inflate builds the tree with the
 * caller's parent and flag and passes the root to bind, which fills every field or throws with the
 * first missing id.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.xworld.free.welfare.game.app.io.R;

import androidx.viewbinding.ViewBindings;

public final class SocialHeaderBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Looked up by the id ll_skeleton1; skeleton2 and skeleton3 follow the same ll_skeleton pattern,
   * so renaming those ids means editing bind.
   */
  @NonNull
  public final LinearLayout skeleton1;

  @NonNull
  public final LinearLayout skeleton2;

  @NonNull
  public final LinearLayout skeleton3;

  /**
   * attentionTitle comes from tv_attention_title and emptyAttention from tv_empty_attention.
   */
  @NonNull
  public final TextView attentionTitle;

  @NonNull
  public final TextView emptyAttention;

  public SocialHeaderBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout skeleton1,
      @NonNull LinearLayout skeleton2, @NonNull LinearLayout skeleton3,
      @NonNull TextView attentionTitle, @NonNull TextView emptyAttention) {
    this.rootView = rootView;
    this.skeleton1 = skeleton1;
    this.skeleton2 = skeleton2;
    this.skeleton3 = skeleton3;
    this.attentionTitle = attentionTitle;
    this.emptyAttention = emptyAttention;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SocialHeaderBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching; a true attachToParent then needs a non-null
    // parent for addView.
    View root = inflater.inflate(R.layout.layout_social_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SocialHeaderBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required child that is missing.
    int id;
    // Lookups run skeleton1, skeleton2, skeleton3, title, then empty label, and the first null
    // wins; for example, a layout lacking both ll_skeleton2 and tv_empty_attention reports
    // ll_skeleton2.
    missingId: {
      id = R.id.ll_skeleton1;
      LinearLayout skeleton1 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (skeleton1 == null) {
        break missingId;
      }

      id = R.id.ll_skeleton2;
      LinearLayout skeleton2 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (skeleton2 == null) {
        break missingId;
      }

      id = R.id.ll_skeleton3;
      LinearLayout skeleton3 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (skeleton3 == null) {
        break missingId;
      }

      id = R.id.tv_attention_title;
      TextView attentionTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (attentionTitle == null) {
        break missingId;
      }

      id = R.id.tv_empty_attention;
      TextView emptyAttention = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (emptyAttention == null) {
        break missingId;
      }

      // The root cast comes last, so a wrong root type surfaces as ClassCastException only once
      // all five children are present.
      return new SocialHeaderBinding((LinearLayout) rootView, skeleton1, skeleton2, skeleton3,
          attentionTitle, emptyAttention);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
