// Stand-in for the camera library's use-case config (androidx.camera is not served).
package g.d.b;

public class u {

    final e0.c lensFacing;

    u(u1 options) {
        lensFacing = options.lensFacing;
    }

    /** The listener told when the use case is bound; no builder here sets one. */
    public m2.a a(m2.a fallback) {
        return fallback;
    }
}
