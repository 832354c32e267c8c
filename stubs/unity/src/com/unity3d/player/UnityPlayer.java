/* Stand-in for the Unity player's UnityPlayer (ships only inside a Unity export, not served here): UnitySendMessage prints each message on one line. */
package com.unity3d.player;

public class UnityPlayer {

    private UnityPlayer() {
    }

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        synchronized (System.out) {
            System.out.println("UnitySendMessage " + gameObject + " " + methodName + " " + message);
            System.out.flush();
        }
    }
}
