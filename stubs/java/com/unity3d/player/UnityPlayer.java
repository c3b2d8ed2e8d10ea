// Stands for the Unity host's player (com.unity3d.player.UnityPlayer). Plain stand-in: the messages
// are kept in sent, each as {object, method, message}, so they can be seen.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
    public static final List<String[]> sent = Collections.synchronizedList(new ArrayList<String[]>());

    public static void UnitySendMessage(String gameObject, String method, String message) {
        sent.add(new String[] {gameObject, method, message});
    }
}
