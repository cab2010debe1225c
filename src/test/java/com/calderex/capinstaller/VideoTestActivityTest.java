/*
 * Robolectric tests of VideoTestActivity, the cutscene player that the game starts for a result.
 * Each test starts the game activity, asks VideoTestActivity.startActivity for a numbered
 * cutscene, and builds a real player from the recorded intent; helpers reach the player's private
 * static subtitle table and cutscene number by reflection. The tests cover the clip each cutscene
 * plays, touch skipping, timed subtitles driven by a polling thread, error and completion handing
 * control back, state saved in preferences across a lost process, and the file-exists and download
 * helpers.
 */
package com.calderex.capinstaller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.VideoView;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoTestActivityTest {

    /**
     * Game activity that launches the player; startGame builds a fresh one before each test.
     */
    private Activity game;

    /** The engine calls the player's private statics by name. */
    private static Object callStatic(String name, Object... args) throws Exception {
        // Takes the first declared method with that name whatever its parameters, so the name must
        // not be overloaded; boxed arguments must fit that method's types.
        for (Method method : VideoTestActivity.class.getDeclaredMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                // The null receiver works only because these targets are static.
                return method.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /**
     * Reads a private static of VideoTestActivity by reflection, bypassing access checks.
     */
    private static Object staticField(String name) throws Exception {
        Field field = VideoTestActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    /** What a new process has: an empty table and the cutscene at its default. */
    private static void forgetStatics() throws Exception {
        // FlushSubs empties the subtitle table, while the cutscene number is zeroed by writing the
        // field directly.
        callStatic("FlushSubs");
        Field field = VideoTestActivity.class.getDeclaredField("cutscene");
        field.setAccessible(true);
        field.setInt(null, 0);
    }

    /**
     * Idles the main looper before each check so work posted to it, such as subtitle updates, runs
     * while the test waits; after ten seconds it fails with an AssertionError.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(5);
        }
        throw new AssertionError("condition not reached");
    }

    /**
     * Launches cutscene cs from the game and checks that the request code equals the cutscene
     * number and the target is the player, then builds the player from that very intent so its
     * extras reach onCreate.
     */
    private ActivityController<VideoTestActivity> play(int cs) {
        VideoTestActivity.startActivity(game, cs);
        IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(cs, started.requestCode);
        assertEquals(VideoTestActivity.class.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(VideoTestActivity.class, started.intent).setup();
    }

    /**
     * The player's VideoView is R.id.Video1; its shadow exposes the URI and the listeners.
     */
    private static ShadowVideoView video(Activity player) {
        return shadowOf((VideoView) player.findViewById(R.id.Video1));
    }

    /**
     * Handing back means starting CaptainAmericaActivity for a result, finishing, and hiding the
     * subtitle text.
     */
    private static void assertHandedBack(VideoTestActivity player) {
        Intent next = shadowOf(player).getNextStartedActivityForResult().intent;
        assertEquals(CaptainAmericaActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(player.isFinishing());
        assertEquals(View.INVISIBLE, player.findViewById(R.id.textView1).getVisibility());
    }

    @Before
    public void startGame() throws Exception {
        game = Robolectric.buildActivity(CaptainAmericaActivity.class).setup().get();
        callStatic("FlushSubs");
    }

    @Test
    public void playsTheClipOfEachCutsceneFullScreen() throws Exception {
        // Cutscene n plays clips[n - 1], so cutscene 3 must play cut02.
        String[] clips = {"marvel", "cut01", "cut02", "cut03", "cut04"};
        for (int cs = 1; cs <= 5; cs++) {
            VideoTestActivity player = play(cs).get();
            TextView text = player.findViewById(R.id.textView1);
            assertEquals("", text.getText().toString());
            assertEquals(View.INVISIBLE, text.getVisibility());
            assertTrue(player.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
            assertTrue((player.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
            // Clips come from the app's raw resources by name.
            assertEquals("android.resource://com.calderex.capinstaller/raw/" + clips[cs - 1],
                    video(player).getVideoURIString());

            // A single ACTION_DOWN at time 0 is the touch that may skip the clip.
            player.findViewById(R.id.Video1).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            // Cutscene 1 cannot be skipped by touch; cutscenes 2 to 5 finish and return to the
            // game.
            boolean skippable = cs >= 2;
            assertEquals(skippable, player.isFinishing());
            if (skippable) {
                assertHandedBack(player);
            } else {
                // When the clip is not skipped, nothing has been started.
                assertNull(shadowOf(player).getNextStartedActivityForResult());
            }
        }
    }

    @Test
    public void showsTheSubtitleOfTheCurrentSecondUntilCompletion() throws Exception {
        // Two subtitles, Hello with numbers 10 and 14 and World with 20 and 25; the third argument
        // is the stop second, as the check on stopFrame below shows.
        callStatic("AddSubs", "Hello", 10, 14, 0);
        callStatic("AddSubs", "World", 20, 25, 1);
        ActivityController<VideoTestActivity> controller = play(2);
        VideoTestActivity player = controller.get();
        VideoView view = player.findViewById(R.id.Video1);
        TextView text = player.findViewById(R.id.textView1);
        // Fires the prepared callback by hand, so playback and the subtitle poller kept in pt
        // begin.
        video(player).getOnPreparedListener().onPrepared(null);
        Field pt = VideoTestActivity.class.getDeclaredField("pt");
        pt.setAccessible(true);

        // 14999 ms falls in second 14, where Hello must show.
        view.seekTo(14999);
        waitFor(() -> text.getVisibility() == View.VISIBLE && text.getText().toString().equals("Hello"));
        // 10999 ms falls in second 10, and the test expects no subtitle there even though 10 is
        // Hello's first number.
        view.seekTo(10999);
        waitFor(() -> text.getVisibility() == View.INVISIBLE && text.getText().toString().isEmpty());

        // Pausing ends the poller; resuming prepares the clip again and starts a new one.
        Thread first = (Thread) pt.get(player);
        // Joining with a timeout and then checking isAlive makes a poller that ignores pause fail
        // the test instead of hanging it.
        controller.pause();
        first.join(5000);
        assertFalse(first.isAlive());
        controller.resume();
        video(player).getOnPreparedListener().onPrepared(null);
        // 21000 ms is second 21, inside World's 20 to 25; 26000 ms is past its stop, so the text
        // must hide.
        view.seekTo(21000);
        waitFor(() -> text.getVisibility() == View.VISIBLE && text.getText().toString().equals("World"));
        view.seekTo(26000);
        waitFor(() -> text.getVisibility() == View.INVISIBLE);

        // Completion must end the poller and hand back; idling the main looper first lets the
        // queued hand-back run before the checks.
        video(player).getOnCompletionListener().onCompletion(null);
        Thread poller = (Thread) pt.get(player);
        poller.join(5000);
        assertFalse(poller.isAlive());
        shadowOf(Looper.getMainLooper()).idle();
        assertHandedBack(player);
    }

    @Test
    public void anErrorHandsBackToTheGame() {
        VideoTestActivity player = play(1).get();
        // Returning true tells the media framework the error was handled, and the player must
        // still hand back to the game.
        assertTrue(video(player).getOnErrorListener().onError(null, 1, 0));
        assertHandedBack(player);
    }

    @Test
    public void keepsItsStateAcrossANewProcessUntilDestroyed() throws Exception {
        // Forty-five subtitles, line i stopping at second i + 1, so each entry can be told apart
        // after the restore.
        for (int i = 0; i < 45; i++) {
            callStatic("AddSubs", "line " + i, i, i + 1, i);
        }
        ActivityController<VideoTestActivity> controller = play(4);
        // Pausing saves state; forgetStatics then wipes the in-memory copy as a new process would,
        // and resume must bring back both the table and the cutscene.
        controller.pause();
        forgetStatics();
        controller.resume();
        Subtitle[] subs = (Subtitle[]) staticField("subs");
        for (int i = 0; i < 45; i++) {
            assertEquals("line " + i, subs[i].text);
            assertEquals(i + 1, subs[i].stopFrame);
        }
        // Cutscene 4 plays cut03, which can only come from saved state, since the static cutscene
        // was zeroed.
        assertTrue(video(controller.get()).getVideoURIString().endsWith("/raw/cut03"));
        controller.pause().stop().destroy();
        // Saved state lasts only until destroy: after it, neither preference key remains.
        SharedPreferences pref = controller.get().getPreferences(Context.MODE_PRIVATE);
        assertFalse(pref.contains("SubsL"));
        assertFalse(pref.contains("Cutscene"));

        // A cutscene without subtitles comes back as itself.
        callStatic("FlushSubs");
        controller = play(5);
        controller.pause();
        forgetStatics();
        controller.resume();
        assertTrue(video(controller.get()).getVideoURIString().endsWith("/raw/cut04"));
        // With no subtitles saved, slot 0 is still null after the restore.
        assertNull(((Subtitle[]) staticField("subs"))[0]);
    }

    @Test
    public void tellsWhetherAVideoFileExists() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Creates an empty internal file, so VideoExist must look in the app's files and succeed
        // even when the file has no bytes.
        context.openFileOutput("cut05.mp4", Context.MODE_PRIVATE).close();
        assertEquals(true, callStatic("VideoExist", context, "cut05.mp4"));
        assertEquals(false, callStatic("VideoExist", context, "cut06.mp4"));
    }

    @Test
    public void downloadsIntoAnInternalFile() throws Exception {
        // 5000 bytes cycling through all 256 byte values, so truncation or corruption shows in the
        // final comparison.
        byte[] body = new byte[5000];
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) i;
        }
        // Local server on a free port: /cut05.mp4 answers 200 with the body, and any other path
        // answers 404 with no body, which is what length -1 means.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/cut05.mp4");
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (found) {
                    out.write(body);
                }
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        Context context = RuntimeEnvironment.getApplication();
        try {
            // On success StartDownload returns 0 and leaves the static progress at 1.0; a 404
            // makes it return -1.
            assertEquals(0, callStatic("StartDownload", context, base + "cut05.mp4", "cut05.mp4"));
            assertEquals(1.0, VideoTestActivity.progress, 0);
            ByteArrayOutputStream saved = new ByteArrayOutputStream();
            try (InputStream in = context.openFileInput("cut05.mp4")) {
                in.transferTo(saved);
            }
            assertArrayEquals(body, saved.toByteArray());

            assertEquals(-1, callStatic("StartDownload", context, base + "none.mp4", "none.mp4"));
        } finally {
            // Stops the server even when an assertion fails, freeing its port.
            server.stop(0);
        }
    }
}
