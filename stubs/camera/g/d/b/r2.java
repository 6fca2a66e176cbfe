// Stand-in for the camera library's use-case group (androidx.camera is not served): the use cases
// bound to one lifecycle, online on their cameras while the group is started.
package g.d.b;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public final class r2 {

    final Set<m2> useCases = new LinkedHashSet<>();

    public void a(m2 useCase) {
        useCases.add(useCase);
    }

    public boolean b(m2 useCase) {
        return useCases.contains(useCase);
    }

    public Collection<m2> c() {
        return useCases;
    }

    public void setStarted(boolean started) {
        for (m2 useCase : useCases) {
            for (l_2 camera : useCase.a_4) {
                if (started) {
                    camera.online.add(useCase);
                } else {
                    camera.online.remove(useCase);
                }
            }
        }
    }
}
