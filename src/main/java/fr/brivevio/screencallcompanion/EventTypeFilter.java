/*
 * Supplies the predicates that split the single event bus stream into keypad-value events and
 * new-order events; MainActivity pairs each with the matching EventMapper instance.
 */
package fr.brivevio.screencallcompanion;

import companion.common.events.KeypadValueChangedEvent;
import companion.common.events.NewOrderEvent;

import io.reactivex.functions.Predicate;

public final class EventTypeFilter<T> implements Predicate<Object> {

    public static final EventTypeFilter keypadValueFilter = new EventTypeFilter<>(0);
    public static final EventTypeFilter newOrderFilter = new EventTypeFilter<>(1);

    public final int kind;

    public EventTypeFilter(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean test(Object it) {
        // Kind 0 keeps KeypadValueChangedEvent and kind 1 keeps NewOrderEvent; any other object,
        // including null, fails instanceof and is dropped from the stream.
        if (kind != 0) {
            if (kind != 1) {
                throw null;
            }
            return it instanceof NewOrderEvent;
        }
        return it instanceof KeypadValueChangedEvent;
    }
}
