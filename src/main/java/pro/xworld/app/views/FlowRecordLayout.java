/*
 * Lays out keyword chips left to right, wrapping onto new rows, with a collapsed and an expanded
 * state each capped at a row limit and a trailing toggle icon. setRecordView adds every keyword
 * plus the icon and turns on counting mode. The next onMeasure then records in collapsedCount and
 * expandedCount how many chips fit within FLOWLAYOUT_MAXLINE and FLOWLAYOUT_MAXLINE_2 rows with
 * the icon still on the last row, and sets isOverflow. bindKeywords and setExpandable rebuild the
 * children from those counts with counting mode off, so the counts hold until setRecordView runs
 * again. onMeasure fills mRowViews and mCurLineHeight, which onLayout reads back to place each
 * child.
 */
package pro.xworld.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.xworld.free.welfare.game.app.io.R;

import java.util.ArrayList;
import java.util.List;

import pro.xworld.app.net.bean.SearchKeyword;

public class FlowRecordLayout extends ViewGroup {

    /**
     * Rows built by the last onMeasure, each holding its children in left-to-right order; onLayout
     * places children from this list, not from the child order.
     */
    public final List<List<View>> mRowViews = new ArrayList<>();
    /**
     * Row being filled during onMeasure; it is replaced with a fresh list on each wrap because the
     * old list now belongs to mRowViews.
     */
    public List<View> mCurViewLine = new ArrayList<>();
    /**
     * Height of the row at the same index in mRowViews, including the tallest child's top and
     * bottom margins.
     */
    public final List<Integer> mCurLineHeight = new ArrayList<>();
    public List<SearchKeyword> data;
    /**
     * Chips to show when expanded, set only by onMeasure in counting mode when a wrap leaves row
     * FLOWLAYOUT_MAXLINE_2; zero means show every keyword.
     */
    public int expandedCount;
    /**
     * Chips to show when collapsed, set the same way at row FLOWLAYOUT_MAXLINE; setRecordView
     * resets it to zero.
     */
    public int collapsedCount;
    public LayoutInflater mInflator;
    public ImageView moreImg;
    public boolean expandable;
    /**
     * Counting mode: when true onMeasure may update both counts and the overflow flags, when false
     * it leaves the counts alone and clears showMore and isOverflow.
     */
    public boolean isCanFullLayout = true;
    public int FLOWLAYOUT_MAXLINE = 2;
    public int FLOWLAYOUT_MAXLINE_2 = 10;
    public TagClickListener tagClickListen;
    public boolean showMore;
    public boolean isOverflow;
    /**
     * When true the toggle icon is also added in the expanded state.
     */
    public boolean needShow = false;

    public FlowRecordLayout(Context context) {
        this(context, null);
    }

    public FlowRecordLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowRecordLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final FrameLayout createItemView(SearchKeyword searchKeyword) {
        // Inflating with this view as parent but not attached gives the chip the
        // MarginLayoutParams from generateLayoutParams, which onMeasure and onLayout cast to.
        FrameLayout itemView = (FrameLayout) mInflator.inflate(R.layout.item_search_flow, this, false);
        TextView itemText = itemView.findViewById(R.id.tv_flow);
        try {
            itemText.setText(searchKeyword.getKeywords());
            // A null hot flag is treated as not hot.
            Boolean hot = searchKeyword.getHot();
            if (hot != null && hot) {
                itemText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_search_hot1, 0, 0, 0);
                itemText.setCompoundDrawablePadding(2);
            }
        } catch (Exception e) {
            // Any failure while filling the chip is printed and the chip is still returned.
            e.printStackTrace();
        }
        return itemView;
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Inflated children need MarginLayoutParams because onMeasure and onLayout cast to them;
        // the plain params from ViewGroup would fail those casts.
        return new MarginLayoutParams(getContext(), attrs);
    }

    public boolean getExpandable() {
        return expandable;
    }

    public boolean isOverflowing() {
        return isOverflow;
    }

    /**
     * Rebuilds chips from counts already measured, with counting mode off. With showMoreView false
     * every keyword is shown and no icon; with it true the collapsed or expanded count is used, by
     * expandable. Example: collapsedCount 7, expandable false gives chips 0 to 6, then the icon.
     */
    public void bindKeywords(List<SearchKeyword> data, boolean showMoreView) {
        isCanFullLayout = false;
        removeAllViews();
        this.showMore = showMoreView;
        mInflator = LayoutInflater.from(getContext());
        this.data = data;
        int len = 0;
        if (showMoreView) {
            if (!expandable) {
                len = collapsedCount;
            } else {
                // A zero expanded count, as left when the keywords never wrap past the larger
                // limit, means show them all.
                len = expandedCount > 0 ? expandedCount : data.size();
            }
        } else {
            len = data.size();
        }
        for (int i = 0; i < len; i++) {
            FrameLayout viewItem = createItemView(data.get(i));
            addView(viewItem);
            final int pos = i;
            // pos is the index into data, so a listener can find the tapped keyword.
            viewItem.setOnClickListener((v) -> dispatchTagClick(viewItem, pos, v));
        }
        if (showMoreView && (needShow || !expandable)) {
            moreImg = (ImageView) mInflator.inflate(R.layout.item_search_more, this, false);
            addView(moreImg);
            // The icon reports the current expandable value and changes nothing itself; switching
            // state is up to whoever handles the callback.
            moreImg.setOnClickListener(v -> dispatchToggleClick(v));
        }
        requestLayout();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed from this view's own top-left corner; padding is not added.
        int cl = 0, ct = 0, cr, cb;

        int curLineCount = mRowViews.size();
        for (int i = 0; i < curLineCount; i++) {
            List<View> viewLine = mRowViews.get(i);
            int len2 = viewLine.size();
            cl = 0;
            for (int j = 0; j < len2; j++) {
                View child = viewLine.get(j);
                LayoutParams lp = child.getLayoutParams();
                MarginLayoutParams margin = (MarginLayoutParams) lp;
                // Each child starts after the previous one's right margin and below the row top by
                // its own top margin; ct is restored after it so every child in the row uses the
                // same row top.
                cl += margin.leftMargin;
                ct += margin.topMargin;
                cr = cl + child.getMeasuredWidth();
                cb = ct + child.getMeasuredHeight();
                child.layout(cl, ct, cr, cb);
                cl = cr + (margin.rightMargin);
                ct = ct - margin.topMargin;
            }
            // Row heights already include margins, so rows stack with no extra gap.
            ct += mCurLineHeight.get(i);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure can run several times per layout, so state from the previous pass is dropped
        // first.
        mRowViews.clear();
        mCurLineHeight.clear();
        mCurViewLine.clear();

        int height = 0;
        // 1-based number of the row being filled, compared with the row limits when a child forces
        // a wrap.
        int measureRowLineCount = 1;

        int lineWidth = 0;
        int lineHeight = 0;

        int selfWidth = MeasureSpec.getSize(widthMeasureSpec);
        int selfHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        int count = getChildCount();
        int w = 0;
        int h = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            w = child.getMeasuredWidth();
            h = child.getMeasuredHeight();
            MarginLayoutParams margin = (MarginLayoutParams) child.getLayoutParams();
            int ml = margin.leftMargin;
            int mt = margin.topMargin;
            int mr = margin.rightMargin;
            int mb = margin.bottomMargin;

            w = w + ml + mr;
            h = h + mt + mb;

            //如果一个child的宽度比整个flowlayout还大，则截取该view长度作为该child的长度
            if (w > selfWidth) {
                LayoutParams lp = child.getLayoutParams();
                // Caps the chip's width so, with its margins, it fills exactly one row; w uses the
                // capped width at once.
                margin.width = selfWidth - margin.leftMargin - margin.rightMargin;
                child.setLayoutParams(lp);
                w = margin.width + margin.leftMargin + margin.rightMargin;
            }

            //当判断可以折叠然后折叠的时候拿到折叠的最后一个index
            if (lineWidth + w <= selfWidth) {
                lineWidth += w;
                lineHeight = Math.max(lineHeight, h);
                mCurViewLine.add(child);
            } else {
                //对应当前开启isCanFullLayout的时候拿到指定固定行的子view的最大的index
                if (measureRowLineCount == FLOWLAYOUT_MAXLINE && isCanFullLayout) {
                    ImageView lastView = (ImageView) getChildAt(count - 1);
                    measureChild(lastView, widthMeasureSpec, heightMeasureSpec);
                    MarginLayoutParams margin2 = (MarginLayoutParams) child.getLayoutParams();
                    // The icon's width is taken with child i's horizontal margins.
                    int width1 = lastView.getMeasuredWidth() + margin2.leftMargin + margin2.rightMargin;
                    if (width1 + lineWidth > selfWidth) {
                        collapsedCount = i - 1;
                    } else {
                        collapsedCount = i;
                    }
                } else if (measureRowLineCount == FLOWLAYOUT_MAXLINE_2 && isCanFullLayout) {
                    ImageView lastView = (ImageView) getChildAt(count - 1);
                    measureChild(lastView, widthMeasureSpec, heightMeasureSpec);
                    MarginLayoutParams margin2 = (MarginLayoutParams) child.getLayoutParams();
                    int width1 = lastView.getMeasuredWidth() + margin2.leftMargin + margin2.rightMargin;
                    if (width1 + lineWidth > selfWidth) {
                        expandedCount = i - 1;
                    } else {
                        expandedCount = i;
                    }
                }

                //折行并累加children的高度
                height += lineHeight;
                mRowViews.add(mCurViewLine);
                mCurLineHeight.add(lineHeight);
                mCurViewLine = new ArrayList<>();

                //重新折行初始化换行的宽高为将要换行的第一个child的宽高
                lineWidth = w;
                lineHeight = h;

                mCurViewLine.add(child);
                measureRowLineCount += 1;
            }

            //当遍历到最后一个child，由于换行规则限制该child还没有被添加入flowlayout
            //但是已经累加了高度和宽度了所以，计算上并不需要累加子view高度和宽度直接添加进最后一行
            if (i == count - 1) {
                height += lineHeight;
                mCurLineHeight.add(lineHeight);
                mRowViews.add(mCurViewLine);
            }
        }
        // Overflow needs a row past the collapsed limit whose first view is a chip, not just the
        // icon pushed onto its own row. With limit 2, rows [chips][chips][icon] are not overflow;
        // [chips][chips][chip, icon] are.
        if (isCanFullLayout && mRowViews.size() > FLOWLAYOUT_MAXLINE &&
                !(mRowViews.get(FLOWLAYOUT_MAXLINE).get(0) instanceof ImageView)) {
            showMore = true;
            isOverflow = true;
        } else {
            showMore = false;
            isOverflow = false;
        }
        // An exact height is used as given; otherwise the height is the sum of row heights.
        if (modeHeight == MeasureSpec.EXACTLY) {
            setMeasuredDimension(selfWidth, selfHeight);
        } else {
            setMeasuredDimension(selfWidth, height);
        }
    }

    /**
     * Shows every keyword so a measure in counting mode can run, then after the next global layout
     * rebuilds through bindKeywords, showing the collapsed view and icon only if that measure
     * found overflow.
     */
    public void setRecordViewWhenLaidOut(List<SearchKeyword> data) {
        setRecordView(data);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once so the rebuild, which causes another layout, happens only once.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                bindKeywords(data, isOverflowing());
            }
        });
    }

    public void setBaseLineCount(int baseLineCount) {
        FLOWLAYOUT_MAXLINE = baseLineCount;
    }

    /**
     * Switches state from the stored counts and data, so setRecordView or bindKeywords must have
     * set data first; it also marks showMore.
     */
    public void setExpandable(boolean expanded) {
        removeAllViews();
        mInflator = LayoutInflater.from(getContext());
        isCanFullLayout = false;
        showMore = true;
        this.expandable = expanded;
        int len = 0;
        if (!expanded) {
            len = collapsedCount;
        } else {
            len = expandedCount > 0 ? expandedCount : data.size();
        }
        for (int i = 0; i < len; i++) {
            FrameLayout viewItem = createItemView(data.get(i));
            addView(viewItem);
            final int pos = i;
            viewItem.setOnClickListener((v) -> dispatchItemClick(viewItem, pos, v));
        }
        if (needShow || !expanded) {
            moreImg = (ImageView) mInflator.inflate(R.layout.item_search_more, this, false);
            addView(moreImg);
            // Reports the state passed to this call, captured when the icon was made.
            moreImg.setOnClickListener(v -> dispatchExpandChange(expanded, v));
        }
    }

    public void setMaxLineCount(int maxlineCount) {
        FLOWLAYOUT_MAXLINE_2 = maxlineCount;
    }

    public void setNeedShow(boolean needShow) {
        this.needShow = needShow;
    }

    public void setOnTagClickListener(TagClickListener l) {
        tagClickListen = l;
    }

    /**
     * Starts counting mode: resets both counts and expandable, then adds every keyword and the
     * toggle icon as the last child, which onMeasure reads back through getChildAt(count - 1) as
     * an ImageView.
     */
    public void setRecordView(final List<SearchKeyword> data) {
        mRowViews.clear();
        isCanFullLayout = true;
        collapsedCount = 0;
        expandedCount = 0;
        expandable = false;
        this.data = data;
        mInflator = LayoutInflater.from(getContext());
        removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            FrameLayout viewItem = createItemView(data.get(i));
            addView(viewItem);
            final int pos = i;
            viewItem.setOnClickListener((v) -> dispatchRecordClick(viewItem, pos, v));
        }
        moreImg = (ImageView) mInflator.inflate(R.layout.item_search_more, this, false);
        addView(moreImg);
        moreImg.setOnClickListener(v -> dispatchMoreClick(v));
        requestLayout();
    }

    /**
     * Each dispatcher does nothing when no listener is set.
     */
    private void dispatchItemClick(FrameLayout itemView, int pos, View v) {
        if (tagClickListen != null) tagClickListen.onItemClick(itemView, pos);
    }

    private void dispatchExpandChange(boolean expanded, View v) {
        if (tagClickListen != null) {
            tagClickListen.onExpandChanged(expanded);
        }
    }

    private void dispatchRecordClick(FrameLayout view, int pos, View v) {
        if (tagClickListen != null) tagClickListen.onItemClick(view, pos);
    }

    private void dispatchMoreClick(View v) {
        if (tagClickListen != null) {
            tagClickListen.onExpandChanged(expandable);
        }
    }

    private void dispatchTagClick(FrameLayout view, int pos, View v) {
        if (tagClickListen != null) {
            tagClickListen.onItemClick(view, pos);
        }
    }

    private void dispatchToggleClick(View v) {
        if (tagClickListen != null) {
            tagClickListen.onExpandChanged(expandable);
        }
    }

    //for callback click item action
    public interface TagClickListener {
        /**
         * position is the index into the keyword list given to the view.
         */
        void onItemClick(View view, int position);
        void onExpandChanged(boolean isExpanded);
    }
}
