// Stand-in for the YouTube Android Player API (com.google.android.youtube.player), which no registry
// serves: the members the app calls. It initializes and reports to its listeners; it renders nothing.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
  SUCCESS, INTERNAL_ERROR
}
