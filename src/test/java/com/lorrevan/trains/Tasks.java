/*
 * await checks the condition first, so a condition that already holds returns at once. Otherwise
 * it polls every 10 ms, idling the main looper between polls so that results posted by background
 * threads are delivered. After 30 seconds of wall-clock time it fails the test.
 */
package com.lorrevan.trains;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until a task's work, done on background threads, has shown its end. */
final class Tasks {

    private Tasks() {
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("task did not finish");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
