// Stand-in for the camera library's frame (androidx.camera is not served): one grey image, a
// luminance byte a pixel, row after row.
package androidx.camera.core;

public final class ImageProxy {

    private final int width;
    private final int height;
    private final byte[] luminance;

    public ImageProxy(int width, int height, byte[] luminance) {
        this.width = width;
        this.height = height;
        this.luminance = luminance;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * The camera library's ImageProxy has no such method; it gives pixels through getPlanes().
     */
    public byte[] getLuminance() {
        return luminance;
    }
}
