// Stands for the Adobe AIR host's extension context (com.adobe.fre.FREContext). Plain stand-in: the
// status events are kept in sent, each as {code, level}, so they can be seen.
package com.adobe.fre;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FREContext {
    public static final List<String[]> sent = Collections.synchronizedList(new ArrayList<String[]>());

    public void dispatchStatusEventAsync(String code, String level) {
        sent.add(new String[] {code, level});
    }
}
