// Stand-in for the toro 3.x library (im.ene.toro), which no registry serves: the members the app calls.
package im.ene.toro;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public final class ToroUtil {
  private ToroUtil() {
  }

  public static <T> T checkNotNull(T value) {
    if (value == null) throw new NullPointerException();
    return value;
  }

  /** The share (0..1) of the player's view that lies inside the visible bounds of its container. */
  public static float visibleAreaOffset(ToroPlayer player, ViewParent parent) {
    View view = player.getPlayerView();
    if (view == null || !(parent instanceof ViewGroup) || view.getWidth() * view.getHeight() == 0) return 0f;
    ViewGroup container = (ViewGroup) parent;
    Rect rect = new Rect(0, 0, view.getWidth(), view.getHeight());
    try {
      container.offsetDescendantRectToMyCoords(view, rect);
    } catch (IllegalArgumentException notDescendant) {
      return 0f;
    }
    if (!rect.intersect(0, 0, container.getWidth(), container.getHeight())) return 0f;
    return rect.width() * rect.height() / (float) (view.getWidth() * view.getHeight());
  }
}
