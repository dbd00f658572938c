/*
 * Static helpers that bring an image into the app. They open the gallery picker or the camera and
 * turn the result into a file path. They also decode files or content URIs into scaled bitmaps,
 * rotate them by their EXIF orientation, shrink JPEG output to about 100 KB, and write bitmaps
 * under the app's root folder on external storage. The camera path is shared state: toGetPic
 * records where the camera should write, and a later getImgPathFromCamera call hands that path
 * back once and clears it. Decoding takes two passes: the first reads only the image bounds to
 * choose a sample size, the second decodes the pixels.
 */
package cn.zaldarix.app.tools;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.manager.BaseActivity;

import feezu.wcz_lib.tools.BitmapUtils;
import feezu.wcz_lib.tools.FileUtils;
import feezu.wcz_lib.tools.LogUtil;
import feezu.wcz_lib.tools.StrUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class TakePhotoHelper {
    private static final Object TAG = "TakePhotoHelper";// 日志tag
    /**
     * Absolute path of the file the camera was told to write to; toGetPic sets it,
     * getImgPathFromCamera clears it after one read, and it is null when no capture is pending.
     */
    private static String cameraPic = null;
    /**
     * pic_width is the size that getImgPathFromGallery passes to getThumbnail.
     */
    public static final int pic_width = 600;
    public static final int pic_height = 800;

    /**
     * 前往相册
     */
    public static void toGallery(BaseActivity activity, int requestCode) {
        Intent i = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The result arrives in the activity under requestCode; its intent data is the picked
        // image URI that getImgPathFromGallery reads.
        activity.startActivityForResult(i, requestCode);
    }

    /**
     * 前往摄像头
     *
     * @param activity
     * @param requestCode
     */
    public static void toGetPic(BaseActivity activity, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String fileName = FileUtils.getPhotoFileName();
        File file = new File(Environment.getExternalStorageDirectory(), File.separator + MyApplication.ROOT_DIR + File.separator + fileName);
        // Tells the camera to write the full image to this file URI instead of returning it in the
        // result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        activity.startActivityForResult(intent, requestCode);
        // Stored right after the launch; the camera result is delivered later, so the path is
        // already in place when getImgPathFromCamera runs.
        cameraPic = file.getAbsolutePath();
    }

    public static String saveBitmap2File(Bitmap mBitmap, String bitName) {
        String path = null;
        // Returns null for a null bitmap, for unmounted external storage or for any stream error;
        // only a completed write returns the absolute path.
        if (mBitmap != null) {
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                LogUtil.e(TAG, "没有外部扩展卡,无法将图片保存到临时目录");
                return path;
            }
            File f = new File(Environment.getExternalStorageDirectory(), File.separator + MyApplication.ROOT_DIR + File.separator + bitName);
            // An existing file with this name is deleted first. Otherwise the parent folders are
            // created, and createNewFile runs only when mkdirs made new folders; the
            // FileOutputStream below creates the file either way.
            if (f.exists()) {
                f.delete();
            } else {
                if (f.getParentFile().mkdirs()) {
                    try {
                        f.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            FileOutputStream fOut;
            try {
                fOut = new FileOutputStream(f);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return path;
            }
            // JPEG at quality 100, the highest setting.
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            try {
                // If flush fails, the stream is still closed before null is returned.
                fOut.flush();
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    fOut.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                return path;
            }
            try {
                fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
                return path;
            }
            path = f.getAbsolutePath();
        }
        return path;
    }

    /**
     * 从相册得到的url转换为SD卡中图片路径
     *
     * @return
     */
    public static String getImgPathFromGallery(BaseActivity activity, Intent intent) {
        String[] proj = {MediaStore.Images.Media.DATA};
        String imgPath = null;
        if (intent != null && activity != null) {
            activity.getContentResolver();
            try {
                // 获得图片的uri
                Uri originalUri = intent.getData();
                // 先解码缩略图，确认图片可读
                Bitmap bitmap = getThumbnail(activity, originalUri, pic_width);
                // A null thumbnail means the URI could not be decoded, so the path stays null and
                // no query is made.
                if (bitmap == null) {
                    LogUtil.e(TAG,
                            "getImgPathFromGallery()方法总从getThumbnail（）中拿去的图片的bitmap为null");
                } else {
                    // Asks the content provider for the DATA column, which holds the image's file
                    // path, and reads it from the first row; managedQuery ties the cursor to the
                    // activity's lifecycle.
                    Cursor cursor = activity.managedQuery(originalUri, proj, null,
                            null, null);
                    if (cursor != null) {
                        int column_index = cursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        imgPath = cursor.getString(column_index);
                    }
                }
            } catch (IOException e) {
                // An I/O error while decoding the thumbnail also leaves the path null.
                e.printStackTrace();
            }
        }
        return imgPath;
    }

    /**
     * 按尺寸采样读取图片以避免OOM，内存不足时获取的bitmap可能为null，需谨慎处理
     *
     * @param activity
     * @param uri
     * @param size
     * @return
     * @throws FileNotFoundException
     * @throws IOException
     */
    public static Bitmap getThumbnail(BaseActivity activity, Uri uri, int size)
            throws FileNotFoundException, IOException {
        Bitmap bitmap = null;

        if (uri != null) {
            InputStream input = activity.getContentResolver().openInputStream(uri);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inDither = true;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // 在此将图片信息解码 而不是将图片数据加载至内存
            BitmapFactory.decodeStream(input, null, options);
            input.close();
            // Both sizes stay -1 when the stream is not a decodable image, so null is returned
            // before the second pass.
            if ((options.outWidth == -1) || (options.outHeight == -1)) {
                return null;
            }
            // The sample size is worked out from the decoded bounds and size; the pixel decode
            // then divides each side by it, so a value of 2 halves the width and the height.
            int sampleSize = BitmapUtils.computeSampleSize(options, -1, size);
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            options.inDither = true;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // 在此再次将图片信息解码 并加载至内存
            input = activity.getContentResolver().openInputStream(uri);
            // Decodes from a newly opened stream, because the first one was read through by the
            // bounds pass.
            bitmap = BitmapFactory.decodeStream(input, null, options);
            input.close();
        }
        return bitmap;
    }

    public static String getImgPathFromCamera() {
        String imgPath = null;
        // Hands back the pending camera path once and clears it, so a second call returns null; a
        // null or empty path also gives null.
        if (StrUtil.isEmpty(cameraPic)) {
        } else {
            imgPath = cameraPic;
            cameraPic = null;
            LogUtil.i(TAG, "拍照之后的intent为null，直接拿去图片的指定路径" + imgPath);
        }
        return imgPath;
    }


    public static String getImgPathFromCamera(BaseActivity activity, Intent intent, int tag_image_width, int tag_image_height) {
        String imgPath = null;
        // Takes the saved path only when the result intent is null; with a non-null intent it
        // returns null and leaves cameraPic set for a later call.
        if (intent == null) {
            if (StrUtil.isEmpty(cameraPic)) {
            } else {
                imgPath = cameraPic;
                cameraPic = null;//imgPath保存后置为null
                LogUtil.i(TAG, "拍照之后的intent为null，直接拿去图片的指定路径" + imgPath);
            }
        }
        return imgPath;
    }

    /**
     * 将图片压缩到约100kb以内后按一半尺寸解码
     *
     * @param image
     * @return
     */
    public static Bitmap comp(Bitmap image) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // Quality drops 5 per loop: 100, 95, 90, ... down to 0; the first loop re-encodes at 100 again.
        int comRate = 100;
        // Sizes are compared in whole KB, so anything up to 100 KB plus 1023 bytes passes.
        // Example: a 350 KB first encode is re-encoded at quality 100, 95, 90 and 85, and if
        // quality 85 gives 95 KB the loop stops there. If even quality 0 is over the limit,
        // comRate reaches -5 and that last output is kept.
        while (baos.toByteArray().length / 1024 > 100 && comRate >= 0) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
            LogUtil.e("图片上传压缩:", "压缩前字节流大小为"+baos.toByteArray().length / 1024 + "kb");
            baos.reset();// 重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, comRate, baos);// 这里压缩comRate%，把压缩后的数据存放到baos中
            comRate -= 5;
        }
        LogUtil.e("图片上传压缩:", "压缩后字节流大小为"+baos.toByteArray().length / 1024 + "kb");
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = false;
        // Decodes the compressed bytes at half width and half height, a quarter of the pixels: a
        // 1200x1600 image comes back as 600x800.
        newOpts.inSampleSize = 2;
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
        return bitmap;
    }
    public static Bitmap getLocImg(String path, int bmpWidth, int bmpHeight) {
        FileInputStream is = null;
        try {
            is = new FileInputStream(path);
            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            bitmapOptions.inJustDecodeBounds = true;
            bitmapOptions.inDither = true;
            bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // Bounds-only pass through the file descriptor; the pixels are decoded from the same
            // descriptor further down.
            BitmapFactory.decodeFileDescriptor(is.getFD(), null, bitmapOptions);
            // Pixel budget for the sample size; for example, 600 by 800 gives 480000.
            int maxPixels = bmpWidth * bmpHeight;
            int sampleSize = BitmapUtils.computeSampleSize(bitmapOptions,
                    -1, maxPixels);
            LogUtil.i(TAG, "计算出来的sampleSize=" + sampleSize);
            bitmapOptions.inJustDecodeBounds = false;
            bitmapOptions.inSampleSize = sampleSize;
            // 图片选择角度问题
            ExifInterface exif = null;
            try {
                /*
                 * 根据路径读取图片的Exif信息
				 */
                exif = new ExifInterface(path);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            /*
             * ExifInterface四个常量：图片的方向(rotation)
			 * ORIENTATION_ROTATE_90：顺时针旋转90度 ORIENTATION_ROTATE_180:顺时针旋转180度
			 * ORIENTATION_ROTATE_270：顺时针旋转270度 ORIENTATION_NORMAL：正常状态
			 */
            int degress = 0;
            // When the EXIF data could not be read, or the tag is anything other than the three
            // rotation values, degress stays 0 and the bitmap is returned as decoded.
            if (exif != null) {
                // 获取图片的旋转角度，有些系统把拍照的图片旋转了，有的没有旋转
                int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_UNDEFINED);
                switch (ori) {
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degress = 180;
                        LogUtil.i(TAG, "旋转180度");
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degress = 270;
                        LogUtil.i(TAG, "旋转270度");
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degress = 90;
                        LogUtil.i(TAG, "旋转90度");
                        break;
                    case ExifInterface.ORIENTATION_NORMAL:
                        break;
                }
            }

            Bitmap rotated = BitmapFactory.decodeFileDescriptor(is.getFD(), null, bitmapOptions);
            if (degress != 0) {
                // 下面的方法主要作用是把图片转一个角度，也可以放大缩小等
                Matrix m = new Matrix();
                m.postRotate(degress);
                // Rotates the decoded bitmap with filtering; at 90 or 270 degrees the width and
                // height swap, so a 600x800 decode comes back as 800x600.
                rotated = Bitmap.createBitmap(rotated, 0, 0, rotated.getWidth(), rotated.getHeight(), m, true);
            }
            return rotated;
        } catch (FileNotFoundException e) {
            // A missing file or any I/O error returns null, and the finally block closes the
            // stream whenever it was opened.
            e.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
