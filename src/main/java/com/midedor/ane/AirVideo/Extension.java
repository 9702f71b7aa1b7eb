package com.midedor.ane.AirVideo;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/**
 * The class AIR loads; the context it creates is what the functions and the video view use.
 */
public class Extension implements FREExtension {
  public static ExtensionContext context;

  @Override public void initialize() {
  }

  @Override public FREContext createContext(String contextType) {
    // Each new context replaces the one kept here.
    context = new ExtensionContext();
    return context;
  }

  @Override public void dispose() {
    // After dispose, static users see null.
    context = null;
  }
}
