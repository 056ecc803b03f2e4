package com.xworld.free.welfare.game.app.io;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host's part of a QR scan, registered for every test and the start command in
 * robolectric.properties: the camera is a device that Robolectric does not have, so the scanner view
 * opens none, and the code held in front of it is -Dstart.scan (a WalletConnect pairing uri, say). A
 * scanner view reads it once, on its first single scan, as the camera would hand it in; without it
 * nothing is ever scanned.
 */
@Implements(DecoratedBarcodeView.class)
public class ScannerShadow extends ShadowViewGroup {
    private boolean scanned;

    @Implementation
    protected void decodeSingle(BarcodeCallback callback) {
        String code = System.getProperty("start.scan");
        if (code == null || scanned) return;
        scanned = true;
        Result result = new Result(code, null, null, BarcodeFormat.QR_CODE);
        new Handler(Looper.getMainLooper()).post(() -> callback.barcodeResult(new BarcodeResult(result, null)));
    }

    @Implementation
    protected void resume() {
    }

    @Implementation
    protected void pause() {
    }
}
