/*
 * The camera is opened on resume and closed on pause. The preview starts only once both the camera
 * and the surface exist, whichever comes second. Frames arrive through a one-shot callback that is
 * re-armed after each frame without a code. The first decoded text is sent with the order in the
 * pay request: success leads to the success screen, while failure first cancels the payment and
 * then shows the failure screen with the server's message.
 */
package com.evbetro.dio.merchant.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.widget.TextView;

import com.evbetro.dio.R;
import com.evbetro.dio.activity.base.BaseFragmentActivity;
import com.evbetro.dio.merchant.proto.CancelPayProto;
import com.evbetro.dio.merchant.proto.QrPayProto;
import com.evbetro.dio.net.base.DaqianResponse;
import com.evbetro.dio.net.base.MerchantProtoRequestTask;
import com.evbetro.dio.utils.Utils;
import com.evbetro.dio.view.ToastHelper;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * Scans the customer's pay code with the camera and charges it for the order made on the gathering
 * screen ("orderNo", "amount", "desc"); the result screen follows.
 */
public class CaptureActivity extends BaseFragmentActivity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {

	private String mOrderNo;
	private String mAmount;
	private String mDesc;
	private Camera mCamera;
	private SurfaceHolder mHolder;
	/**
	 * Follows the surface callbacks, because the preview needs a surface to draw on.
	 */
	private boolean hasSurface = false;
	/** Set once a code is read: the camera stays closed while it is charged. */
	private boolean isPaying = false;
	private final QRCodeReader mReader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_capture);
		setLeftBtnDefaultOnClickListener();
		setTitle("扫一扫");
		mOrderNo = getIntent().getStringExtra("orderNo");
		mAmount = getIntent().getStringExtra("amount");
		mDesc = getIntent().getStringExtra("desc");
		TextView amount = (TextView) findViewById(R.id.tv_capture_amount);
		amount.setText("收款金额：" + mAmount + "元");
		mHolder = ((SurfaceView) findViewById(R.id.sv_capture_preview)).getHolder();
		mHolder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Once a code has been read, the camera is not reopened, even if the activity resumes
		// while the payment request is running.
		if (!isPaying) {
			openCamera();
		}
	}

	@Override
	protected void onPause() {
		closeCamera();
		super.onPause();
	}

	private void openCamera() {
		try {
			// Camera.open throws when the camera is busy or not allowed; mCamera then stays null
			// and the toast below is shown.
			mCamera = Camera.open();
		} catch (RuntimeException e) {
			Log.w(TAG, "in openCamera(); " + e);
		}
		if (mCamera == null) {
			ToastHelper.makeText(mContext, "无法打开相机，请检查相机权限", 3000).show();
			return;
		}
		// Armed before the preview starts, so the first preview frame reaches onPreviewFrame.
		mCamera.setOneShotPreviewCallback(this);
		// If the surface does not exist yet, surfaceCreated starts the preview later.
		if (hasSurface) {
			startPreview();
		}
	}

	private void startPreview() {
		try {
			mCamera.setPreviewDisplay(mHolder);
			mCamera.startPreview();
		} catch (IOException e) {
			Log.w(TAG, "in startPreview(); " + e);
		}
	}

	private void closeCamera() {
		if (mCamera != null) {
			// Clears any pending frame callback before release, so no frame reaches this activity
			// after the camera is gone.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		if (mCamera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	/** Decodes one preview frame; without a code in it, the next frame is asked for. */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Ignores a frame delivered after a code was read or after the camera was closed.
		if (isPaying || mCamera == null) {
			return;
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		String payCode = decode(data, size.width, size.height);
		if (payCode == null) {
			// A one-shot callback fires only once, so each frame without a code must ask for the
			// next one.
			camera.setOneShotPreviewCallback(this);
			return;
		}
		// Set before the camera closes and the request starts, so neither a late frame nor
		// onResume can restart scanning.
		isPaying = true;
		closeCamera();
		qrPay(payCode);
	}

	/** The text of the QR code in a preview frame (NV21: its first width*height bytes are the luminance), or null. */
	private String decode(byte[] data, int width, int height) {
		try {
			// The crop is the whole frame, from offset 0,0 at full width and height, without
			// mirroring.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width,
					height, false);
			return mReader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			return null;
		} finally {
			// Reset after every attempt, found or not, before the same reader decodes the next
			// frame.
			mReader.reset();
		}
	}

	private void qrPay(final String payCode) {
		new MerchantProtoRequestTask<Void>(new QrPayProto(mContext, payCode, mOrderNo, mAmount, mDesc)) {

			@Override
			public void onSuccess(Void result) {
				Intent intent = new Intent(mContext, GatherSucceedActivity.class);
				intent.putExtra("amount", mAmount);
				intent.putExtra("orderNo", mOrderNo);
				Utils.toActivity(mContext, intent);
				// The gathering screen is done too; the result screen leads to the merchant home.
				if (GatheringActivity.instance != null) {
					GatheringActivity.instance.finish();
				}
				finish();
			}

			@Override
			public void onFail(DaqianResponse response) {
				// The server's error message is passed on as the reason shown on the failure
				// screen.
				cancelPay(payCode, response.getErrorMsg());
			}
		}.execute();
	}

	/** A payment that failed is cancelled, so the customer's code does not stay waiting; then the failure screen. */
	private void cancelPay(String payCode, final String reason) {
		// The failure screen follows whether or not the cancel succeeds, and it always carries the
		// original payment's reason.
		new MerchantProtoRequestTask<Void>(new CancelPayProto(mContext, mOrderNo, payCode)) {

			@Override
			public void onSuccess(Void result) {
				toFailure(reason);
			}

			@Override
			public void onFail(DaqianResponse response) {
				toFailure(reason);
			}
		}.execute();
	}

	private void toFailure(String reason) {
		Intent intent = new Intent(mContext, GatherFailureActivity.class);
		intent.putExtra("amount", mAmount);
		intent.putExtra("orderNo", mOrderNo);
		// The failure screen reads the reason under this key, spelled as it stands.
		intent.putExtra("resaon", reason);
		Utils.toActivity(mContext, intent);
		finish();
	}
}
