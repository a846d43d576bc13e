package com.lorlevex.news.utils.image;

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

/**
 * A {@link DownsampleStrategy} for image resizing that picks its scale factor depending on
 * whether the source is larger than the requested size in both dimensions.
 */
public class DownsampleStrategies {
    public static final DownsampleStrategy strategy = new ScaleStrategy();

    /**
     * Stateless, so the single static instance is shared by all loads.
     */
    private static class ScaleStrategy extends DownsampleStrategy {
        @Override
        public DownsampleStrategy.SampleSizeRounding getSampleSizeRounding(int sourceWidth, int sourceHeight,
                                        int requestedWidth, int requestedHeight) {
            // Rounding always follows FIT_CENTER, whichever branch getScaleFactor takes.
            return DownsampleStrategy.FIT_CENTER.getSampleSizeRounding(sourceWidth, sourceHeight, requestedWidth, requestedHeight);
        }

        @Override
        public float getScaleFactor(int sourceWidth, int sourceHeight, int requestedWidth,
                                           int requestedHeight) {
            // Example: a 2000x1000 source for 500x500 uses FIT_CENTER; 400x1000 for 500x500 uses CENTER_INSIDE, since
            // the width is not larger.
            if (sourceWidth > requestedWidth && sourceHeight > requestedHeight) {
                return DownsampleStrategy.FIT_CENTER.getScaleFactor(sourceWidth, sourceHeight, requestedWidth, requestedHeight);
            }
            return DownsampleStrategy.CENTER_INSIDE.getScaleFactor(sourceWidth, sourceHeight, requestedWidth, requestedHeight);
        }
    }
}
