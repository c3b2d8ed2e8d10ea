// Stand-in for the device camera that the QR scanner reads preview frames from: a test (or whatever starts
// the app) puts a picture in `frame`; get() hands out the current frame, or null while the camera has none.
package com.mipca.camera;

import android.graphics.Bitmap;

public class CameraManager {

    public static volatile Bitmap frame;

    public static Bitmap get() {
        return frame;
    }
}
