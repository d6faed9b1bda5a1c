/*
 * Lets tests wait on answers that arrive on background threads and are delivered through the main
 * looper. waitFor alternates between running the looper and sleeping until a condition holds.
 * Recorder is an HttpListener that stores every answer in arrival order. Its await uses waitFor
 * and then takes the matching answer off the list.
 */
package com.syvovio.tty.doctor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.syvovio.tty.doctor.net.HttpListener;
import com.syvovio.tty.doctor.net.RequestType;

import java.util.ArrayList;
import java.util.List;

/** Test helper: polls the main looper while loopj answers. */
public final class TestHttp {

    private TestHttp() {
    }

    /** Runs the main looper until the condition holds, or fails after 10 s. */
    public static void waitFor(String what, java.util.function.BooleanSupplier condition) throws InterruptedException {
        // The deadline is in wall-clock time, because the answers come from real threads and not
        // from the shadowed clock.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline)
                throw new AssertionError("timed out waiting for " + what);
            // Runs tasks already queued on the main looper, which is where the listener's
            // callbacks arrive.
            shadowOf(Looper.getMainLooper()).idle();
            // The pause gives the network threads time to post before the condition is checked
            // again.
            Thread.sleep(20);
        }
    }

    /**
     * One answer as the listener got it; type, status and body are fixed at creation.
     */
    public static final class Answer {
        public final RequestType type;
        public final int status;
        public final String body;

        Answer(RequestType type, int status, String body) {
            this.type = type;
            this.status = status;
            this.body = body;
        }
    }

    /** An HttpListener that keeps what it gets. */
    public static final class Recorder implements HttpListener {
        /**
         * Holds answers in arrival order; more than one of a type can wait here.
         */
        private final List<Answer> answers = new ArrayList<Answer>();

        @Override
        public void onSuccess(RequestType type, int status, String response) {
            answers.add(new Answer(type, status, response));
        }

        @Override
        public void onFailure(RequestType type, int status, String response, Throwable error) {
            // The failure's body is replaced by the error's text, so a failure stays apart from a
            // success with the same status.
            answers.add(new Answer(type, status, "failure: " + error));
        }

        /** The next answer of that type, taken off the list. */
        public Answer await(final RequestType type) throws InterruptedException {
            // Fails after waitFor's 10 s if no answer of this type arrives.
            waitFor(type.name(), () -> find(type) != null);
            Answer answer = find(type);
            // Removes only this one answer; later answers of the same type stay for the next
            // await.
            answers.remove(answer);
            return answer;
        }

        /**
         * Returns the earliest stored answer of that type, or null when there is none.
         */
        private Answer find(RequestType type) {
            for (Answer a : answers)
                if (a.type == type)
                    return a;
            return null;
        }
    }
}
