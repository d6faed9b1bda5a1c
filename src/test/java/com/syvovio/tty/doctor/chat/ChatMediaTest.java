/*
 * Checks playback of voice messages and the full-size picture viewer in the open chat of
 * consultation 901. The @Before method opens that chat once per test and keeps it in activity.
 * onDevice waits until a message's file has been fetched, then registers its local path with
 * ShadowMediaPlayer together with a duration, so the player can prepare it and finishes after that
 * much simulated time. The voice test plays a received message, then records and plays a new one;
 * the picture test opens the viewer from a row's thumbnail.
 */
package com.syvovio.tty.doctor.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.example.smarthome_doctor.R;
import com.syvovio.tty.doctor.TestHttp;
import com.syvovio.tty.doctor.view.PhotoView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Playing voice messages and viewing pictures in a consultation's chat. */
public class ChatMediaTest extends ChatTestCase {

    private ChatActivity activity;

    @Before
    public void openTheConsultation() throws Exception {
        // Consultation 901 has earlier messages, among them a picture at index 17 and a received
        // voice message at index 18.
        activity = chat.open(main, 901).get();
    }

    /** The message's file once on the device; the device's player knows it as that long. */
    private String onDevice(final int position, int millis) throws InterruptedException {
        // The position is an adapter index; the message is read from the adapter before waiting,
        // so the wait polls that same object's status.
        final EMMessage message = activity.messageAdapter.getItem(position);
        // The status turns SUCCESS once the attachment has been fetched, and only then is the
        // local path filled in.
        TestHttp.waitFor("the file", () -> message.status == EMMessage.Status.SUCCESS);
        String path = ((FileMessageBody) message.getBody()).getLocalUrl();
        // Without media info for the path the shadow player cannot prepare it; millis is the
        // duration it reports, so runFor(millis) later brings playback to its end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(millis, 0));
        return path;
    }

    @Test
    public void playingAReceivedVoiceMarksItListenedAndASentOnePlaysToo() throws Exception {
        EMMessage received = activity.messageAdapter.getItem(18);
        assertEquals(EMMessage.Type.VOICE, received.getType());
        // 3000 ms of playback, matching the runFor(3000) that follows the tap.
        onDevice(18, 3000);
        View row = ChatHost.row(activity, 18);
        // Before playing, the received voice shows its unread dot.
        assertTrue(ChatHost.visible(row.findViewById(R.id.iv_unread_voice)));
        row.findViewById(R.id.iv_voice).performClick();
        assertTrue(VoicePlayer.isPlaying);
        assertTrue(((ImageView) row.findViewById(R.id.iv_voice)).getDrawable() instanceof AnimationDrawable);
        // Playing hides the dot at once and marks the message listened, so it stays hidden when
        // the row is rebuilt after playback.
        assertFalse(ChatHost.visible(row.findViewById(R.id.iv_unread_voice)));
        assertTrue(received.isListened());
        chat.host.runFor(3000);
        assertFalse(VoicePlayer.isPlaying);
        assertFalse(ChatHost.visible(ChatHost.row(activity, 18).findViewById(R.id.iv_unread_voice)));

        activity.findViewById(R.id.btn_set_mode_voice).performClick();
        View speakButton = activity.findViewById(R.id.btn_press_to_speak);
        ChatHost.touch(speakButton, MotionEvent.ACTION_DOWN, 10);
        ChatHost.speak(activity);
        // More than one second of real time passes between press and release, which keeps the
        // recording from being refused as too short.
        Thread.sleep(1100);
        ChatHost.touch(speakButton, MotionEvent.ACTION_UP, 10);
        ChatHost.awaitCount(activity, 21);
        onDevice(20, 1000);
        // The new recording is row 20, after the 20 earlier messages; registering 1000 ms lets
        // runFor(1000) end its playback.
        ChatHost.row(activity, 20).findViewById(R.id.iv_voice).performClick();
        assertTrue(VoicePlayer.isPlaying);
        // playMsgId tracks which message the chat is playing.
        assertEquals(activity.messageAdapter.getItem(20).getMsgId(), activity.playMsgId);
        chat.host.runFor(1000);
        assertFalse(VoicePlayer.isPlaying);
    }

    @Test
    public void tappingAPictureOpensTheFullSizeViewerWithThatImage() throws Exception {
        // Duration 0: for a picture only the wait for the fetched file and its local path are
        // needed.
        String path = onDevice(17, 0);
        // The thumbnail is loaded asynchronously; a BitmapDrawable in the ImageView shows it has
        // been set.
        TestHttp.waitFor("the thumbnail", () -> ((ImageView) ChatHost.row(activity, 17).findViewById(R.id.iv_sendPicture))
                .getDrawable() instanceof BitmapDrawable);
        ChatHost.row(activity, 17).findViewById(R.id.iv_sendPicture).performClick();
        ChatShowFullScaleImage viewer = chat.openStarted(ChatShowFullScaleImage.class).get();
        // The viewer is started with the picture's local file as a file URI.
        assertEquals(Uri.fromFile(new File(path)), viewer.getIntent().getParcelableExtra("uri"));
        PhotoView photo = (PhotoView) viewer.findViewById(R.id.image);
        // The bitmap in the PhotoView was decoded from the same path, so the viewer shows the
        // fetched file itself.
        assertEquals(path, shadowOf(((BitmapDrawable) photo.getDrawable()).getBitmap()).getCreatedFromPath());
        photo.performClick();
        // A tap on the picture closes the viewer.
        assertTrue(viewer.isFinishing());
    }
}
