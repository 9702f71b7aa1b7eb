/*
 * Exercises InterstitialAd under Robolectric against a local AdServer that answers from files in a
 * temporary folder. Each test first calls serve to write the ad JSON and image and point the
 * library at the server, then load builds an ad, and settle lets the request and its main-thread
 * result finish. Assertions read the captured standard output for request, impression and click
 * lines, the view ids AdViewHelper assigns, the activity started for a link, and the dialog state.
 */
package com.jalnotra.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adserver.AdServer;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.jalnotra.KyAdBaseView;
import com.jalnotra.util.AdUtils;
import com.jalnotra.util.AdViewHelper;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

/** Loads, shows and clicks ads as an app does, against the ad server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {
  /**
   * Every served ad uses this as its clickUrl, so openedLink results are compared with it.
   */
  private static final String LINK = "http://example.com/landing";
  @Rule public TemporaryFolder folder = new TemporaryFolder();
  private final PrintStream stdout = System.out;
  private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
  private HttpServer server;
  private Activity activity;
  private String failure;
  private boolean closed;

  @Before public void setUp() {
    activity = Robolectric.setupActivity(Activity.class);
    // Captures what the server and library print; tests search it for request, impression and
    // click lines.
    System.setOut(new PrintStream(printed, true));
  }

  @After public void tearDown() {
    System.setOut(stdout);
    // server is set only by serve, so each test must call serve before tearDown runs.
    server.stop(0);
  }

  private void serve(String response, String ad) throws Exception {
    server = AdServer.start(new File(folder.getRoot(), response), 0);
    String address = "http://127.0.0.1:" + server.getAddress().getPort();
    // AdUtils.getServer reads this property, so every request, report and image URL the library
    // builds goes to this server.
    System.setProperty(AdUtils.SERVER_SETTING, address);
    // Copies close.png as ad.png so image ads download a real decodable picture.
    Files.copy(AdViewHelper.class.getResourceAsStream("close.png"), new File(folder.getRoot(), "ad.png").toPath());
    // With IMAGE_AD the file becomes
    // {"confirmType":0,"adType":2,"imageUrls":"ad.png","ad":{"adId":"a1",...,"confirmType":0,"adType":2,"imageUrls":"ad.png"}}:
    // RequestTask reads confirmType at the top level and AdsBean reads the fields inside "ad".
    Files.writeString(new File(folder.getRoot(), "ad.json").toPath(), "{" + ad + ",\"ad\":{\"adId\":\"a1\","
        + "\"clickType\":1,\"clickUrl\":\"" + LINK + "\",\"urlPrefix\":\"" + address + "/\"," + ad + "}}");
  }

  private InterstitialAd load() throws Exception {
    // The assertions expect the request at /ad/998 and reports with aid=key1; the subclass records
    // failures and closes in the test's fields.
    InterstitialAd ad = new InterstitialAd(activity, "key1", 998, 0, true, false, false) {
      @Override public void onConnectFailed(KyAdBaseView component, String errMsg) {
        failure = errMsg;
      }

      @Override public void onAdClose(KyAdBaseView component) {
        closed = true;
      }
    };
    settle(ad);
    return ad;
  }

  /**
   * The first idle runs main-thread work queued at construction, get blocks until the scheduler
   * reaches an empty task submitted after the earlier work, and the last idle delivers what that
   * work posted to the main looper.
   */
  private void settle(InterstitialAd ad) throws Exception {
    shadowOf(Looper.getMainLooper()).idle();
    ad.scheduler.submit(() -> { }).get();
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * confirmType 0 opens a click without asking; adType 2 shows the downloaded image in an
   * ImageView.
   */
  private static final String IMAGE_AD = "\"confirmType\":0,\"adType\":2,\"imageUrls\":\"ad.png\"";

  private void confirm(InterstitialAd ad) throws Exception {
    // Presses OK on the latest AlertDialog, the one createConfirmDialog shows, which calls
    // handleClick.
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    settle(ad);
  }

  private void touch(View view) {
    view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
  }

  private String openedLink() {
    // getNextStartedActivity consumes the intent, so each call sees only activities started since
    // the last one.
    return shadowOf(activity).getNextStartedActivity().getDataString();
  }

  @Test public void loadsTheAdAndLaysItOut() throws Exception {
    serve("ad.json", IMAGE_AD);
    InterstitialAd ad = load();
    assertTrue(printed.toString().contains("ad request /ad/998: bi=" + activity.getPackageName()));
    LinearLayout box = ad.getAdContainer().findViewById(20001);
    assertNotNull(((ImageView) box.getChildAt(0)).getDrawable());
  }

  @Test public void otherImageTypesShowTheImageThroughImageHtml() throws Exception {
    // adType 0 takes AdViewHelper's IMAGE_HTML branch; the assertion expects 600 by 500, the
    // interstitial size calcAdSize sets, since the JSON gives no width or height.
    serve("ad.json", "\"adType\":0,\"iconUrls\":\"ad.png\"");
    WebView view = load().getAdContainer().findViewById(20006);
    String html = shadowOf(view).getLastLoadDataWithBaseURL().data;
    assertTrue(html, html.contains("src=\"ad.png\" width=\"600\" height=\"500\""));
  }

  @Test public void replaysTheResponseCachedWithinThreeSeconds() throws Exception {
    serve("ad.json", IMAGE_AD);
    load();
    InterstitialAd again = load();
    // Splitting on the marker gives one more piece than there are matches, so 1 means only the
    // first load reached the server.
    assertEquals(1, printed.toString().split("ad request").length - 1);
    assertNotNull(again.getAdContainer());
  }

  @Test public void aFailedRequestReachesOnConnectFailed() throws Exception {
    // No missing.json exists, so AdUtils.http throws "HTTP 404 from ..." and RequestTask passes
    // that text on as the error.
    serve("missing.json", IMAGE_AD);
    InterstitialAd ad = load();
    assertTrue(failure, failure.startsWith("HTTP 404"));
    assertNull(ad.getAdContainer());
  }

  @Test public void showsAndClosesTheAd() throws Exception {
    serve("ad.json", IMAGE_AD);
    InterstitialAd ad = load();
    // true means the ad was shown, which sends an impression and locks the activity to portrait;
    // false means it was closed and the orientation was released.
    assertTrue(ad.toggleConfirmDialog());
    settle(ad);
    assertTrue(printed.toString().contains("impression: aid=key1&ad=a1"));
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    assertFalse(ad.toggleConfirmDialog());
    settle(ad);
    assertTrue(closed);
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
    InterstitialAd next = load();
    next.toggleConfirmDialog();
    // A fresh ad's close button, 20002, cancels its dialog through CloseClickListener.
    next.getAdContainer().findViewById(20002).performClick();
    assertFalse(next.confirmDialog.isShowing());
  }

  @Test public void aClickIsReportedAndOpensTheLink() throws Exception {
    serve("ad.json", IMAGE_AD);
    InterstitialAd ad = load();
    ad.toggleConfirmDialog();
    // With confirmType 0 the touch reports the click, opens the link and dismisses the dialog
    // without asking.
    touch(ad.getAdContainer().findViewById(20001));
    settle(ad);
    assertTrue(printed.toString().contains("click: aid=key1&ad=a1"));
    assertEquals(LINK, openedLink());
    assertFalse(ad.confirmDialog.isShowing());
    ad.triggerClick();
    assertEquals(LINK, openedLink());
  }

  @Test public void confirmTypeOneAsksBeforeTheClick() throws Exception {
    serve("ad.json", IMAGE_AD.replace("\"confirmType\":0", "\"confirmType\":1"));
    InterstitialAd ad = load();
    touch(ad.getAdContainer().findViewById(20001));
    // With confirmType 1 the touch only asks, so no activity has started yet.
    assertNull(shadowOf(activity).getNextStartedActivity());
    confirm(ad);
    assertEquals(LINK, openedLink());
  }

  @Test public void anHtmlAdsLinkAsksThenOpensTheAd() throws Exception {
    serve("ad.json", "\"adType\":4,\"width\":300,\"height\":250,\"htmlData\":\"<a href='x'>go</a>\"");
    InterstitialAd ad = load();
    WebView webView = ad.getAdContainer().findViewById(20005);
    ShadowWebView shadow = shadowOf(webView);
    // Returning true means the view stops loading "x" and asks first instead.
    assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "x"));
    // Confirming opens the ad's clickUrl rather than "x"; the script bridge's onClick, called
    // directly next, opens the same link again.
    confirm(ad);
    assertEquals(LINK, openedLink());
    ((WebAdCallback) shadow.getJavascriptInterface("adCallback")).onClick();
    assertEquals(LINK, openedLink());
  }
}
