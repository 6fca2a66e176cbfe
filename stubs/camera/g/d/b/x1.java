// Stand-in for the camera library's Preview use case (androidx.camera is not served): asks its
// callback for a Surface of each size the camera suggests. The stand-in camera draws nothing on it.
package g.d.b;

import android.util.Size;
import android.view.Surface;

import java.util.Map;
import java.util.concurrent.Executor;

public final class x1 extends m2 {

    /** Makes the Surface that the preview draws on. */
    public interface d {
        Surface a(Size resolution);
    }

    /** A request for a preview surface. */
    public interface e {
    }

    public d j;
    /** The latest surface request. */
    public e k;
    /** Whether a request was handed to the callback. */
    public boolean l;
    /** The executor that the callback runs on. */
    public Executor o;

    public x1(y1 config) {
        super(config);
    }

    public static void a(d callback, e request) {
        // The Surface the callback returns is dropped here, unlike the library's Preview, which
        // draws camera frames on it.
        callback.a(((i_2) request).b);
    }

    /** Takes a new config and asks for a surface of the given size. */
    public void b(y1 config, Size resolution) {
        f = config;
        request(resolution);
    }

    @Override
    public Map<String, Size> a(Map<String, Size> resolutions) {
        for (Size resolution : resolutions.values()) {
            request(resolution);
        }
        return resolutions;
    }

    private void request(Size resolution) {
        e request = new i_2(resolution);
        k = request;
        d callback = j;
        if (callback != null) {
            l = true;
            o.execute(() -> a(callback, request));
        }
    }
}
