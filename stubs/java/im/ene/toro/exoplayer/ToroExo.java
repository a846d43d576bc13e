// Stand-in for the toro 3.x library (im.ene.toro), which no registry serves: the members the app calls.
package im.ene.toro.exoplayer;

import android.content.Context;

import com.google.android.exoplayer2.SimpleExoPlayer;

public final class ToroExo {
  private final Context context;

  private ToroExo(Context context) {
    this.context = context;
  }

  public static ToroExo with(Context context) {
    return new ToroExo(context.getApplicationContext());
  }

  /** Makes plain ExoPlayer instances. */
  public ExoCreator getDefaultCreator() {
    return () -> new SimpleExoPlayer.Builder(context).build();
  }
}
