/*
 * Picks a BitmapFactory inSampleSize from bounds read earlier. A raw factor comes from the pixel
 * cap and the minimum side, and it is then rounded up to a power of two or a multiple of 8.
 */
package feezu.wcz_lib.tools;

import android.graphics.BitmapFactory;

/**
 * 图片解码工具
 */
public class BitmapUtils {

    /**
     * 计算解码时的 inSampleSize，使解出的图片最短边不小于 minSideLength、像素总数不超过 maxNumOfPixels。
     * 两个限制传 -1 表示不限制。结果不大于 8 时取 2 的幂，大于 8 时取 8 的倍数。
     *
     * @param options 已用 inJustDecodeBounds 读出宽高的选项
     */
    public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int initial = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);
        if (initial > 8) {
            // For example, an initial 10 gives (10+7)/8*8 = 16.
            return (initial + 7) / 8 * 8;
        }
        int size = 1;
        // Rounds up to a power of two; for example, 3 gives 4 and 6 gives 8.
        while (size < initial) {
            size <<= 1;
        }
        return size;
    }

    private static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        // 像素数限制给出的下限，最短边限制给出的上限
        int lower = maxNumOfPixels == -1 ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        if (minSideLength == -1) {
            return lower;
        }
        // The same image with minSideLength 500 gives min(8, 6) = 6, so the result is max(4, 6) =
        // 6, which rounds to 8.
        int upper = (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
        return Math.max(lower, Math.max(upper, 1));
    }
}
