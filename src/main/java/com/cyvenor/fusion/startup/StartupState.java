/*
 * Holds a one-time outcome. state starts pending at -1 and moves once, by compare-and-set, to 0 on
 * succeed or 1 on fail; that move stores a Success or Failure, sets finished and notifies the
 * middleware. Only clearFailure can move a failed state back to pending, after which reset clears
 * the finished flag. Snapshot turns an outcome into a done flag, a code and a message.
 */
package com.cyvenor.fusion.startup;

import com.cyvenor.fusion.MangoMiddleware;
import com.cyvenor.fusion.common.annotation.KeepIt;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class StartupState {

    private AtomicInteger state;
    private AtomicBoolean finished;
    private Outcome result;

    @KeepIt
    public StartupState() {
        super();
        state = new AtomicInteger(-1);
        finished = new AtomicBoolean(false);
        result = null;
    }

    private void notifyComplete() {
        MangoMiddleware.getInstance().postInitializationComplete();
    }

    public void fail(int code, String message) {
        // Only the first outcome counts: a second fail, or a fail after succeed, changes nothing
        // and posts no completion.
        boolean modified = state.compareAndSet(-1, 1);
        if (modified) {
            result = new Failure(code, message);
            finished.set(true);
            notifyComplete();
        }
    }

    public void succeed(String value) {
        boolean modified = state.compareAndSet(-1, 0);
        if (modified) {
            result = new Success(value);
            finished.set(true);
            notifyComplete();
        }
    }

    public boolean isFinished() {
        return finished.get();
    }

    public void reset() {
        // Clears only the finished flag. state and result are untouched, so after a success
        // isSucceeded stays true.
        finished.compareAndSet(true, false);
    }

    public boolean isSucceeded() {
        return state.get() == 0;
    }

    public boolean isFailed() {
        return state.get() == 1;
    }

    protected boolean clearFailure() {
        // Returns true only if the state was failed. result keeps the old Failure until a new
        // outcome replaces it.
        return state.compareAndSet(1, -1);
    }

    public Outcome getResult() {
        return result;
    }

    public static class Outcome {
    }

    public static class Success extends Outcome {

        private String value;

        private Success(String value) {
            super();
            this.value = value;
        }

        public String getValue() {
            return value;
        }

    }

    public static class Failure extends Outcome {

        private int code;

        private String message;

        private Failure(int code, String message) {
            super();
            this.code = code;
            this.message = message;
        }

    }

    public static class Snapshot {

        private boolean isDone;

        private Outcome outcome;

        public Snapshot(Boolean isDone, Outcome outcome) {
            super();
            this.isDone = isDone;
            this.outcome = outcome;
        }

        public boolean isDone() {
            return isDone;
        }

        /**
         * A done snapshot returns 0. Otherwise a Failure gives its code, a missing outcome gives
         * Integer.MAX_VALUE, a Success gives 0, and any other Outcome gives Integer.MIN_VALUE.
         */
        public int getCode() {
            if (!isDone) {
                if (outcome == null) {
                    return Integer.MAX_VALUE;
                } else if (outcome instanceof Failure) {
                    return ((Failure) outcome).code;
                } else if (!(outcome instanceof Success)) {
                    return Integer.MIN_VALUE;
                }
            }
            return 0;
        }

        public String getMessage() {
            // With no outcome, as in the done snapshot built with null, the message is empty; an
            // Outcome that is neither Success nor Failure gives null.
            if (outcome == null) {
                return "";
            } else if (outcome instanceof Failure) {
                return ((Failure) outcome).message;
            } else if (outcome instanceof Success) {
                return ((Success) outcome).getValue();
            }
            return null;
        }

    }

}
