/*
 * Base for tests that need the app running: a new AppHost is made before each test and stopped
 * after it, so no host outlives its test.
 */
package com.syvovio.tty.doctor;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A test that runs the app on a fresh host, stopped after it. */
@RunWith(RobolectricTestRunner.class)
public abstract class OnAppHost {

    protected AppHost host;

    @Before
    public void startHost() {
        host = new AppHost();
    }

    @After
    public void stopHost() {
        host.stop();
    }
}
