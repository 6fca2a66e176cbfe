/*
 * Treats each frame's luminance bytes as a ZXing PlanarYUVLuminanceSource over the whole frame,
 * binarizes it with HybridBinarizer and tries QRCodeReader on it. On success the decoded text goes
 * onto EventBus as a QrCodeEvent; any ReaderException drops the frame without a trace, so the next
 * frame simply gets another try.
 */
package app.companion.pairing;

import androidx.camera.core.ImageProxy;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import companion.common.events.EventBus;

import g.d.b.w0;

/**
 * Reads a QR code in each camera frame and publishes its text as a QrCodeEvent. Frames without a
 * readable code are skipped.
 */
public final class QrCodeAnalyzer implements w0.c {

    @Override
    public final void a(ImageProxy image, int rotationDegrees) {
        int width = image.getWidth();
        int height = image.getHeight();
        // The crop is the full frame (left 0, top 0, width x height) and false means no horizontal
        // flip; rotationDegrees is not used.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(
                image.getLuminance(), width, height, 0, 0, width, height, false);
        try {
            String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            EventBus.publish(new QrCodeEvent(text));
        } catch (ReaderException exception) {
            // No QR code in this frame.
        }
    }
}
