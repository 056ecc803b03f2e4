/*
 * Frame with no content of its own: it has no bind method, and each constructor calls an initView
 * that does nothing.
 */
package pro.xworld.app.widget.rich;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * Description: 其他类型
 */
public class RichOtherContentView extends FrameLayout {

    public RichOtherContentView(@NonNull Context context) {
        super(context);
        initView();
    }

    public final void initView() {

    }

    public RichOtherContentView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RichOtherContentView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
}
