/*
 * Subclass of zxing-android-embedded's DecoratedBarcodeView that adds nothing: its three
 * constructors pass their arguments straight to the library view, so layouts can reference it
 * under this package.
 */
package pro.xworld.app.views.qrview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The scan screen's barcode view: zxing-android-embedded's DecoratedBarcodeView.
 */
public class DecoratedBarcodeView extends com.journeyapps.barcodescanner.DecoratedBarcodeView {

    public DecoratedBarcodeView(Context context) {
        super(context);
    }

    public DecoratedBarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DecoratedBarcodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
