// Stand-in for Adobe AIR's Java API (com.adobe.fre): the extension's context. AIR hands in the
// Activity; status events, which would reach ActionScript, are printed.
package com.adobe.fre;

import android.app.Activity;

import java.util.Map;

public abstract class FREContext {
  private Activity activity;

  public abstract Map<String, FREFunction> getFunctions();

  public abstract void dispose();

  public Activity getActivity() {
    return activity;
  }

  /** Host side: the Activity that AIR runs in. */
  public void setActivity(Activity activity) {
    this.activity = activity;
  }

  public void dispatchStatusEventAsync(String code, String level) {
    // Printed synchronously here, whereas AIR queues the event for ActionScript.
    System.out.println("StatusEvent code=" + code + " level=" + level);
  }
}
