/*
 * Holds a subtitle's text together with the start and stop values that bound when it is shown.
 */
package com.calderex.capinstaller;

import java.io.Serializable;

public class Subtitle implements Serializable {
	private static final long serialVersionUID = 1L;
	public int startFrame = 0;
	public int stopFrame = 0;
	public String text = "";
	
	public Subtitle() {
		
	}
	public Subtitle(int start, int stop, String txt) {
		startFrame = start;
		stopFrame = stop;
		text = txt;
		
	}
}
