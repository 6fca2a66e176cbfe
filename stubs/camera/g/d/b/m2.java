// Stand-in for the camera library's UseCase (androidx.camera is not served): what binding sets on a
// use case, and the cameras it is attached to.
package g.d.b;

import android.util.Size;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class m2 {

    /** Told the camera id when the use case is bound. */
    public interface a {
        void a(String cameraId);
    }

    public u f;
    /** The cameras it is attached to. */
    public final Set<l_2> a_4 = new HashSet<>();
    /** The controls of those cameras, by camera id. */
    public final Map<String, t> b_3 = new HashMap<>();
    /** Its surface sizes, by camera id. */
    public final Map<String, Size> d_3 = new HashMap<>();
    volatile boolean active;

    m2(u config) {
        f = config;
    }

    /** The id of the camera that the config selects; a camera that isn't there is an argument error. */
    public static String b(u config) {
        try {
            return e0.a(config);
        } catch (b0 exception) {
            throw new IllegalArgumentException("Unable to get camera id for the config.", exception);
        }
    }

    /** The ids of the cameras it has a surface size for. */
    public Set<String> b() {
        return d_3.keySet();
    }

    /** Takes the suggested surface sizes, by camera id, and returns those it uses. */
    public Map<String, Size> a(Map<String, Size> resolutions) {
        return resolutions;
    }

    /** The camera's control is ready: the stand-in use cases set nothing on it. */
    public void c(String cameraId) {
    }

    /** It wants frames from its cameras. */
    public void d() {
        active = true;
    }

    /** Its outputs changed: the stand-in camera keeps no capture session to rebuild. */
    public void e() {
    }
}
