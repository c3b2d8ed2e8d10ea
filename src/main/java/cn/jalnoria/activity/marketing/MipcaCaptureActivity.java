/*
 * Scans codes from camera frames by polling: a Runnable on the activity's base handler pulls a
 * frame from CameraManager, decodes it with ZXing and reposts itself every SCAN_INTERVAL ms until
 * one decodes. onResume starts the loop and onPause removes it, so it runs only while the page is
 * in front. A decoded http or https address opens in WebviewActivity and closes the scanner; other
 * text is shown, and the loop stops until the next resume.
 */
package cn.jalnoria.activity.marketing;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jalnoria.R;
import cn.jalnoria.activity.BaseActivity;
import cn.jalnoria.activity.common.WebviewActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.mipca.camera.CameraManager;

/**
 * QR scanner: polls the camera for a frame and decodes it with ZXing. A web address opens in
 * WebviewActivity, any other text is shown.
 */
public class MipcaCaptureActivity extends BaseActivity {

    /**
     * Delay in ms before the next poll when no frame was available or nothing decoded.
     */
    private static final long SCAN_INTERVAL = 300;

    private final MultiFormatReader mReader = new MultiFormatReader();
    private ImageView mPreview;
    private TextView mResult;

    private final Runnable mScan = new Runnable() {
        @Override
        public void run() {
            Bitmap frame = CameraManager.get();
            String text = frame == null ? null : decode(frame);
            if (text == null) {
                // No frame or no code means another try after SCAN_INTERVAL; a decoded result is
                // not reposted, so scanning stops there.
                mBaseHandler.postDelayed(this, SCAN_INTERVAL);
            } else {
                handleResult(text);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        initToolBar(getString(R.string.capture_title));
        initLeftBack();
        hideRightBack();
        mPreview = (ImageView) findViewById(R.id.capture_preview);
        mResult = (TextView) findViewById(R.id.capture_result);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mResult.setText(R.string.capture_hint);
        mBaseHandler.post(mScan);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mBaseHandler.removeCallbacks(mScan);
    }

    private String decode(Bitmap frame) {
        // Every polled frame is shown in the preview, whether or not it decodes.
        mPreview.setImageBitmap(frame);
        int width = frame.getWidth();
        int height = frame.getHeight();
        // ARGB pixels row by row, the form RGBLuminanceSource takes.
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            Result result = mReader.decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
            return result.getText();
        } catch (ReaderException e) {
            // No code found in this frame; null makes the loop poll again.
            return null;
        } finally {
            // Clears the reader's state so the next frame is decoded from scratch.
            mReader.reset();
        }
    }

    private void handleResult(String text) {
        String lower = text.trim().toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            Intent intent = new Intent(this, WebviewActivity.class);
            intent.putExtra("URL", text.trim());
            startActivity(intent);
            // Closes the scanner so going back from the web page does not land on it.
            finish();
        } else {
            // Non-address text is only shown, and no further frame is polled until the page
            // resumes.
            mResult.setText(text);
        }
    }
}
