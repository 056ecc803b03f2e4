/*
 * Shows a level from 0 to 10 as ten bar views inflated from layout_build_speed, each lit or dimmed
 * through its enabled state. The constructor inflates the layout, caches the bars and starts at
 * level 0. After that, setSpeed may be called at any time to change the level.
 */
package pro.xworld.app.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.xworld.free.welfare.game.app.io.R

class BuildSpeedView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0,
) : FrameLayout(context, attrs, defStyle) {
    private var speedBar1: View? = null
    private var speedBar2: View? = null
    private var speedBar3: View? = null
    private var speedBar4: View? = null
    private var speedBar5: View? = null
    private var speedBar6: View? = null
    private var speedBar7: View? = null
    private var speedBar8: View? = null
    private var speedBar9: View? = null
    private var speedBar10: View? = null

    init {
        initViews()
    }

    private fun initViews() {
        View.inflate(context, R.layout.layout_build_speed, this)
        speedBar1 = findViewById(R.id.speed1)
        speedBar2 = findViewById(R.id.speed2)
        speedBar3 = findViewById(R.id.speed3)
        speedBar4 = findViewById(R.id.speed4)
        speedBar5 = findViewById(R.id.speed5)
        speedBar6 = findViewById(R.id.speed6)
        speedBar7 = findViewById(R.id.speed7)
        speedBar8 = findViewById(R.id.speed8)
        speedBar9 = findViewById(R.id.speed9)
        speedBar10 = findViewById(R.id.speed10)
        setSpeed(0)
    }

    /**
     * Bar n is enabled exactly when speed > n - 1. Speed 3 enables bars 1 to 3 and disables bars 4
     * to 10; zero or a negative value disables all bars, and 10 or more enables all of them. Any
     * bar that findViewById did not find is null and is skipped.
     */
    fun setSpeed(speed: Int) {
        speedBar1?.isEnabled = speed > 0
        speedBar2?.isEnabled = speed > 1
        speedBar3?.isEnabled = speed > 2
        speedBar4?.isEnabled = speed > 3
        speedBar5?.isEnabled = speed > 4
        speedBar6?.isEnabled = speed > 5
        speedBar7?.isEnabled = speed > 6
        speedBar8?.isEnabled = speed > 7
        speedBar9?.isEnabled = speed > 8
        speedBar10?.isEnabled = speed > 9
    }
}
