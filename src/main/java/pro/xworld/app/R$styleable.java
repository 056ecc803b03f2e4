/*
 * Holds, for each custom view, an array of attribute resource ids plus int constants giving each
 * attribute's position in that array. A view passes the array to obtainStyledAttributes and reads
 * the returned TypedArray at those positions, so every index must match the order of ids in its
 * array. In each group the indices run from 0 to the array length minus one.
 */
package pro.xworld.app;

public final class R$styleable {
    /**
     * AvatarView has two attributes, matching the two ids in the AvatarView array.
     */
    public static final int AvatarView_borderColor = 0;
    public static final int AvatarView_borderWidth = 1;
    /**
     * CircleProgressView indices 0 to 8 cover the nine ids of its array; for example, startAngle
     * at 8 reads the last entry.
     */
    public static final int CircleProgressView_animation = 0;
    public static final int CircleProgressView_capType = 1;
    public static final int CircleProgressView_duration = 2;
    public static final int CircleProgressView_endAngle = 3;
    public static final int CircleProgressView_needGradient = 4;
    public static final int CircleProgressView_progressBackgroundColor = 5;
    public static final int CircleProgressView_progressColor = 6;
    public static final int CircleProgressView_progressWidth = 7;
    public static final int CircleProgressView_startAngle = 8;
    /**
     * The six CodeInputView indices follow the order of the six ids in the CodeInputView array.
     */
    public static final int CodeInputView_inputBg = 0;
    public static final int CodeInputView_inputCursorColor = 1;
    public static final int CodeInputView_inputHeight = 2;
    public static final int CodeInputView_inputNum = 3;
    public static final int CodeInputView_inputTxtColor = 4;
    public static final int CodeInputView_inputTxtSize = 5;
    /**
     * DigitKeyboardView has four indices for its four-entry array.
     */
    public static final int DigitKeyboardView_keyBgColor = 0;
    public static final int DigitKeyboardView_keyHeight = 1;
    public static final int DigitKeyboardView_keyTxtColor = 2;
    public static final int DigitKeyboardView_keyTxtSize = 3;
    /**
     * ExpandableTextView and SearchEditText each have a single attribute at index 0 of a
     * one-element array.
     */
    public static final int ExpandableTextView_prompt = 0;
    /**
     * Both IndicatorView and NoviceGuideLayout have eight indices, 0 to 7, each over an
     * eight-entry array.
     */
    public static final int IndicatorView_indicator_count = 0;
    public static final int IndicatorView_indicator_margins = 1;
    public static final int IndicatorView_indicator_normal_color = 2;
    public static final int IndicatorView_indicator_normal_height = 3;
    public static final int IndicatorView_indicator_normal_width = 4;
    public static final int IndicatorView_indicator_select_color = 5;
    public static final int IndicatorView_indicator_select_height = 6;
    public static final int IndicatorView_indicator_select_width = 7;
    public static final int NoviceGuideLayout_fillet = 0;
    public static final int NoviceGuideLayout_novice_img_id = 1;
    public static final int NoviceGuideLayout_novice_next_id = 2;
    public static final int NoviceGuideLayout_novice_radius = 3;
    public static final int NoviceGuideLayout_novice_shape = 4;
    public static final int NoviceGuideLayout_novice_shape_id = 5;
    public static final int NoviceGuideLayout_width_order = 6;
    public static final int NoviceGuideLayout_width_weight = 7;
    /**
     * PageNavigationView reads three attributes, at 0 to 2.
     */
    public static final int PageNavigationView_navigationCenterMargin = 0;
    public static final int PageNavigationView_navigationPaddingBottom = 1;
    public static final int PageNavigationView_navigationPaddingTop = 2;
    /**
     * RoundCircleFrameLayout is the largest group: thirteen indices, 0 to 12, over a
     * thirteen-entry array, with topRight at 12 as the last entry.
     */
    public static final int RoundCircleFrameLayout_bottomLeft = 0;
    public static final int RoundCircleFrameLayout_bottomRight = 1;
    public static final int RoundCircleFrameLayout_is_bg_center_crop = 2;
    public static final int RoundCircleFrameLayout_is_circle = 3;
    public static final int RoundCircleFrameLayout_round_circle_background_color = 4;
    public static final int RoundCircleFrameLayout_round_circle_background_drawable = 5;
    public static final int RoundCircleFrameLayout_round_circle_shadowColor = 6;
    public static final int RoundCircleFrameLayout_round_circle_shadowOffsetX = 7;
    public static final int RoundCircleFrameLayout_round_circle_shadowOffsetY = 8;
    public static final int RoundCircleFrameLayout_round_circle_shadowSize = 9;
    public static final int RoundCircleFrameLayout_round_radius = 10;
    public static final int RoundCircleFrameLayout_topLeft = 11;
    public static final int RoundCircleFrameLayout_topRight = 12;
    public static final int SearchEditText_drawableDel = 0;
    /**
     * ShimmerLayout has seven indices, 0 to 6, for its seven ids.
     */
    public static final int ShimmerLayout_shimmer_angle = 0;
    public static final int ShimmerLayout_shimmer_animation_duration = 1;
    public static final int ShimmerLayout_shimmer_auto_start = 2;
    public static final int ShimmerLayout_shimmer_color = 3;
    public static final int ShimmerLayout_shimmer_gradient_center_color_width = 4;
    public static final int ShimmerLayout_shimmer_mask_width = 5;
    public static final int ShimmerLayout_shimmer_reverse_animation = 6;
    /**
     * Each array lists attribute ids in the order its index constants assume, so reordering an
     * array changes which attribute every index reads.
     */
    public static final int[] AvatarView = {2130968701, 2130968704};
    public static final int[] CircleProgressView = {2130968636, 2130968746, 2130969032, 2130969046, 2130969539, 2130969616, 2130969619, 2130969620, 2130969748};
    public static final int[] CodeInputView = {2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228};
    public static final int[] DigitKeyboardView = {2130969269, 2130969270, 2130969272, 2130969273};
    public static final int[] ExpandableTextView = {2130969621};
    public static final int[] IndicatorView = {2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220};
    public static final int[] NoviceGuideLayout = {2130969103, 2130969544, 2130969545, 2130969546, 2130969547, 2130969548, 2130970000, 2130970001};
    public static final int[] PageNavigationView = {2130969530, 2130969535, 2130969536};
    public static final int[] RoundCircleFrameLayout = {2130968709, 2130968712, 2130969236, 2130969237, 2130969656, 2130969657, 2130969658, 2130969659, 2130969660, 2130969661, 2130969662, 2130969947, 2130969949};
    public static final int[] SearchEditText = {2130969016};
    public static final int[] ShimmerLayout = {2130969696, 2130969697, 2130969698, 2130969699, 2130969700, 2130969701, 2130969702};

    /**
     * The private constructor means the class only carries constants and is never instantiated.
     */
    private R$styleable() {
    }
}
