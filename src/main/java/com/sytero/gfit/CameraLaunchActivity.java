/*
 * Runs a full-screen camera screen that opens one camera by id, shows its preview in a SurfaceView
 * sized to the screen width, and takes a picture at the end of a short on-screen countdown. The
 * shutter button and Bluetooth commands both start the same countdown. Bluetooth commands arrive
 * as broadcasts while the activity is between onResume and onStop. The countdown runs on a
 * background thread that posts ticks to mHandler on the main thread, and the last tick calls
 * captrue. The camera is opened in onResume or switchCamera, and released in onPause or when the
 * surface is destroyed. CommonDataArea flags and the CAMERA_END message tell the rest of the app
 * when this screen opens and closes.
 */
package com.sytero.gfit;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytero.gfit.ble.BluetoothCommandService;
import com.sytero.gfit.camera.BitmapUtils;
import com.sytero.gfit.camera.CameraUtil;
import com.sytero.gfit.utility.CommonDataArea;
import com.sytero.gfit.utility.ServiceConnector;
import com.sytero.gfit.utility.Utility;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * 照相机类
 */
public class CameraLaunchActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener {
	/**
	 * Null whenever no camera is held: before onResume, after releaseCamera, or when Camera.open
	 * failed.
	 */
	private Camera mCamera;
	private SurfaceHolder mHolder;
	private SurfaceView surfaceView;
	private ImageView flash_light, img_camera, img_privew, ShowImage, camera_frontback, camera_close,
			camera_delay_time;
	private TextView camera_delay_time_text;
	private int light_num = 0;
	private Context context;
	/**
	 * picHeight is the on-screen height of the preview and of saved bitmaps; setupCamera sets it
	 * from the preview aspect ratio.
	 */
	private int screenWidth, screenHeight, picHeight, menuPopviewHeight, animHeight, mCameraId;
	public static File mediaStorageDir;
	public static final int MEDIA_TYPE_IMAGE = 1;
	private RelativeLayout home_custom_top_relative, homecamera_bottom_relative;
	private View home_camera_cover_top_view, home_camera_cover_bottom_view, homeCustom_cover_top_view,
			homeCustom_cover_bottom_view;

	/**
	 * Read by the close button to ignore taps; the handler only ever clears it.
	 */
	private boolean is_camera_delay;
	int conStatus;
	int bleEventType;
	/**
	 * Countdown counter shared between the ticker thread, mHandler and the click paths; the value
	 * 3 means no tick has happened yet.
	 */
	private int delay_time = 2;
	/**
	 * Set once a preview has started; it gates the direct capture in onClick.
	 */
	private boolean isview = false;

	NotificationManager manager;
	Intent resultIntent;
	TaskStackBuilder stackBuilder;
	PendingIntent pIntent;
	NotificationCompat.Builder notification;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_camera_launch);

		// With no "intentValue" extra, camera id 1 is opened; startNotification puts the chosen id
		// into this extra.
		mCameraId = getIntent().getIntExtra("intentValue", 1);

		context = this;
		initView();
		initData();

		// Cleared again in onPause, so it is set only while this screen is between onCreate and
		// onPause.
		CommonDataArea.stopLaunchFitnessMain = true;

	}

	@Override
	public boolean onKeyDown(int keycode, KeyEvent event) {
		return super.onKeyDown(keycode, event);
	}

	private void initView() {
		try {
			// Marks the camera screen open; finishCameraActivity clears it.
			CommonDataArea.cameraOnFlag = true;
			surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
			mHolder = surfaceView.getHolder();
			// Preview start depends on these surface callbacks as well as on onResume, because the
			// surface may not exist yet when the camera opens.
			mHolder.addCallback(this);
			img_camera = (ImageView) findViewById(R.id.img_camera_icon);
			img_camera.setOnClickListener(this);
			img_privew = (ImageView) findViewById(R.id.img_privew);
			img_privew.setOnClickListener(this);
			camera_close = (ImageView) findViewById(R.id.camera_close);
			camera_close.setOnClickListener(this);
			home_custom_top_relative = (RelativeLayout) findViewById(R.id.home_custom_top_relative);
			home_custom_top_relative.setAlpha(0.5f);
			camera_frontback = (ImageView) findViewById(R.id.camera_frontback);
			camera_frontback.setOnClickListener(this);
			homeCustom_cover_top_view = findViewById(R.id.homeCustom_cover_top_view);
			homeCustom_cover_bottom_view = findViewById(R.id.homeCustom_cover_bottom_view);
			homeCustom_cover_top_view.setAlpha(0.5f);
			homeCustom_cover_bottom_view.setAlpha(0.5f);
			home_camera_cover_top_view = findViewById(R.id.home_camera_cover_top_view);
			home_camera_cover_bottom_view = findViewById(R.id.home_camera_cover_bottom_view);
			home_camera_cover_top_view.setAlpha(1f);
			home_camera_cover_bottom_view.setAlpha(1f);
			camera_delay_time_text = (TextView) findViewById(R.id.camera_delay_time_text);
			homecamera_bottom_relative = (RelativeLayout) findViewById(R.id.homecamera_bottom_relative);

		} catch (Exception e) {
			Utility.writeWatchLog("camera initView fuction", e.toString());
		}
	}

	private void initData() {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// Height of the bottom control bar. For example, a 720x1600 screen gives 1600 - 2*720 =
		// 160 pixels.
		menuPopviewHeight = screenHeight - screenWidth * 2;
		animHeight = (screenHeight - screenWidth - menuPopviewHeight - BitmapUtils.dp2px(context, 44)) / 2;
		RelativeLayout.LayoutParams layoutparam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, menuPopviewHeight);
		// 底部相機調整
		layoutparam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		homecamera_bottom_relative.setLayoutParams(layoutparam);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 置前後鏡頭
		case R.id.camera_frontback:
			switchCamera();
			break;

		case R.id.camera_close:
			// Closing is ignored while is_camera_delay is set.
			if (is_camera_delay) {
				return;
			}
			finishCameraActivity();
			break;
		// 拍照
		case R.id.img_camera_icon:

			// 延遲計時
			delay_time = 3;
			camera_delay_time_text.setVisibility(View.VISIBLE);
			camera_delay_time_text.setText(String.valueOf(delay_time));
			new Thread(new Runnable() {
				@Override
				public void run() {
					while (delay_time > 0) {
						try {
							Thread.sleep(500); // 睡眠 0.5sec
						} catch (InterruptedException e) {

							// An interrupted ticker stops counting and tells the handler to clear
							// is_camera_delay.
							mHandler.sendEmptyMessage(2);
							return;
						}
						delay_time--;
						mHandler.sendEmptyMessage(0);
					}
				}
			}).start();

			// Captures straight away only if a preview has started and the ticker has already
			// lowered delay_time from 3 by this point. Otherwise the handler's zero tick is what
			// captures.
			if (isview && delay_time != 3) {
				final View v1 = v;
				// The button is hidden and disabled while the direct capture is pending, then
				// restored after it.
				v1.setVisibility(View.GONE);
				v1.setEnabled(false);

				new Handler().postDelayed(new Runnable() {
					public void run() {

						captrue();

						try {
							Thread.sleep(200); // 睡眠 0.2sec
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						v1.setVisibility(View.VISIBLE);
						v1.setEnabled(true);

					}

				}, 100);
			}

			break;
		// 查看圖庫
		case R.id.img_privew:
			// The gallery starts before this activity finishes, so the camera is released through
			// onPause as the gallery comes up.
			startGalleryActivity();
			finishCameraActivity();
			break;
		}
	}

	/**
	 * Runs on the main thread, so the ticker thread never touches views itself. Message 0 is a
	 * countdown tick and message 2 an interrupted countdown.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // 計時器倒數時
				if (delay_time > 0) {
					camera_delay_time_text.setText(delay_time + "");
				}
				try {
					// Only the tick that reaches zero captures and hides the countdown text; any
					// exception from it is dropped.
					if (delay_time == 0) {
						captrue();
						is_camera_delay = false;
						// 計時器歸零
						camera_delay_time_text.setVisibility(View.GONE);
					}
				} catch (Exception e) {

				}
				break;

			case 2:
				is_camera_delay = false;
				break;
			}
		}
	};

	@Override
	public void onBackPressed() {

		super.onBackPressed();
		finishCameraActivity();
	}

	public void switchCamera() {
		releaseCamera();
		// Cycles through camera ids: with two cameras, 1 becomes 0 and 0 becomes 1. The old camera
		// must be released first, or the next Camera.open fails and getCamera returns null.
		mCameraId = (mCameraId + 1) % Camera.getNumberOfCameras();
		mCamera = getCamera(mCameraId);
		if (mHolder != null) {
			startPreview(mCamera, mHolder);
		}
	}

	public void finishCameraActivity() {
		// Also sends CAMERA_END over the Bluetooth service so the connected side knows the camera
		// screen has closed.
		CommonDataArea.cameraOnFlag = false;
		ServiceConnector.Send(BluetoothCommandService.CAMERA_END);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// mCamera is null after onPause released it, so each return to the foreground reopens the
		// same mCameraId.
		if (mCamera == null) {
			mCamera = getCamera(mCameraId);
			if (mHolder != null) {
				startPreview(mCamera, mHolder);
			}
		}
		GfitApplication.activityResumed();
		// Bluetooth camera commands are handled only while this receiver is registered; onStop
		// unregisters it.
		registerReceiver(receiveEventFromService, new IntentFilter("BleStartedService"));
	}

	@Override
	protected void onPause() {
		super.onPause();

		GfitApplication.activityPaused();
		// Frees the camera so other apps can open it while this screen is paused.
		releaseCamera();
		CommonDataArea.stopLaunchFitnessMain = false;
	}

	/** A safe way to get an instance of the Camera object. */
	private Camera getCamera(int id) {
		Camera c = null;
		try {
			c = Camera.open(id); // attempt to get a Camera instance
		} catch (Exception e) {
			// Camera is not available (in use or does not exist)
		}
		return c; // returns null if camera is unavailable
	}

	/**
	 * The mCamera parameter shadows the field, so the callers decide which camera is started.
	 */
	private void startPreview(Camera mCamera, SurfaceHolder holder) {
		// getCamera gives null when the camera is busy or missing: then there is no preview.
		if (mCamera == null)
			return;
		try {

			// Parameters and the SurfaceView size must be set before the preview starts.
			setupCamera(mCamera);

			mCamera.setPreviewDisplay(holder);

			// 調整目前手機的Orientation
			CameraUtil.getInstance().setCameraDisplayOrientation(this, mCameraId, mCamera);

			mCamera.startPreview();

			isview = true;

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	private void captrue() {

		try {

			// On a null mCamera the call throws, and the exception is logged instead of crashing.
			mCamera.takePicture(myShutterCallback, null, new Camera.PictureCallback() {
				@Override
				public void onPictureTaken(byte[] data, Camera camera) {
					Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

					// 調整目前照片的ORIENTATION
					bitmap = CameraUtil.getInstance().setTakePicktrueOrientation(mCameraId, bitmap);

					bitmap = Bitmap.createScaledBitmap(bitmap, screenWidth, picHeight, true);

					BitmapUtils.saveJPGE_After(context, bitmap, null, 100);
					img_privew.setImageBitmap(bitmap);
					CommonDataArea.CAmeraMode = true;

					// takePicture stops the preview, so it is restarted here to keep the
					// viewfinder live.
					mCamera.stopPreview();
					mCamera.startPreview();

				}

			});
		} catch (Exception e) {
			Utility.writeWatchLog("Camera Capture Exception", e.toString());
		}
	}

	// Calls gallerys intent activity
	public void startGalleryActivity() {

		ArrayList<String> f = new ArrayList<String>();// list of file paths
		String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString()
				+ "/Gfit Camera/";

		File directory = new File(path); // directory name

		// listFiles returns null when the folder does not exist, and the gallery then gets an
		// empty list.
		File[] files = directory.listFiles();

		if (files != null && files.length > 1) {
			// reverse order by name
			Arrays.sort(files, new Comparator<File>() {
				public int compare(File f1, File f2) {
					// Sorts names in descending order, so "IMG_2.jpg" comes before "IMG_1.jpg".
					return f2.getName().compareTo(f1.getName());
				}
			});
		}
		// 顯示圖庫檔案新到舊
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				f.add(path + files[i].getName());
			}
		}

		Intent i = new Intent(this, GalleryActivity.class);
		// Passes full paths built from the folder path plus each file name.
		i.putStringArrayListExtra("images", f);
		startActivity(i);
	}

	private void setupCamera(Camera mCamera) {
		// 获取相机默认参数
		Camera.Parameters parameters = mCamera.getParameters();
		if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			parameters.setAutoExposureLock(false);

		}

		// 设置预览照片的大小
		Camera.Size propPreSize = CameraUtil.getInstance().getPropPreviewSize(parameters.getSupportedPreviewSizes(), 1000);

		parameters.setPreviewSize(propPreSize.width, propPreSize.height);

		// 设置照片的大小
		Camera.Size propPicSize = CameraUtil.getInstance().getPropPictureSize(parameters.getSupportedPictureSizes(), 1200);

		// This picture size is applied and then replaced below by the widest supported size.
		parameters.setPictureSize(propPicSize.width, propPicSize.height);
		mCamera.setParameters(parameters);

		List<Camera.Size> sizeList = parameters.getSupportedPictureSizes();
		// 选取宽度最大的照片尺寸
		Camera.Size largestSize = sizeList.get(0);
		for (int i = 0; i < sizeList.size(); i++) {
			if (sizeList.get(i).width > largestSize.width)
				largestSize = sizeList.get(i);
		}

		parameters.setPictureSize(largestSize.width, largestSize.height);
		mCamera.setParameters(parameters);

		// Fits the preview to the full screen width with the preview's aspect ratio. For example,
		// a 1080-pixel-wide screen and a 1280x720 preview give 1080*1280/720 = 1920. The
		// multiplication comes before the integer division to keep precision.
		picHeight = screenWidth * propPreSize.width / propPreSize.height;
		FrameLayout.LayoutParams surfaceParams = new FrameLayout.LayoutParams(screenWidth, picHeight);
		surfaceView.setLayoutParams(surfaceParams);

	}

	/** Release the camera for other applications */
	private void releaseCamera() {
		if (mCamera != null) {
			// Clears any preview callback before stopping and releasing; nulling the field lets
			// onResume open a camera again.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// For request 1234, reads the file path of the returned image from the first row of the
		// media DATA column.
		if (requestCode == 1234 && resultCode == Activity.RESULT_OK) {
			Uri selectedImage = data.getData();
			String[] filePath = { MediaStore.MediaColumns.DATA };

			Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
			c.moveToFirst();
			int columnIndex = c.getColumnIndex(filePath[0]);
			String picturePath = c.getString(columnIndex);
			c.close();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		startPreview(mCamera, holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Restarts the preview on a surface change so the new surface size and orientation take
		// effect.
		if (mCamera == null)
			return;
		mCamera.stopPreview();
		startPreview(mCamera, holder);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Releasing here keeps the camera from drawing into a surface that no longer exists.
		releaseCamera();
	}

	Camera.ShutterCallback myShutterCallback = new Camera.ShutterCallback() {
		@Override
		public void onShutter() {

			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			// Plays a system sound effect at the shutter moment.
			audioManager.playSoundEffect(AudioManager.FLAG_PLAY_SOUND);
		}
	};

	@Override
	protected void onStop() {
		super.onStop();
		// Pairs with the registerReceiver call in onResume.
		unregisterReceiver(receiveEventFromService);
		onDestroy();
	}

	/**
	 * Posts a notification whose tap reopens this activity with intentValue as the camera id.
	 * MainActivity is placed beneath it in the back stack.
	 */
	protected void startNotification(int intentValue) {
		notification = new NotificationCompat.Builder(CameraLaunchActivity.this);
		notification.setContentTitle("Gfit Camera notification");
		notification.setContentText("Click for Camera.");
		notification.setTicker("Camera Alert!");
		notification.setSmallIcon(R.drawable.notification_actionbar);

		stackBuilder = TaskStackBuilder.create(CameraLaunchActivity.this);
		stackBuilder.addParentStack(MainActivity.class);
		resultIntent = new Intent(CameraLaunchActivity.this, CameraLaunchActivity.class);

		resultIntent.putExtra("intentValue", intentValue);
		stackBuilder.addNextIntent(resultIntent);
		// FLAG_UPDATE_CURRENT refreshes the extras of an existing pending intent, so the latest
		// camera id is used.
		pIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setContentIntent(pIntent);
		notification.setAutoCancel(true);
		manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// notifyID 避免產生很多通知
		int notifyID = 0;
		manager.notify(notifyID, notification.build());
	}

	private BroadcastReceiver receiveEventFromService = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			int action_id = 0;
			if (bundle != null) {
				bleEventType = bundle.getInt(BluetoothCommandService.BLE_EVENT_TYPE);

				switch (bleEventType) {
				case BluetoothCommandService.BLEEVENT_SPP_DATA:

					String value = intent.getStringExtra(BluetoothCommandService.BLE_SPP_DATA);
					String addvalue = "";
					try {
						// Messages longer than 3 characters hold a two-digit action id, then a
						// separator, then a parameter with CRLF stripped. For example, "05 1\r\n"
						// gives action_id 5 and addvalue "1". Shorter messages are parsed whole,
						// so "7" gives 7.
						if (value.length() > 3) {
							action_id = Integer.parseInt(value.substring(0, 2));
							// 取得參數
							addvalue = value.substring(3, value.length());

							if (addvalue.contains("\r\n")) {
								addvalue = addvalue.replace("\r\n", "");
							}
						} else {
							action_id = Integer.parseInt(value);
						}
					} catch (Exception e) {
						e.printStackTrace();
						// A message that fails to parse, or a null value, sets action_id to 0.
						action_id = 0;
					}

					switch (action_id) {

					// Camera Delay
					case BluetoothCommandService.CAMERA_CLICK:

						String[] adds = addvalue.split(" ");

						if (adds.length == 1) {
							try {
								Integer.parseInt(adds[0]);
							} catch (Exception e) {
							}
						}
						// 延遲計時
						delay_time = 3;
						camera_delay_time_text.setVisibility(View.VISIBLE);
						camera_delay_time_text.setText(String.valueOf(delay_time));
						new Thread(new Runnable() {
							@Override
							public void run() {
								while (delay_time > 0) {
									try {
										Thread.sleep(500); // 睡眠 0.5sec
									} catch (InterruptedException e) {

										mHandler.sendEmptyMessage(2);
										return;
									}
									delay_time--;
									mHandler.sendEmptyMessage(0);
								}
							}
						}).start();
						img_camera.setVisibility(View.GONE);
						img_camera.setEnabled(false);

						new Handler().postDelayed(new Runnable() {

							public void run() {
								// After 100 ms, captures at once if the ticker has already counted
								// down from 3, then restores the button.
								if (delay_time != 3) {
									captrue();
								}
								img_camera.setVisibility(View.VISIBLE);
								img_camera.setEnabled(true);
							}

						}, 100);

						break;
					// 開/關閉Camera
					case BluetoothCommandService.CAMERA_START:

						// A parameter containing "1" selects camera id 0; anything else selects id
						// 1. When the app is in the background, a notification is posted instead
						// of opening the camera.
						if (addvalue.contains("1")) {
							if (!CommonDataArea.isAppbackGround) {
								// 啟動鏡頭
								CameraUtil.getInstance().camera(CameraLaunchActivity.this, 0);
							} else {
								startNotification(0);
							}
						} else {
							if (!CommonDataArea.isAppbackGround) {
								// 啟動鏡頭
								CameraUtil.getInstance().camera(CameraLaunchActivity.this, 1);
							} else {
								startNotification(1);
							}

						}

						// CAMERA_READY is sent after both branches, whether the camera opened or a
						// notification was posted.
						ServiceConnector.Send(BluetoothCommandService.CAMERA_READY);

						break;
					// 離開Camera
					case BluetoothCommandService.CAMERA_END1:
						finishCameraActivity();
						break;

					default:
						break;
					}
				}
			}
		}
	};
}
