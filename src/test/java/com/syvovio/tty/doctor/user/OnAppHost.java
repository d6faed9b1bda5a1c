package com.syvovio.tty.doctor.user;

import com.syvovio.tty.doctor.AppHost;

import org.junit.After;
import org.junit.Before;

/** A test that runs the app on a fresh host, stopped after it. */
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
