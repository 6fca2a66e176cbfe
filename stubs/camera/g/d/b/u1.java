// Stand-in for the camera library's options of a use case's config (androidx.camera is not
// served).
package g.d.b;

public final class u1 {

    e0.c lensFacing = e0.c.BACK;

    public static u1 b() {
        return new u1();
    }
}
