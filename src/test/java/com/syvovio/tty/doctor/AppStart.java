/*
 * Drives one launch of the app and saves a PNG of each screen it reaches along the way. An AppHost
 * launches the first activity, runFor advances its clock, and openNext gives the screen to capture
 * next. shot draws that screen's window into a bitmap and writes it to disk. The guide pages are
 * captured only when the screen after the splash holds the view pager. The host is stopped in a
 * finally block, so a failed step still releases it.
 */
package com.syvovio.tty.doctor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.example.smarthome_doctor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start, as its host runs it: `mvn -B -ntp test -Pstart`. With the backend stand-in
 * running, the launcher activity starts, the clock runs through the splash and, on a first run,
 * the guide, to the login screen; each screen is written as a PNG under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        try {
            Activity screen = host.launch();
            // One second into the splash; the further two seconds below carry the clock past it,
            // so openNext can give the following screen.
            host.runFor(1000);
            shot(screen, "1-splash");
            host.runFor(2000);
            screen = host.openNext();
            // The pager is there only when the guide is shown; otherwise the splash led straight
            // on and the guide shots are skipped.
            if (screen.findViewById(R.id.viewpager) != null) {
                ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpager);
                // One shot per page, numbered from 1: with three pages this writes 2-guide1,
                // 2-guide2 and 2-guide3.
                for (int page = 0; page < pager.getAdapter().getCount(); page++) {
                    // false jumps to the page without the scroll animation, and the 500 ms run
                    // lets the page settle before it is drawn.
                    pager.setCurrentItem(page, false);
                    host.runFor(500);
                    shot(screen, "2-guide" + (page + 1));
                }
                pager.findViewById(R.id.enter).performClick();
                screen = host.openNext();
            }
            host.runFor(500);
            // The last file is named after the screen's class, for example 3-LoginActivity.
            shot(screen, "3-" + screen.getClass().getSimpleName());
        } finally {
            host.stop();
        }
    }

    /**
     * Renders the decor view at its laid-out size, so the window must already be laid out; the
     * file name gets a .png suffix and an existing file is overwritten.
     */
    private static void shot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // mkdirs also creates target itself when it is missing, and does nothing when the folder
        // exists.
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/screens/" + name + ".png (" + activity.getClass().getName() + ")");
    }
}
