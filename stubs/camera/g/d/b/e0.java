// Stand-in for CameraX, the camera library's entry point (androidx.camera is not served): one back
// camera, the use-case group of each lifecycle, and unbinding.
package g.d.b;

import android.util.Size;

import androidx.camera.core.UseCaseGroupLifecycleController;
import androidx.lifecycle.LifecycleOwner;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class e0 {

    public enum c {
        BACK
    }

    public static final e0 h_3 = new e0();

    public final Cameras a_4 = new Cameras();
    public final Groups c_3 = new Groups();

    /** The id of the camera that the config's lens faces. */
    public static String a(u config) throws b0 {
        for (Map.Entry<String, l_2> camera : h_3.a_4.byId.entrySet()) {
            if (camera.getValue().lensFacing == config.lensFacing) {
                return camera.getKey();
            }
        }
        throw new b0("No camera faces " + config.lensFacing);
    }

    /** Unbinds the use cases: they leave their groups and cameras, and their frames stop. */
    public static void a(m2[] useCases) {
        for (m2 useCase : useCases) {
            for (UseCaseGroupLifecycleController controller : h_3.c_3.a()) {
                controller.a().useCases.remove(useCase);
            }
            for (l_2 camera : useCase.a_4) {
                camera.online.remove(useCase);
            }
            useCase.a_4.clear();
        }
    }

    public static Cameras c() {
        return h_3.a_4;
    }

    public static final class Cameras {

        final Map<String, l_2> byId = Collections.singletonMap("0", new l_2(c.BACK));

        public l_2 a(String cameraId) {
            return byId.get(cameraId);
        }

        /** The surface sizes for the added use cases: the stand-in camera has one, 640 x 480. */
        public Map<m2, Size> a(String cameraId, List<m2> active, List<m2> added) {
            Map<m2, Size> sizes = new HashMap<>();
            for (m2 useCase : added) {
                sizes.put(useCase, new Size(640, 480));
            }
            return sizes;
        }
    }

    public static final class Groups {

        final Map<LifecycleOwner, UseCaseGroupLifecycleController> byOwner = new HashMap<>();

        public UseCaseGroupLifecycleController a(LifecycleOwner owner, d0 setup) {
            UseCaseGroupLifecycleController controller = byOwner.get(owner);
            if (controller == null) {
                controller = new UseCaseGroupLifecycleController(owner, byOwner);
                byOwner.put(owner, controller);
            }
            return controller;
        }

        public Collection<UseCaseGroupLifecycleController> a() {
            return byOwner.values();
        }
    }
}
