/*
 * Shows one text block as a horizontal row, with a bullet or number TextView placed before the
 * rich text view. bind lets the content view decide visibility first. Hidden content drops its
 * bottom margin and bullet. List items get "•" for UL or a 1-based number for OL.
 * countOrderedIndex computes that number by counting the directly preceding text items with the
 * same format. A list item followed by another of the same format loses its bottom margin, so
 * consecutive list rows sit together.
 */
package feed.rich;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Locale;

import pro.xworld.app.net.bean.rich.RichContent;
import pro.xworld.app.net.bean.rich.RichTextContent;
import pro.xworld.app.widget.rich.RichTextContentView;

public class RichTextHolder extends RichItemHolder {

    public RichTextContentView contentView;
    public TextView bulletView;

    public RichTextHolder(Context context) {
        super(new LinearLayout(context));
        ViewGroup.MarginLayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 18dp side margins are converted to pixels, e.g. 54px at density 3.0. The bottom margin
        // starts at bottomSpacing and is reset on every bind.
        lp.leftMargin = lp.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, itemView.getResources().getDisplayMetrics());
        lp.bottomMargin = bottomSpacing;
        // bind casts these params to RecyclerView.LayoutParams and mutates them, so this type must
        // stay.
        itemView.setLayoutParams(lp);

        LinearLayout layout = (LinearLayout) itemView;
        layout.setOrientation(LinearLayout.HORIZONTAL);

        bulletView = new TextView(context);
        contentView = new RichTextContentView(context);

        layout.addView(bulletView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // MATCH_PARENT lets the text take the width left over after the wrap-content bullet.
        layout.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Count ordered list index of the item
     */
    public final int countOrderedIndex(List<RichContent> items, int position) {
        // Returns a 0-based rank that is 0 for non-text items. For formats [OL, OL, UL, OL, OL,
        // OL] at position 5, positions 4 and 3 match and position 2 stops the walk, giving 2
        // (shown as "3. ").
        int index = 0;
        if (!(items.get(position) instanceof RichTextContent)) {
            return index;
        }

        RichTextContent data = (RichTextContent) items.get(position);
        for (int i = position - 1; i >= 0; i--) {
            RichContent item = items.get(i);
            if (!(item instanceof RichTextContent)) {
                break;
            }
            RichTextContent textContent = (RichTextContent) item;
            if (textContent.getFormat() != data.getFormat()) {
                break;
            }
            index++;
        }

        return index;
    }

    /**
     * Bind data to view
     */
    public void bind(List<RichContent> items, int position, RichTextContent data) {
        ViewGroup.MarginLayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        contentView.bind(data);
        // contentView.bind decides visibility, so this check must follow it. A hidden block adds
        // no bottom spacing and no bullet.
        if (contentView.getVisibility() != View.VISIBLE) {
            lp.bottomMargin = 0;
            bulletView.setVisibility(View.GONE);
            return;
        }
        // Restored on every bind because a recycled holder may still hold the 0 set by an earlier
        // item.
        lp.bottomMargin = bottomSpacing;

        if (data.isList()) {
            // The bullet copies the content's colors and pixel size so marker and text match.
            bulletView.setTextColor(contentView.getTextColors());
            bulletView.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentView.getTextSize());

            RichTextContent.RichTextFormat format = data.getFormat();
            if (RichTextContent.RichTextFormat.UL == format) {
                bulletView.setText("•  ");
            } else if (RichTextContent.RichTextFormat.OL == format) {
                int olIndex = countOrderedIndex(items, position);
                // Locale.ENGLISH keeps ASCII digits regardless of device locale.
                bulletView.setText(String.format(Locale.ENGLISH, "%d. ", olIndex + 1));
            }

            // Only the last item of a same-format run keeps bottomSpacing, so spacing appears
            // after the list rather than between its items.
            if (position < items.size() - 1
                    && items.get(position + 1) instanceof RichTextContent
                    && ((RichTextContent) items.get(position + 1)).getFormat() == format) {
                lp.bottomMargin = 0;
            }
            bulletView.setVisibility(View.VISIBLE);
        } else {
            // Non-list text hides the bullet so the content fills the row.
            bulletView.setVisibility(View.GONE);
        }
    }

}
