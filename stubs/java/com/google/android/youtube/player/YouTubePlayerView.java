// Stand-in for the YouTube Android Player API (com.google.android.youtube.player), which no registry
// serves: the members the app calls. It initializes and reports to its listeners; it renders nothing.
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** An empty view standing where the YouTube player would draw. */
public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
  public YouTubePlayerView(Context context) {
    super(context);
  }

  public YouTubePlayerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
