/*
 * Static helpers that put the user's avatar, ID card and driving licence photos into ImageViews,
 * plus a typed view lookup and screen size queries. Each photo method first looks for a file at a
 * fixed name under the app's root directory on external storage and decodes it at once if it
 * exists. Otherwise it builds a URL from UrlValues.BASE_URL and the server path and calls
 * NetHelper.downFile. The NetCallBack's onSuccess receives a local file path, which is decoded the
 * same way. The avatar path also needs the logged-in user saved as JSON in preferences.
 */
package cn.zaldarix.app.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.UrlValues;
import cn.zaldarix.app.bean.UserBean;
import cn.zaldarix.app.net.NetCallBack;
import cn.zaldarix.app.net.NetHelper;

import com.android.volley.VolleyError;

import feezu.wcz_lib.tools.GsonUtils;
import feezu.wcz_lib.tools.LogUtil;
import feezu.wcz_lib.tools.SPUtils;
import feezu.wcz_lib.tools.StrUtil;
import feezu.wcz_lib.tools.ToastUtil;

import java.io.File;

public class AppHelper {
    private static final Object TAG = "AppHelper";

    public static void showHeadPic(final Context context, final ImageView iv_head) {
        // The "" default means a missing login_user entry takes the same empty branch as a stored
        // empty string.
        String userStr = SPUtils.getString(context, "login_user", "");
        if (StrUtil.isEmpty(userStr)) {
            LogUtil.e(TAG, "refreshView(),获取保存在偏好里的用户数据为空");
        } else {
            // A null result is treated as a parse failure and only logged, leaving iv_head
            // unchanged.
            UserBean user = GsonUtils.parse2Bean(userStr, UserBean.class);
            if (user == null) {
                LogUtil.e(TAG, "refreshView(),从偏好里拿去的用户数据，解析失败");
            } else {
                // With no server-side avatar path the method stops here; neither the local file
                // nor the network is consulted.
                if (StrUtil.isEmpty(user.headPic)) {
                    LogUtil.i(TAG, "用户头像为空");
                } else {
                    // Only the file's presence decides the source; its contents are not compared
                    // with user.headPic.
                    File headFile = new File(Environment.getExternalStorageDirectory(), File.separator + MyApplication.ROOT_DIR + File.separator + MyApplication.HEAD_NAME);
                    if (headFile.exists()) {
                        LogUtil.i(TAG, "直接从本地拿去保存的用户头像信息");
                        Bitmap bmp = TakePhotoHelper.getLocImg(headFile.getAbsolutePath(), 300, 300);
                        iv_head.setImageBitmap(bmp);
                    } else {
                        // The server path is appended as is, so a headPic of "/img/a.jpg" gives
                        // BASE_URL followed by "/img/a.jpg".
                        String urlStr = UrlValues.BASE_URL + user.headPic;
                        String savefileName = "head";
                        NetCallBack callBack = new NetCallBack() {
                            @Override
                            public void onSuccess(String data) {
                                // data is read as the path of the downloaded file, and the view is
                                // updated only if that file exists.
                                File headPic = new File(data);
                                if (headPic.exists()) {
                                    Bitmap bmp = TakePhotoHelper.getLocImg(headPic.getAbsolutePath(), 300, 300);
                                    iv_head.setImageBitmap(bmp);
                                }
                            }

                            @Override
                            public void onTips(String msg) {
                                // Unlike the ID card and licence callbacks, tips here reach the
                                // user as a short toast; errors are dropped.
                                ToastUtil.showShort(context, msg);
                            }

                            @Override
                            public void onErr(VolleyError err) {

                            }
                        };
                        NetHelper.downFile(context, urlStr, null, savefileName, callBack);
                    }

                }
            }
        }
    }

    /***
     * 显示身份证照片
     *
     * @param context
     * @param idPic   服务器上身份证照片存放位置
     * @param iv
     */
    public static void showIdCardPic(Context context, String idPic, final ImageView iv) {
        // idPic is used only when this cached file is missing, so an existing file is shown
        // whatever the server now holds.
        final File idCardFile = new File(Environment.getExternalStorageDirectory(), File.separator + MyApplication.ROOT_DIR + File.separator + MyApplication.ID_CARD_NAME);
        if (idCardFile.exists()) {
            // ID card and licence images pass 480 and 320 to getLocImg, while the avatar passes
            // 300 and 300.
            Bitmap bmp = TakePhotoHelper.getLocImg(idCardFile.getAbsolutePath(), 480, 320);
            iv.setImageBitmap(bmp);
        } else {
            // Java string concatenation turns a null idPic into the text "null" at the end of the
            // URL rather than throwing.
            String url = UrlValues.BASE_URL + idPic;
            String fileName = "id_card";
            NetCallBack callBack = new NetCallBack() {
                @Override
                public void onSuccess(String data) {
                    File file = new File(data);
                    if (file.exists()) {
                        Bitmap bmp = TakePhotoHelper.getLocImg(file.getAbsolutePath(), 480, 320);
                        iv.setImageBitmap(bmp);
                    } else {
                        LogUtil.e(TAG, "从网络没有获取到身份证图片");
                    }
                }

                // Tips and network errors are ignored here, so a failed download leaves iv showing
                // whatever it had before.
                @Override
                public void onTips(String msg) {

                }

                @Override
                public void onErr(VolleyError err) {

                }

            };
            NetHelper.downFile(context, url, null, fileName, callBack);
        }
    }

    /***
     * 显示驾驶证照片
     *
     * @param context   上下文
     * @param driverPic 服务器上驾驶证存放位置
     * @param iv
     */
    public static void showDriverCardPic(Context context, String driverPic, final ImageView iv) {
        // Same flow as showIdCardPic, using DRIVER_CARD_NAME for the cached file and "driver_card"
        // for the download.
        File dirverCardFile = new File(Environment.getExternalStorageDirectory(), File.separator + MyApplication.ROOT_DIR + File.separator + MyApplication.DRIVER_CARD_NAME);
        if (dirverCardFile.exists()) {
            Bitmap bmp = TakePhotoHelper.getLocImg(dirverCardFile.getAbsolutePath(), 480, 320);
            iv.setImageBitmap(bmp);
        } else {
            String url = UrlValues.BASE_URL + driverPic;
            String fileName = "driver_card";
            NetCallBack callBack = new NetCallBack() {
                @Override
                public void onSuccess(String data) {
                    File file = new File(data);
                    if (file.exists()) {
                        Bitmap bmp = TakePhotoHelper.getLocImg(file.getAbsolutePath(), 480, 320);
                        iv.setImageBitmap(bmp);
                    } else {
                        LogUtil.e(TAG, "从网络没有获取到驾照图片");
                    }
                }

                @Override
                public void onTips(String msg) {

                }

                @Override
                public void onErr(VolleyError err) {

                }
            };

            // The bitmap is set only from the callback; the method returns right after starting
            // the download.
            NetHelper.downFile(context, url, null, fileName, callBack);
        }
    }

    public static <E> E find(View parent, int resId) {
        // Unchecked cast as in BaseFragment.find: the caller's variable type picks E, and a wrong
        // type throws ClassCastException there.
        return (E) parent.findViewById(resId);
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context cnx) {
        WindowManager wm = (WindowManager) cnx
                .getSystemService(Context.WINDOW_SERVICE);
        // Display.getWidth gives the default display's width in pixels for its current
        // orientation.
        return wm.getDefaultDisplay().getWidth();// 屏幕宽度
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight(Context cnx) {
        WindowManager wm = (WindowManager) cnx
                .getSystemService(Context.WINDOW_SERVICE);
        // Height in pixels of the default display; it swaps with the width when the screen
        // rotates.
        return wm.getDefaultDisplay().getHeight();
    }
}
