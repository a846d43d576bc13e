// Stand-in for the toro 3.x library (im.ene.toro), which no registry serves: the members the app calls.
package im.ene.toro.exoplayer;

import android.net.Uri;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

import im.ene.toro.ToroPlayer;
import im.ene.toro.helper.ToroPlayerHelper;
import im.ene.toro.media.PlaybackInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Binds an ExoPlayer for the media at a Uri to the player's PlayerView: made and prepared on
 * initialize, played and paused on request, released (keeping its position) on release.
 */
public class ExoPlayerViewHelper extends ToroPlayerHelper {
  private final Uri uri;
  private final PlayerView playerView;
  private final List<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
  private final PlaybackInfo playbackInfo = new PlaybackInfo();
  private SimpleExoPlayer exoPlayer;
  private final Player.EventListener stateListener = new Player.EventListener() {
    @Override public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
      onPlayerStateUpdated(playWhenReady, playbackState);
    }

    @Override public void onPlayerError(ExoPlaybackException error) {
      getErrorListeners().onError(error);
    }
  };

  public ExoPlayerViewHelper(ToroPlayer player, Uri uri) {
    super(player);
    this.playerView = (PlayerView) player.getPlayerView();
    this.uri = uri;
  }

  public void addEventListener(Player.EventListener listener) {
    listeners.add(listener);
    if (exoPlayer != null) exoPlayer.addListener(listener);
  }

  public void removeEventListener(Player.EventListener listener) {
    listeners.remove(listener);
    if (exoPlayer != null) exoPlayer.removeListener(listener);
  }

  public void addErrorListener(ToroPlayer.OnErrorListener listener) {
    getErrorListeners().add(listener);
  }

  @Override protected void initialize(PlaybackInfo info) {
    if (exoPlayer == null) {
      exoPlayer = ToroExo.with(playerView.getContext()).getDefaultCreator().createPlayer();
      exoPlayer.addListener(stateListener);
      for (Player.EventListener listener : listeners) exoPlayer.addListener(listener);
      exoPlayer.setMediaItem(MediaItem.fromUri(uri));
      exoPlayer.prepare();
      playerView.setPlayer(exoPlayer);
    }
    if (info.getResumeWindow() >= 0 && info.getResumePosition() > 0) {
      exoPlayer.seekTo(info.getResumeWindow(), info.getResumePosition());
    }
  }

  public void play() {
    if (exoPlayer != null) exoPlayer.setPlayWhenReady(true);
  }

  public void pause() {
    if (exoPlayer != null) exoPlayer.setPlayWhenReady(false);
  }

  /** Whether playback is requested (it may still be buffering). */
  public boolean isPlaying() {
    return exoPlayer != null && exoPlayer.getPlayWhenReady();
  }

  public PlaybackInfo getLatestPlaybackInfo() {
    if (exoPlayer != null) {
      playbackInfo.setResumeWindow(exoPlayer.getCurrentWindowIndex());
      playbackInfo.setResumePosition(Math.max(0, exoPlayer.getCurrentPosition()));
    }
    return new PlaybackInfo(playbackInfo.getResumeWindow(), playbackInfo.getResumePosition());
  }

  @Override public void release() {
    if (exoPlayer != null) {
      getLatestPlaybackInfo();
      if (playerView.getPlayer() == exoPlayer) playerView.setPlayer(null);
      exoPlayer.release();
      exoPlayer = null;
    }
    super.release();
  }
}
