/*
 * Identity mapping for the event stream: each event goes on unchanged and keeps its type as
 * Object.
 */
package fr.brivevio.screencallcompanion;

import io.reactivex.functions.Function;

public final class QrCodeMapper<T, R> implements Function<Object, Object> {
    public static final QrCodeMapper MAPPER = new QrCodeMapper();

    public QrCodeMapper() {
    }

    @Override
    public final Object apply(Object it) {
        return it;
    }
}
