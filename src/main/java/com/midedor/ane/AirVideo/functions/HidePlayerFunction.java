package com.midedor.ane.AirVideo.functions;

import android.view.ViewGroup;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.midedor.ane.AirVideo.CustomVideoView;
import com.midedor.ane.AirVideo.Extension;

public class HidePlayerFunction implements FREFunction {

  /**
   * Saves the position of a playing video and detaches the video container from the root; the
   * view keeps its saved position for a later load.
   */
  @Override public FREObject call(FREContext context, FREObject[] args) {
    CustomVideoView view = Extension.context.getVideoView();
    if (view.isPlaying()) {
      view.position = view.getCurrentPosition();
    }
    ViewGroup parentView = Extension.context.getRootContainer();
    ViewGroup holder = Extension.context.getVideoContainer();
    parentView.removeView(holder);
    return null;
  }
}
