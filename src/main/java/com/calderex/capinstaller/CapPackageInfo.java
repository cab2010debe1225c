/*
 * Scans every installed package for one whose name equals the given bundle and reports whether it
 * was found, logging each package name it checks.
 */
package com.calderex.capinstaller;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import java.util.List;

public class CapPackageInfo {
	public static boolean getPackgageInfo( String bundle, Context ctx ) {
		boolean retValue = false;
		List<PackageInfo> app_PkgInfo = ctx.getPackageManager().getInstalledPackages(0);
	    for ( int i=0; i< app_PkgInfo.size(); i++ ) {
	    	PackageInfo p = app_PkgInfo.get(i);
	    	// Stops at the first match; a null bundle never matches, because equals is called on
	    	// the package name.
	    	if ( p.packageName.equals(bundle) ) {
	    		retValue = true;
	    		Log.d("PI", "*** PI found:" + p.packageName );
	    		break;
	    	}
	    	Log.d("PI", "*** PI not found:" + p.packageName );
	    }
		return retValue;
	}

}
