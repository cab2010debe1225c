/*
 * Runs the Unity player activity while holding a full wake lock, so the screen stays on while it
 * is in the foreground. The lock is created in onCreate, acquired on create, start and resume, and
 * released on pause and destroy. Each acquire or release is guarded by isHeld, so a repeated
 * acquire is skipped while the lock is already held and a release is skipped when it is not.
 */
package com.calderex.capinstaller;

import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;

import com.unity3d.player.UnityPlayerActivity;

public class CaptainAmericaActivity extends UnityPlayerActivity {
		PowerManager pm;
		PowerManager.WakeLock wl;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "UnityWL");

    	
		CapPackageInfo.getPackgageInfo("com.calderex.capinstaller", this );

        if (!wl.isHeld())
        wl.acquire();
    
    }

	@Override
    public void onStart() {
    	super.onStart();
    	if (!wl.isHeld())
    	wl.acquire();
    }
	@Override
	public void onResume() {
	    super.onResume();
		if (!wl.isHeld())
		wl.acquire();
	    
	}
    @Override
    public void onPause() {
    	super.onPause();
    	if ( wl.isHeld() )
    	wl.release();
    }
    public void onstop() {
    	super.onStop();
    	if ( wl.isHeld() )
    	wl.release();
    }

	@Override
    public void onDestroy() {
		super.onDestroy();
    	if ( wl.isHeld() )
    	wl.release();
    }
 
}
