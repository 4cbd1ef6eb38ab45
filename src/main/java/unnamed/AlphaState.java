/*
 * Maps a timestamp to an alpha in two phases: 0 before startTime, then a linear climb to 0.5 over
 * fadeInDuration, and once holdStart is non-negative and reached, a rise from 1 - finalAlpha to 1
 * over fadeOutDuration.
 */
package unnamed;

import kotlin.ranges.RangesKt;

public final class AlphaState {
        public int mLoopCount;
        public float finalAlpha;
        public int fadeInDuration;
        public float endScale;
        public float startScale;
        public long startTime;
        public long holdStart;
        public AlphaState() {
        }

        public long lastUpdate;

        public int fadeOutDuration;

        public final float getAlpha(long elapsedTime) {
            if (elapsedTime < startTime) return 0f;
            if (holdStart < 0 || elapsedTime < holdStart) {
                // Example: startTime 1000, fadeInDuration 200 and elapsedTime 1100 give 0.5 * 0.5
                // = 0.25, and the clamp holds the value at 0.5 from 1200 on.
                return 0.5f * RangesKt.coerceIn(
                        (float) (elapsedTime - startTime) / fadeInDuration,
                        0f, 1f);
            } else {
                return (1f - finalAlpha)
                        + finalAlpha * RangesKt.coerceIn(
                        (float) (elapsedTime - holdStart) / fadeOutDuration,
                        0f, 1f);
            }
        }
    }
