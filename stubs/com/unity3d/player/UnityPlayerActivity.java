// Stand-in for the Unity engine's UnityPlayerActivity, which can't be had here: a plain Activity
// that shows an empty frame, so that CaptainAmericaActivity runs. It is not the engine.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows R.layout.main, not Unity's player view.
        setContentView(com.calderex.capinstaller.R.layout.main);
    }
}
