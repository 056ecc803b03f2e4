/*
 * Wraps the views of the dialog_sprite_panel layout in one object whose public final fields give
 * typed, non-null access to each required child. Callers either inflate the layout through one of
 * the two inflate methods, which both end in bind, or hand an already inflated root to bind
 * directly. bind looks up every child id under the root in a fixed sequence, stops at the first
 * absent one and throws, so a returned binding always has every field set. The root is a
 * ConstraintLayout held twice, as rootView and panelLayout, and getRoot returns it for adding to a
 * dialog or parent.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;

/**
 * bind only calls the constructor once all lookups succeed, so a binding it returns is complete.
 * Fields are final and set once, so a binding stays tied to the view tree it was built from;
 * inflating again yields a new binding over new views.
 */
public final class DialogSpritePanelBinding {

    /**
     * Same object as panelLayout, since bind passes the cast root for both parameters; getRoot
     * returns this one.
     */
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * Bound to the child whose id is v; the field name does not come from the id.
     */
    @NonNull
    public final View baseView;

    @NonNull
    public final FrameLayout bgFrame;

    @NonNull
    public final ImageView bgImage;

    /**
     * The four box groups share one pattern: a frame, an image, a lock image, a lock text and a
     * red dot view, numbered 1 to 4. Each member has its own id, such as fl_box1, iv_box1,
     * iv_box1_lock, tv_box1_lock and v_box1_red, so another group would need new ids, fields,
     * constructor parameters and lookups in bind.
     */
    @NonNull
    public final FrameLayout box1Frame;

    @NonNull
    public final ImageView box1Image;

    @NonNull
    public final ImageView box1LockImage;

    @NonNull
    public final TextView box1LockText;

    /**
     * Typed only as View because bind looks it up without a cast, so any view class in the layout
     * is accepted under this id.
     */
    @NonNull
    public final View box1RedDot;

    @NonNull
    public final FrameLayout box2Frame;

    @NonNull
    public final ImageView box2Image;

    @NonNull
    public final ImageView box2LockImage;

    @NonNull
    public final TextView box2LockText;

    @NonNull
    public final View box2RedDot;

    @NonNull
    public final FrameLayout box3Frame;

    @NonNull
    public final ImageView box3Image;

    @NonNull
    public final ImageView box3LockImage;

    @NonNull
    public final TextView box3LockText;

    @NonNull
    public final View box3RedDot;

    @NonNull
    public final FrameLayout box4Frame;

    @NonNull
    public final ImageView box4Image;

    @NonNull
    public final ImageView box4LockImage;

    @NonNull
    public final TextView box4LockText;

    @NonNull
    public final View box4RedDot;

    @NonNull
    public final ImageView closeImage;

    /**
     * Declared ConstraintLayout even though its id is ll_forge; bind casts to ConstraintLayout, so
     * the layout must use that class under this id or binding fails with a ClassCastException.
     */
    @NonNull
    public final ConstraintLayout forgeLayout;

    @NonNull
    public final TextView forgeText;

    @NonNull
    public final TextView gameMoreText;

    @NonNull
    public final TextView gameNameText;

    @NonNull
    public final FrameLayout idFrame;

    @NonNull
    public final TextView idText;

    @NonNull
    public final FrameLayout marketFrame;

    @NonNull
    public final FrameLayout mySpriteFrame;

    /**
     * Refers to the root itself rather than a child; bind casts the root view to ConstraintLayout
     * and stores it here and in rootView.
     */
    @NonNull
    public final ConstraintLayout panelLayout;

    @NonNull
    public final ImageView petBaseImage;

    @NonNull
    public final ImageView petBgImage;

    /**
     * Separate from petBgImage: this one is found under v_pet_bg as a plain View, the image under
     * iv_pet_bg.
     */
    @NonNull
    public final View petBgView;

    @NonNull
    public final ImageView petImage;

    @NonNull
    public final View petRedDot;

    @NonNull
    public final TextView petTipText;

    @NonNull
    public final ImageView spriteBgImage;

    /**
     * Found under cv_sprite, the first id bind tries, so a tree lacking it is reported by that
     * name before any other.
     */
    @NonNull
    public final CardView spriteCard;

    @NonNull
    public final ImageView spriteImage;

    @NonNull
    public final TextView spriteLevelText;

    @NonNull
    public final FrameLayout spriteFrame;

    @NonNull
    public final FrameLayout upgradeFrame;

    /**
     * Bound to ll_task and cast to LinearLayout, so the layout must declare that class for this
     * id.
     */
    @NonNull
    public final LinearLayout taskLayout;

    /**
     * Bound to the id view1.
     */
    @NonNull
    public final View clickableView;

    @NonNull
    public final TextView petAccText;

    /**
     * Bound to the id view_click.
     */
    @NonNull
    public final View spriteClickView;

    /**
     * Bound to the id view.
     */
    @NonNull
    public final View fairbidView;

    /**
     * Parameter order differs from both the field order and the lookup order in bind, and many
     * parameters share a type: ten FrameLayouts, fifteen ImageViews, eleven TextViews and ten
     * plain Views. Swapping two arguments of one type still compiles but wires the wrong view into
     * a field, so each argument in bind must sit at the position of the parameter with the
     * matching name.
     */
    public DialogSpritePanelBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout panelLayout,
            @NonNull CardView spriteCard,
            @NonNull FrameLayout bgFrame,
            @NonNull FrameLayout box1Frame,
            @NonNull FrameLayout box2Frame,
            @NonNull FrameLayout box3Frame,
            @NonNull FrameLayout box4Frame,
            @NonNull FrameLayout idFrame,
            @NonNull FrameLayout marketFrame,
            @NonNull FrameLayout mySpriteFrame,
            @NonNull FrameLayout spriteFrame,
            @NonNull FrameLayout upgradeFrame,
            @NonNull ImageView bgImage,
            @NonNull ImageView box1Image,
            @NonNull ImageView box1LockImage,
            @NonNull ImageView box2Image,
            @NonNull ImageView box2LockImage,
            @NonNull ImageView box3Image,
            @NonNull ImageView box3LockImage,
            @NonNull ImageView box4Image,
            @NonNull ImageView box4LockImage,
            @NonNull ImageView closeImage,
            @NonNull ImageView petImage,
            @NonNull ImageView petBaseImage,
            @NonNull ImageView petBgImage,
            @NonNull ImageView spriteImage,
            @NonNull ImageView spriteBgImage,
            @NonNull ConstraintLayout forgeLayout,
            @NonNull LinearLayout taskLayout,
            @NonNull TextView box1LockText,
            @NonNull TextView box2LockText,
            @NonNull TextView box3LockText,
            @NonNull TextView box4LockText,
            @NonNull TextView forgeText,
            @NonNull TextView gameMoreText,
            @NonNull TextView gameNameText,
            @NonNull TextView idText,
            @NonNull TextView petAccText,
            @NonNull TextView petTipText,
            @NonNull TextView spriteLevelText,
            @NonNull View baseView,
            @NonNull View box1RedDot,
            @NonNull View box2RedDot,
            @NonNull View box3RedDot,
            @NonNull View box4RedDot,
            @NonNull View petBgView,
            @NonNull View petRedDot,
            @NonNull View fairbidView,
            @NonNull View clickableView,
            @NonNull View spriteClickView) {
        // Assignments go by parameter name, so their order has no effect; each of the 51 fields
        // gets exactly one, and rootView and panelLayout receive the same root from bind.
        this.rootView = rootView;
        this.baseView = baseView;
        this.bgFrame = bgFrame;
        this.bgImage = bgImage;
        this.box1Frame = box1Frame;
        this.box1Image = box1Image;
        this.box1LockImage = box1LockImage;
        this.box1LockText = box1LockText;
        this.box1RedDot = box1RedDot;
        this.box2Frame = box2Frame;
        this.box2Image = box2Image;
        this.box2LockImage = box2LockImage;
        this.box2LockText = box2LockText;
        this.box2RedDot = box2RedDot;
        this.box3Frame = box3Frame;
        this.box3Image = box3Image;
        this.box3LockImage = box3LockImage;
        this.box3LockText = box3LockText;
        this.box3RedDot = box3RedDot;
        this.box4Frame = box4Frame;
        this.box4Image = box4Image;
        this.box4LockImage = box4LockImage;
        this.box4LockText = box4LockText;
        this.box4RedDot = box4RedDot;
        this.closeImage = closeImage;
        this.forgeLayout = forgeLayout;
        this.forgeText = forgeText;
        this.gameMoreText = gameMoreText;
        this.gameNameText = gameNameText;
        this.idFrame = idFrame;
        this.idText = idText;
        this.marketFrame = marketFrame;
        this.mySpriteFrame = mySpriteFrame;
        this.panelLayout = panelLayout;
        this.petBaseImage = petBaseImage;
        this.petBgImage = petBgImage;
        this.petBgView = petBgView;
        this.petImage = petImage;
        this.petRedDot = petRedDot;
        this.petTipText = petTipText;
        this.spriteBgImage = spriteBgImage;
        this.spriteCard = spriteCard;
        this.spriteImage = spriteImage;
        this.spriteLevelText = spriteLevelText;
        this.spriteFrame = spriteFrame;
        this.upgradeFrame = upgradeFrame;
        this.taskLayout = taskLayout;
        this.clickableView = clickableView;
        this.petAccText = petAccText;
        this.spriteClickView = spriteClickView;
        this.fairbidView = fairbidView;
    }

    /**
     * Returns the same ConstraintLayout that bind received as its root, which is also panelLayout.
     */
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and without attaching, so the root gets no layout params from a
     * parent; the caller must add getRoot to a container or dialog itself.
     */
    @NonNull
    public static DialogSpritePanelBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates without letting the inflater attach, then attaches by hand with addView when asked;
     * either way bind sees the new root. A non-null parent with attachToParent false still lets
     * LayoutInflater build layout params for the root from that parent. When attachToParent is
     * true, parent must be non-null, since addView is called on it.
     */
    @NonNull
    public static DialogSpritePanelBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here so inflate returns the layout's own root instead of
        // the parent; bind needs that root to cast it to ConstraintLayout and search its children.
        View root = inflater.inflate(com.xworld.free.welfare.game.app.io.R.layout.dialog_sprite_panel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding runs after any attach, so a missing id throws only once the new view is already
        // in the parent.
        return bind(root);
    }

    /**
     * Precondition: rootView must be the root of dialog_sprite_panel or a tree with the same ids
     * and view classes. A root that is not a ConstraintLayout fails at the first cast with
     * ClassCastException before any lookup.
     */
    @NonNull
    public static DialogSpritePanelBinding bind(@NonNull View rootView) {
        // Cast happens before the labelled block, so the root's class is checked first; the same
        // reference is later passed twice to the constructor.
        ConstraintLayout panelLayout = (ConstraintLayout) rootView;
        // Holds the id of the lookup in progress; after a break it still names the view that came
        // back null, which the error message reports.
        int id;
        // Required child views are looked up in turn; the first missing one is reported by its resource name.
        missingId: {
            // findChildViewById searches the descendants of rootView; a null result means no view
            // with this id in the tree and ends the block with break.
            id = com.xworld.free.welfare.game.app.io.R.id.cv_sprite;
            // The cast is checked only at run time: if the id exists but on a view of another
            // class, a ClassCastException is thrown here instead of the missing-view error.
            CardView spriteCard = (CardView) ViewBindings.findChildViewById(rootView, id);
            if (spriteCard == null) {
                break missingId;
            }
            // The frames follow the same pattern. Lookup order only decides which id is reported
            // when several are absent: with fl_box2 and iv_pet both missing, fl_box2 is named
            // because it is tried first.
            id = com.xworld.free.welfare.game.app.io.R.id.fl_bg;
            FrameLayout bgFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (bgFrame == null) {
                break missingId;
            }
            id = com.xworld.free.welfare.game.app.io.R.id.fl_box1;
            FrameLayout box1Frame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (box1Frame == null) {
                break missingId;
            }
            id = com.xworld.free.welfare.game.app.io.R.id.fl_box2;
            FrameLayout box2Frame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (box2Frame == null) {
                break missingId;
            }
            id = com.xworld.free.welfare.game.app.io.R.id.fl_box3;
            FrameLayout box3Frame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (box3Frame == null) {
                break missingId;
            }
            id = com.xworld.free.welfare.game.app.io.R.id.fl_box4;
            FrameLayout box4Frame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (box4Frame == null) {
                break missingId;
            }
            id = com.xworld.free.welfare.game.app.io.R.id.fl_id;
            FrameLayout idFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (idFrame == null) {
                break missingId;
            }
            id = com.xworld.free.welfare.game.app.io.R.id.fl_market;
            FrameLayout marketFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (marketFrame == null) {
                break missingId;
            }
            id = com.xworld.free.welfare.game.app.io.R.id.fl_my_sprite;
            FrameLayout mySpriteFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (mySpriteFrame == null) {
                break missingId;
            }
            id = com.xworld.free.welfare.game.app.io.R.id.fl_sprite;
            FrameLayout spriteFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (spriteFrame == null) {
                break missingId;
            }
            id = com.xworld.free.welfare.game.app.io.R.id.fl_upgrade;
            FrameLayout upgradeFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (upgradeFrame == null) {
                break missingId;
            }
            // ImageView lookups start here, covering the background, the four boxes and their
            // locks, and the close, pet and sprite images; each is cast, so a wrong class fails as
            // above.
            id = com.xworld.free.welfare.game.app.io.R.id.iv_bg;
            ImageView bgImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (bgImage == null) {
                break missingId;
            }
            id = com.xworld.free.welfare.game.app.io.R.id.iv_box1;
            ImageView box1Image = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (box1Image == null) {
                break missingId;
            }
            id = com.xworld.free.welfare.game.app.io.R.id.iv_box1_lock;
            ImageView box1LockImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (box1LockImage == null) {
                break missingId;
            }
            id = com.xworld.free.welfare.game.app.io.R.id.iv_box2;
            ImageView box2Image = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (box2Image == null) {
                break missingId;
            }
            id = com.xworld.free.welfare.game.app.io.R.id.iv_box2_lock;
            ImageView box2LockImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (box2LockImage == null) {
                break missingId;
            }
            id = com.xworld.free.welfare.game.app.io.R.id.iv_box3;
            ImageView box3Image = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (box3Image == null) {
                break missingId;
            }
            id = com.xworld.free.welfare.game.app.io.R.id.iv_box3_lock;
            ImageView box3LockImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (box3LockImage == null) {
                break missingId;
            }
            id = com.xworld.free.welfare.game.app.io.R.id.iv_box4;
            ImageView box4Image = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (box4Image == null) {
                break missingId;
            }
            id = com.xworld.free.welfare.game.app.io.R.id.iv_box4_lock;
            ImageView box4LockImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (box4LockImage == null) {
                break missingId;
            }
            id = com.xworld.free.welfare.game.app.io.R.id.iv_close;
            ImageView closeImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (closeImage == null) {
                break missingId;
            }
            id = com.xworld.free.welfare.game.app.io.R.id.iv_pet;
            ImageView petImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (petImage == null) {
                break missingId;
            }
            id = com.xworld.free.welfare.game.app.io.R.id.iv_pet_base;
            ImageView petBaseImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (petBaseImage == null) {
                break missingId;
            }
            id = com.xworld.free.welfare.game.app.io.R.id.iv_pet_bg;
            ImageView petBgImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (petBgImage == null) {
                break missingId;
            }
            id = com.xworld.free.welfare.game.app.io.R.id.iv_sprite;
            ImageView spriteImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (spriteImage == null) {
                break missingId;
            }
            id = com.xworld.free.welfare.game.app.io.R.id.iv_sprite_bg;
            ImageView spriteBgImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (spriteBgImage == null) {
                break missingId;
            }
            // The id ll_forge is cast to ConstraintLayout, not LinearLayout, so this cast and the
            // field type must change together if the layout changes.
            id = com.xworld.free.welfare.game.app.io.R.id.ll_forge;
            ConstraintLayout forgeLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (forgeLayout == null) {
                break missingId;
            }
            id = com.xworld.free.welfare.game.app.io.R.id.ll_task;
            LinearLayout taskLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (taskLayout == null) {
                break missingId;
            }
            // TextView lookups follow, covering the four lock labels and the other labels in the
            // panel.
            id = com.xworld.free.welfare.game.app.io.R.id.tv_box1_lock;
            TextView box1LockText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (box1LockText == null) {
                break missingId;
            }
            id = com.xworld.free.welfare.game.app.io.R.id.tv_box2_lock;
            TextView box2LockText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (box2LockText == null) {
                break missingId;
            }
            id = com.xworld.free.welfare.game.app.io.R.id.tv_box3_lock;
            TextView box3LockText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (box3LockText == null) {
                break missingId;
            }
            id = com.xworld.free.welfare.game.app.io.R.id.tv_box4_lock;
            TextView box4LockText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (box4LockText == null) {
                break missingId;
            }
            id = com.xworld.free.welfare.game.app.io.R.id.tv_forge;
            TextView forgeText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (forgeText == null) {
                break missingId;
            }
            id = com.xworld.free.welfare.game.app.io.R.id.tv_game_more;
            TextView gameMoreText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (gameMoreText == null) {
                break missingId;
            }
            id = com.xworld.free.welfare.game.app.io.R.id.tv_game_name;
            TextView gameNameText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (gameNameText == null) {
                break missingId;
            }
            id = com.xworld.free.welfare.game.app.io.R.id.tv_id;
            TextView idText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (idText == null) {
                break missingId;
            }
            id = com.xworld.free.welfare.game.app.io.R.id.tv_pet_acc;
            TextView petAccText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (petAccText == null) {
                break missingId;
            }
            id = com.xworld.free.welfare.game.app.io.R.id.tv_pet_tip;
            TextView petTipText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (petTipText == null) {
                break missingId;
            }
            id = com.xworld.free.welfare.game.app.io.R.id.tv_sprite_level;
            TextView spriteLevelText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (spriteLevelText == null) {
                break missingId;
            }
            // From here lookups take no cast, so these only fail when the id is absent, never on
            // the view's class.
            id = com.xworld.free.welfare.game.app.io.R.id.v;
            View baseView = ViewBindings.findChildViewById(rootView, id);
            if (baseView == null) {
                break missingId;
            }
            id = com.xworld.free.welfare.game.app.io.R.id.v_box1_red;
            View box1RedDot = ViewBindings.findChildViewById(rootView, id);
            if (box1RedDot == null) {
                break missingId;
            }
            id = com.xworld.free.welfare.game.app.io.R.id.v_box2_red;
            View box2RedDot = ViewBindings.findChildViewById(rootView, id);
            if (box2RedDot == null) {
                break missingId;
            }
            id = com.xworld.free.welfare.game.app.io.R.id.v_box3_red;
            View box3RedDot = ViewBindings.findChildViewById(rootView, id);
            if (box3RedDot == null) {
                break missingId;
            }
            id = com.xworld.free.welfare.game.app.io.R.id.v_box4_red;
            View box4RedDot = ViewBindings.findChildViewById(rootView, id);
            if (box4RedDot == null) {
                break missingId;
            }
            id = com.xworld.free.welfare.game.app.io.R.id.v_pet_bg;
            View petBgView = ViewBindings.findChildViewById(rootView, id);
            if (petBgView == null) {
                break missingId;
            }
            id = com.xworld.free.welfare.game.app.io.R.id.v_pet_red;
            View petRedDot = ViewBindings.findChildViewById(rootView, id);
            if (petRedDot == null) {
                break missingId;
            }
            // Like the close image, this id is taken from com.xworld.free.welfare.game.app.io.R. The view in
            // dialog_sprite_panel must use that exact id for the lookup to succeed.
            id = com.xworld.free.welfare.game.app.io.R.id.view;
            View fairbidView = ViewBindings.findChildViewById(rootView, id);
            if (fairbidView == null) {
                break missingId;
            }
            id = com.xworld.free.welfare.game.app.io.R.id.view1;
            View clickableView = ViewBindings.findChildViewById(rootView, id);
            if (clickableView == null) {
                break missingId;
            }
            // Last lookup; once it passes, all 49 children exist and the constructor below runs
            // with no null argument.
            id = com.xworld.free.welfare.game.app.io.R.id.view_click;
            View spriteClickView = ViewBindings.findChildViewById(rootView, id);
            if (spriteClickView == null) {
                break missingId;
            }

            // The root goes in for both rootView and panelLayout; the other arguments follow the
            // constructor's parameter order, not the lookup order above.
            return new DialogSpritePanelBinding(
                panelLayout,
                panelLayout,
                spriteCard,
                bgFrame,
                box1Frame,
                box2Frame,
                box3Frame,
                box4Frame,
                idFrame,
                marketFrame,
                mySpriteFrame,
                spriteFrame,
                upgradeFrame,
                bgImage,
                box1Image,
                box1LockImage,
                box2Image,
                box2LockImage,
                box3Image,
                box3LockImage,
                box4Image,
                box4LockImage,
                closeImage,
                petImage,
                petBaseImage,
                petBgImage,
                spriteImage,
                spriteBgImage,
                forgeLayout,
                taskLayout,
                box1LockText,
                box2LockText,
                box3LockText,
                box4LockText,
                forgeText,
                gameMoreText,
                gameNameText,
                idText,
                petAccText,
                petTipText,
                spriteLevelText,
                baseView,
                box1RedDot,
                box2RedDot,
                box3RedDot,
                box4RedDot,
                petBgView,
                petRedDot,
                fairbidView,
                clickableView,
                spriteClickView
            );
        }
        // Reached only through a break, when id holds the absent view's id; getResourceName turns
        // it into the full name in package:type/entry form, such as one ending in id/fl_box3.
        String resourceName = rootView.getResources().getResourceName(id);
        // A NullPointerException signals a layout that lacks a required view; callers never get a
        // partial binding.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
