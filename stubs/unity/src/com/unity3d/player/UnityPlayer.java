/* Stand-in for the Unity player's UnityPlayer (ships only inside a Unity export, not served here): UnitySendMessage prints each message on one line, and keeps it for tests. */
package com.unity3d.player;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Unlike Unity, where UnitySendMessage calls a GameObject's method, this stub only stores and
 * prints each message.
 */
public class UnityPlayer {

    /**
     * Every message sent, as "gameObject methodName message".
     */
    public static final List<String> SENT = new CopyOnWriteArrayList<>();

    private UnityPlayer() {
    }

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        SENT.add(gameObject + " " + methodName + " " + message);
        synchronized (System.out) {
            System.out.println("UnitySendMessage " + gameObject + " " + methodName + " " + message);
            System.out.flush();
        }
    }
}
