package com.evbetro.dio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.provider.Settings;

import com.evbetro.dio.merchant.activity.CaptureActivity;
import com.evbetro.dio.server.DioServer;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class TmpCaptureH8Test {
	@Test
	public void t() throws Exception {
		DioServer server = DioServer.start();
		final String[] got = new String[1];
		server.api("seller.qrpay_sec", DioServer.Auth.NONE, req -> { got[0] = req.str("pay_code") + "/" + req.str("amount"); return null; });
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
		Intent in = new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class).putExtra("orderNo", "O1").putExtra("amount", "12.00").putExtra("desc", "x");
		Activity a = Robolectric.buildActivity(CaptureActivity.class, in).setup().get();
		Camera cam = getCam(a);
		Camera.Size size = cam.getParameters().getPreviewSize();
		System.out.println("preview " + size.width + "x" + size.height);
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		java.util.Arrays.fill(frame, (byte) 128);
		shadowOf(cam).invokePreviewCallback(frame);
		assertNull(got[0]);
		BitMatrix m = new QRCodeWriter().encode("123456789012345678", BarcodeFormat.QR_CODE, 240, 240);
		for (int y = 0; y < size.height; y++) for (int x = 0; x < size.width; x++)
			frame[y * size.width + x] = (byte) (x < 240 && y < 240 && m.get(x, y) ? 0 : 255);
		shadowOf(cam).invokePreviewCallback(frame);
		HomeScreenTest.waitFor(() -> got[0] != null && shadowOf(a).peekNextStartedActivity() != null);
		System.out.println("got " + got[0] + " next " + shadowOf(a).getNextStartedActivity() + " finishing " + a.isFinishing());
		server.stop();
	}
	static Camera getCam(Activity a) throws Exception {
		java.lang.reflect.Field f = CaptureActivity.class.getDeclaredField("mCamera"); f.setAccessible(true); return (Camera) f.get(a);
	}
}
