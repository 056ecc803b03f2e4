/*
 * A horizontal row of code-entry boxes, each a RelativeLayout holding a digit TextView and a
 * blinking cursor bar, with thin divider views between boxes. Attributes read at construction set
 * box count, sizes, colors and background, then buildViews creates the boxes and fills the digit
 * and cursor lists. Callers push the whole current string through setCode, which reports progress
 * to the listener, shows and masks digits and moves the cursor to the next empty box. One shared
 * animator drives the cursor, so each move cancels it before starting another.
 */
package pro.xworld.app.pay

import android.animation.ObjectAnimator
import android.animation.TypeEvaluator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.text.InputFilter
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.xworld.free.welfare.game.app.io.R
import com.xworld.free.welfare.game.app.io.R.styleable

class CodeInputView : LinearLayout {
    companion object {
        /**
         * 将 DP 转换为 PX 的工具方法
         */
        fun dpToPx(dp: Float): Int {
            // Adding 0.5 before truncating rounds to the nearest pixel; e.g. 1dp at density 2.625
            // gives 3.125, which becomes 3.
            return (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
        }

        /**
         * 已输入的数字改为显示黑点的扩展方法
         */
        fun TextView.maskDigit() {
            // Empty boxes stay empty, so a delayed mask that runs after clear or deletion adds no
            // dot.
            if (!this.text.isNullOrEmpty()) {
                this.text = "•"
            }
        }
    }

    /**
     * Both lists are sized from this value when buildViews runs, so a change only matches them
     * after another build.
     */
    var inputNum = 6
    private var boxWidth = 0
    private var textColor = 0
    private var textSize = 0
    private var cursorColor = 0
    private var backgroundRes = 0

    private var defaultBoxWidth: Float = dpToPx(40f).toFloat()

    private var defaultTextSize = dpToPx(16f).toFloat()

    private var boxGap = dpToPx(1f)

    private var cursorWidth = dpToPx(2f)

    private var cursorHeight = dpToPx(26f)

    private var cursorViews: MutableList<View>? = null

    private var digitViews: MutableList<TextView>? = null

    private var cursorAnimator: ValueAnimator? = null

    var listener: PayStatusCallback? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initAttributes(context, attrs, defStyleAttr)
    }


    /**
     * 设置光标颜色
     * @param currentIndex 当前输入位置
     */
    private fun setCursorColor(currentIndex: Int) {
        // 取消之前的动画
        cursorAnimator?.cancel()

        cursorViews?.let { views ->
            // 所有光标透明
            for (index in 0 until inputNum) {
                // Clearing every cursor first leaves at most one box showing a cursor.
                views[index].setBackgroundColor(android.graphics.Color.TRANSPARENT)
            }

            // 设置当前光标可见并开始动画（如果索引未溢出）
            if (currentIndex < inputNum) {
                startCursorAnimation(views[currentIndex])
            }
        }
    }

    /**
     * 设置验证码
     */
    fun setCode(code: String?) {
        if (code == null) return

        // 通知监听器长度变化或完成
        listener?.apply {
            // Reaching or passing inputNum reports the whole string, even when it is too long;
            // e.g. 7 characters with 6 boxes call onMessage, then the check below leaves the boxes
            // unchanged.
            if (code.length >= inputNum) {
                onMessage(code)
            } else {
                onStatusChanged(code.length)
            }
        }

        // 如果输入长度超过限制，不处理
        if (code.length > inputNum) return

        // 更新数字显示
        digitViews?.forEachIndexed { index, view ->
            if (index < code.length) {
                // Boxes already showing the dot keep it, so only a newly typed digit is visible
                // for 200 ms before being masked; boxes from code.length onward are blanked, which
                // handles deletion.
                if ("•" != view.text) {
                    view.text = code[index].toString()
                    view.postDelayed({ view.maskDigit() }, 200)
                }
            } else {
                view.text = ""
            }
        }

        // 更新光标位置
        setCursorColor(code.length)
    }

    /**
     * 释放资源
     */
    fun release() {
        cursorAnimator?.cancel()
        cursorAnimator = null
        listener = null
        cursorViews = null
        digitViews = null
    }

    /**
     * 清空数据
     */
    fun clear() {
        // The cursor moves to the first box before the text is cleared.
        setCursorColor(0)
        digitViews?.forEach {
            it.text = ""
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    fun initAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        context.theme.obtainStyledAttributes(
            attrs, styleable.CodeInputView, defStyleAttr, 0
        ).apply {
            // Defaults are 6 boxes, 40dp box width, 16dp text and dark grey text and cursor.
            inputNum = getInteger(3, 6)
            boxWidth = getDimension(2, defaultBoxWidth).toInt()
            textColor =
                getColor(4, Color.parseColor("#333333"))
            textSize = getDimension(5, defaultTextSize).toInt()
            cursorColor =
                getColor(1, Color.parseColor("#333333"))
            backgroundRes = getResourceId(0, R.drawable.bg_input_code)
            // The typed array must be recycled after reading and not used afterwards.
            recycle()
        }

        orientation = HORIZONTAL

        background = context.resources.getDrawable(backgroundRes, null)

        buildViews()
    }

    fun styleDivider(divider: View) {
        // The divider is boxGap wide and boxWidth tall, so it spans the full box height.
        divider.layoutParams = LayoutParams(boxGap, boxWidth)
        divider.setBackgroundColor(Color.parseColor("#DDE5F3"))
    }

    fun layoutCursor(view: View) {
        val params = RelativeLayout.LayoutParams(cursorWidth, cursorHeight)
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
        view.layoutParams = params
    }

    fun styleDigitView(textView: TextView, index: Int) {
        textView.layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )
        textView.gravity = Gravity.CENTER
        textView.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(1))
        // Digit ids are the box indexes 0 to inputNum-1.
        textView.id = index
        textView.textAlignment = TEXT_ALIGNMENT_CENTER
        textView.includeFontPadding = false
        textView.setTextColor(textColor)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        textView.setPadding(0, 0, 0, 0)
    }

    fun buildViews() {
        removeAllViews()
        digitViews = mutableListOf()
        cursorViews = mutableListOf()
        for (i in 0 until inputNum) {
            // 创建布局参数
            val params = LayoutParams(boxWidth - boxGap, boxWidth)

            // 第一个输入框添加左边距
            if (i == 0) {
                // Only the first box gets a leading gap, standing in for the divider it has no
                // neighbour for.
                params.marginStart = boxGap
            }

            // 创建容器
            val container = RelativeLayout(context)
            container.layoutParams = params

            // 创建文本视图
            val textView = TextView(context)
            styleDigitView(textView, i)
            container.addView(textView)

            // 创建光标
            val cursor = View(context)
            layoutCursor(cursor)
            container.addView(cursor)


            addView(container)

            // Dividers go only between boxes, so n boxes get n-1 dividers.
            if (i < inputNum - 1) {
                val divider = View(context)
                styleDivider(divider)
                addView(divider)
            }

            digitViews?.add(textView)
            cursorViews?.add(cursor)
        }
        setCursorColor(0)
    }

    fun startCursorAnimation(cursor: View) {
        // Animates the view's backgroundColor from cursorColor to transparent, restarting every
        // second.
        cursorAnimator = ObjectAnimator.ofInt(
            cursor,
            "backgroundColor",
            cursorColor,  // 起始颜色
            Color.TRANSPARENT  // 结束颜色
        ).apply {
            duration = 1000  // 动画时长
            repeatCount = ValueAnimator.INFINITE  // 无限重复
            repeatMode = ValueAnimator.RESTART  // 重新开始
            // The evaluator jumps instead of blending, so the cursor is solid for half a second
            // and invisible for the next half.
            setEvaluator(TypeEvaluator<Any> { fraction, startValue, endValue ->
                pickByFraction(fraction, startValue, endValue)
            })
        }
        cursorAnimator?.start()
    }

    /**
     * 在视图被分离时清理动画
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Detaching stops the blinking; the next setCode or clear starts a fresh animator.
        cursorAnimator?.cancel()
    }
}

/**
 * 0.0~0.5 显示第一个颜色，0.5~1.0 显示第二个颜色
 */
fun pickByFraction(fraction: Float, startValue: Any, endValue: Any): Any {
    // A fraction of exactly 0.5 still returns the start value.
    return if (fraction <= 0.5f) startValue else endValue
}
