// Stand-in for the toro 3.x library (im.ene.toro), which no registry serves: the members the app calls.
package im.ene.toro.media;

/** Where playback resumes: a window index and a position in it (ms). Unset: -1 and Long.MIN_VALUE + 1. */
public class PlaybackInfo {
  private int resumeWindow;
  private long resumePosition;

  public PlaybackInfo(int resumeWindow, long resumePosition) {
    this.resumeWindow = resumeWindow;
    this.resumePosition = resumePosition;
  }

  public PlaybackInfo() {
    this(-1, Long.MIN_VALUE + 1);
  }

  public int getResumeWindow() {
    return resumeWindow;
  }

  public void setResumeWindow(int resumeWindow) {
    this.resumeWindow = resumeWindow;
  }

  public long getResumePosition() {
    return resumePosition;
  }

  public void setResumePosition(long resumePosition) {
    this.resumePosition = resumePosition;
  }

  @Override public String toString() {
    return "PlaybackInfo{window=" + resumeWindow + ", position=" + resumePosition + '}';
  }
}
