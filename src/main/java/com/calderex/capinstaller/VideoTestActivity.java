/*
 * Plays a full-screen cutscene clip from the app's raw resources with timed subtitles, then hands
 * control to CaptainAmericaActivity when the clip completes, fails or is skipped by touch.
 * startActivity stores the cutscene number in a static field and launches this activity; onResume
 * restores any saved state and calls playVideo, which picks the clip and wires the listeners. Once
 * the clip is prepared, a polling thread matches the playback position against the static subs
 * array and passes the text to updateSubtitles, which posts it to the TextView. onPause saves the
 * subtitles and cutscene to preferences, and onResume reads them back and removes them. Two
 * helpers check for a file in the app's files directory and download one into it.
 */
package com.calderex.capinstaller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class VideoTestActivity extends Activity {
    
    private VideoView vview;
    private TextView text;
    private boolean skippable=false;
    /**
     * Shared between the UI thread and the polling thread; volatile so that a false written by a
     * listener or by onPause is seen by the loop.
     */
    private volatile boolean runnable=true;
    /**
     * Fixed at 45 slots filled by index; when saving, the first null marks the end.
     */
    private static Subtitle[] subs = new Subtitle[45];
    private Thread pt;
    private static Context ctx;
    private static String urlString;
    private static String fileName;
	static Thread progressThread;
	/**
	 * Static so the value set by startActivity reaches the new activity instance; it is also saved
	 * to preferences across a pause.
	 */
	private static int cutscene;
	/**
	 * Fraction downloaded by StartDownload, reset to 0 at the start of each download.
	 */
	public static double progress = 0;
    /**
     * The cutscene number is passed as the request code as well as stored in the static field.
     */
    public static void startActivity(Activity act, int cs){
        // start the activity here!
        Context ctx = act.getApplicationContext();
        VideoTestActivity.cutscene = cs;
        Log.d("VIDEOPLAYER", "***** START VIDEO PLAYER ****");
        Intent myIntent = new Intent(ctx, VideoTestActivity.class);
        act.startActivityForResult(myIntent, cs);
        
    }
    /**
     * Replaces the array with 45 empty slots, dropping all subtitles.
     */
    private static void FlushSubs() {
    	subs = new Subtitle[45];
    }
    /**
     * nCount is the slot index and must be 0 to 44, or the store throws
     * ArrayIndexOutOfBoundsException.
     */
    private static void AddSubs(String myText, int nStartTime, int nEndTime, int nCount) {
    	subs[nCount] = new Subtitle(nStartTime,nEndTime,myText);
    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView, or requestWindowFeature
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.videoplayer); 
 
        text = (TextView) findViewById(R.id.textView1);
        text.setText("");
        // Starts hidden until the poller finds a matching subtitle.
        text.setVisibility(View.INVISIBLE);
        vview = (VideoView) findViewById(R.id.Video1);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Ends the polling thread; onResume plays the clip again, which starts a new one.
        runnable=false;
        
        try {
        	SharedPreferences pref = this.getPreferences(MODE_PRIVATE);
        	SharedPreferences.Editor editor = pref.edit();
        	int i = 0;
        	// Saves subtitles up to the first null, or all 45, and writes that count as "SubsL".
        	for ( i=0; i<subs.length; i++ ) {
        		if ( subs[i] == null) {
        			break;
        		}
                editor.putString("Subs_T"+i, subs[i].text);
                editor.putInt("Subs_S"+i, subs[i].startFrame);
                editor.putInt("Subs_E"+i, subs[i].stopFrame);

        	}
        	// i is the count saved: with slots 0 to 2 filled and slot 3 null, the loop breaks at 3
        	// and SubsL is 3.
        	editor.putInt("SubsL", i);
        	editor.putInt("Cutscene", cutscene);
        	editor.commit();

        } catch (Exception e) { 
        	Log.d("CA_VIDEO", "Error saving subs");		                                            
        	
        	
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    	// Only the count and the cutscene are removed; leftover Subs_ entries are ignored, because
    	// onResume reads them only when SubsL is positive.
    	SharedPreferences pref = this.getPreferences(MODE_PRIVATE);
    	SharedPreferences.Editor editor = pref.edit();
    	editor.remove("SubsL");
    	editor.remove("Cutscene");
    	editor.commit();
    }

        

    @Override
    protected void onResume() {
        super.onResume();
    	SharedPreferences pref = this.getPreferences(MODE_PRIVATE);

    	// Restores the subtitles only when a saved count is positive, and clears the slots past
    	// it; a saved cutscene is restored either way.
    	int num= pref.getInt("SubsL", 0);
    	if ( num > 0 ) {
    		for ( int i=0; i<num; i++ ) {
    			
    			// Missing entries fall back to 0, 0 and an empty string; the constructor takes
    			// start, stop, then text.
    			subs[i] = new Subtitle(pref.getInt("Subs_S" + i, 0),
    								  pref.getInt("Subs_E" + i, 0),
    								  pref.getString("Subs_T" + i, ""));
    		}
    		for ( int i=num; i<subs.length; i++ ) {
    			subs[i] = null;
    		}
    		
    	}
    	// Falls back to the current static value when nothing was saved, such as on a first launch
    	// after startActivity set it.
    	cutscene = pref.getInt("Cutscene", cutscene);
    	playVideo( cutscene );
    	// Removing the keys after restoring means each save is applied only once.
    	SharedPreferences.Editor editor = pref.edit();
    	editor.remove("SubsL");
    	editor.remove("Cutscene");
    	editor.commit();
    }
 
    @Override
    protected void onActivityResult(int requestCode, int resultCode,  Intent data)  {
    } 
        
    
    
    public void playVideo(int cutscene){
        // Writes the static field, keeping it in step with the clip being played.
        this.cutscene = cutscene;
        Uri uri;  
        // Cutscenes 2 to 5 play cut01 to cut04 and can be skipped; any other number plays the
        // marvel clip, which cannot be skipped.
        switch ( cutscene ) {
        	case 2: uri = Uri.parse("android.resource://" + getPackageName() + "/raw/cut01"); 
            		skippable = true;
            		break;
        	case 3: uri = Uri.parse("android.resource://" + getPackageName() + "/raw/cut02"); 
					skippable = true;        	
					break;
        	case 4: uri = Uri.parse("android.resource://" + getPackageName() + "/raw/cut03"); 
					skippable = true;        	
					break;
        	case 5: uri = Uri.parse("android.resource://" + getPackageName() + "/raw/cut04"); 
					skippable = true;        	
					break;
			default: uri = Uri.parse("android.resource://" + getPackageName() + "/raw/marvel");
					skippable = false;
        }
        vview.setVideoURI(uri);
        
        // On a normal end, stops the poller, starts CaptainAmericaActivity and finishes this
        // activity.
        vview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
		    	
		        @Override
		        public void onCompletion(MediaPlayer mp) {
					text.setVisibility(View.INVISIBLE);
		        	runnable=false;
		        	Intent myIntent = new Intent(getApplicationContext(), CaptainAmericaActivity.class);
		        	startActivityForResult(myIntent, 0);
		        	finish();        	
		        }
		
		    });
        
        vview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
            	// Polls the playback position and shows the subtitle whose time range contains it.
            	pt = new Thread(new Runnable() {
                	public void run() {
                		if ( vview != null ) {
	                		while (runnable) {
	                            // Integer division truncates to whole seconds: 12500 ms gives 12,
	                            // which matches a subtitle with start 10 and stop 12, since the
	                            // start is exclusive and the stop inclusive.
	                            float sec = vview.getCurrentPosition()/1000;
	                            boolean subMatched = false;
	                            // The first matching slot wins, so where ranges overlap the
	                            // lower-indexed entry is shown.
	                            for (int i=0; i < subs.length; i++) {
		                            if ((subs[i] != null) && (sec>subs[i].startFrame) && (sec<=subs[i].stopFrame)) {
		                            	updateSubtitles(subs[i].text);
		                            	subMatched = true;
		                            	break;
		                            } 
	                            }
	                            // Posting an empty string hides the TextView.
	                            if (!subMatched) {
	                            	updateSubtitles("");
	                            }
	                            // Yields instead of sleeping, so the loop polls as often as the
	                            // scheduler lets it.
	                            Thread.yield();
	                  
	                		}
	                		Log.d("VideoPlayer", "Killed because not runnable");
                		}
                			
                	};
                });
        	   	// Set to true before starting, since onPause or an earlier clip may have left it
        	   	// false.
        	   	runnable=true;
        	   	pt.start();
        	}
        });
        vview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A skippable clip ends on the first touch; the runnable check keeps a later touch
				// from starting the next activity again.
				if ( skippable ) {
					if ( runnable ) {
						text.setVisibility(View.INVISIBLE);
						runnable=false;
						vview.stopPlayback();
		            	Intent myIntent = new Intent(getApplicationContext(), CaptainAmericaActivity.class);
		            	startActivityForResult(myIntent, 0);
		            	finish();
						
					}
				}
				// Every touch is consumed, whether or not the clip is skippable.
				return true;
			}
        	
        });
        vview.setOnErrorListener( new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				text.setVisibility(View.INVISIBLE);
				
	        	runnable=false;
	        	Intent myIntent = new Intent(getApplicationContext(), CaptainAmericaActivity.class);
	        	startActivityForResult(myIntent, 0);
	        	finish();
				
	            // Returning true marks the error as handled, so the completion listener is not
	            // called as well.
	            return true;
			}
        
        });
        vview.start();
    }
    
    private void updateSubtitles(final String subtitle){
        // Runs on the UI thread through post, because the polling thread must not change the view
        // directly.
        text.post(new Runnable(){
            public void run() {
            	if (subtitle.equals("")) {
                	text.setVisibility(View.INVISIBLE);
            	} else {
                	text.setVisibility(View.VISIBLE);
            		
            	}
                text.setText(subtitle);
            }
        });
    }
 
    /**
     * Reports whether the file opens from the app's files directory; any failure to open or close
     * counts as not found.
     */
    @SuppressWarnings("unused")
	private static boolean VideoExist(Context ctx, String fileName) {
    	Context appContext=ctx.getApplicationContext();
    	boolean test = true;
    	try {
    		FileInputStream fis = appContext.openFileInput(fileName);
    		fis.close();
    	} catch (Exception e ) {
    		test = false;
    	}
    	return test;
    }
    
    /**
     * Streams the URL's response body into the named file in 1024-byte chunks, updating progress
     * as it goes, and returns 0 on success or -1 on any exception.
     */
    @SuppressWarnings("unused")
	private static int StartDownload(Context ctx, String urlStr, String fileName ) {
    	VideoTestActivity.ctx = ctx.getApplicationContext();
    	VideoTestActivity.urlString = urlStr;
    	VideoTestActivity.fileName = fileName;
    	progress = 0;
    	boolean error = false;
        try {
        	Log.d("Captain", urlStr );
        	URL url = new URL(urlStr);
        	HttpURLConnection conHttp= (HttpURLConnection)url.openConnection();
	        conHttp.setRequestMethod("GET");
	        conHttp.setDoInput(true);
	        conHttp.connect();
	        FileOutputStream fileOutput = VideoTestActivity.ctx.openFileOutput(fileName, MODE_WORLD_READABLE);
            InputStream inputStream = conHttp.getInputStream();
            // progress is the downloaded fraction of this length, e.g. 512 of 2048 bytes gives
            // 0.25.
            int totalSize = conHttp.getContentLength();
            int downloadedSize = 0;
            byte[] buffer = new byte[1024];
            int bufferLength = 0;
            // A read that returns 0 or -1 ends the loop.
            while ( (bufferLength = inputStream.read(buffer)) > 0 ) {
                fileOutput.write(buffer, 0, bufferLength);
                downloadedSize += bufferLength;
                Log.d("Captain", downloadedSize + "/" + totalSize );
                progress = (double)downloadedSize/(double)totalSize;
            }
            fileOutput.close();
            conHttp.disconnect();
        } catch (IOException e) {
        	error=true;
        } catch ( Exception e ) {
        	error = true;
        } finally {
        	// Returning from finally on error makes the result -1 whatever was thrown.
        	if (error) {
        		return -1;
        	}
        	
        }
        return 0;
    }

}
