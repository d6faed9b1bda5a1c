/*
 * Base class of the chat tests: before each test it builds a ChatHost and logs the doctor in
 * through the app's start, leaving the main screen in main, and stops the host after each test.
 */
package com.syvovio.tty.doctor.chat;

import com.syvovio.tty.doctor.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The chat's tests start where the doctor starts: from the app's start, logged in, on the main screen. */
@RunWith(RobolectricTestRunner.class)
public abstract class ChatTestCase {

    ChatHost chat;
    MainActivity main;

    @Before
    public void logIn() throws Exception {
        chat = new ChatHost();
        // loggedIn returns the main activity reached after the login, which the tests use to open
        // chats and tabs.
        main = chat.host.loggedIn();
    }

    @After
    public void tearDown() {
        // Stops the ChatHost after every test, whether it passed or not.
        chat.stop();
    }
}
