/*
 * Scans a QR code with the camera and finishes with the decoded text and a small bitmap of that
 * frame as result extras. The camera opens only when both a surface holder and the camera
 * permission exist: onResume handles a surface that already exists, and surfaceCreated handles one
 * that arrives later. onPreviewFrame decodes every frame until one yields a code, then closes the
 * camera and finishes. The camera is released on pause and when the surface is destroyed, and any
 * failure to open it ends the activity without a result.
 */
package com.eltevio.ibama_children.zxing.android;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.eltevio.ibama_children.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.util.List;

/**
 * 扫描二维码：打开相机预览，逐帧从亮度数据里解码二维码，
 * 解出后以 RESULT_OK 返回，extra "codedContent" 为内容，"codedBitmap" 为这一帧的缩略图
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	/**
	 * Request code for the camera permission prompt.
	 */
	private static final int REQUEST_CAMERA = 1;

	private Camera camera;
	private SurfaceHolder holder;
	private final QRCodeReader reader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		SurfaceView preview_view = (SurfaceView) findViewById(R.id.preview_view);
		preview_view.getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A granted permission with no surface yet leaves the opening to surfaceCreated.
		if (Build.VERSION.SDK_INT >= 23
				&& checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
		} else if (holder != null) {
			openCamera();
		}
	}

	/**
	 * An empty result array, as when the prompt is interrupted, counts as a refusal too.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// 不给相机权限就无法扫描
		if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
			finish();
		}
	}

	@Override
	protected void onPause() {
		// The camera is released on every pause; onResume or surfaceCreated opens it again.
		closeCamera();
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Kept so that a later onResume can attach the preview to this surface.
		this.holder = holder;
		if (Build.VERSION.SDK_INT < 23
				|| checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
			openCamera();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared so that onResume does not open the camera onto a destroyed surface.
		this.holder = null;
		closeCamera();
	}

	private void openCamera() {
		// Both onResume and surfaceCreated can reach this method; the guard keeps at most one
		// camera open.
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
			if (camera == null) {	// 没有后置相机
				finish();
				return;
			}
			Camera.Parameters parameters = camera.getParameters();
			List<String> focusModes = parameters.getSupportedFocusModes();
			// Continuous focus is set only when the device lists it; otherwise the default focus
			// mode stays.
			if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				camera.setParameters(parameters);
			}
			// This rotates only the on-screen preview for portrait; the frame bytes passed to
			// onPreviewFrame keep the sensor's orientation.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (IOException | RuntimeException e) {	// 相机被占用或打不开
			closeCamera();
			finish();
		}
	}

	private void closeCamera() {
		if (camera != null) {
			// The callback is removed first, so no frame is delivered while the camera is
			// released.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/**
	 * 预览帧（NV21）：前 width*height 个字节就是亮度，直接交给 zxing 解码；解不出就等下一帧
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The size is read on each frame because the luminance source needs a width and height
		// that match the buffer.
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The crop is the whole frame, not reversed; for example, a 640x480 preview uses its first
		// 307200 bytes.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
				0, 0, size.width, size.height, false);
		Result result;
		try {
			result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			// Not-found, checksum and format errors all extend ReaderException, so any frame that
			// fails just waits for the next.
			return;
		}
		// Closing first stops any further frames, so the result is set only once.
		closeCamera();
		// The source's thumbnail pixels are ARGB ints, which match the ARGB_8888 config.
		Bitmap bitmap = Bitmap.createBitmap(source.renderThumbnail(), source.getThumbnailWidth(),
				source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
		Intent intent = new Intent();
		intent.putExtra("codedContent", result.getText());
		intent.putExtra("codedBitmap", bitmap);
		setResult(RESULT_OK, intent);
		finish();
	}
}
