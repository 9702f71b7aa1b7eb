/*
 * Extension function that makes the file at the path given as the first argument readable by every
 * user, not only its owner. Errors are printed, the result of setReadable is not checked, and the
 * call always returns null.
 */
package com.midedor.ane.AirVideo.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.io.File;

public class MakeVideoReadableFunction implements FREFunction {
  @Override public FREObject call(FREContext context, FREObject[] args) {
    String path;
    try {
      path = args[0].getAsString();
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }

    try {
      File file = new File(path);
      file.setReadable(true, false);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }
}
