/*
 * Opens the camera on resume, shows its preview in a SurfaceView and passes each preview frame to
 * a zxing QR reader until one decodes. The camera is opened in onResume and released in onPause,
 * while mHasSurface follows the surface callbacks. The preview starts from whichever of onResume
 * or surfaceCreated finds both camera and surface ready. The decoded text then goes one of two
 * ways, picked by the "scanparams" extra: it is passed as "cardno" to the card activation screen,
 * or it is looked up through SearchCardInfoManager.
 */
package com.mellemex.activity.qr_codescan;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mellemex.R;
import com.mellemex.activity.ActiveCardActivity;
import com.mellemex.base.BaseActivity;
import com.mellemex.manager.SearchCardInfoManager;
import com.mellemex.utils.StatusCode;
import com.mellemex.utils.ToastUtil;
import com.mellemex.utils.UtilOperation;

import java.io.IOException;

/**
 * 扫描会员卡二维码："scanparams"为"0"时激活会员卡，为"1"时按卡号查询会员
 */
public class MipcaActivityCapture extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private Context mContext;
	private TextView mTextTitle;
	private SurfaceView mSurfaceView;
	private Camera mCamera;
	/**
	 * True between surfaceCreated and surfaceDestroyed; it lets onResume start the preview when
	 * the surface already exists.
	 */
	private boolean mHasSurface;
	/**
	 * Set by the first decoded frame so that later frames are ignored; nothing in this class
	 * clears it again.
	 */
	private boolean mScanned;
	private String mScanParams;
	private QRCodeReader mReader = new QRCodeReader();

	@Override
	protected void initView() {
		mContext = this;
		setContentView(R.layout.activity_capture);
	}

	@Override
	protected void initTitleBar() {
		mTextTitle = (TextView) findViewById(R.id.title_name_text);
		mTextTitle.setText(R.string.scan_card);
	}

	@Override
	protected void findViews() {
		mSurfaceView = (SurfaceView) findViewById(R.id.preview_view);
	}

	@Override
	protected void viewSetClickListener() {
		mSurfaceView.getHolder().addCallback(this);
	}

	@Override
	protected void getData() {
		mScanParams = getIntent().getStringExtra("scanparams");
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Camera.open throws a RuntimeException when the camera is busy or unavailable, and it
			// can return null, so both cases lead to the toast and finish below.
			mCamera = Camera.open();
		} catch (RuntimeException e) {
			mCamera = null;
		}
		if (mCamera == null) {
			ToastUtil.makeShortText(mContext, getString(R.string.camera_error));
			finish();
			// Returning here keeps the lines below from calling the null camera.
			return;
		}
		mCamera.setPreviewCallback(this);
		// If the surface is not ready yet, surfaceCreated starts the preview later.
		if (mHasSurface) {
			startPreview(mSurfaceView.getHolder());
		}
	}

	@Override
	protected void onPause() {
		if (mCamera != null) {
			// The callback is removed before stopping and releasing, so no frame is delivered to a
			// released camera.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
		super.onPause();
	}

	private void startPreview(SurfaceHolder holder) {
		try {
			// setPreviewDisplay throws IOException when the surface cannot be used; then only a
			// toast shows and the preview stays off.
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
		} catch (IOException e) {
			ToastUtil.makeShortText(mContext, getString(R.string.camera_error));
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mHasSurface = true;
		// The camera is null when the surface appears before onResume or after onPause; onResume
		// then starts the preview.
		if (mCamera != null) {
			startPreview(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mHasSurface = false;
	}

	/** 每一帧预览画面的亮度部分交给zxing识别二维码，识别到一次后不再识别 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (mScanned) {
			return;
		}
		// Preview frames default to NV21, whose first width*height bytes are the luminance plane.
		// The source reads just that plane over the whole frame, without mirroring.
		Camera.Size size = camera.getParameters().getPreviewSize();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
				size.width, size.height, false);
		try {
			Result result = mReader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			// The flag is set before the result is handled, so frames that arrive meanwhile are
			// dropped.
			mScanned = true;
			handleResult(result.getText());
		} catch (ReaderException e) {
			// 这一帧没有识别到二维码，等下一帧
		} finally {
			// Clears the reader's state for the next frame, whether this frame decoded or not.
			mReader.reset();
		}
	}

	private void handleResult(String text) {
		// The constant comes first, so a missing extra matches neither branch and the scan is
		// ignored.
		if (StatusCode.ACTIVE_CARD_COMMON_PARAMS.equals(mScanParams)) {
			UtilOperation.toNewActivityWithStringExtra(mContext, ActiveCardActivity.class, "cardno", text);
			finish();
		} else if (StatusCode.ADD_SUB_POINT_COMMON_PARAMS.equals(mScanParams)) {
			// The scanned text goes in as the card number, with an empty first argument and "1".
			// Unlike the activation branch, this one leaves the screen open.
			new SearchCardInfoManager(mContext).getCardInfo("", text, "1", mContext);
		}
	}
}
