// Stand-in for me.dm7.barcodescanner:zbar ZBarScannerView: no camera; a scanned text is handed in with
// deliverResult (e.g. by a test) and reaches the ResultHandler while the "camera" runs, once per
// startCamera/resumeCameraPreview, as with the real scanner.
package me.dm7.barcodescanner.zbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ZBarScannerView extends FrameLayout {
    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    private ResultHandler resultHandler;
    private boolean previewing;

    public ZBarScannerView(Context context) {
        super(context);
    }

    public ZBarScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    public void startCamera() {
        previewing = true;
    }

    public void stopCamera() {
        previewing = false;
    }

    public void resumeCameraPreview(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
        previewing = true;
    }

    /** Hands a scanned QR code text to the handler; returns false when the camera is not running. */
    public boolean deliverResult(String contents) {
        ResultHandler handler = resultHandler;
        if (!previewing || handler == null) return false;
        previewing = false;
        handler.handleResult(new Result(contents, BarcodeFormat.QRCODE));
        return true;
    }

    public void setAutoFocus(boolean autoFocus) {
    }

    public void setSquareViewFinder(boolean square) {
    }

    public void setBorderColor(int color) {
    }

    public void setLaserColor(int color) {
    }

    public void setLaserEnabled(boolean enabled) {
    }
}
