/*
 * Runs the photo flow for a Unity game: genPicture opens the camera or the gallery, the host
 * activity forwards results to onActivityResult, which starts a square crop of at most 512 pixels
 * into the cache folder and sends the cropped file's URI to Unity. uploadPhotoToCloud separately
 * sends a file to Qiniu storage and raises a Unity event when it succeeds, while cancelUploadPhoto
 * sets a flag that the uploader polls. The single shared instance must get init first, since the
 * camera, gallery and crop steps all use the activity and cache folder it stores.
 */
package com.belsavio.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.qiniu.android.common.AutoZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.soundcloud.android.crop.Crop;

import java.io.File;

import org.json.JSONObject;

public class MyPictureManager {
	// 与相机、相册相关定义
	public static final int MaxWidth = 512;
	public static final int MaxHeight = 512;
	public static final String IMAGEUNSPECIFIED = "image/*";
	/**
	 * Appended straight onto the path given to init, so that path must already end with a
	 * separator; the two file names below are reused and overwritten on every capture and crop.
	 */
	private static final String CachePath = "cachephoto/";
	private static final String MyTakePhotoUriName = "photo.jpg"; // 相机拍照存放的uri名称
	private static final String MyCropPhotoUriName = "cropped.jpg"; // 拍照后裁切存放的uri名称
	/**
	 * NONE is 0, the same value as Activity.RESULT_CANCELED, so onActivityResult uses it to drop
	 * cancelled results; the three request codes tell the results apart there.
	 */
	public static final int NONE = 0;
	public static final int TakePhotoIntent = 101; // 调用相机拍照
	public static final int PickPhotoIntent = 102; // 调用相册
	public static final int CropPhotoIntent = 103; // 裁剪头像intent

	private static MyPictureManager instance = new MyPictureManager();
	private String m_cacheDir = ""; // 缓存临时图像路径
	private Activity m_activity = null;
	private UploadManager m_uploadManager = null;
	/**
	 * Read by the cancellation signal of whichever upload is running; cancelUploadPhoto sets it
	 * and each new upload clears it, so one flag serves all uploads.
	 */
	private boolean m_isCancelled = false;

	private MyPictureManager() {
	}

	public static MyPictureManager getInstance() {
		return instance;
	}

	public void init(String path, Activity activity) {
		Log.d(Common.TAG, "MyPictureManager.init ");
		// Example: path "/data/app/" gives "/data/app/cachephoto/".
		m_cacheDir = path + CachePath;
		m_activity = activity;
		// 检查并创建目录
		File dataPath = new File(m_cacheDir);
		if (!dataPath.exists() && !dataPath.mkdirs()) {
			Log.e(Common.TAG, String.format(
					"MyPictureManager.init: fail to makedir for %s", m_cacheDir));
		}
	}

	public void genPicture(int nType) {
		Log.d(Common.TAG, "GenPhoto " + nType);
		// the first start's resource unpack empties the data folder after init made this one
		new File(m_cacheDir).mkdirs();
		// Take opens the camera and Pick the gallery. Any other value does nothing.
		if (nType == Common.SDKCOMMAND_UploadPhotoByTake) {
			String fileName = m_cacheDir + MyTakePhotoUriName;
			Intent openCameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// 指定照片保存路径，photo.jpg为一个临时文件，每次拍照后这个图像都会被替换
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(fileName)));
			// The camera writes into photo.jpg instead of returning the image in data, which is
			// why onActivityResult reads that fixed file for TakePhotoIntent.
			m_activity.startActivityForResult(openCameraIntent, TakePhotoIntent);
		} else if (nType == Common.SDKCOMMAND_UploadPhotoByPick) {
			// 启动系统相册选择图片
			Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
			// 如果限制上传到服务器的图片类型时可以直接写如：image/jpeg 、 image/png
			pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					IMAGEUNSPECIFIED);
			m_activity.startActivityForResult(pickIntent, PickPhotoIntent);
		}
	}

	public void uploadPhotoToCloud(String fileName, String key, String uploadToken){
		Log.d(Common.TAG, "UpdateloadPhotoToCloud 111");
		String filePath = fileName.substring("file:///".length());
		Log.d(Common.TAG, "UpdateloadPhotoToCloud " + filePath + "\r\n" + key);

		// The upload manager is built once with automatic zone selection and kept for all later
		// uploads.
		if (m_uploadManager == null){
			Configuration config = new Configuration.Builder()
					.zone(AutoZone.autoZone)
					.build();
			m_uploadManager = new UploadManager(config);
		}
		if (m_uploadManager != null) {
			m_isCancelled = false;
			m_uploadManager.put(filePath, key, uploadToken, new UpCompletionHandler() {
				@Override
				public void complete(String key, ResponseInfo info, JSONObject res) {
					// Only a successful upload notifies Unity; a failure is just logged, along
					// with the key, response info and body on the next lines.
					if (info.isOK()) {
						Log.i(Common.TAG, "Upload Success");
						Common.getInstance().callUnityEvent(Common.SDKEVENT_PhotoUplaoded);
					} else {
						Log.i(Common.TAG, "Upload Fail");
					}
					Log.i(Common.TAG, key + ",\r\n " + info + ",\r\n " + res);
				}
			}, new UploadOptions(null, null, false,
					new UpProgressHandler() {
						public void progress(String key, double percent) {
							Log.i(Common.TAG, key + ": " + percent);
						}
					}, new UpCancellationSignal() { // 上传过程中会不定期调用这里，返回 true 则取消上传
				public boolean isCancelled() {
					return m_isCancelled;
				}
			}));
		}
	}

	public void cancelUploadPhoto(){
		// Takes effect only when the uploader next polls isCancelled, and applies to whatever
		// upload is in flight.
		m_isCancelled = true;
	}

	/* Private Method */
	// 对原图的处理，裁切，进行边距控制
	private void cropPhoto(Uri uri) {
		Log.d(Common.TAG, "MyPictureManager.CropPhoto " + uri);
		// A null URI, such as a gallery result with no data, starts no crop.
		if (uri != null) {
			String desFilePath = m_cacheDir + MyCropPhotoUriName;
			Uri outUri = Uri.fromFile(new File(desFilePath));
			Crop.of(uri, outUri).asSquare().withMaxSize(MaxWidth, MaxHeight)
					.start(m_activity);
		}
	}

	// 处理裁剪结果并通知 Unity
	private void handleCrop(int resultCode, Intent data) {
		Log.d(Common.TAG, "MyPictureManager.handleCrop " + resultCode);
		if (resultCode == Activity.RESULT_OK) {
			// Unity receives the output file URI, which cropPhoto set to cropped.jpg in the cache
			// folder; a crop error sends "Error" and any other result code sends nothing.
			Common.getInstance().callUnityEvent(Common.SDKEVENT_PhotoCropped, Crop.getOutput(data).toString());
		} else if (resultCode == Crop.RESULT_ERROR) {
			Common.getInstance().callUnityEvent(Common.SDKEVENT_PhotoCropped, "Error");
		}
	}

	/* Event Method */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(Common.TAG, "MyPictureManager.onActivityResult " + requestCode);
		// Zero means the user cancelled, so nothing is cropped or reported.
		if (resultCode != NONE) {
			// The camera case comes before the null check on data because it reads the fixed photo
			// file, not data.
			if (requestCode == TakePhotoIntent) {
				if (resultCode == Activity.RESULT_OK) {
					String fileName = m_cacheDir + MyTakePhotoUriName;
					File file = new File(fileName);
					cropPhoto(Uri.fromFile(file));
				}
			}
			if (data == null) {
				return;
			}
			if (requestCode == PickPhotoIntent) {
				cropPhoto(data.getData()); // 裁剪图片
			}
			// Crop.REQUEST_CROP is the request code under which the crop screen started by
			// cropPhoto returns.
			if (requestCode == Crop.REQUEST_CROP) {
				handleCrop(resultCode, data); // 获取裁剪后的图片
			}
		}
	}

}
