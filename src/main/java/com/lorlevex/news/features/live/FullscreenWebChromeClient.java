/*
 * Puts the web page's full-screen video into the videoView container and hides nonVideoView while
 * it plays. isFullscreen() is derived from whether a custom view is held. onShowCustomView and
 * onHideCustomView must alternate: a second show while one is active is refused. Listeners are
 * told of each change after the views have been swapped.
 */
package com.lorlevex.news.features.live;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

/**
 * Shows the page's full-screen video view in videoView in place of nonVideoView, and tells the
 * listener when full screen starts and ends.
 */
public class FullscreenWebChromeClient extends WebChromeClient {
    private final View nonVideoView;
    private final ViewGroup videoView;
    private final View loadingView;
    private final VideoEnabledWebView webView;
    /**
     * Non-null exactly while full screen is active; this is what isFullscreen() reads.
     */
    private View customView;
    private CustomViewCallback customViewCallback;
    private FullscreenListener fullscreenListener;

    public FullscreenWebChromeClient(View nonVideoView, ViewGroup videoView, View loadingView,
                                     VideoEnabledWebView webView) {
        this.nonVideoView = nonVideoView;
        this.videoView = videoView;
        this.loadingView = loadingView;
        this.webView = webView;
    }

    public void setFullscreenListener(FullscreenListener fullscreenListener) {
        this.fullscreenListener = fullscreenListener;
    }

    public boolean isFullscreen() {
        return customView != null;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Only one custom view is kept. A new request while one is shown is ended at once through
        // its own callback, and the current view stays.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        customView = view;
        customViewCallback = callback;
        nonVideoView.setVisibility(View.INVISIBLE);
        // The video fills the container, which is then made visible; nonVideoView is made
        // invisible rather than gone, so it keeps its layout space.
        videoView.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoView.setVisibility(View.VISIBLE);
        if (fullscreenListener != null) fullscreenListener.onFullscreenChanged(true);
    }

    @Override
    public void onHideCustomView() {
        // Guards against a hide with nothing shown, so the listener is not told twice.
        if (customView == null) return;
        videoView.setVisibility(View.INVISIBLE);
        videoView.removeView(customView);
        nonVideoView.setVisibility(View.VISIBLE);
        // The page is told that its view is hidden only after the view has been removed and the
        // normal content restored. Both fields are then cleared so the next show is accepted.
        if (customViewCallback != null) customViewCallback.onCustomViewHidden();
        customView = null;
        customViewCallback = null;
        if (fullscreenListener != null) fullscreenListener.onFullscreenChanged(false);
    }

    @Override
    public View getVideoLoadingProgressView() {
        // Uses the supplied loading view when one was given, otherwise WebChromeClient's default.
        return loadingView != null ? loadingView : super.getVideoLoadingProgressView();
    }

    public interface FullscreenListener {
        void onFullscreenChanged(boolean fullscreen);
    }
}
