/*
 * Turns image files, assets, resources, file descriptors and contact photos into Bitmaps, mostly
 * by a two-pass decode: a bounds-only pass reads the pixel size, a sample size is derived from it,
 * and a second pass decodes the reduced image. compressImageToFile derives that size with the
 * private calcSampleSize, decodeFileScaled and decodeFileLimitedSize compute their own, and the
 * other sampled decoders delegate to SampleSizeCalculator. readExifRotation supplies the angle
 * that rotateBitmap applies, and the save methods compress a Bitmap to JPEG or PNG and write it to
 * a file path. Every method is static and no state is kept between calls.
 */
package cn.zenrevik.base.image;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import cn.zenrevik.base.utils.IoUtils;
import cn.zenrevik.base.utils.DateFormatter;
import cn.zenrevik.base.utils.BitmapChecker;
import cn.zenrevik.base.utils.AppPathProvider;
import cn.zenrevik.base.utils.FileUtils;

import com.tencent.qmethod.pandoraex.monitor.ContactsMonitor;

import app.log.AppLogger;

import app.core.base.config.SampleSizeCalculator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片解码、压缩与保存工具
 */
public class ImageUtils {

    
    /**
     * Returns null when the file is missing. Otherwise the sample size is the longer source side
     * divided by the longer target side, using integer division. For a 4000x3000 file and a
     * 1000x800 target, 4000/1000 gives inSampleSize 4. A 3000x2000 file gives 3, which the decoder
     * rounds down to the power of two 2. A file no larger than the target is decoded at full size.
     */
    public static Bitmap decodeFileScaled(String filePath, int newW, int newH) {
        Bitmap bm = null;
        if (FileUtils.isFileExist(filePath)) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
             
            if(!isSdkAtLeast11()){
                opt.inPreferredConfig = Bitmap.Config.RGB_565;// 设置色彩模式
            }
            // The bounds-only pass fills outWidth and outHeight without allocating pixels, so the
            // size is known before the real decode.
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, opt);
            AppLogger.debug("PicFlow","源文件宽：" +opt.outWidth +",高：" + opt.outHeight);
            
            int maxsize = (newW > newH ? newW : newH);
            int filemax = opt.outWidth > opt.outHeight ? opt.outWidth : opt.outHeight;
            
            if (filemax > maxsize) {
                opt.inSampleSize = filemax/maxsize;
                AppLogger.debug("PicFlow","输出文件宽：" +newW +",高：" + newH+",sampleSize："+opt.inSampleSize);
                // inJustDecodeBounds must be cleared here, or the second decode returns no bitmap.
                opt.inJustDecodeBounds = false;
                bm = BitmapFactory.decodeFile(filePath, opt);
            }else{
                opt.inJustDecodeBounds = false;
                opt.inSampleSize = 1;
                AppLogger.debug("PicFlow","输出文件宽：" +opt.outWidth +",高：" + opt.outHeight+",sampleSize："+opt.inSampleSize);
                bm = BitmapFactory.decodeFile(filePath, opt);
            }
        }
        return bm;
    }
    /**
	 * 压缩图片
	 * 
	 * @param srcFilePath
	 * @param distFilePath
	 * @throws IOException
	 */
	public static File compressImageToFile(String srcFilePath,
			String distFilePath) throws IOException {
		// Reads the bounds, picks a sample size with calcSampleSize, decodes, rotates by EXIF and
		// compresses into memory, then writes the bytes to distFilePath. A failed decode throws
		// IOException before any file is created.
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inJustDecodeBounds = true;
		op.inSampleSize = 1;
		BitmapFactory.decodeFile(srcFilePath, op);

		// op is used only for this bounds pass; the real decode uses op1, which starts from
		// default settings plus this sample size.
		int sampleSize = calcSampleSize(op.outWidth, op.outHeight);

		BitmapFactory.Options op1 = new BitmapFactory.Options();
		op1.inSampleSize = sampleSize;
		
		Bitmap bitmap = BitmapFactory.decodeFile(srcFilePath, op1);
		if (bitmap == null) {
			throw new IOException("Unable to decode image: " + srcFilePath);
		}
		// PNG is detected by file extension only. PNG sources keep their format and skip the EXIF
		// rotation.
		boolean isPng = isPngFile(srcFilePath);
		if (!isPng) {
			// 非png时按exif方向信息旋转
			int rotation = ImageUtils.readExifRotation(srcFilePath);
			if (rotation != 0) {
				// When it succeeds, rotateBitmap recycles the unrotated bitmap, so only the
				// returned bitmap may be used from here on.
				bitmap = ImageUtils.rotateBitmap(bitmap, rotation);
			}
		}

		// 转成jpg或者png
		ByteArrayOutputStream os = new ByteArrayOutputStream();

		Bitmap.CompressFormat fmt = Bitmap.CompressFormat.JPEG;
		// Quality 60 affects JPEG only; PNG compression is lossless and ignores it.
		int quality = 60;
		if (isPng) {
			fmt = Bitmap.CompressFormat.PNG;
		}
		bitmap.compress(fmt, quality, os);
		// The pixels are no longer needed once the compressed bytes are in os.
		bitmap.recycle();

		File df = new File(distFilePath);
		// createNewFile leaves an existing file in place, and the FileOutputStream below truncates
		// it either way.
		df.createNewFile();

		FileOutputStream fos = new FileOutputStream(df);
		fos.write(os.toByteArray());
		fos.flush();
		fos.close();
		os.close();

		return df;
	}

    
    // 按长边和宽高比计算采样率
    private static int calcSampleSize(int w, int h) {
        // Odd dimensions are first rounded up to even, then the ratio of short side to long side
        // picks a band. Near-square images, with a ratio above 0.5625 (9/16), use a step table on
        // the long side: 1600x1200 gives 1, 4000x3000 gives 2, 6000x4500 gives 4, and a long side
        // of 10240 or more gives long/1280. Ratios in (0.5, 0.5625], such as 1920x1080, also use
        // long/1280, here 1.
        int sampleSize = 1;
        if (w % 2 == 1) {
            w += 1;
        }
        if (h % 2 == 1) {
            h += 1;
        }
        int lw = (w > h ? w : h);
        int sw = (w > h ? h : w);
        final float per = (float) sw / lw;

        if (per <= 1 && per > 0.5625) {
            if (lw < 1664) {
                sampleSize = 1;
            } else if (lw < 4990) {
                sampleSize = 2;
            } else if (lw > 4990 && lw < 10240) {
                sampleSize = 4;
            } else {
                sampleSize = lw / 1280;
                if (sampleSize == 0) {
                    sampleSize = 1;
                }
            }
        } else if (per <= 0.5625 && per > 0.5) {
            sampleSize = lw / 1280;
            if (sampleSize == 0) {
                sampleSize = 1;
            }
        } else {
            // Narrower images use ceil(long*ratio/1280), which equals ceil(short/1280); for
            // example, 9000x3000 gives ceil(2.34) = 3. When both sizes are 0 the ratio is NaN, so
            // this branch is taken and the cast yields 0, which the decoder treats like 1.
            sampleSize = (int) Math.ceil(lw / (1280.0 / per));
        }
        return sampleSize;
    }
    
    
	/**
	 * 按目标尺寸采样解码Asset图片
	 * @param assestPath
	 * @param res 
	 * @param maxScreenSize
	 * @param maxScreenSize2
	 * @return
	 */
	public static Bitmap decodeAssetSampled(String assestPath, Resources res,
			int maxScreenSize, int maxScreenSize2) {
		// The asset is opened twice because the bounds pass consumes the first stream; the second
		// stream feeds the real decode. An IOException is logged and null is returned, and both
		// streams are closed in finally.
		Bitmap bitmap = null;
		InputStream stream = null;
		InputStream infoStream = null;
		
		try {
			stream = res.getAssets().open(assestPath);
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			if(!isSdkAtLeast11()){
				options.inPreferredConfig = Bitmap.Config.ARGB_4444;
			}
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(stream, null, options);
			
			// Calculate inSampleSize
			options.inSampleSize = SampleSizeCalculator.calculateInSampleSize(options,
					maxScreenSize, maxScreenSize2);

			options.inJustDecodeBounds = false;//needs to set false,or a null bitmap will return
			infoStream = res.getAssets().open(assestPath);
			bitmap = BitmapFactory.decodeStream(infoStream, null, options);
			 
		} catch (IOException e) {
			AppLogger.logThrowable(e);
		}finally{
			if(stream != null){
				try {
					stream.close();
				} catch (IOException e) {
					AppLogger.logThrowable(e);
				}
			}
			
			if (infoStream != null) {
				try {
					infoStream.close();
				} catch (IOException e) {
					AppLogger.logThrowable(e);
				}
			}
		}
		return bitmap;
	}

	/**
	 * 按目标尺寸采样解码文件描述符
	 * @param fd
	 * @param maxScreenSize
	 * @param maxScreenSize2
	 * @return
	 */
	public static Bitmap decodeFileDescriptorSampled(FileDescriptor fd,
			int maxScreenSize, int maxScreenSize2) {
		// Both passes read the same descriptor. fd is never closed here, so the caller keeps
		// ownership of it.
		BitmapFactory.Options info = new BitmapFactory.Options();
		info.inJustDecodeBounds = true;
		if(!isSdkAtLeast11()){
			info.inPreferredConfig = Bitmap.Config.ARGB_4444;
		}
		BitmapFactory.decodeFileDescriptor(fd, null, info);
		
		info.inSampleSize = SampleSizeCalculator.calculateInSampleSize(info,
				maxScreenSize, maxScreenSize2);
		
		info.inJustDecodeBounds = false;
		return BitmapFactory.decodeFileDescriptor(fd, null, info);
	}
	
	/**
	 * Sets ARGB_4444 only below API 11, then hands a fresh Options to decodeFileWithOptions.
	 */
	public static Bitmap decodeFileDefaultConfig(String path, int maxScreenSize,
			int targetWidth) {
		BitmapFactory.Options info = new BitmapFactory.Options();
		if(!isSdkAtLeast11()){
			info.inPreferredConfig = Bitmap.Config.ARGB_4444;
		}
		return decodeFileWithOptions(path, maxScreenSize,
				targetWidth, info);
	}

	/**
	 * Changes the caller's Options. After return, info holds the source size in outWidth and
	 * outHeight and the chosen inSampleSize, with inJustDecodeBounds cleared. Any other settings
	 * the caller put in info, such as the colour config, carry into the final decode.
	 */
	public static Bitmap decodeFileWithOptions(String path, int maxScreenSize,
			int targetWidth, BitmapFactory.Options info) {
		info.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, info);
		info.inSampleSize = SampleSizeCalculator.calculateInSampleSize(info,
				maxScreenSize, targetWidth);
		info.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, info);
	}

	/**
	 * Same bounds-then-decode sequence against a resource id, with the sample size from
	 * SampleSizeCalculator for reqWidth and reqHeight.
	 */
	public static Bitmap decodeResourceSampled(Resources res, int resourceId,
			int reqWidth, int reqHeight) {

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		if(!isSdkAtLeast11()){
			options.inPreferredConfig = Bitmap.Config.ARGB_4444;
		}
		BitmapFactory.decodeResource(res, resourceId, options);

		// Calculate inSampleSize
		options.inSampleSize = SampleSizeCalculator.calculateInSampleSize(options, reqWidth,
				reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resourceId, options);
	}

    /**
     * Opens the contact photo stream separately for each pass and closes it quietly after each
     * one. Exceptions in either pass are printed and not rethrown, and a failure in the second
     * pass leaves the result null.
     */
    public static Bitmap decodeContactPhoto(Uri contactUri, ContentResolver contentResolver, int maxScreenSize, int drawHeight) {
        Bitmap bitmap = null;
        InputStream is = null;

        BitmapFactory.Options info = new BitmapFactory.Options();
        if(!isSdkAtLeast11()){
            info.inPreferredConfig = Bitmap.Config.ARGB_4444;
        }
        info.inJustDecodeBounds = true;

        try {
            is = ContactsContract.Contacts.openContactPhotoInputStream(contentResolver, contactUri);
            BitmapFactory.decodeStream(is, null, info);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(is);
        }

        // Sits outside both try blocks, so it runs with whatever bounds the first pass managed to
        // record.
        info.inSampleSize = SampleSizeCalculator.calculateInSampleSize(info, maxScreenSize, drawHeight);
        info.inJustDecodeBounds = false;

        try {
            is = ContactsContract.Contacts.openContactPhotoInputStream(contentResolver, contactUri);
            bitmap = BitmapFactory.decodeStream(is, null, info);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(is);
        }

        return bitmap;
    }
	
	/**
	 * 解析Asset大小
	 * 
	 * @param assestPath
	 * @param res
	 * @param maxScreenSize
	 * @param maxScreenSize2
	 * @return
	 */
	public static Bitmap decodeAssetSampledFallback(String assestPath, Resources res,
			int maxScreenSize, int maxScreenSize2) {
		// Runs the same two-stream sequence as decodeAssetSampled, with the same logging on
		// IOException and the same closing of both streams.
		Bitmap bitmap = null;
		InputStream stream = null;
		InputStream infoStream = null;
		
		try {
			stream = res.getAssets().open(assestPath);
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			if(!isSdkAtLeast11()){
				options.inPreferredConfig = Bitmap.Config.ARGB_4444;
			}
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(stream, null, options);
			
			// Calculate inSampleSize
			options.inSampleSize = SampleSizeCalculator.calculateInSampleSize(options,
					maxScreenSize, maxScreenSize2);

			// Decode bitmap with inSampleSize set
			options.inJustDecodeBounds = false;//needs to set false,or a null bitmap will return
			infoStream = res.getAssets().open(assestPath);
			bitmap = BitmapFactory.decodeStream(infoStream, null, options);
			 
		} catch (IOException e) {
			AppLogger.logThrowable(e);
		}finally{
			if(stream != null){
				try {
					stream.close();
				} catch (IOException e) {
					AppLogger.logThrowable(e);
				}
			}
			
			if(infoStream != null){
				try {
					infoStream.close();
				} catch (IOException e) {
					AppLogger.logThrowable(e);
				}
			}
		}
		return bitmap;
	}
	
	/**
	 * 大小限制
	 * @param imgPath
	 * @param sizeInKB
	 * @return
	 */
	public static Bitmap decodeFileLimitedSize(String imgPath, int sizeInKB) {
        // Decodes the whole file first and returns null if that fails. When the file's byte size
        // exceeds sizeInKB, the square root of the byte ratio becomes the sample size, since
        // sampling by n cuts the pixel count by n squared. A 2 MB file with a 200 KB limit gives
        // 2097152/200/1024 = 10, and sqrt(10) truncates to 3. Any error reading the size leaves it
        // at 0, so the full-size decode is returned.
        final File imgFile = new File(imgPath);
        Bitmap b = BitmapFactory.decodeFile(imgPath);
        FileInputStream fis = null;
        if (b == null) {
            return null;
        }
        int size = 0;
        try {
            if (imgFile.exists()) {
                fis = new FileInputStream(imgFile);
                // A freshly opened FileInputStream is at offset 0, so available() is taken as the
                // file length.
                size = fis.available();
            }
        } catch (Exception e) {
            size = 0;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        }
        if (size > sizeInKB * 1024) {
            int scale = size / sizeInKB / 1024;
            BitmapFactory.Options opt = new BitmapFactory.Options();
            
            opt.inSampleSize = (int) Math.sqrt(scale);
            opt.inJustDecodeBounds = false;
            b = BitmapFactory.decodeFile(imgPath, opt);
        }

        return b;
    }
	
	/**
	 * Returns null for a null or missing file. Catching Throwable also covers OutOfMemoryError
	 * from the decode, which is printed and turned into null.
	 */
	public static Bitmap decodeFileSampledSafe(File file, int maxScreenSize, int maxScreenSize2) {
		if (file == null || !file.exists()) {
			return null;
		}
		try {
			BitmapFactory.Options option = new BitmapFactory.Options();
			if(!isSdkAtLeast11()){
				option.inPreferredConfig = Bitmap.Config.RGB_565;
			}
			// 不解析图片本身，只解析相关信息
			option.inJustDecodeBounds = true;

			BitmapFactory.decodeFile(file.getPath(), option);
			// Uses calculateInSampleSizeForFile rather than the calculateInSampleSize used by the
			// other decoders.
			option.inSampleSize = SampleSizeCalculator.calculateInSampleSizeForFile(option, maxScreenSize, maxScreenSize2);
			option.inJustDecodeBounds = false;
			return BitmapFactory.decodeFile(file.getPath(), option);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * @param context
	 * @param photoUri
	 */
	public static Uri getImageUriPath(Context context, String photoUri) {

		// Returns null for an empty string or a null context.
		if (TextUtils.isEmpty(photoUri) || context == null) {
			return null;
		}

		// Strings starting with "file" are parsed as given, with no lookup.
		if (photoUri.startsWith("file")) {
			return Uri.parse(photoUri);
		}

		// Content strings are resolved by querying the DATA column through ContactsMonitor.query
		// and reading the first row; the Uri returned is parsed from that bare path. A null
		// cursor, a missing column or an empty result lands in the catch and gives null. Any other
		// prefix also gives null.
		if (photoUri.startsWith("content")) {
			Cursor cursor = null;
			try {
				String[] projection = { MediaStore.Audio.PlaylistsColumns.DATA };
				cursor = ContactsMonitor.query(context.getContentResolver(), Uri.parse(photoUri), projection,
						null, null, null);
				int columnIndex = cursor
						.getColumnIndexOrThrow(MediaStore.Audio.PlaylistsColumns.DATA);
				cursor.moveToFirst();
				String path = cursor.getString(columnIndex);
				return Uri.parse(path);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return null;
	}
	
	/**
	 * Returns 0 when the drawable holds no bitmap. On API 19 and up it reports
	 * getAllocationByteCount, which can exceed getByteCount for a reused bitmap. API 12 to 18 use
	 * getByteCount. Older devices multiply row bytes by height; for example, 400 row bytes times
	 * 50 rows gives 20000.
	 */
	@TargetApi(19)
	public static int getBitmapByteCount(final BitmapDrawable bitmapDrawable) {
		// getByteCount API LEVEL 12
		final Bitmap bitmap = bitmapDrawable.getBitmap();
		if (null == bitmap) {
			return 0;
		}

		// getAllocationByteCount API LEVEL 19
		if (isSdkAtLeast19()) {
			return bitmap.getAllocationByteCount();
		}

		if (isSdkAtLeast12()) {
			return bitmap.getByteCount();
		}

		return bitmap.getRowBytes() * bitmap.getHeight();
	}

	/**
	 * 旋转图片
	 * @param bitmap
	 * @param degree 
	 * @return
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, float degree) {
		// Returns the input unchanged for null or a zero angle. On success the source bitmap is
		// recycled and a new one returned, so callers must switch to the result. If createBitmap
		// throws, including OutOfMemoryError, the failure is logged and the original comes back
		// unrecycled.
		if (null == bitmap || degree == 0) {
			return bitmap;
		}
		
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		Bitmap ret = bitmap;
		try {
			ret = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);
		} catch (Throwable e) {
			e.printStackTrace();
			AppLogger.debug("Rotate", "create rotate bitmap failed");
		}

		// Skips recycling when createBitmap failed or handed back the same instance.
		if (ret != bitmap) {
			AppLogger.debug("Rotate", "recycle -->" + bitmap.toString());
			bitmap.recycle();
		}

		return ret;
	}

	/**
	 * These level checks read Build.VERSION.SDK_INT and choose the colour configs and byte-count
	 * methods used above.
	 */
	public static boolean isSdkAtLeast11() {
		return android.os.Build.VERSION.SDK_INT >= 11;
	}
	
	public static boolean isSdkAtLeast12() {
		return android.os.Build.VERSION.SDK_INT >= 12;
	}
	
	public static boolean isSdkAtLeast19() {
		return android.os.Build.VERSION.SDK_INT >= 19;
	}
	
	/**
	 * 此图片是否需要缩小
	 * 
	 * @param filePath
	 * @param newW
	 * @param newH
	 * @return
	 */
	public static boolean needsDownsample(String filePath, int newW, int newH){
		// Returns true only when the longer side is more than twice the longer target. For an
		// 800x600 target, a 1700-pixel side returns true and a 1600-pixel side returns false.
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, opt);
		int maxsize = (newW > newH ? newW : newH);
		int filemax = opt.outWidth > opt.outHeight ? opt.outWidth
				: opt.outHeight;
		
		if (filemax > maxsize * 2)
			return true;
		return false;
	}
	
    
    /**
     * Compares the text after the last dot with "png", ignoring case. "a.PNG" matches, a path with
     * no dot does not, and "x.png/y" yields "png/y" and does not match.
     */
    private static boolean isPngFile(String path) {
    	if (TextUtils.isEmpty(path)) {
    		return false;
    	}
    	
    	int index = path.lastIndexOf('.');
    	if (-1 == index) {
    		return false;
    	}
    	
    	index += 1;
    	String ext = path.substring(index);
    	return "png".equalsIgnoreCase(ext);
    }

    
	/**
	 * Maps the EXIF orientation tag to degrees: 6 to 90, 3 to 180 and 8 to 270. A missing tag
	 * reads as 1, and that case, any other value and any exception while reading all give 0.
	 */
	public static int readExifRotation(String path) {
		if (TextUtils.isEmpty(path)) {
			return 0;
		}

		int rotation = 0;
		try {
			ExifInterface exif = new ExifInterface(path);
			// The String round trip gives back the same int it was given.
			String orientation = String.valueOf(exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION, 1));
			switch (Integer.valueOf(orientation)) {
			case 6:
				rotation = 90;
				break;
			case 3:
				rotation = 180;
				break;
			case 8:
				rotation = 270;
				break;
			}
		}catch(Exception e){
		    e.printStackTrace();
		}

		return rotation;
	}
	
	/**
	 * 压缩图片并保存至文件
	 * @param bmp 
	 * @param fileName 可为空
	 * @return fileName
	 */
	public static String saveBitmapAsJpeg(Bitmap bmp, String fileName) {
		// If no fileName passed, we will assign a new one
		BitmapChecker.check(bmp);
		// An empty fileName is replaced by a path from AppPathProvider.getPath(9) plus a
		// yyMMddHHmmss timestamp, so two saves within one second get the same name and the second
		// overwrites the first. Writes JPEG at quality 100 and returns the name used, or null if
		// the file can't be opened or written. The stream is closed in all cases.
		if (TextUtils.isEmpty(fileName)) {
			String systemPicPath = AppPathProvider.getPath(9);
			fileName = systemPicPath + DateFormatter.format("yyMMddHHmmss", System.currentTimeMillis()) + ".jpg";
		}

		// Try to save
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(fileName);
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			fOut.flush();
		} catch (FileNotFoundException e1) {
			// open failed
			e1.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			IoUtils.closeQuietly(fOut);
		}

		return fileName;
	}
	
	/**
	 * 压缩图片并保存至文件
	 * @param bmpOrig 
	 * @param fileName 可为空
	 * @param rotation
	 * @return fileName
	 */
	public static String saveBitmapRotatedAsJpeg(final Bitmap bmpOrig, String fileName, int rotation) {
		// If no fileName passed, we will assign a new one
		BitmapChecker.check(bmpOrig);
		
		// Only a positive rotation creates a rotated copy; zero or negative values save bmpOrig as
		// is. A 90 or 270 turn swaps the sides, so 400x300 turned 90 becomes 300x400. bmpOrig is
		// not recycled here. Naming, quality and null on failure follow saveBitmapAsJpeg.
		if (TextUtils.isEmpty(fileName)) {
			String systemPicPath = AppPathProvider.getPath(9);
			fileName = systemPicPath + DateFormatter.format("yyMMddHHmmss", System.currentTimeMillis()) + ".jpg";
		}

		Bitmap bmp = bmpOrig;

		if (rotation > 0) {
			Matrix matr = new Matrix();
			matr.postRotate(rotation);// 获取旋转以后的图像
			bmp = Bitmap.createBitmap(bmpOrig, 0, 0, bmpOrig.getWidth(), bmpOrig.getHeight(), matr, true);
			AppLogger.debug("PicFlow",bmpOrig.getWidth()+","+bmpOrig.getHeight()+"saveBmpToJpg.degree:"+rotation+"==="+bmp.getWidth()+","+bmp.getHeight());
			
		}

		// Try to save
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(fileName);
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			fOut.flush();
		} catch (FileNotFoundException e1) {
			// open failed
			e1.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}finally{
			IoUtils.closeQuietly(fOut);
		}

		return fileName;
	}

	/**
	 * 压缩图片并保存至文件
	 * @param bmp 
	 * @param fileName 可为空
	 * @return fileName
	 */
	public static String saveBitmapAsPng(Bitmap bmp, String fileName) {
		
		// Same naming and failure handling as saveBitmapAsJpeg, but writes PNG, whose compression
		// ignores the quality value.
		BitmapChecker.check(bmp);

		if (TextUtils.isEmpty(fileName)) {
			String systemPicPath = AppPathProvider.getPath(9);
			fileName = systemPicPath + DateFormatter.format("yyMMddHHmmss", System.currentTimeMillis()) + ".jpg";
		}

		// Try to save
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(fileName);
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			fOut.flush();
		} catch (FileNotFoundException e1) {
			// open failed
			e1.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}finally{
			IoUtils.closeQuietly(fOut);
		}

		return fileName;
	}
	
	/**
	 * 压缩图片
	 * @param bitmap
	 * @return 保存的文件路径，bitmap为空时返回空串
	 */
	public static String saveBitmapToTempFile(Bitmap bitmap) {
		// Returns "" for a null bitmap. Otherwise writes JPEG at quality 95 into a "picture"
		// folder under AppPathProvider.getPath(2), named by the current milliseconds. An
		// IOException is logged and the path is still returned.
		if (bitmap == null) {
			return "";
		}
		final String cacheRoot = AppPathProvider.getPath(2);
		File dir = new File(cacheRoot + "picture/");
		// mkdirs returns false when the folder already exists. The result is not checked, and a
		// folder that can't be made surfaces as an IOException below.
		dir.mkdirs();
		File tempfile = new File(dir, System.currentTimeMillis() + ".jpeg");
		FileOutputStream fos = null;
		try {
			tempfile.createNewFile();
			fos = new FileOutputStream(tempfile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 95, fos);
			fos.flush();
		} catch (IOException e) {
			AppLogger.error("BitmapUtils", e);
			e.printStackTrace();
		} finally {
			IoUtils.closeQuietly(fos);
		}
		return tempfile.getAbsolutePath();
	}

}
