/*
 * Covers sending from the chat of consultation 902, which starts with no messages, so the first
 * message sent is adapter index 0. type fills the input field, message reads an adapter item, and
 * awaitSent polls until that item's status is SUCCESS. Pictures are produced by copying a bundled
 * PNG to the path the gallery or camera would use, with MediaStoreProvider registered under the
 * MediaStore authority to answer the chat's media queries. Voice is driven by touch events on the
 * press-to-speak button, and the failure test logs the IM connection out and back in around a
 * resend.
 */
package com.syvovio.tty.doctor.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.VoiceMessageBody;
import com.example.smarthome_doctor.R;
import com.syvovio.tty.doctor.MediaStoreProvider;
import com.syvovio.tty.doctor.TestHttp;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Sending from a consultation's chat: text, pictures, voice, and sending again after a failure. */
public class ChatSendTest extends ChatTestCase {

    private ChatActivity activity;

    @Before
    public void openTheNewConsultation() throws Exception {
        // Consultation 902 has no chat history yet, so every test here starts from an empty
        // adapter.
        activity = chat.open(main, 902).get();
    }

    private void type(String text) {
        ((EditText) activity.findViewById(R.id.et_sendmessage)).setText(text);
    }

    private EMMessage message(int position) {
        return activity.messageAdapter.getItem(position);
    }

    private void awaitSent(final int position) throws InterruptedException {
        // Sending is asynchronous; the status moves to SUCCESS only once the IM server has
        // accepted the message.
        TestHttp.waitFor("sent", () -> message(position).status == EMMessage.Status.SUCCESS);
    }

    @Test
    public void textAppearsIsSentAndTheFirstMessageActivatesTheConsultation() throws Exception {
        type("您好，请描述一下症状。");
        // The send button is shown once the field holds text.
        assertTrue(ChatHost.visible(activity.findViewById(R.id.btn_send)));
        activity.findViewById(R.id.btn_send).performClick();
        // The input field is cleared as soon as the message is sent.
        assertEquals("", ((EditText) activity.findViewById(R.id.et_sendmessage)).getText().toString());
        ChatHost.awaitCount(activity, 1);
        awaitSent(0);
        View row = ChatHost.row(activity, 0);
        assertEquals("您好，请描述一下症状。", ((TextView) row.findViewById(R.id.tv_chatcontent)).getText().toString());
        // A sent row hides both the sending spinner and the failure icon.
        assertFalse(ChatHost.visible(row.findViewById(R.id.pb_sending)));
        assertFalse(ChatHost.visible(row.findViewById(R.id.msg_status)));
        // The first message of the doctor in a new consultation makes the backend set its
        // consultState to 1.
        TestHttp.waitFor("the consultation active", () -> chat.host.backend.find("consults", "id", 902).getIntValue("consultState") == 1);
    }

    /** A picture on the device, written as the gallery or the camera writes it. */
    private static File picture(File file) throws Exception {
        // The parent directories may not exist yet; mkdirs creates them and does nothing when they
        // already do.
        file.getParentFile().mkdirs();
        // REPLACE_EXISTING lets the same path be written again in a later call without an
        // exception.
        Files.copy(ChatSendTest.class.getResourceAsStream("/chat/report_901.png"), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return file;
    }

    private void assertPictureSent(int position, String path) throws Exception {
        awaitSent(position);
        // A finished upload reports progress 100.
        assertEquals(100, message(position).progress);
        TestHttp.waitFor("the thumbnail", () -> ((ImageView) ChatHost.row(activity, position).findViewById(R.id.iv_sendPicture))
                .getDrawable() instanceof BitmapDrawable);
        View row = ChatHost.row(activity, position);
        assertEquals(path, shadowOf(((BitmapDrawable) ((ImageView) row.findViewById(R.id.iv_sendPicture)).getDrawable())
                .getBitmap()).getCreatedFromPath());
        // After the upload, the progress bar and the percentage are hidden.
        assertFalse(ChatHost.visible(row.findViewById(R.id.progressBar)));
        assertFalse(ChatHost.visible(row.findViewById(R.id.percentage)));
    }

    @Test
    public void picturesFromTheGalleryAndTheCameraShowTheirThumbnailAndAreSent() throws Exception {
        // Registers MediaStoreProvider under the MediaStore authority, so the chat's queries and
        // inserts for media URIs reach it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        ShadowActivity screen = shadowOf(activity);
        activity.findViewById(R.id.btn_more).performClick();
        activity.findViewById(R.id.btn_picture).performClick();
        Intent pick = screen.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File chosen = picture(new File(activity.getExternalFilesDir("Pictures"), "IMG_0001.png"));
        // The provider answers a query for the picked URI with this path, so the chat finds the
        // copied file.
        MediaStoreProvider.picked = chosen.getPath();
        // The returned data is the pick URI with id 1 appended, which the chat resolves through
        // the provider to the chosen file.
        screen.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(pick.getData(), "1")));
        // Returning from the gallery closes the panel opened by btn_more.
        assertFalse(ChatHost.visible(activity.findViewById(R.id.more)));
        ChatHost.awaitCount(activity, 1);
        assertPictureSent(0, chosen.getPath());

        activity.findViewById(R.id.btn_more).performClick();
        activity.findViewById(R.id.btn_take_picture).performClick();
        Intent capture = screen.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // EXTRA_OUTPUT is the media URI the chat inserted for the new photo; the camera is
        // expected to write there.
        assertEquals("content://media/external/images/media/2", capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString());
        // scanned is the file the provider ties to that inserted row; writing the picture there
        // stands for the camera saving its photo.
        File taken = picture(MediaStoreProvider.scanned);
        // The camera returns no data intent; the chat uses the output URI it set itself.
        screen.receiveResult(capture, Activity.RESULT_OK, null);
        ChatHost.awaitCount(activity, 2);
        assertPictureSent(1, taken.getPath());
    }

    @Test
    public void voiceIsSentWithItsLengthOnReleaseTooShortSaysSoAndSlidingUpCancels() throws Exception {
        activity.findViewById(R.id.btn_set_mode_voice).performClick();
        View speakButton = activity.findViewById(R.id.btn_press_to_speak);
        TextView hint = (TextView) activity.findViewById(R.id.recording_hint);
        assertTrue(ChatHost.visible(speakButton));

        ChatHost.touch(speakButton, MotionEvent.ACTION_DOWN, 10);
        assertTrue(ChatHost.visible(activity.findViewById(R.id.recording_container)));
        // While the button is held, the hint tells the user to slide up to cancel.
        assertEquals(activity.getString(R.string.move_up_to_cancel), hint.getText().toString());
        ChatHost.speak(activity);
        // Holding for more than one second makes the recording long enough to be sent.
        Thread.sleep(1100);
        ChatHost.touch(speakButton, MotionEvent.ACTION_UP, 10);
        assertFalse(ChatHost.visible(activity.findViewById(R.id.recording_container)));
        ChatHost.awaitCount(activity, 1);
        awaitSent(0);
        // The voice body carries the recorded length in whole seconds.
        int seconds = ((VoiceMessageBody) message(0).getBody()).getLength();
        assertTrue(seconds >= 1);
        // The row shows the length followed by a double quote, e.g. 1 second reads as 1".
        assertEquals(seconds + "\"", ((TextView) ChatHost.row(activity, 0).findViewById(R.id.tv_length)).getText().toString());

        ChatHost.touch(speakButton, MotionEvent.ACTION_DOWN, 10);
        ChatHost.speak(activity);
        // Released right after speaking, under the minimum length, so it is refused with a toast
        // and nothing is added.
        ChatHost.touch(speakButton, MotionEvent.ACTION_UP, 10);
        assertEquals(activity.getString(R.string.The_recording_time_is_too_short), ChatHost.toast());

        ChatHost.touch(speakButton, MotionEvent.ACTION_DOWN, 10);
        ChatHost.speak(activity);
        // Moving the touch up to -50 is the slide that switches the hint to release_to_cancel.
        ChatHost.touch(speakButton, MotionEvent.ACTION_MOVE, -50);
        assertEquals(activity.getString(R.string.release_to_cancel), hint.getText().toString());
        // Releasing while still above the button cancels the recording.
        ChatHost.touch(speakButton, MotionEvent.ACTION_UP, -50);
        chat.host.runFor(500);
        // Neither the too-short nor the cancelled recording added a row; only the first voice
        // message is there.
        assertEquals(1, activity.messageAdapter.getCount());
    }

    @Test
    public void voiceWithNothingRecordedOrAPictureWithoutItsFileSaysSo() throws Exception {
        activity.findViewById(R.id.btn_set_mode_voice).performClick();
        View speakButton = activity.findViewById(R.id.btn_press_to_speak);
        ChatHost.touch(speakButton, MotionEvent.ACTION_DOWN, 10);
        ChatHost.touch(speakButton, MotionEvent.ACTION_UP, 10);
        // Pressing and releasing without speaking records nothing, and the chat answers with the
        // Recording_without_permission toast.
        assertEquals(activity.getString(R.string.Recording_without_permission), ChatHost.toast());

        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // With no picked path the provider has no file to return for the chosen URI.
        MediaStoreProvider.picked = null;
        activity.findViewById(R.id.btn_more).performClick();
        activity.findViewById(R.id.btn_picture).performClick();
        ShadowActivity screen = shadowOf(activity);
        Intent pick = screen.getNextStartedActivityForResult().intent;
        // Id 9 is appended to the pick URI; the provider has nothing for it.
        screen.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(pick.getData(), "9")));
        assertEquals(activity.getString(R.string.cant_find_pictures), ChatHost.toast());
        // The missing picture only shows a toast; no message is added.
        assertEquals(0, activity.messageAdapter.getCount());
    }

    @Test
    public void failedMessageShowsItsStatusIconAndTappingItSendsItAgain() throws Exception {
        // the IM connection is lost, and back before the tap
        EMChatManager.getInstance().logout();
        type("请问在吗？");
        activity.findViewById(R.id.btn_send).performClick();
        TestHttp.waitFor("the failure", () -> message(0).status == EMMessage.Status.FAIL);
        chat.host.runFor(100);
        // The failure raises the send_fail toast once the status has turned FAIL.
        assertEquals(activity.getString(R.string.send_fail), ChatHost.toast());
        View status = ChatHost.row(activity, 0).findViewById(R.id.msg_status);
        assertTrue(ChatHost.visible(status));

        // Logging back in before the tap is what lets the resend succeed.
        EMChatManager.getInstance().login("tty_doctor_1", "tty_doctor_1_pwd", new ChatHost.NoCallback());
        TestHttp.waitFor("the IM log-in", () -> EMChat.getInstance().isLoggedIn());
        // Tapping the failure icon sends the same message again.
        status.performClick();
        awaitSent(0);
        View row = ChatHost.row(activity, 0);
        assertFalse(ChatHost.visible(row.findViewById(R.id.msg_status)));
        assertFalse(ChatHost.visible(row.findViewById(R.id.pb_sending)));
        // The resend reuses the failed row instead of adding a second one.
        assertEquals(1, activity.messageAdapter.getCount());
    }
}
