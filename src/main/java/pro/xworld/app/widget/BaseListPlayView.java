/*
 * Abstract FrameLayout base that only forwards the three standard view constructors, leaving all
 * behaviour to subclasses.
 */
package pro.xworld.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public abstract class BaseListPlayView extends FrameLayout {
    public BaseListPlayView(@NonNull Context context) {
        super(context);
    }

    public BaseListPlayView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseListPlayView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
