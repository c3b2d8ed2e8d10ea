// Stands for the Tingyun/NetworkBench APM agent's starter (com.networkbench.agent.impl.NBSAppAgent).
// Plain stand-in: nothing is measured or reported.
package com.networkbench.agent.impl;

import android.content.Context;

public class NBSAppAgent {

    public static NBSAppAgent setLicenseKey(String key) {
        return new NBSAppAgent();
    }

    public NBSAppAgent withLocationServiceEnabled(boolean enabled) {
        return this;
    }

    public void start(Context context) {
    }
}
