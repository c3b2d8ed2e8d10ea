// Stands for the NetworkBench APM agent's JSONArray wrapper: hands the call on to JSONArray.
package com.networkbench.agent.impl.instrumentation;

import org.json.JSONArray;

public class NBSJSONArrayInstrumentation {

    public static String toString(JSONArray array) {
        return array.toString();
    }
}
