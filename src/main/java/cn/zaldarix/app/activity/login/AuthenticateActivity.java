/*
 * Lets the user see the review status of their ID card and driving licence photos, replace either
 * with a picture from the gallery or camera, and upload the new files. initWidget reads existing
 * photo URLs and status codes from the intent. A popup chooses the picture source, and
 * onActivityResult scales the picked image, shows it and saves it to a file path. The submit
 * button sends whichever paths are set as a file upload. The pickIdCard flag links the tapped
 * image to the later result, and when the screen follows registration, going back and a successful
 * upload both lead to the home screen.
 */
package cn.zaldarix.app.activity.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.UrlValues;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.bean.UserDetailBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetCallBack;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.tools.AppHelper;
import cn.zaldarix.app.tools.PopupUtils;
import cn.zaldarix.app.tools.TakePhotoHelper;
import cn.zaldarix.app.tools.ToolbarHelper;

import com.android.volley.VolleyError;

import feezu.wcz_lib.tools.LoadingUtil;
import feezu.wcz_lib.tools.StrUtil;
import feezu.wcz_lib.tools.ToastUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 身份认证：显示并上传身份证、驾驶证照片
 */
public class AuthenticateActivity extends BaseActivity {
    /**
     * Request codes that let onActivityResult tell a gallery result from a camera result.
     */
    private static final int FLAG_FROM_GALLERY = 100;
    private static final int FLAG_FROM_CAMERA = 101;
    private Toolbar toolbar;
    private ImageView iv_idcard;
    private ImageView iv_driver_card;
    private TextView tv_idcard_status;
    private TextView tv_driver_status;
    private Button btn_submit;
    private PopupUtils popup;
    private LoadingUtil loadingUtil;
    /**
     * Set from the isComefromRegist extra; it decides whether leaving goes to HomeActivity with
     * the stack cleared.
     */
    private boolean isComefromRegist;
    /**
     * 正在选择的证件：true 身份证，false 驾驶证
     */
    private boolean pickIdCard;
    /**
     * Files of newly picked photos; null until a picture is chosen, and only non-empty paths are
     * uploaded.
     */
    private String idCardPath;
    private String driverCardPath;

    @Override
    protected int initContentView() {
        return R.layout.activity_authenticate;
    }

    @Override
    public void initWidget() {
        toolbar = find(R.id.toolbar);
        iv_idcard = find(R.id.iv_idcard);
        iv_driver_card = find(R.id.iv_driver_card);
        tv_idcard_status = find(R.id.tv_idcard_status);
        tv_driver_status = find(R.id.tv_driver_status);
        btn_submit = find(R.id.btn_submit);
        ToolbarHelper.setNormalTitleAndBack(this, toolbar, R.string.authenticate_title,
                new ToolbarHelper.OnBackClickListener() {
                    @Override
                    public void onBackClick() {
                        onBackPressed();
                    }
                });
        loadingUtil = new LoadingUtil(this, "正在上传...");

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            isComefromRegist = extras.getBoolean("isComefromRegist");
            showPic(extras.getString("url_idpic"), extras.getString("status_idpic"), true);
            showPic(extras.getString("url_dcpic"), extras.getString("status_dcpic"), false);
        }
        popup = new PopupUtils(this);
        popup.setOnItemClickListener(new PopupUtils.OnItemClickListener() {
            @Override
            public void onItemOneClickListener(View view) {
                // Both popup items start an outside picker, and the result comes back through
                // onActivityResult with the matching request code.
                TakePhotoHelper.toGallery(AuthenticateActivity.this, FLAG_FROM_GALLERY);
            }

            @Override
            public void onItemTwoClickListener(View view) {
                TakePhotoHelper.toGetPic(AuthenticateActivity.this, FLAG_FROM_CAMERA);
            }

            @Override
            public void onCancelListener() {
            }
        });
        iv_idcard.setOnClickListener(this);
        iv_driver_card.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    /**
     * 显示证件照片和审核状态；待审核或审核通过的证件不能再换
     */
    private void showPic(String url, String status, boolean idCard) {
        ImageView iv = idCard ? iv_idcard : iv_driver_card;
        if (!StrUtil.isEmpty(url)) {
            if (idCard) {
                AppHelper.showIdCardPic(this, url, iv);
            } else {
                AppHelper.showDriverCardPic(this, url, iv);
            }
        }
        Integer code = StrUtil.getInteger(status);
        // Only codes 0 to 3 index PIC_STATUS; for example, status "2" shows PIC_STATUS[2] and
        // leaves the image tappable, while 0 or 1 disables it. A status that does not give such a
        // code leaves the label and the image as they were.
        if (code != null && code >= 0 && code <= 3) {
            showText(idCard ? tv_idcard_status : tv_driver_status, UserDetailBean.PIC_STATUS[code]);
            iv.setEnabled(code != 0 && code != 1);
        }
    }

    @Override
    public void onBackPressed() {
        // Registration finished the screen before this one, so instead of plain back the home
        // screen is started with the stack above it cleared.
        if (isComefromRegist) {
            startActivityClearTop(this, HomeActivity.class, null);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.iv_idcard:
            case R.id.iv_driver_card:
                // Records which card was tapped before the popup opens, because the picker result
                // does not say which card it was for.
                pickIdCard = v.getId() == R.id.iv_idcard;
                popup.showPopupWindow(v);
                break;
            case R.id.btn_submit:
                // Submit needs at least one newly picked photo; either one alone is enough.
                if (StrUtil.isEmpty(idCardPath) && StrUtil.isEmpty(driverCardPath)) {
                    ToastUtil.showShort(this, "请先选择证件照片");
                    return;
                }
                reqNet4Upload();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns here without touching any earlier pick.
        if (resultCode != RESULT_OK) {
            return;
        }
        String path = null;
        if (requestCode == FLAG_FROM_GALLERY) {
            path = TakePhotoHelper.getImgPathFromGallery(this, data);
        } else if (requestCode == FLAG_FROM_CAMERA) {
            path = TakePhotoHelper.getImgPathFromCamera();
        }
        if (StrUtil.isEmpty(path)) {
            return;
        }
        // The picture is loaded through getLocImg with 480 and 320 as size arguments; a null
        // result leaves the previous photo and path in place.
        Bitmap bmp = TakePhotoHelper.getLocImg(path, 480, 320);
        if (bmp == null) {
            return;
        }
        if (pickIdCard) {
            iv_idcard.setImageBitmap(bmp);
            // The scaled bitmap is written under the card's fixed file name, and that saved path,
            // not the picked original, is what gets uploaded.
            idCardPath = TakePhotoHelper.saveBitmap2File(bmp, MyApplication.ID_CARD_NAME);
        } else {
            iv_driver_card.setImageBitmap(bmp);
            driverCardPath = TakePhotoHelper.saveBitmap2File(bmp, MyApplication.DRIVER_CARD_NAME);
        }
    }

    /**
     * Puts one File per chosen card under idPic or driverCardPic, leaving out cards that were not
     * picked.
     */
    private void reqNet4Upload() {
        Map<String, Object> params = new HashMap<String, Object>();
        if (!StrUtil.isEmpty(idCardPath)) {
            params.put("idPic", new File(idCardPath));
        }
        if (!StrUtil.isEmpty(driverCardPath)) {
            params.put("driverCardPic", new File(driverCardPath));
        }
        loadingUtil.startShowLoading();
        NetHelper.uploadFile(this, UrlValues.URL_AUTH_UPLOAD, params, new NetCallBack() {
            @Override
            public void onSuccess(String data) {
                loadingUtil.stopShowLoading();
                ToastUtil.showShort(AuthenticateActivity.this, "证件上传成功，请等待审核");
                if (isComefromRegist) {
                    startActivityClearTop(AuthenticateActivity.this, HomeActivity.class, null);
                }
                // finish runs in both cases, so after an upload that did not follow registration
                // the user returns to the previous screen.
                finish();
            }

            @Override
            public void onTips(String msg) {
                loadingUtil.stopShowLoading();
                ToastUtil.showShort(AuthenticateActivity.this, msg);
            }

            @Override
            public void onErr(VolleyError err) {
                // Errors only stop the loading indicator; no message is shown for them here.
                loadingUtil.stopShowLoading();
            }
        });
    }
}
