/*
 * Keeps one static serialized PublishSubject: publish pushes any object onto it, and only
 * observers subscribed at that moment receive it, since a PublishSubject replays nothing to later
 * subscribers.
 */
package companion.common.events;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * The app's one event stream: the keypad, the QR code analyzer and the activities talk through it.
 * It is serialized because the analyzer publishes from its own thread.
 */
public final class EventBus {

    public static final Subject<Object> publisher = PublishSubject.create().toSerialized();

    public static final void publish(Object event) {
        publisher.onNext(event);
    }
}
