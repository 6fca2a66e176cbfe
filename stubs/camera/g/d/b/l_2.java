// Stand-in for a camera device (androidx.camera is not served): every 100 ms it hands each online
// ImageAnalysis use case that wants frames a frame, the luminance of the image file that the
// system property camera.image names. With no readable file it sees nothing.
package g.d.b;

import androidx.camera.core.ImageProxy;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public final class l_2 implements t {

    final e0.c lensFacing;
    /** The use cases of started groups. */
    final Set<m2> online = ConcurrentHashMap.newKeySet();

    l_2(e0.c lensFacing) {
        this.lensFacing = lensFacing;
        Thread frames = new Thread(this::deliverFrames, "camera");
        frames.setDaemon(true);
        frames.start();
    }

    /** Its control: the camera itself. */
    public t c() {
        return this;
    }

    private void deliverFrames() {
        while (true) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException exception) {
                return;
            }
            for (m2 useCase : online) {
                ImageProxy frame;
                if (useCase instanceof w0 && useCase.active && (frame = frame()) != null) {
                    ((w0) useCase).analyze(frame);
                }
            }
        }
    }

    private static ImageProxy frame() {
        String path = System.getProperty("camera.image");
        try {
            BufferedImage image = path == null ? null : ImageIO.read(new File(path));
            if (image == null) {
                return null;
            }
            int width = image.getWidth();
            int height = image.getHeight();
            byte[] luminance = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int rgb = image.getRGB(x, y);
                    luminance[y * width + x] =
                            (byte) ((299 * (rgb >> 16 & 255) + 587 * (rgb >> 8 & 255) + 114 * (rgb & 255)) / 1000);
                }
            }
            return new ImageProxy(width, height, luminance);
        } catch (IOException exception) {
            return null;
        }
    }
}
