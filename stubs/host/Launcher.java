// The host's part, played by Robolectric: starts the launcher activity that the manifest names,
// with the camera allowed, follows the activities that it starts and ends, and taps OK on each
// dialog and then the keys that the system property keys lists, as a person would. It prints each
// screen it reaches. Run: mvn test -Dtest=Launcher -Dcamera.image=... -Dkeys="1 2 restaurant"
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Launcher {

    /**
     * Back stack of controllers with the top first: start pushes, and a finishing top is popped so
     * that the one below is resumed.
     */
    private final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();

    @Test
    public void launch() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // Granted before the first activity starts, so the app finds the camera allowed from its
        // first check.
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA);
        start(application.getPackageManager().getLaunchIntentForPackage(application.getPackageName()));
        Dialog shown = null;
        // Polls until 3 seconds pass with nothing new. Each handled event (a started activity, a
        // new dialog, a finishing top) resets the deadline, while the continue branch skips the
        // reset. For example, a dialog seen at 1.2 s moves the end to about 4.2 s.
        for (long quietUntil = System.currentTimeMillis() + 3000; System.currentTimeMillis() < quietUntil; ) {
            // Runs what is queued on the main looper, including work posted there by other
            // threads. The sleep gives those threads time to post.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            Activity top = activities.peek().get();
            Intent next = shadowOf(top).getNextStartedActivity();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (next != null) {
                // The old top is paused and stopped but stays on the stack under the new one.
                activities.peek().pause().stop();
                start(next);
            } else if (dialog != null && dialog != shown && dialog.isShowing()) {
                // Remembered because getLatestDialog keeps returning the same dialog after it
                // closes; without this, it would be clicked again. Only an androidx AlertDialog
                // fits the cast below.
                shown = dialog;
                print("Dialog", dialog.getWindow().getDecorView());
                ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            } else if (top.isFinishing()) {
                // The finished top is destroyed, and the one below is brought back through
                // restart, start and resume.
                activities.pop().pause().stop().destroy();
                activities.peek().restart().start().resume();
                print(activities.peek().get());
            } else {
                continue;
            }
            quietUntil = System.currentTimeMillis() + 3000;
        }
        // The key string is split on runs of spaces. An empty or leading-space property yields an
        // empty element, which the check below skips. For example, "1 2 restaurant" gives three
        // clicks.
        for (String key : System.getProperty("keys", "").split(" +")) {
            if (!key.isEmpty()) {
                // Finds the view whose tag equals the key. An activity that a click starts is not
                // followed, so all keys act on the same top.
                activities.peek().get().getWindow().getDecorView().findViewWithTag(key).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                print(activities.peek().get());
            }
        }
        // Lets late work reach the main looper before the last toast is read.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private void start(Intent intent) throws ClassNotFoundException {
        // The started class is loaded by name from the intent's component. asSubclass throws if it
        // is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start and resume until it is visible, so its
        // views exist before printing.
        activities.push(Robolectric.buildActivity(type, intent).setup());
        print(activities.peek().get());
    }

    private static void print(Activity activity) {
        print(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
    }

    private static void print(String screen, View root) {
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println(screen + ":" + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        // A hidden view ends the walk for its whole subtree, even where children are marked
        // visible.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are TextViews, so their labels print too. Empty texts are skipped, giving lines
        // like "Dialog: [title] [OK]".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            // Depth-first in child order, so texts print top to bottom as laid out in the tree.
            for (int index = 0; index < ((ViewGroup) view).getChildCount(); index++) {
                collect(((ViewGroup) view).getChildAt(index), texts);
            }
        }
    }
}
