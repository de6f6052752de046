/*
 * A chain step that may trigger a behaviour report and turns the running-time reporter on or off
 * from the account state; it always returns true, so the chain goes on.
 */
package com.cyvenor.fusion.request.chain;

import com.cyvenor.fusion.request.RequestManager;

public class SessionStep implements ChainStep {
    private static final String TAG = SessionStep.class.getSimpleName();

    public SessionStep() {
    }

    @Override
    public boolean execute(ChainContext context) throws Exception {
        ChainState state = context.getState();
        // Accounts with behaviour reporting trigger a game behaviour report. It runs in addition to the timer handling
        // below.
        if (state.isBehaviorReported()) {
            // 上报游戏行为
            RequestManager.getInstance().request(1);
        }
        // The interval is set before reporting is enabled and the reporter started, so the
        // reporter starts with the account's gap.
        if (state.isHeartbeatEnabled()) {
            int interval = state.getHeartbeatGap();
            RunningTimeReporter.getInstance().setIntervalMillis(interval);
            RunningTimeReporter.getInstance().setReportEnabled(true);
            RunningTimeReporter.getInstance().start();
        } else {
            // When the heartbeat is off, reporting is disabled and the reporter stopped first, and
            // then the interval is set to Long.MAX_VALUE.
            RunningTimeReporter.getInstance().setReportEnabled(false);
            RunningTimeReporter.getInstance().stop();
            RunningTimeReporter.getInstance().setIntervalMillis(Long.MAX_VALUE);
        }
        return true;
    }
}
