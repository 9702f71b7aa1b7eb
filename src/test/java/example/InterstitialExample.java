/*
 * Runs an interstitial ad against a live HTTP server. It waits for a load callback, shows the ad,
 * clicks it, prints the address the click opened, and toggles the ad again. The callbacks store
 * the outcome in result, which the wait loop polls.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import com.jalnotra.KyAdBaseView;
import com.jalnotra.interstitial.InterstitialAd;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An app's part: loads an ad from the server at -Djalnotra.server=URL, shows, clicks and closes it. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialExample {
  private String result;

  /**
   * The sleep gives background work time, and idling then runs whatever that work queued on the
   * main looper.
   */
  private void waitFor(long millis) throws InterruptedException {
    Thread.sleep(millis);
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test public void run() throws Exception {
    Activity activity = Robolectric.setupActivity(Activity.class);
    InterstitialAd ad = new InterstitialAd(activity, "example-key", 998, 0, true, false, false) {
      @Override public void onReceivedAd(KyAdBaseView component) {
        super.onReceivedAd(component);
        result = "received the ad";
      }

      @Override public void onConnectFailed(KyAdBaseView component, String errMsg) {
        result = "failed: " + errMsg;
      }

      @Override public void onAdClose(KyAdBaseView component) {
        System.out.println("closed");
      }
    };
    // Polls up to 100 times at 100 ms each, about 10 s in all; if neither callback fires, null is
    // printed.
    for (int i = 0; i < 100 && result == null; i++) {
      waitFor(100);
    }
    System.out.println(result);
    System.out.println("shown: " + ad.toggleConfirmDialog());
    waitFor(500);
    ad.triggerClick();
    // Robolectric returns the Intent the click started, or null if there was none, in which case
    // this line fails.
    System.out.println("opened: " + shadowOf(activity).getNextStartedActivity().getDataString());
    ad.toggleConfirmDialog();
    waitFor(500);
  }
}
