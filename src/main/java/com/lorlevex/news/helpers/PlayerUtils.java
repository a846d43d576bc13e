/*
 * Frees video players that a Toro Container is currently managing: all of them, all but one, or,
 * when parking, only those not playing.
 */
package com.lorlevex.news.helpers;

import im.ene.toro.ToroPlayer;
import im.ene.toro.widget.Container;

import java.util.List;

public class PlayerUtils {

    public static void releasePlayers(Container recyclerView, boolean parkPlayback) {
        // A null container is ignored, so callers may pass a view that is already gone.
        if (recyclerView == null) return;
        List<ToroPlayer> activePlayers = recyclerView.filterBy(Container.Filter.MANAGING);
        // when parking, players that are playing are only paused
        if (parkPlayback) {
            for (ToroPlayer player : activePlayers) {
                if (!player.isPlaying()) {
                    player.release();
                } else {
                    player.pause();
                }
            }
        } else {
            for (ToroPlayer player : activePlayers) {
                player.release();
            }
        }
    }

    public static void releaseOtherPlayers(Container recyclerView, ToroPlayer exceptPlayer) {
        if (recyclerView == null) return;
        List<ToroPlayer> activePlayers = recyclerView.filterBy(Container.Filter.MANAGING);

        for (ToroPlayer player : activePlayers) {
            // Compared by reference; passing null as exceptPlayer releases every managed player.
            if (player != exceptPlayer) {
                player.release();
            }
        }
    }
}
