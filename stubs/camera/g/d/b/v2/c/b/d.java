// Stand-in for the camera library's executors (androidx.camera is not served).
package g.d.b.v2.c.b;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public final class d {

    /** Runs what it is given on the main thread: execute, the one member called, posts to it. */
    private static final ScheduledExecutorService MAIN_THREAD = new ScheduledThreadPoolExecutor(0) {
        // Only execute posts to the main thread here, while schedule runs tasks on a pool thread,
        // unlike the library's main-thread executor, which schedules on the main thread too.
        @Override
        public void execute(Runnable command) {
            new Handler(Looper.getMainLooper()).post(command);
        }
    };

    public static ScheduledExecutorService a() {
        return MAIN_THREAD;
    }
}
