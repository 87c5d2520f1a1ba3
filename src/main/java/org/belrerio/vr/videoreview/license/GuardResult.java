/*
 * Carries the outcome of one time guard check: the state the guard chose, plus the last-seen and
 * current epoch seconds it compared.
 */
package org.belrerio.vr.videoreview.license;

public final class GuardResult {
    public final GuardState state;
    private long lastSeenEpochSeconds;
    private long nowEpochSeconds;

    public GuardResult(GuardState state, long lastSeenEpochSeconds, long nowEpochSeconds) {
        this.state = state;
        this.lastSeenEpochSeconds = lastSeenEpochSeconds;
        this.nowEpochSeconds = nowEpochSeconds;
    }
}
// EOF
