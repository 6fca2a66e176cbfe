package fr.brivevio.screencallcompanion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.Menu;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The main screen as the app joins it, with MockWebServer as the screen program on 127.0.0.1:8080. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final MockWebServer screen = new MockWebServer();
    /**
     * Every activity built is kept so stop can destroy it;
     * startOpensPairingOnlyWithoutStoredServer builds two.
     */
    private final List<ActivityController<MainActivity>> controllers = new ArrayList<>();
    private MainActivity activity;

    @Before
    public void startScreen() throws Exception {
        // With a fixed port, start throws if 8080 is already held, for example by a server left
        // running elsewhere.
        screen.start(InetAddress.getByName("127.0.0.1"), 8080);
    }

    @After
    public void stop() throws Exception {
        for (ActivityController<MainActivity> controller : controllers) {
            // Takes each activity back down through pause, stop and destroy, the reverse of what
            // setup in start brought it through.
            controller.pause().stop().destroy();
        }
        screen.shutdown();
    }

    private MainActivity start(boolean paired) {
        if (paired) {
            // commit writes synchronously, so the activity built on the next line already reads
            // the pairing; Robolectric gives each test fresh preferences, so start(false) sees
            // none unless an earlier start(true) in the same test wrote it.
            RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                    .putString("android_id", "tablet-1").putString("server_ip", "127.0.0.1").commit();
        }
        // setup creates, starts, resumes and shows the activity, so its views and menu exist when
        // start returns.
        controllers.add(Robolectric.buildActivity(MainActivity.class).setup());
        // activity always points at the latest one built, which tap and display act on.
        return activity = controllers.get(controllers.size() - 1).get();
    }

    private void tap(String... tags) {
        for (String tag : tags) {
            // findViewWithTag returns the first view with that tag, or null, in which case
            // performClick throws NullPointerException and the test fails.
            activity.getWindow().getDecorView().findViewWithTag(tag).performClick();
            // Runs whatever the click posted to the main thread before the next tap.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String display() {
        return ((EditText) activity.findViewById(R.id.display)).getText().toString();
    }

    private String sent() throws InterruptedException {
        // takeRequest waits up to 5 s and gives null on timeout, so a send that never arrives
        // fails the comparison instead of hanging.
        RecordedRequest request = screen.takeRequest(5, TimeUnit.SECONDS);
        return request == null ? null : request.getPath();
    }

    private String toast() throws InterruptedException {
        // Polls every 50 ms for up to 5 s, idling the main looper on each pass so a toast posted
        // after the tap returns gets shown.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (ShadowToast.getTextOfLatestToast() != null) {
                return ShadowToast.getTextOfLatestToast();
            }
        }
        // null means no toast appeared within 5 s.
        return null;
    }

    @Test
    public void startOpensPairingOnlyWithoutStoredServer() {
        // Unpaired, the activity starts PairActivity; getNextStartedActivity takes that intent off
        // the queue.
        assertEquals(PairActivity.class.getName(),
                shadowOf(start(false)).getNextStartedActivity().getComponent().getClassName());
        MainActivity paired = start(true);
        // Paired, nothing is started and the stored id and ip land in the activity's fields.
        assertNull(shadowOf(paired).getNextStartedActivity());
        assertEquals("tablet-1", paired.androidId);
        assertEquals("127.0.0.1", paired.serverIp);
    }

    @Test
    public void digitsShowUpToMaxLengthAndBackspaceRemovesTheLast() {
        start(true);
        // Five taps against a limit of four: the fifth digit is dropped.
        tap("1", "2", "3", "4", "5");
        assertEquals("1234", display());
        tap("backspace");
        assertEquals("123", display());
        // Four backspaces on three digits: the one on an empty value must leave it empty, not
        // fail.
        tap("backspace", "backspace", "backspace", "backspace");
        assertEquals("", display());
    }

    @Test
    public void orderKeysSendTheNumberWithItsTypeAndClearIt() throws Exception {
        start(true);
        // A send with nothing typed; the final request count of 3, one per loop, shows that it
        // reached no server.
        tap("restaurant");
        // Pairs each key tag with the type it must send: the uber key sends uber_eats.
        String[][] keys = {{"restaurant", "restaurant"}, {"uber", "uber_eats"}, {"deliveroo", "deliveroo"}};
        for (String[] key : keys) {
            // The answer {"error": "OK"} is what counts as success, so no toast may follow.
            screen.enqueue(new MockResponse().setBody("{\"error\": \"OK\"}"));
            tap("4", "2", key[0]);
            // 42 is the two digits typed, sent in the query with the key's type.
            assertEquals("/new_order?number=42&type=" + key[1], sent());
            // Each sent order clears the display, so the next loop types 42 afresh.
            assertEquals("", display());
        }
        assertEquals(3, screen.getRequestCount());
        // Gives a late error toast 300 ms to be posted and then drains the looper, so its absence
        // is meaningful.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedSendsShowTheErrorToast() throws Exception {
        start(true);
        // Two kinds of failure: an HTTP 500, and a 200 whose error field is not OK.
        MockResponse[] answers = {new MockResponse().setResponseCode(500), new MockResponse().setBody("{\"error\": \"busy\"}")};
        for (MockResponse answer : answers) {
            screen.enqueue(answer);
            tap("7", "uber");
            assertEquals("Une erreur s'est produite", toast());
            // Clears the latest toast so the next loop can't pass on the previous one.
            ShadowToast.reset();
        }
        // Third failure: no server at all, so the connection itself fails; the shutdown in stop
        // then runs on a server already shut.
        screen.shutdown();
        tap("7", "uber");
        assertEquals("Une erreur s'est produite", toast());
    }

    @Test
    public void passcodeShowsSettingsAndExitAndEachSendsAndHidesThem() throws Exception {
        start(true);
        // The menu of the activity's toolbar, found by appcompat's action_bar id.
        Menu menu = ((Toolbar) activity.findViewById(androidx.appcompat.R.id.action_bar)).getMenu();
        String passcode = activity.getString(R.string.passcode);
        String[] paths = {"/settings", "/exit"};
        int[] ids = {R.id.action_settings, R.id.action_exit};
        for (int index = 0; index < ids.length; index++) {
            // Each loop starts with the item hidden: the passcode has not been typed yet, or was
            // cleared at the end of the loop before.
            assertFalse(menu.findItem(ids[index]).isVisible());
            // split("") gives one tag per passcode character, so the passcode is typed one key at
            // a time.
            tap(passcode.split(""));
            // Typing the passcode shows both items, whichever one the loop is about to press.
            assertTrue(menu.findItem(R.id.action_settings).isVisible());
            assertTrue(menu.findItem(R.id.action_exit).isVisible());
            screen.enqueue(new MockResponse().setBody("{\"error\": \"OK\"}"));
            // performIdentifierAction runs the item as if it had been picked from the menu; after
            // its request both items are hidden again, so the second loop must type the passcode
            // once more.
            menu.performIdentifierAction(ids[index], 0);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(paths[index], sent());
            assertFalse(menu.findItem(R.id.action_settings).isVisible());
            assertFalse(menu.findItem(R.id.action_exit).isVisible());
            // Empties the value for the next loop; four backspaces clear it only if the passcode
            // has at most four characters.
            tap("backspace", "backspace", "backspace", "backspace");
        }
    }
}
