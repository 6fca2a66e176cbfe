/*
 * Runs PairActivity under Robolectric while the camera films a QR code PNG that film writes to
 * disk and names in the camera.image property; the camera reads that file every 100 ms and passes
 * each frame to the activity's analysis. Because results come from the camera thread, the tests
 * poll the main looper until a dialog or a log shows up. One test refuses the camera permission,
 * one scans a valid code and checks that it is saved to the settings preferences, and one scans a
 * code without an ip and checks that nothing is saved and scanning goes on. After each test the
 * activity is destroyed and RxJava's error handler is reset.
 */
package fr.brivevio.screencallcompanion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import io.reactivex.plugins.RxJavaPlugins;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Pairing as the app joins it, with the camera stand-in filming a QR code made here. */
@RunWith(RobolectricTestRunner.class)
public class PairActivityTest {

    private final Application application = RuntimeEnvironment.getApplication();
    /**
     * The preferences file the app writes a pairing to; Robolectric gives each test a fresh one,
     * so contains() starts out false.
     */
    private final SharedPreferences settings = application.getSharedPreferences("settings", Context.MODE_PRIVATE);
    /**
     * Every test must assign it, because stop uses it without a null check.
     */
    private ActivityController<PairActivity> controller;

    @After
    public void stop() {
        controller.pause().stop().destroy();
        // RxJavaPlugins is static, so the handler installed by
        // qrCodeWithoutIpSavesNothingAndScanningGoesOn would otherwise stay for later tests.
        RxJavaPlugins.reset();
    }

    private PairActivity pairWithCameraOn(String qrCode) throws Exception {
        // Filming first means the first frame after binding already holds the code.
        film(qrCode);
        // Granted before setup, so the activity can go straight to the camera instead of asking,
        // which is the path refusedCameraClosesPairing tests.
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA);
        controller = Robolectric.buildActivity(PairActivity.class).setup();
        return controller.get();
    }

    private static void film(String qrCode) throws Exception {
        // encode returns a matrix of exactly 240 x 240, ZXing's default quiet zone included, with
        // true for dark modules.
        BitMatrix matrix = new QRCodeWriter().encode(qrCode, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                // Dark modules become black 0 and light ones white 0xffffff, which the camera's
                // luminance formula turns into 0 and (299 + 587 + 114) * 255 / 1000 = 255.
                image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xffffff);
            }
        }
        File file = File.createTempFile("pairing", ".png");
        // The file is removed when the JVM exits, not at the end of each test.
        file.deleteOnExit();
        ImageIO.write(image, "png", file);
        // A system property is global and the camera rereads the file on every frame, so a later
        // film call changes what the camera sees mid-test.
        System.setProperty("camera.image", file.getPath());
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Waits up to 10 s, idling the main looper every 50 ms so results posted from the camera
        // thread are handled; on timeout it returns quietly and the assertions that follow fail
        // instead.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void refusedCameraClosesPairing() {
        controller = Robolectric.buildActivity(PairActivity.class).setup();
        PairActivity activity = controller.get();
        // Without the permission, the activity's first step is to ask for CAMERA.
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Delivers the denial directly, as the system would after the user refuses.
        activity.onRequestPermissionsResult(10, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
    }

    @Test
    public void qrCodeIsSavedAndItsDialogOkEndsPairing() throws Exception {
        // JSON carrying id and ip; the test expects them saved under android_id and server_ip.
        PairActivity activity = pairWithCameraOn("{\"id\": \"tablet-7\", \"ip\": \"127.0.0.1\"}");
        // The dialog marks the end of saving, so the preferences are read only after it appears.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("tablet-7", settings.getString("android_id", null));
        assertEquals("127.0.0.1", settings.getString("server_ip", null));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Synchronisation réussie",
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // Until OK is pressed, the activity stays open behind the dialog.
        assertFalse(activity.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the button's listener run and finish the activity.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void qrCodeWithoutIpSavesNothingAndScanningGoesOn() throws Exception {
        List<Throwable> errors = new CopyOnWriteArrayList<>();
        // Subscriptions with no error handler report their errors to RxJavaPlugins, so this list
        // shows whether the ip-less code made the event stream fail.
        RxJavaPlugins.setErrorHandler(errors::add);
        pairWithCameraOn("{\"id\": \"tablet-7\"}");
        // The test takes a log under tag dd as the sign that the ip-less code was handled.
        waitFor(() -> !ShadowLog.getLogsForTag("dd").isEmpty());
        assertFalse(settings.contains("android_id"));
        assertFalse(settings.contains("server_ip"));
        // No dialog, because nothing was saved and pairing has not ended.
        assertNull(ShadowDialog.getLatestDialog());
        // The camera's next frames carry tablet-8, and a dialog for it proves that scanning went
        // on after the bad code.
        film("{\"id\": \"tablet-8\", \"ip\": \"127.0.0.1\"}");
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("tablet-8", settings.getString("android_id", null));
        // An empty list means the bad code ended no subscription with an error.
        assertTrue(errors.isEmpty());
    }
}
