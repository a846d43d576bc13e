package com.lorlevex.news.features.livechannel;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.c_2;

import com.ntdtv.news.R;

/**
 * Shows a player view borrowed from a list and returns it, at its recorded size, to a
 * FullScreenListener on teardown.
 */
public abstract class BaseFullScreenDialog extends c_2 {
  protected FullScreenListener listener;
  protected int viewWidth, viewHeight;
  protected View fullScreenView;
  protected int adapterPosition;

  /**
   * Records the size now, so restoreView can put the view back at the same width and height.
   */
  public void attachView(View playerView) {
    fullScreenView = playerView;
    viewWidth = fullScreenView.getWidth();
    viewHeight = fullScreenView.getHeight();
  }

  @Override
  public void a(Context context) {
    super.a(context);
    // A host context that implements the listener takes priority; c() falls back to H() only if
    // none was set.
    if (context instanceof FullScreenListener) listener = (FullScreenListener) context;

  }

  @Override
  public void b0() {
    super.b0();
    // Landscape is requested here and portrait in c0(). The activity therefore ends up in
    // portrait, not in its earlier orientation.
    e().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
  }

  @Override
  public void c(Bundle savedInstanceState) {
    super.c(savedInstanceState);
    // Saved state takes priority over arguments. If neither exists, the position stays 0.
    Bundle arg = savedInstanceState != null ? savedInstanceState : l();
    if (arg != null) adapterPosition = arg.getInt("video_adapter_position");

    if (listener == null) listener = (FullScreenListener) H();

  }

  @Override
  public void c0() {
    super.c0();
    e().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
  }

  @Override
  public void a(View view, Bundle savedInstanceState) {
    super.a(view, savedInstanceState);
    if (listener != null) listener.onFullScreenPlayerCreated(fullScreenView);

  }

  @NonNull
  @Override
  public Dialog n(Bundle savedInstanceState) {
    return new Dialog(e(), R.style.VideoFullscreenTheme);

  }

  @Override
  public void f(Bundle savedInstanceState) {
    super.f(savedInstanceState);
    // The dialog's content is the borrowed player view itself.
    s0().setContentView(fullScreenView);
    setFullScreenMode(true);
  }

  @Override
  public void r0() {
    super.r0();

  }

  @Override
  public void V() {
    super.V();
  }

  @Override
  public void X() {
    // The listener is cleared after the hand-back, so the view is restored only once.
    setFullScreenMode(false);
    // Hand the player view back to the list before the dialog goes away.
    if (listener != null) listener.restoreView(adapterPosition, fullScreenView, viewWidth, viewHeight);
    fullScreenView = null;
    listener = null;
    super.X();
  }

  @Override
  public void Y() {
    super.Y();
    listener = null;
  }

  protected abstract void setFullScreenMode(boolean on);

  @Override
  public View a(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_video_full_screen_dialog, container, false);
  }

  @Override
  public void b(Bundle savedInstanceState) {
    super.b(savedInstanceState);
  }

  public interface FullScreenListener {
    void restoreView(int adapterPosition, View fullScreenView, int width, int height);

    void onFullScreenPlayerCreated(View playerView);
  }

}
