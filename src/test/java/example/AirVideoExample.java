/*
 * Plays one file under Robolectric the way AIR would: it builds the extension, gives its context
 * the Activity, makes the file readable, loads it, prints whether it plays, then presses BACK.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.midedor.ane.AirVideo.Extension;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** AIR's part: loads the extension and plays the file given as -Dvideo=PATH, then presses BACK. */
@RunWith(RobolectricTestRunner.class)
public class AirVideoExample {
  @Test public void run() {
    // Without -Dvideo this is null, and FREObject.getAsString does not accept a wrapped null as a
    // String.
    String path = System.getProperty("video");
    Activity activity = Robolectric.setupActivity(Activity.class);
    FREExtension extension = new Extension();
    extension.initialize();
    FREContext context = extension.createContext("");
    context.setActivity(activity);
    Map<String, FREFunction> functions = context.getFunctions();
    functions.get("makeVideoReadable").call(context, new FREObject[] {FREObject.newObject(path)});
    functions.get("loadVideoPath").call(context, new FREObject[] {FREObject.newObject(path)});
    System.out.println("playing " + path + ": " + Extension.context.getVideoView().isPlaying());
    // Runs queued main-thread tasks before the key events are sent.
    shadowOf(Looper.getMainLooper()).idle();
    // A down event followed by an up event makes one complete BACK press.
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
  }
}
