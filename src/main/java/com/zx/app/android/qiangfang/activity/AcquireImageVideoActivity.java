/*
 * Lets the user pick an image from the gallery or the camera, optionally crops it with the system
 * crop activity, and returns a file Uri to the caller through setResult. The static chooseImage
 * helpers show a camera/album dialog and start this activity with the extras choose_type,
 * image_type and crop_type. onCreate reads those extras and launches the matching system picker.
 * onActivityResult then runs each stage in turn, telling them apart by request code: pick (1 or
 * 2), then crop (5 or 6), then compression for free crops only. Camera, crop and compressed output
 * all go under one media folder on external storage, and compressImage also sets the shared static
 * COMPRESS_MAX_SIZE.
 */
package com.zx.app.android.qiangfang.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.zx.app.android.qiangfang.util.DialogUtil;
import com.zx.app.android.qiangfang.util.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片视频采集
 */
public class AcquireImageVideoActivity extends BaseActivity
{

	/**
	 * Request code the calling activity receives in its own onActivityResult for every pick,
	 * whether it came from the camera or the album.
	 */
	public static final int CHOOSE_IMAGE = 1;
	/** choose_type 类型 可能是 从 相机 和 或者 照片 获取图片 或者 视频 */
	private static final String CHOOSE_TYPE = "choose_type";
	private int choose_type = CHOOSE_ALBUM_IMAGE;

	/**
	 * These values are both extra values and request codes for the system picker, so they must
	 * stay distinct from IMAGE_HEAD and IMAGE_FREE, which share the same switch in
	 * onActivityResult.
	 */
	private static final int CHOOSE_ALBUM_IMAGE = 1;
	private static final int CHOOSE_CAMERA_IMAGE = 2;

	private static final String INTENT_IMAGE_TYPE = "image/*";

	/** 照相 存放文件路径 */
	public static final String FILE_PATH = ".QiangFang/.media/";
	private static final String IMAGE_PATH = ".QiangFang/.media/.image/";
	/**
	 * Fixed name for the camera output, so each capture overwrites the last one; onActivityResult
	 * rebuilds the same path instead of reading the result intent.
	 */
	private static final String IMAGE_PATH_CAMERA = ".image.jpg";
	private static final String IMAGE_PATH_TEMP = "temp.jpg";
	private static final String IMAGE_PATH_COMPRESS = "compress.jpg";
	/**
	 * Fixed crop output file; head crops are returned pointing straight at it, so a later crop
	 * overwrites an earlier result.
	 */
	private static final String IMAGE_PATH_CROP = ".crop.jpg";

	/** 照片是否剪切标记 */
	private boolean isCrop = true;
	private static final String CROP_TYPE = "crop_type";

	/** 节省空间 防内存溢出 最低压缩质量 */
	private static final int COMPRESS_MIN_QUALITY = 80;
	/** 节省空间 防内存溢出 逐个减小压缩质量 */
	private static final int COMPRESS_GAP_QUALITY = 5;
	/** 节省空间 防内存溢出 希望 图片压缩后大小kb */
	private static int COMPRESS_MAX_SIZE = 100;

	/** 照片类型 */
	private int image_type = IMAGE_FREE;
	private static final String IMAGE_TYPE = "image_type";
	/** 头像照片 */
	public static final int IMAGE_HEAD = 5;
	/** 自由照片 */
	public static final int IMAGE_FREE = 6;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Extras must be read before callSystem, because the picker chosen depends on choose_type.
		// A recreated activity waits for the picker it launched before.
		intentData();
		if (savedInstanceState == null)
		{
			callSystem();
		}
	}

	private void intentData()
	{
		choose_type = getIntent().getIntExtra(CHOOSE_TYPE, CHOOSE_ALBUM_IMAGE);
		image_type = getIntent().getIntExtra(IMAGE_TYPE, IMAGE_FREE);
		isCrop = getIntent().getBooleanExtra(CROP_TYPE, true);
	}

	private void callSystem()
	{
		// Any value other than 1 or 2 starts no picker.
		switch (choose_type)
		{
		case CHOOSE_ALBUM_IMAGE:
			openAlbumImage();
			break;
		case CHOOSE_CAMERA_IMAGE:
			openCameraImage();
			break;

		default:
			break;
		}
	}

	/** 打开相册 图片 */
	private void openAlbumImage()
	{
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType(INTENT_IMAGE_TYPE);
		// Request code 1 sends the result to the album branch, which turns the content Uri into a
		// file Uri.
		startActivityForResult(intent, CHOOSE_ALBUM_IMAGE);
	}

	/** 打开相机 拍摄图片 */
	private void openCameraImage()
	{
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 创建文件夹
		File filePath = new File(Environment.getExternalStorageDirectory(), IMAGE_PATH);
		if (!filePath.exists())
		{
			filePath.mkdirs();
		}
		//指定存储路径
		Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_PATH + IMAGE_PATH_CAMERA));
		// The camera writes the full image to this file, so the result intent's data is not
		// needed.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(intent, CHOOSE_CAMERA_IMAGE);
	}

	/** 打开剪切图片 */
	private void openCrop(Uri uri)
	{
		//剪切指令
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, INTENT_IMAGE_TYPE);
		// 创建文件夹
		File filePath = new File(Environment.getExternalStorageDirectory(), IMAGE_PATH);
		if (!filePath.exists())
		{
			filePath.mkdirs();
		}
		//开启裁剪
		intent.putExtra("crop", "true");
		//结果写入指定路径，不通过 data 返回
		intent.putExtra("return-data", false);
		//设置裁剪的路径。
		Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_PATH + IMAGE_PATH_CROP));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		//设置 裁剪框的长款比例
		if (image_type == IMAGE_HEAD)
		{
			// Head images get a square 1:1 frame scaled to 160x160; free images get no ratio or
			// size extras.
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 160);
			intent.putExtra("outputY", 160);
			// The request code carries the image type to onActivityResult, where only IMAGE_FREE
			// is compressed.
			startActivityForResult(intent, IMAGE_HEAD);
		} else
		{
			startActivityForResult(intent, IMAGE_FREE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Any result other than RESULT_OK ends the flow as cancelled, whatever stage it came from.
		if (resultCode == Activity.RESULT_OK)
		{
			if (data == null)
			{
				// The camera may return no intent when EXTRA_OUTPUT is set, so an empty one is
				// made for the setData calls below.
				data = new Intent();
			}
			Uri uri;
			switch (requestCode)
			{
			case CHOOSE_ALBUM_IMAGE:
				uri = uriToFilePathForImage(data.getData());
				//照片 剪切处理
				if (isCrop)
				{
					openCrop(uri);
				} else
				{
					data.setData(uri);
					setResult(RESULT_OK, data);
					finish();
				}
				break;
			case CHOOSE_CAMERA_IMAGE:
				uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_PATH
						+ IMAGE_PATH_CAMERA));
				//照片 剪切处理
				if (isCrop)
				{
					openCrop(uri);
				} else
				{
					data.setData(uri);
					setResult(RESULT_OK, data);
					finish();
				}
				break;
			case IMAGE_HEAD:
			case IMAGE_FREE:
				// The cropped image is read from the fixed crop file named in openCrop, not from
				// the result intent.
				uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_PATH + IMAGE_PATH_CROP));
				//自由照片 压缩处理
				if (requestCode == IMAGE_FREE)
				{
					// Free crops are shrunk toward about 800 KB; head crops are returned
					// unchanged. When compressImage returns null the pick counts as cancelled.
					uri = compressImage(uri.getPath(), 800);
				}
				data.setData(uri);
				setResult(uri != null ? RESULT_OK : RESULT_CANCELED, data);
				finish();
				break;

			default:
				setResult(RESULT_CANCELED);
				finish();
				break;
			}
		} else
		{
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	private Uri uriToFilePathForImage(Uri uri)
	{
		String filePath = null;
		Uri retUri = uri;
		// Below KitKat the file path is read from the media DATA column; if the cursor has no row,
		// filePath stays null and the original Uri is returned. KitKat and later copy the bytes
		// instead.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
		{
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			if (cursor.moveToFirst())
			{
				filePath = cursor.getString(column_index);
			}
			cursor.close();
		} else
		{
			//4.4以上 将图片内容复制到本地文件
			retUri = uriToFilePathForAlbumUserCopy(uri);
		}
		if (filePath != null)
		{
			return Uri.fromFile(new File(filePath));
		} else
		{
			return retUri;
		}
	}

	/** 图片初次选择是 文件字节复制 */
	private Uri uriToFilePathForAlbumUserCopy(Uri uri)
	{
		// On any exception the input Uri is returned unchanged, so the caller still gets a Uri,
		// just not a file one.
		Uri ret = uri;
		try
		{
			InputStream is = getContentResolver().openInputStream(uri);
			// Each copy gets a new name of the form ".<millis>_temp.jpg", so earlier copies stay
			// in the folder.
			File file = new File(Environment.getExternalStorageDirectory(), IMAGE_PATH + "." + System.currentTimeMillis()
					+ "_" + IMAGE_PATH_TEMP);
			// 创建文件夹
			File filePath = file.getParentFile();
			if (!filePath.exists())
			{
				filePath.mkdirs();
			}
			FileOutputStream fos = new FileOutputStream(file);
			try
			{
				byte[] buffer = new byte[1024];
				int len;
				while ((len = is.read(buffer)) != -1)
				{
					fos.write(buffer, 0, len);
				}
				// 刷新缓冲区
				fos.flush();
			} finally
			{
				is.close();
				fos.close();
			}
			ret = Uri.fromFile(file);
		} catch (Exception e)
		{
			Log.e("uriToFilePathForImageUserCopy", "转存失败");
		}
		return ret;
	}

	/** 调用相册选择图片 */
	private static void chooseAlbumImage(Activity context, int image_type, boolean isCrop)
	{
		Intent intent = new Intent(context, AcquireImageVideoActivity.class);
		intent.putExtra(CHOOSE_TYPE, CHOOSE_ALBUM_IMAGE);
		intent.putExtra(IMAGE_TYPE, image_type);
		intent.putExtra(CROP_TYPE, isCrop);
		// Camera and album launches use the same request code, so the caller cannot tell them
		// apart from it.
		context.startActivityForResult(intent, CHOOSE_IMAGE);
	}

	/** 调用相机选择图片 */
	private static void chooseCameraImage(Activity context, int image_type, boolean isCrop)
	{
		Intent intent = new Intent(context, AcquireImageVideoActivity.class);
		intent.putExtra(CHOOSE_TYPE, CHOOSE_CAMERA_IMAGE);
		intent.putExtra(IMAGE_TYPE, image_type);
		intent.putExtra(CROP_TYPE, isCrop);
		context.startActivityForResult(intent, CHOOSE_IMAGE);
	}

	/** type IMAGE_HEAD=5 : 头像   IMAGE_FREE=6 : 自由  */
	public static void chooseImage(final Activity context, final int image_type, final boolean isCrop)
	{
		DialogUtil.showListChooseDialog(context, new String[]
		{ "相机", "相册" }, -1, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int position)
			{
				// Item 0 is the camera; any other position opens the album.
				if (position == 0)
				{
					//相机
					chooseCameraImage(context, image_type, isCrop);
				} else
				{
					//相册
					chooseAlbumImage(context, image_type, isCrop);
				}
			}
		});
	}

	/** 头像选择 select an icon */
	public static void chooseImageHead(Activity context)
	{
		chooseImage(context, IMAGE_HEAD, true);
	}

	/** 自由照片选择 */
	public static void chooseImageFree(Activity context, boolean isCrop)
	{
		chooseImage(context, IMAGE_FREE, isCrop);
	}

	/**
	 * 压缩图片至xxx k
	 * @param filePath 图片路径
	 * @param compress_max_size 期望值实际大小大概在这个值的上下浮动 单位kb
	 * */
	public static Uri compressImage(String filePath, int compress_max_size)
	{
		// Also changes the shared static limit for later compressions.
		COMPRESS_MAX_SIZE = compress_max_size;
		Uri ret = null;
		try
		{
			File file = new File(Environment.getExternalStorageDirectory(), IMAGE_PATH + "." + System.currentTimeMillis()
					+ "_" + IMAGE_PATH_COMPRESS);
			// 创建文件夹
			File fileDir = file.getParentFile();
			if (!fileDir.exists())
			{
				fileDir.mkdirs();
			}
			File sourceFile = new File(filePath);
			// Files already under the limit are copied byte for byte without re-encoding; for 800
			// the threshold is 819,200 bytes. A missing source falls through to decoding, which
			// returns null.
			if (sourceFile.exists() && sourceFile.length() < compress_max_size * 1024)
			{
				BufferedInputStream bis = new BufferedInputStream(new FileInputStream(sourceFile));
				BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
				try
				{
					byte[] buffer = new byte[1024 * 10];
					int len;
					while ((len = bis.read(buffer)) != -1)
					{
						bos.write(buffer, 0, len);
						// 刷新缓冲区
						bos.flush();
					}
				} finally
				{
					bis.close();
					bos.close();
				}
				ret = Uri.fromFile(file);
				return ret;
			}

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// 先按缩放比例加载 质量降到最低仍超出期望大小 再加大缩放比例
			Bitmap image = null;
			BitmapFactory.Options newOpts = new BitmapFactory.Options();
			newOpts.inJustDecodeBounds = true;
			//Do not load bitmap into java heap 图形不加载进内存
			BitmapFactory.decodeFile(filePath, newOpts);
			newOpts.inJustDecodeBounds = false;
			// 缩放比例从 1 开始 逐次加一
			newOpts.inSampleSize = 1;
			// Each pass decodes at the current inSampleSize, encodes JPEG at quality 100 and then
			// steps down 95, 90, 85, 80 until the output is at most COMPRESS_MAX_SIZE KB. If
			// quality 80 is still too large, the sample size goes up by one and the image is
			// decoded again.
			while (true)
			{
				boolean isOk = true;
				Logger.d("图片压缩", "缩放比列" + newOpts.inSampleSize);
				image = BitmapFactory.decodeFile(filePath, newOpts);
				if (image == null)
				{
					// An undecodable file returns null, which onActivityResult turns into
					// RESULT_CANCELED.
					return null;
				}
				int quality = 100;
				Logger.d("图片压缩", "缩放比列" + newOpts.inSampleSize + "压缩质量" + quality);
				image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
				Logger.d("图片压缩", "压缩后大小" + (baos.toByteArray().length / 1024));
				// 开始逐个减小图片质量
				while (baos.toByteArray().length / 1024 > COMPRESS_MAX_SIZE)
				{
					// 达到最低质量仍不满足 改为加大缩放比例
					if (quality == COMPRESS_MIN_QUALITY)
					{
						isOk = false;
						break;
					}
					quality -= COMPRESS_GAP_QUALITY;
					baos.reset();
					Logger.d("图片压缩", "缩放比列" + newOpts.inSampleSize + "压缩质量" + quality);
					image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
					Logger.d("图片压缩", "压缩后大小" + (baos.toByteArray().length / 1024));
				}
				if (isOk)
				{
					if (image != null)
					{
						image.recycle();
					}
					// On success the accepted JPEG bytes are decoded back to a bitmap and
					// re-encoded at the same quality into the timestamped compress file.
					ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
					image = BitmapFactory.decodeStream(isBm, null, null);
					baos.reset();
					baos.close();
					isBm.close();
					BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
					try
					{
						image.compress(Bitmap.CompressFormat.JPEG, quality, bos);
						// 刷新缓冲区
						bos.flush();
					} finally
					{
						bos.close();
					}
					if (image != null)
					{
						image.recycle();
					}
					ret = Uri.fromFile(file);
					return ret;
				}
				newOpts.inSampleSize++;
				//避免内存不够 循环调用
				if (image != null)
				{
					image.recycle();
				}
			}
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		// Reached only after an I/O exception, and ret is still null at that point.
		return ret;
	}

}
