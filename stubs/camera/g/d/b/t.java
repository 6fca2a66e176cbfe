// Stand-in for the camera library's camera control (androidx.camera is not served): the stand-in
// camera takes no commands.
package g.d.b;

public interface t {
}
