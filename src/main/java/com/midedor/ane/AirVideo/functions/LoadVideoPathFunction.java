/*
 * Extension function that plays the video whose path is the first argument. A new path resets the
 * resume point, while the same path keeps it. The video container is attached to the root view if
 * it is not already there, and playback starts. A bad argument is printed and the call returns
 * without doing anything.
 */
package com.midedor.ane.AirVideo.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.midedor.ane.AirVideo.Extension;

public class LoadVideoPathFunction implements FREFunction {
  @Override public FREObject call(FREContext context, FREObject[] args) {
    String path;
    try {
      path = args[0].getAsString();
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
    // if we are playing a different video, reset the position.
    if (!Extension.context.getVideoView().currentVideo.equals(path)) {
      Extension.context.getVideoView().position = 0;
      Extension.context.getVideoView().currentVideo = path;
    }
    // A null parent means the container was removed (as the hide function does) or never added;
    // adding it while it already has a parent would throw IllegalStateException.
    if (Extension.context.getVideoContainer().getParent() == null) {
      Extension.context.getRootContainer().addView(Extension.context.getVideoContainer());
    }

    Extension.context.getVideoView().setVideoPath(path);
    // start() seeks to the saved position, so reloading the same path resumes where it stopped.
    Extension.context.getVideoView().start();
    return null;
  }
}
