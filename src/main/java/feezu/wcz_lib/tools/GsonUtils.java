/*
 * Wraps one shared Gson instance that converts objects to JSON text and back, turning every parse
 * error into a null result.
 */
package feezu.wcz_lib.tools;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * json 与对象的转换
 */
public class GsonUtils {

    private static final Gson gson = new Gson();

    /**
     * @return 解析失败时返回 null
     */
    public static <T> T parse2Bean(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * @param clazz 元素的数组类型，如 City[].class
     * @return 解析失败时返回 null
     */
    public static <T> List<T> parse2List(String json, Class<T[]> clazz) {
        try {
            T[] array = gson.fromJson(json, clazz);
            // The array is copied into an ArrayList so the list can be resized; a JSON null gives
            // null, not an empty list.
            return array == null ? null : new ArrayList<T>(Arrays.asList(array));
        } catch (Exception e) {
            return null;
        }
    }

    public static String getString(Object obj) {
        return gson.toJson(obj);
    }
}
