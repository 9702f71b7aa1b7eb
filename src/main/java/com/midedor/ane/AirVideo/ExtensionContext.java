/*
 * Serves the AIR extension's functions and owns the single video player. getFunctions maps the
 * names ActionScript calls to new function objects on each call. The player and its FrameLayout
 * are created lazily on the current activity and then reused, so every function works with the
 * same view. The context registers itself as the player's play and pause listener and turns those
 * callbacks into status events.
 */
package com.midedor.ane.AirVideo;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.midedor.ane.AirVideo.functions.HidePlayerFunction;
import com.midedor.ane.AirVideo.functions.LoadVideoPathFunction;
import com.midedor.ane.AirVideo.functions.MakeVideoReadableFunction;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the one video view in its container over the activity's content, and reports play and
 * pause to ActionScript.
 */
public class ExtensionContext extends FREContext implements CustomVideoView.PlayPauseListener {
  private CustomVideoView videoView;
  private FrameLayout videoContainer;

  @Override public Map<String, FREFunction> getFunctions() {
    Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
    functions.put("loadVideoPath", new LoadVideoPathFunction());
    functions.put("hidePlayer", new HidePlayerFunction());
    functions.put("makeVideoReadable", new MakeVideoReadableFunction());
    return functions;
  }

  @Override public void dispose() {
  }

  public ViewGroup getRootContainer() {
    // The activity's content frame, where views over the AIR stage can be added.
    return getActivity().findViewById(android.R.id.content);
  }

  public ViewGroup getVideoContainer() {
    // Building the container calls getVideoView, so the container always holds the same player
    // that getVideoView returns.
    if (videoContainer == null) {
      videoContainer = new FrameLayout(getActivity());
      videoContainer.addView(getVideoView());
    }
    return videoContainer;
  }

  public CustomVideoView getVideoView() {
    if (videoView == null) {
      videoView = new CustomVideoView(getActivity());
      // Set only when the player is first created, which keeps one listener per player.
      videoView.setPlayPauseListener(this);
    }
    return videoView;
  }

  @Override public void onPlay() {
    // The first argument is the event code and the second its level, queued for ActionScript
    // asynchronously.
    dispatchStatusEventAsync("PLAYBACK_DID_PLAY", "OK");
  }

  @Override public void onPause() {
    dispatchStatusEventAsync("PLAYBACK_DID_PAUSE", "OK");
  }
}
