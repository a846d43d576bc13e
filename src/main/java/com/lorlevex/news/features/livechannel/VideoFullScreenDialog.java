/*
 * ExoPlayer form of the full-screen dialog. attachView also keeps the view as a PlayerView.
 * onViewStateRestored makes sure the view has a player, starts it and rebinds the exo_controller.
 * setFullScreenMode swaps the exo_full_screen icon between exit and enter.
 */
package com.lorlevex.news.features.livechannel;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import androidx.core.content.ContextCompat;

import com.ntdtv.news.R;

public class VideoFullScreenDialog extends BaseFullScreenDialog {
  private PlayerView playerView;
  private ImageButton fullScreenButton;

  public static VideoFullScreenDialog newInstance(int adapterPosition) {
    VideoFullScreenDialog dialog = new VideoFullScreenDialog();
    Bundle args = new Bundle();
    // The base class's onCreate reads this key back into adapterPosition.
    args.putInt("video_adapter_position", adapterPosition);
    dialog.setArguments(args);
    return dialog;
  }

  @Override
  public void attachView(View view) {
    super.attachView(view);
    // A view that is not a PlayerView fails this cast; openFullScreen passes the holder's player
    // view.
    playerView = (PlayerView) view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

  }

  @Override
  public void onViewStateRestored(Bundle savedInstanceState) {
    super.onViewStateRestored(savedInstanceState);
    // A player from ToroExo's default creator is made only when the view has none.
    if (playerView.getPlayer() == null)
      playerView.setPlayer(im.ene.toro.exoplayer.ToroExo.with(getContext()).getDefaultCreator().createPlayer());

    Player exoPlayer = playerView.getPlayer();
    exoPlayer.setPlayWhenReady(true);
    PlayerControlView exoController = playerView.findViewById(R.id.exo_controller);
    exoController.setPlayer(playerView.getPlayer());
  }

  @Override
  protected void setFullScreenMode(boolean on) {
    // Looked up once and cached, so playerView must already be attached.
    if (fullScreenButton == null) fullScreenButton = playerView.findViewById(R.id.exo_full_screen);
    if (on)
      fullScreenButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_fullscreen_exit_white_36dp));
    else
      fullScreenButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_fullscreen_white_36dp));
  }

  @Override
  public void dismiss() {
    super.dismiss();

  }
}
