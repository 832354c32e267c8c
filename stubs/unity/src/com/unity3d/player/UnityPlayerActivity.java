/* Stand-in for the Unity player's UnityPlayerActivity (ships only inside a Unity export, not served here): a plain activity with an empty view. */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * Unlike Unity's, it shows only an empty FrameLayout.
 */
public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
    }
}
