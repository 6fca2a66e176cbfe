// Stand-in for the camera library's request for a preview surface (androidx.camera is not served).
package g.d.b;

import android.util.Size;

public final class i_2 implements x1.e {

    /** The size of the surface asked for. */
    public final Size b;

    i_2(Size b) {
        this.b = b;
    }
}
