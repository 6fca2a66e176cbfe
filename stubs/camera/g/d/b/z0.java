// Stand-in for the camera library's ImageAnalysis config and its builder (androidx.camera is not
// served).
package g.d.b;

public final class z0 extends u {

    z0(u1 options) {
        super(options);
    }

    public static final class a {

        private final u1 options;

        public a(u1 options) {
            this.options = options;
        }

        public z0 a() {
            return new z0(options);
        }
    }
}
