/*
 * Builds a numeric keypad as a vertical LinearLayout: three rows of keys 1 to 9, then a bottom row
 * with a blank cell, 0 and a delete image. Key presses edit the inputText string held here and
 * pass the whole string to the linked CodeInputView through setCode, which draws the boxes and
 * notifies its listener. Digit keys do nothing until setCodeInputView is called. clearInput resets
 * only the string, so the code boxes are cleared separately.
 */
package pro.xworld.app.pay

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.text.InputFilter
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.xworld.free.welfare.game.app.io.R
import com.xworld.free.welfare.game.app.io.R.styleable

class DigitBoardView : LinearLayout {
    companion object {
        /**
         * 将 DP 转换为 PX 的工具方法
         */
        fun dpToPx(dp: Float): Int {
            // Rounds to the nearest pixel by adding 0.5 before truncating, using the system
            // display metrics.
            return (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
        }

        /**
         * 处理数字按钮点击事件
         */
        private fun DigitBoardView.appendDigit(digit: String, view: View) {
            // Without a linked CodeInputView the press is ignored. Once inputText has inputNum
            // digits, further presses are dropped, so the keypad never sends a code longer than
            // the boxes. With 6 boxes, "12345" plus "6" sends "123456", which setCode reports as
            // finished.
            val codeView = codeInputView ?: return
            if (inputText.length < codeView.inputNum) {
                inputText += digit
                codeView.setCode(inputText)
            }
        }

        /**
         * 处理删除按钮点击事件
         */
        private fun DigitBoardView.deleteLastDigit(view: View) {
            // Drops the last character, or empties a one-character string; an empty string stays
            // empty. The string changes even when no CodeInputView is linked.
            inputText = if (inputText.length > 1) {
                inputText.dropLast(1)
            } else {
                ""
            }
            codeInputView?.setCode(inputText)
        }
    }

    private var rowHeight = 0
    private var textColor = 0
    private var textSize = 0
    private var backgroundColor = 0
    /**
     * Receives every key press; stays null until setCodeInputView is called.
     */
    private var codeInputView: CodeInputView? = null
    /**
     * Digits entered so far; this string, not CodeInputView, decides what setCode receives.
     */
    private var inputText = ""

    private var keyMargin = dpToPx(1f)

    private var defaultTextSize = dpToPx(20f).toFloat()

    private var defaultRowHeight = dpToPx(49f).toFloat()


    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initAttributes(context, attrs, defStyleAttr)
    }

    fun setCodeInputView(codeInputView: CodeInputView?) {
        this.codeInputView = codeInputView
    }

    /**
     * 清空输入内容
     */
    fun clearInput() {
        // The CodeInputView boxes keep showing the old digits until its clear is called.
        inputText = ""
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    fun initAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        context.theme.obtainStyledAttributes(
            attrs, styleable.DigitKeyboardView, defStyleAttr, 0
        ).apply {
            // Reads the DigitKeyboardView styleable by position. The defaults are 49 dp rows, 20
            // dp text and black digits. Keys are painted white, so the background colour shows
            // only through the keyMargin gaps.
            rowHeight = getDimension(1, defaultRowHeight).toInt()
            textColor =
                getColor(2, Color.parseColor("#000000"))
            textSize =
                getDimension(3, defaultTextSize).toInt()
            backgroundColor =
                getColor(0, Color.parseColor("#EDF2FB"))
            recycle()
        }
        orientation = VERTICAL

        setBackgroundColor(backgroundColor)

        buildKeypad()
    }

    fun addDigitButtons(parent: LinearLayout, row: Int) {
        for (col in 0 until 3) {
            val textView = TextView(context)
            // The key index runs 0 to 8 across the rows; row 1, column 2 gives index 5 and the
            // label "6".
            styleDigitKey(textView, row * 3 + col)
            parent.addView(textView)
        }
    }

    fun addBottomRow() {
        val rowParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, rowHeight
        )
        rowParams.topMargin = keyMargin

        val bottomRow = LinearLayout(context)
        bottomRow.layoutParams = rowParams

        // 空按钮
        val emptyButton = View(context)
        // This blank weighted cell keeps 0 in the middle column, under 2, 5 and 8.
        val emptyParams = LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT)
        emptyParams.weight = 1f
        emptyButton.layoutParams = emptyParams
        bottomRow.addView(emptyButton)

        // 数字 0 按钮
        val zeroButton = TextView(context)
        val zeroParams = LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT)
        // This is the same left margin the digit keys get in columns 1 and 2, so the gaps line up
        // with the rows above.
        zeroParams.marginStart = keyMargin
        zeroParams.weight = 1f
        zeroButton.layoutParams = zeroParams
        zeroButton.setBackgroundColor(Color.parseColor("#FFFFFF"))
        zeroButton.gravity = Gravity.CENTER
        zeroButton.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(1))
        // The id matches the key's digit, as the other keys use index + 1.
        zeroButton.id = 0
        zeroButton.textAlignment = TEXT_ALIGNMENT_CENTER
        zeroButton.includeFontPadding = false
        zeroButton.paint.isFakeBoldText = true
        zeroButton.setTextColor(textColor)
        zeroButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        zeroButton.setPadding(0, 0, 0, 0)
        zeroButton.text = "0"
        zeroButton.setOnClickListener { view ->
            appendDigit("0", view)
        }
        bottomRow.addView(zeroButton)

        // 删除按钮
        val deleteButton = ImageView(context)
        val deleteParams = LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT)
        deleteParams.marginStart = keyMargin
        deleteParams.weight = 1f
        deleteButton.layoutParams = deleteParams
        deleteButton.setImageResource(R.mipmap.ic_delete)
        deleteButton.scaleType = ImageView.ScaleType.CENTER_INSIDE
        deleteButton.setOnClickListener { view ->
            deleteLastDigit(view)
        }
        bottomRow.addView(deleteButton)

        addView(bottomRow)
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    fun styleDigitKey(textView: TextView, index: Int) {
        val params = LayoutParams(0, LayoutParams.MATCH_PARENT)
        // Only the second and third columns get a left margin, so the gaps fall between keys and
        // not at the row's left edge; index 6, labelled "7", starts its row without one.
        if (index % 3 != 0) {
            params.marginStart = keyMargin
        }
        params.weight = 1f
        textView.layoutParams = params
        textView.setBackgroundColor(Color.parseColor("#FFFFFF"))
        textView.gravity = Gravity.CENTER
        textView.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(1))
        textView.id = index + 1
        textView.textAlignment = TEXT_ALIGNMENT_CENTER
        textView.includeFontPadding = false
        textView.paint.isFakeBoldText = true
        textView.setTextColor(textColor)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        textView.setPadding(0, 0, 0, 0)
        // The label is captured in the click listener, so each key appends its own digit.
        val digit = (index + 1).toString()
        textView.text = digit
        textView.setOnClickListener { view ->
            appendDigit(digit, view)
        }
    }

    fun buildKeypad() {
        // Clears any earlier rows first. Each of the four rows is rowHeight tall with keyMargin
        // above it, so the keypad's content height is 4 × (rowHeight + keyMargin).
        removeAllViews()
        for (row in 0 until 3) {
            val keyParams = LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, rowHeight
            )
            keyParams.topMargin = keyMargin

            val rowContainer = LinearLayout(context)
            rowContainer.layoutParams = keyParams
            addDigitButtons(rowContainer, row)
            addView(rowContainer)
        }
        // Added last so that 0 and delete sit below 7, 8 and 9.
        addBottomRow()
    }
}
