/*
 * Binds a recommend-airdrop list item: a CardView root holding four AutoPollRecyclerView rows,
 * title, content and more text views, and a v_click view. Only the three-argument inflate exists,
 * and it feeds bind, which looks each child up by id, casts the root for the cardView field, and
 * throws a NullPointerException naming the first id it cannot find.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import com.xworld.free.welfare.game.app.io.R;

import pro.xworld.app.views.AutoPollRecyclerView;

public final class ItemRecommendAirdrop1Binding {
  @NonNull
  public final CardView rootView;

  @NonNull
  public final AutoPollRecyclerView aprv1;

  @NonNull
  public final AutoPollRecyclerView aprv2;

  @NonNull
  public final AutoPollRecyclerView aprv3;

  @NonNull
  public final AutoPollRecyclerView aprv4;

  /**
   * Same object as rootView; both come from the root passed to bind.
   */
  @NonNull
  public final CardView cardView;

  /**
   * content, more and title are filled from the ids tv_content, tv_more and tv_title, so the field
   * names do not match the layout ids.
   */
  @NonNull
  public final TextView content;

  @NonNull
  public final TextView more;

  @NonNull
  public final TextView title;

  @NonNull
  public final View vClick;

  public ItemRecommendAirdrop1Binding(@NonNull CardView rootView,
      @NonNull AutoPollRecyclerView aprv1, @NonNull AutoPollRecyclerView aprv2,
      @NonNull AutoPollRecyclerView aprv3, @NonNull AutoPollRecyclerView aprv4,
      @NonNull CardView cardView, @NonNull TextView content, @NonNull TextView more,
      @NonNull TextView title, @NonNull View vClick) {
    this.rootView = rootView;
    this.aprv1 = aprv1;
    this.aprv2 = aprv2;
    this.aprv3 = aprv3;
    this.aprv4 = aprv4;
    this.cardView = cardView;
    this.content = content;
    this.more = more;
    this.title = title;
    this.vClick = vClick;
  }

  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecommendAirdrop1Binding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // parent may be null only when attachToParent is false; a null parent with true reaches
    // addView and fails. With a real parent, its LayoutParams apply to the new root even though it
    // is not yet attached.
    View root = inflater.inflate(R.layout.item_recommend_airdrop1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecommendAirdrop1Binding bind(@NonNull View rootView) {
    int id;
    // The first missing view breaks out to the error below.
    missingId: {
      // The four rows are looked up first, in order aprv1 to aprv4; if aprv3 is absent, id stays
      // R.id.aprv3 and the error names it even if later views are missing too.
      id = R.id.aprv1;
      AutoPollRecyclerView aprv1 = ViewBindings.findChildViewById(rootView, id);
      if (aprv1 == null) {
        break missingId;
      }

      id = R.id.aprv2;
      AutoPollRecyclerView aprv2 = ViewBindings.findChildViewById(rootView, id);
      if (aprv2 == null) {
        break missingId;
      }

      id = R.id.aprv3;
      AutoPollRecyclerView aprv3 = ViewBindings.findChildViewById(rootView, id);
      if (aprv3 == null) {
        break missingId;
      }

      id = R.id.aprv4;
      AutoPollRecyclerView aprv4 = ViewBindings.findChildViewById(rootView, id);
      if (aprv4 == null) {
        break missingId;
      }

      // Cast instead of looked up, so a non-CardView root throws ClassCastException here, after
      // the rows were found and before tv_content is searched.
      CardView cardView = (CardView) rootView;

      id = R.id.tv_content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.tv_more;
      TextView more = ViewBindings.findChildViewById(rootView, id);
      if (more == null) {
        break missingId;
      }

      id = com.xworld.free.welfare.game.app.io.R.id.tv_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.v_click;
      View vClick = ViewBindings.findChildViewById(rootView, id);
      if (vClick == null) {
        break missingId;
      }

      return new ItemRecommendAirdrop1Binding((CardView) rootView, aprv1, aprv2, aprv3, aprv4,
          cardView, content, more, title, vClick);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
