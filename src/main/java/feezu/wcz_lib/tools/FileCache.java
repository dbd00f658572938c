/*
 * Stores JSON text on disk under the app cache directory, one file per key named by the key's MD5
 * in hex. Each file holds a Data record that also carries the save time. save2File serialises the
 * record with GsonUtils and loadFromFile reads it back. isDataUsefull judges a loaded record's age
 * against a window in minutes.
 */
package feezu.wcz_lib.tools;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * 把接口返回的 json 按 key(一般是 url)存到缓存目录，并记下保存时间
 */
public class FileCache {

    private final File dir;

    public FileCache(Context context) {
        dir = new File(context.getCacheDir(), "json_cache");
    }

    public static class Data {
        public String jsonStr;
        /** 保存时的时间(毫秒) */
        public long timestramp;

        @Override
        public String toString() {
            return "Data{timestramp=" + timestramp + ", jsonStr=" + jsonStr + "}";
        }
    }

    /**
     * @return 数据存在且保存至今不超过 minutes 分钟时返回 true
     */
    public static boolean isDataUsefull(Data data, int minutes) {
        // Multiplying by a long keeps large minute counts from overflowing int; a save time later
        // than now also counts as fresh.
        return data != null && System.currentTimeMillis() - data.timestramp <= minutes * 60000L;
    }

    public void save2File(String key, String json) {
        Data data = new Data();
        data.jsonStr = json;
        data.timestramp = System.currentTimeMillis();
        // The directory is created on save only, because on load a missing directory just means
        // the file does not exist.
        dir.mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file(key));
            try {
                out.write(GsonUtils.getString(data).getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // Write failures are only logged, and the method returns normally.
            LogUtil.e(this, "缓存写入失败:" + e);
        }
    }

    /**
     * @return 没有缓存或读取失败时返回 null
     */
    public Data loadFromFile(String key) {
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        try {
            // IOUtils.toString closes the stream and gives null on a read error. Gson then returns
            // null for null or malformed text, so a corrupt file reads as no cache.
            return GsonUtils.parse2Bean(IOUtils.toString(new FileInputStream(f)), Data.class);
        } catch (IOException e) {
            return null;
        }
    }

    private File file(String key) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            // "%032x" pads with zeros, so every name is exactly 32 hex digits even when the digest
            // starts with zero bits.
            return new File(dir, String.format("%032x", new BigInteger(1, md5)));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
