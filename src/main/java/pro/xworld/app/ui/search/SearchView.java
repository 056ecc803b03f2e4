/*
 * An EditText that passes a Back key release to an optional ActionListener before the input method
 * handles it.
 */
package pro.xworld.app.ui.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class SearchView extends EditText {
    
    public interface ActionListener {
        void onBack();
    }

    public ActionListener actionListener;

    public SearchView(Context context) {
        super(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the ACTION_UP half of a press notifies, so one press gives one onBack call. super
        // still runs, so the default back handling is unchanged.
        if (KeyEvent.KEYCODE_BACK == keyCode && KeyEvent.ACTION_UP == event.getAction()) {
            if (actionListener != null) {
                actionListener.onBack();
            }
        }

        return super.onKeyPreIme(keyCode, event);
    }
}
