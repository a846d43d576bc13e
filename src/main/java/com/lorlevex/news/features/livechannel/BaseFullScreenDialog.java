/*
 * Shows a player view taken from a list item full screen in landscape, then hands it back when the
 * dialog's view is destroyed. attachView must run before the dialog is shown. It records the view
 * and its current width and height. onViewStateRestored makes that view the dialog's content, and
 * onDestroyView passes it to the listener's restoreView with the size and the adapter position
 * read in onCreate. The listener is the host context or, failing that, the target fragment, and
 * onViewCreated reports the player to it. Subclasses supply setFullScreenMode, which gets true
 * when the content is set and false on teardown.
 */
package com.lorlevex.news.features.livechannel;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.ntdtv.news.R;

public abstract class BaseFullScreenDialog extends DialogFragment {
  protected FullScreenListener listener;
  /**
   * Size recorded in attachView, so restoreView can give the view back the same layout size.
   */
  protected int viewWidth, viewHeight;
  protected View fullScreenView;
  /**
   * Read in onCreate and returned through restoreView so the list item that owned the view can be
   * found again.
   */
  protected int adapterPosition;

  public void attachView(View playerView) {
    fullScreenView = playerView;
    viewWidth = fullScreenView.getWidth();
    viewHeight = fullScreenView.getHeight();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // A host context that implements the listener takes priority; onCreate() falls back to
    // getTargetFragment() only if none was set.
    if (context instanceof FullScreenListener) listener = (FullScreenListener) context;

  }

  @Override
  public void onStart() {
    super.onStart();
    // Landscape is requested here and portrait in onStop(). The activity therefore ends up in
    // portrait, not in its earlier orientation.
    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Saved state is read in preference to the arguments, and getInt gives 0 when the key is
    // absent from the bundle used.
    Bundle arg = savedInstanceState != null ? savedInstanceState : getArguments();
    if (arg != null) adapterPosition = arg.getInt("video_adapter_position");

    // If no target fragment was set, listener stays null and the callbacks are skipped; a target
    // that is not a FullScreenListener fails this cast.
    if (listener == null) listener = (FullScreenListener) getTargetFragment();

  }

  @Override
  public void onStop() {
    super.onStop();
    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    if (listener != null) listener.onFullScreenPlayerCreated(fullScreenView);

  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    return new Dialog(getActivity(), R.style.VideoFullscreenTheme);

  }

  @Override
  public void onViewStateRestored(Bundle savedInstanceState) {
    super.onViewStateRestored(savedInstanceState);
    // Needs attachView to have run first, because fullScreenView is only assigned there.
    getDialog().setContentView(fullScreenView);
    setFullScreenMode(true);
  }

  @Override
  public void dismiss() {
    super.dismiss();

  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onDestroyView() {
    setFullScreenMode(false);
    // Hand the player view back to the list before the dialog goes away.
    if (listener != null) listener.restoreView(adapterPosition, fullScreenView, viewWidth, viewHeight);
    // Both references are cleared only after restoreView, so the dialog keeps nothing from the
    // list once it is gone.
    fullScreenView = null;
    listener = null;
    super.onDestroyView();
  }

  @Override
  public void onDetach() {
    super.onDetach();
    listener = null;
  }

  /**
   * Called with true once the player is the dialog's content and with false at the start of
   * onDestroyView.
   */
  protected abstract void setFullScreenMode(boolean on);

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_video_full_screen_dialog, container, false);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  public interface FullScreenListener {
    void restoreView(int adapterPosition, View fullScreenView, int width, int height);

    void onFullScreenPlayerCreated(View playerView);
  }

}
