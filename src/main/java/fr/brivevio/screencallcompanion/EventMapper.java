/*
 * Provides the map step that follows EventTypeFilter in MainActivity's bus pipelines, handing each
 * event on as the observer's type.
 */
package fr.brivevio.screencallcompanion;

import io.reactivex.functions.Function;

public final class EventMapper<T, R> implements Function<T, R> {

    public static final EventMapper keypadValueMapper;
    public static final EventMapper newOrderMapper;

    static {
        keypadValueMapper = new EventMapper<>(0);
        newOrderMapper = new EventMapper<>(1);
    }

    public final int kind;

    public EventMapper(int kind) {
        this.kind = kind;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final R apply(T it) {
        // Kinds 0 and 1 behave the same: the event is returned unchanged, only cast to R.
        if(this.kind != 0) {
            if(this.kind != 1) {
                throw null;
            } else {
                return (R) it;
            }
        } else {
            return (R) it;
        }
    }
}
