// Stand-in for the camera library's setup of a lifecycle's new use-case group (androidx.camera is
// not served): the stand-in groups need none.
package g.d.b;

public final class d0 {

    public d0(e0 cameraX) {
    }
}
