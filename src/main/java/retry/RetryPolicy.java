/*
 * Holds retry settings copied from a Builder, plus a mutable attempt count that starts at 0 and a
 * next delay that starts at the initial backoff.
 */
package retry;

import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

public class RetryPolicy {
    public final long initialBackoffMillis;
    public final long maxBackoffMillis;
    public final float jitter;
    public final float multiplier;
    public final int maxAttempts;

    public int attempts;
    public long nextDelayMillis;
    public final SecureRandom random;

    /**
     * Builder for {@link RetryPolicy}.
     */
    public static class Builder {
        public long initialBackoffMillis;
        public long maxBackoffMillis;
        public float jitter;
        public float multiplier;
        public int maxAttempts;

        /**
         * Defaults are 10000 ms initial backoff, 60000 ms maximum backoff, jitter 0.5, multiplier
         * 2, and Integer.MAX_VALUE attempts, which leaves the count effectively unlimited.
         */
        public Builder() {
            initialBackoffMillis = TimeUnit.SECONDS.toMillis(10);
            maxBackoffMillis = TimeUnit.SECONDS.toMillis(60);
            jitter = 0.5f;
            multiplier = 2.0f;
            maxAttempts = Integer.MAX_VALUE;
        }
    }

    public RetryPolicy(Builder builder) {
        this.initialBackoffMillis = builder.initialBackoffMillis;
        this.maxBackoffMillis = builder.maxBackoffMillis;
        this.jitter = builder.jitter;
        this.multiplier = builder.multiplier;
        this.maxAttempts = builder.maxAttempts;
        // Each policy gets its own SecureRandom instance.
        this.random = new SecureRandom();
        this.nextDelayMillis = initialBackoffMillis;
        this.attempts = 0;
    }
}
