// Stand-in for the camera library's UseCaseGroupLifecycleController (androidx.camera is not
// served): its use-case group is started while its lifecycle is, and dropped when it is destroyed.
package androidx.camera.core;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import g.d.b.r2;

import java.util.Map;

public final class UseCaseGroupLifecycleController implements LifecycleEventObserver {

    private final r2 group = new r2();
    private final LifecycleOwner owner;
    private final Map<LifecycleOwner, UseCaseGroupLifecycleController> controllers;

    public UseCaseGroupLifecycleController(LifecycleOwner owner,
                                           Map<LifecycleOwner, UseCaseGroupLifecycleController> controllers) {
        this.owner = owner;
        this.controllers = controllers;
        owner.getLifecycle().addObserver(this);
    }

    public r2 a() {
        return group;
    }

    /** Starts the group at once if the lifecycle is started. */
    public void b() {
        group.setStarted(owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED));
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_START) {
            group.setStarted(true);
        } else if (event == Lifecycle.Event.ON_STOP) {
            group.setStarted(false);
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            controllers.remove(owner);
            source.getLifecycle().removeObserver(this);
        }
    }
}
