// Stands for the push SDK's (com.pelvavia.android) GCM switch: a replacement holding whether push is enabled.
package com.pelvavia.android.xgcm;

public class XgcmManager {
    private static final XgcmManager INSTANCE = new XgcmManager();

    public boolean mEnabled = true;

    public static XgcmManager instance() {
        return INSTANCE;
    }
}
