package fr.brivevio.screencallcompanion;

import app.companion.pairing.QrCodeEvent;

import j.a.k.d;

public final class QrCodeFilter<T> implements d<Object> {
    public static final QrCodeFilter FILTER = new QrCodeFilter();

    public QrCodeFilter() {
    }

    @Override
    public final boolean a(Object it) {
        // Only QrCodeEvent instances pass. Other bus events are dropped.
        return it instanceof QrCodeEvent;
    }
}
