/*
 * Reads a whole stream into a UTF-8 string in 4 KB chunks and closes the stream on every path,
 * returning null for a null stream or a read error.
 */
package feezu.wcz_lib.tools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 流工具
 */
public class IOUtils {

    /**
     * 以 UTF-8 读出整个流并关闭它
     *
     * @return 流为 null 或读取失败时返回 null
     */
    public static String toString(InputStream in) {
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            // The bytes are decoded once at the end, so a multi-byte character split across two
            // chunks still comes out whole.
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }
}
