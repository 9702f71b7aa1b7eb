/*
 * A VideoView that saves the playback position when paused or when BACK is released, and seeks
 * back to it on start, so pausing and starting again resumes in place. An optional listener hears
 * about each play and pause. The extension's functions also read and write position and
 * currentVideo directly to reset or keep the resume point across loads.
 */
package com.midedor.ane.AirVideo;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.VideoView;

public class CustomVideoView extends VideoView {
  private PlayPauseListener mListener;
  /**
   * Milliseconds into the current video; start() seeks here, and 0 plays from the beginning.
   */
  public int position = 0;
  /**
   * Path of the loaded video; loading a different path resets position to 0.
   */
  public String currentVideo = "";

  public CustomVideoView(Context context) {
    super(context);
  }

  public CustomVideoView(Context context, AttributeSet attrs) {super (context, attrs);}

  public CustomVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void setPlayPauseListener(PlayPauseListener listener) {
    mListener = listener;
  }

  /**
   * Every key event is consumed by returning true, so keys never reach other handlers; only the
   * release of BACK saves the position and reports PLAYBACK_DID_FINISH, once per press.
   */
  @Override public boolean dispatchKeyEvent(KeyEvent event) {
    Log.w("AIRVideoPlayer", "Key down pressed in video view");
    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
      position = this.getCurrentPosition();
      Extension.context.dispatchStatusEventAsync("PLAYBACK_DID_FINISH", "OK");
    }
    return true;
  }

  @Override public void pause() {
    // Saved before super.pause() so the point where playback stopped is kept.
    position = this.getCurrentPosition();
    super.pause();
    if (mListener != null) {
      mListener.onPause();
    }
  }

  @Override public void start() {
    // The seek comes before super.start() so playback resumes from the saved point and not from
    // wherever the view last was.
    seekTo(position);
    super.start();
    if (mListener != null) {
      mListener.onPlay();
    }
  }

  public interface PlayPauseListener {
    void onPlay();

    void onPause();
  }
}
