/*
 * Holds one decoded text unchanged; nothing here parses or checks it.
 */
package app.companion.pairing;

/**
 * A QR code read by QrCodeAnalyzer: data is its text.
 */
public final class QrCodeEvent {

    public final String data;

    public QrCodeEvent(String data) {
        this.data = data;
    }
}
