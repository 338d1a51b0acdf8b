package jp.co.telvezo.bizagent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.receiver.AgentAdminReceiver;

/**
 * Enrolment by QR code: the company authentication form opens the scanner, the scanner
 * decodes a preview frame of the back camera that shows a setup code, and the form is filled from
 * it. A real camera is not there: Robolectric's camera delivers the frame the test draws.
 */
@RunWith(RobolectricTestRunner.class)
public class QrCodeScanActivityTest {

    private Application app;

    @Before
    public void setUp() {
        // The scanner turns the preview by the rotation of its activity's display, which only a
        // real activity context has.
        System.setProperty("robolectric.createActivityContexts", "true");
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, back);
    }

    @After
    public void tearDown() {
        System.clearProperty("robolectric.createActivityContexts");
    }

    @Test
    public void scannedSetupCodeFillsTheForm() throws Exception {
        CompanyAuthActivity form = Robolectric.buildActivity(CompanyAuthActivity.class).setup().get();
        ShadowActivity.IntentForResult scan = openScanner(form);
        QrCodeScanActivity scanner = Robolectric.buildActivity(QrCodeScanActivity.class, scan.intent).setup().get();

        showFrame(scanner, "{\"company_code\":\"DEMO\",\"certification_code\":\"1234-5678\",\"rpc_url\":\"mdm.example.jp\"}");

        assertTrue(scanner.isFinishing());
        ShadowActivity result = shadowOf(scanner);
        shadowOf(form).receiveResult(scan.intent, result.getResultCode(), result.getResultIntent());
        assertEquals("DEMO", text(form, R.id.TextCompanyCode));
        assertEquals("1234-5678", text(form, R.id.TextAuthCode));
        assertEquals("https://mdm.example.jp/rpc/", text(form, R.id.TextRpcUrl));
    }

    @Test
    public void aCodeThatIsNoSetupCodeOrADisabledCameraIsReported() throws Exception {
        CompanyAuthActivity form = Robolectric.buildActivity(CompanyAuthActivity.class).setup().get();
        ShadowActivity.IntentForResult scan = openScanner(form);
        QrCodeScanActivity scanner = Robolectric.buildActivity(QrCodeScanActivity.class, scan.intent).setup().get();
        showFrame(scanner, "https://www.example.com/");
        ShadowActivity result = shadowOf(scanner);
        shadowOf(form).receiveResult(scan.intent, result.getResultCode(), result.getResultIntent());
        assertEquals(app.getString(R.string.auth_company_qrcode_wrong_format), shownMessage());
        assertEquals("", text(form, R.id.TextCompanyCode));

        // An admin has turned the camera off: the scanner closes before it opens the camera.
        ComponentName admin = new ComponentName(app, AgentAdminReceiver.class);
        DevicePolicyManager dpm = app.getSystemService(DevicePolicyManager.class);
        shadowOf(dpm).setActiveAdmin(admin);
        dpm.setCameraDisabled(admin, true);
        scan = openScanner(form);
        scanner = Robolectric.buildActivity(QrCodeScanActivity.class, scan.intent).setup().get();
        assertTrue(scanner.isFinishing());
        result = shadowOf(scanner);
        assertEquals(Activity.RESULT_CANCELED, result.getResultCode());
        shadowOf(form).receiveResult(scan.intent, result.getResultCode(), result.getResultIntent());
        assertEquals(app.getString(R.string.qrcode_canceled_reason_camera_blocked), shownMessage());
    }

    /** Taps the form's scanner link; the form waits for the scanner's result. */
    private static ShadowActivity.IntentForResult openScanner(CompanyAuthActivity form) {
        form.findViewById(R.id.TextViewQrCodeScannerLink).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(QrCodeScanActivity.class.getName(), scan.intent.getComponent().getClassName());
        return scan;
    }

    /**
     * The preview surface appears, the preview starts, and the back camera delivers one NV21 frame
     * of its preview size showing the text as a QR code in the middle.
     */
    private static void showFrame(QrCodeScanActivity scanner, String content) throws Exception {
        SurfaceView preview = scanner.findViewById(R.id.qrcode_reader_preview);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        shadowOf(Looper.getMainLooper()).idle();

        Object controller = ReflectionHelpers.getField(scanner, "mController");
        Camera camera = ReflectionHelpers.getField(controller, "mCamera");
        assertTrue(shadowOf(camera).isPreviewing());
        Camera.Size size = camera.getParameters().getPreviewSize();
        int side = Math.min(size.width, size.height) / 2;
        BitMatrix code = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, side, side);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        int left = (size.width - side) / 2;
        int top = (size.height - side) / 2;
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                boolean dark = x >= left && x < left + side && y >= top && y < top + side
                        && code.get(x - left, y - top);
                frame[y * size.width + x] = (byte) (dark ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
    }

    private static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    private static String shownMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialog).getMessage().toString();
    }
}
