// Stand-in for the camera library's Preview config and its builder (androidx.camera is not served).
package g.d.b;

public final class y1 extends u {

    y1(u1 options) {
        super(options);
    }

    public static final class a {

        private final u1 options;

        public a(u1 options) {
            this.options = options;
        }

        public a a(e0.c lensFacing) {
            options.lensFacing = lensFacing;
            return this;
        }

        public y1 a() {
            return new y1(options);
        }
    }
}
