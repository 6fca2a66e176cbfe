// Stand-in for the camera library's exception for a camera that can't be found (androidx.camera
// is not served).
package g.d.b;

public final class b0 extends Exception {

    public b0(String message) {
        super(message);
    }
}
