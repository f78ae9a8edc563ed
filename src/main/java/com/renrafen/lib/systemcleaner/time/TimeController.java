package com.renrafen.lib.systemcleaner.time;

/**
 * This controller allow you to throttle your process in precise time.
 *
 * It could be convenient to use in some view thread loop or some other background thread repeat loop.
 */
public abstract class TimeController {

    /**
     * Sleeps for the computed delay minus the cost, if that is positive.
     *
     * @param turn start with 0.
     * @param total number of turns.
     * @param cost time the turn took, in milliseconds.
     */
    public final void throttle(int turn, int total, long cost) {
        long desiredDelta = computeDelay(turn, total, cost);
        // Worked example: a delay of 300 with a cost of 100 sleeps 200 ms. A zero or negative
        // result does not sleep.
        long sleepTime = desiredDelta - cost;
        if (sleepTime > 0) {
            try {
                Thread.sleep(sleepTime);
            } catch (InterruptedException e) {
                // Thread.sleep clears the interrupt flag when it throws, and the interrupt is not
                // passed on.
                e.printStackTrace();
            }
        }
    }

    /**
     * Compute the delay
     *
     * @return the desired duration of the turn; the cost is subtracted from it before sleeping.
     */
    abstract public long computeDelay(int turn, int total, long cost);

    /**
     * The delay is cost times multiplier, decayed by 0.9 per turn, clamped to [minDelay,
     * maxDelay]; throttle then sleeps it less the cost.
     */
    public static class MoreTimeController extends TimeController {
        public int multiplier;
        public long minDelay;
        public long maxDelay;

        public MoreTimeController(int multiplier , long min, long max) {
            this.multiplier = multiplier;
            this.minDelay = min;
            this.maxDelay = max;
        }

        @Override
        public long computeDelay(int turn, int total, long cost) {
            if (cost > maxDelay) {
                // A turn slower than maxDelay gets no delay.
                return 0;
            }


            long result = multiplier * cost;
            if (turn > 0) {
                // Worked example: multiplier 3, cost 100, turn 2 gives 300 * 0.81 = 243. With min
                // 50 and max 500 this returns 243, and throttle then sleeps 143.
                result = (long) (result * Math.pow(0.9, turn));
            }

            result = result >= minDelay ?
                    (result <= maxDelay ? result : maxDelay): minDelay;

            return result;
        }
    }
}
