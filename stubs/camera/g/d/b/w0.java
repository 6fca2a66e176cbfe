// Stand-in for the camera library's ImageAnalysis use case (androidx.camera is not served): hands
// each camera frame to its analyzer on its executor.
package g.d.b;

import androidx.camera.core.ImageProxy;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicReference;

public final class w0 extends m2 {

    public interface c {
        void a(ImageProxy image, int rotationDegrees);
    }

    /** The analyzer's executor. */
    public final AtomicReference<Executor> i = new AtomicReference<>();
    /** The analyzer. */
    public final AtomicReference<c> h_3 = new AtomicReference<>();

    public w0(z0 config) {
        super(config);
    }

    void analyze(ImageProxy frame) {
        c analyzer = h_3.get();
        Executor executor = i.get();
        if (analyzer != null && executor != null) {
            try {
                // Rotation is always 0 here, unlike the library, which passes each frame's
                // rotation.
                executor.execute(() -> analyzer.a(frame, 0));
            } catch (RejectedExecutionException exception) {
                // The analyzer's executor is shut down: the frame is dropped.
            }
        }
    }
}
