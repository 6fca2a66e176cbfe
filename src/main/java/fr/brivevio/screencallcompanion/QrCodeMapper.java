package fr.brivevio.screencallcompanion;

import j.a.k.c;

public final class QrCodeMapper<T, R> implements c<Object, Object> {
    public static final QrCodeMapper MAPPER = new QrCodeMapper();

    public QrCodeMapper() {
    }

    @Override
    public final Object a(Object it) {
        // Values pass through unchanged, and the handler does the cast.
        return it;
    }
}
