// Stands for the NetworkBench APM agent's click tracing (com.networkbench.agent.impl.instrumentation).
package com.networkbench.agent.impl.instrumentation;

import android.view.View;

public class NBSEventTrace {

    /** The agent would record the click; the app has no agent, so nothing is recorded. */
    public static void onClickEvent(View view) {
    }
}
