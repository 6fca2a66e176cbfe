/*
 * Predicate for the event stream that lets only QrCodeEvent objects through and drops every other
 * published event.
 */
package fr.brivevio.screencallcompanion;

import app.companion.pairing.QrCodeEvent;

import io.reactivex.functions.Predicate;

public final class QrCodeFilter<T> implements Predicate<Object> {
    public static final QrCodeFilter FILTER = new QrCodeFilter();

    public QrCodeFilter() {
    }

    @Override
    public final boolean test(Object it) {
        return it instanceof QrCodeEvent;
    }
}
