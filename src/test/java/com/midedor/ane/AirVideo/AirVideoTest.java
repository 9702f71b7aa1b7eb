/*
 * Drives the extension through the entry points AIR uses and checks the results on a Robolectric
 * Activity. Each test builds a fresh Extension, gives its context the Activity, then calls
 * functions by name with one wrapped argument. Status events arrive as printed lines, and tests
 * search the captured output for their codes.
 */
package com.midedor.ane.AirVideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Calls the extension as AIR does: Extension, its context, and its functions by name. */
@RunWith(RobolectricTestRunner.class)
public class AirVideoTest {
  /**
   * Kept so the real standard output can be restored after each test.
   */
  private final PrintStream stdout = System.out;
  private final ByteArrayOutputStream events = new ByteArrayOutputStream();
  private Activity activity;
  private Map<String, FREFunction> functions;

  @Before public void loadExtension() {
    activity = Robolectric.setupActivity(Activity.class);
    FREExtension extension = new Extension();
    extension.initialize();
    extension.createContext("").setActivity(activity);
    functions = Extension.context.getFunctions();
    // Redirected only after setup, so lines printed while loading are left out of the buffer;
    // autoflush makes each println appear in toString at once.
    System.setOut(new PrintStream(events, true));
  }

  @After public void restoreOut() {
    System.setOut(stdout);
  }

  private void call(String name, Object arg) {
    // Wraps one argument, null included, as the only element; FREObject.getAsString throws for
    // anything that is not a String.
    functions.get(name).call(Extension.context, new FREObject[] {FREObject.newObject(arg)});
  }

  @Test public void loadPutsThePlayerOverTheContentAndPlays() {
    call("loadVideoPath", "/data/a.mp4");
    CustomVideoView view = Extension.context.getVideoView();
    // The player's container must sit directly in the Activity's content frame.
    assertSame(activity.findViewById(android.R.id.content), Extension.context.getVideoContainer().getParent());
    assertEquals("/data/a.mp4", shadowOf(view).getVideoPath());
    assertTrue(view.isPlaying());
    assertTrue(events.toString().contains("PLAYBACK_DID_PLAY"));
  }

  @Test public void hideKeepsThePositionForTheSamePathOnly() {
    call("loadVideoPath", "/data/a.mp4");
    CustomVideoView view = Extension.context.getVideoView();
    view.seekTo(4000);
    view.pause();
    call("hidePlayer", null);
    assertNull(Extension.context.getVideoContainer().getParent());
    call("loadVideoPath", "/data/a.mp4");
    // Loading the same path again after hiding keeps the 4000 ms position, while a different path
    // starts from 0.
    assertEquals(4000, view.getCurrentPosition());
    call("loadVideoPath", "/data/b.mp4");
    assertEquals(0, view.getCurrentPosition());
    assertTrue(events.toString().contains("PLAYBACK_DID_PAUSE"));
  }

  @Test public void onePressOfBackSavesThePositionAndFinishesOnce() {
    call("loadVideoPath", "/data/a.mp4");
    CustomVideoView view = Extension.context.getVideoView();
    view.seekTo(2500);
    // Runs queued main-thread work so anything the load posted has happened before BACK arrives.
    shadowOf(Looper.getMainLooper()).idle();
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    assertEquals(2500, view.position);
    // Limit -1 keeps trailing empty pieces, so "a PLAYBACK_DID_FINISH" splits into "a " and "".
    // Two pieces means exactly one finish event.
    assertEquals(2, events.toString().split("PLAYBACK_DID_FINISH", -1).length);
  }

  @Test public void makesTheFileReadableByAll() throws Exception {
    File file = File.createTempFile("video", ".mp4");
    // With every group and other bit cleared, the check below passes only if the call adds read
    // access for others.
    Files.setPosixFilePermissions(file.toPath(), PosixFilePermissions.fromString("rw-------"));
    call("makeVideoReadable", file.getPath());
    assertTrue(Files.getPosixFilePermissions(file.toPath()).contains(PosixFilePermission.OTHERS_READ));
  }

  @Test public void aNonStringArgumentLoadsNothing() {
    call("loadVideoPath", 7);
    call("makeVideoReadable", 7);
    assertNull(shadowOf(Extension.context.getVideoView()).getVideoPath());
    assertNull(Extension.context.getVideoContainer().getParent());
  }
}
