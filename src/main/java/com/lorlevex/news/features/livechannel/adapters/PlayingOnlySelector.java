/*
 * Chooses which toro players may play: it either passes the choice to a delegate selector or, in
 * playing-only mode, keeps just the first candidate that is already playing. The container is held
 * through a weak reference, and select answers with an empty list when asked about any other
 * container or after the reference is cleared. reverse builds a new selector over the reversed
 * delegate with the same container reference and flag.
 */
package com.lorlevex.news.features.livechannel.adapters;

import im.ene.toro.PlayerSelector;
import im.ene.toro.ToroPlayer;
import im.ene.toro.ToroUtil;
import im.ene.toro.widget.Container;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class PlayingOnlySelector implements PlayerSelector 
{
    protected final WeakReference<Container> containerRef;
    protected final PlayerSelector delegate;
    protected final boolean playingOnly;

    public PlayingOnlySelector(Container container, PlayerSelector delegate, boolean playingOnly) 
	{
        this(new WeakReference<>(ToroUtil.checkNotNull(container)), ToroUtil.checkNotNull(delegate), playingOnly);
    }

    /**
     * Package-level constructor that lets reverse share one weak reference instead of wrapping the
     * container again.
     */
    PlayingOnlySelector(WeakReference<Container> container, PlayerSelector delegate, boolean playingOnly) 
	{
        this.containerRef = container;
        this.delegate = ToroUtil.checkNotNull(delegate);
        this.playingOnly = playingOnly;
    }

    @Override
    public PlayerSelector reverse() 
	{
        return new PlayingOnlySelector(containerRef, delegate.reverse(), playingOnly);
    }

    @Override
    public Collection<ToroPlayer> select(Container container, List<ToroPlayer> sortedCandidates) 
	{
        // Compared by identity; a cleared reference gives null, which never equals a live
        // container, so nothing is selected.
        if (container != containerRef.get())
            return new ArrayList<>();

        // When false, the choice is left to the delegate and its result is copied into a new list.
        if (!playingOnly) {
            return new ArrayList<>(delegate.select(container, sortedCandidates));
        } else {
            ToroPlayer toroPlayerToSelect = null;


            // Candidates arrive sorted, so the first playing one wins. With A idle, B playing and
            // C playing, only B is returned; with none playing the result is empty.
            for (ToroPlayer toroPlayer : sortedCandidates) {
                if (toroPlayer.isPlaying()) {
                    toroPlayerToSelect = toroPlayer;
                    break;
                }
            }

            return (toroPlayerToSelect != null) ? new ArrayList<>(Collections.singletonList(toroPlayerToSelect)) : new ArrayList<>(Collections.emptyList());
        }
    }
}
