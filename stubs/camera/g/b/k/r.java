// Stand-in for the camera library's thread and state checks (androidx.camera is not served).
package g.b.k;

import android.os.Looper;

public final class r {

    /** Throws unless called on the main thread. */
    public static void a() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Not in application's main thread");
        }
    }

    /** Throws the message unless the state holds. */
    public static void a(boolean state, String message) {
        if (!state) {
            throw new IllegalStateException(message);
        }
    }
}
