/*
 * Shows the signed-in user's profile: head picture, name, gender, masked phone number and an
 * identity-verification status row. Each onResume fetches the user info, keeps the parsed bean in
 * userDetailBean and calls refreshView to fill the widgets; both click handlers read that bean.
 * Tapping the head opens a gallery-or-camera menu, and onActivityResult reads back the image path,
 * scales the image, shows it, saves it under MyApplication.HEAD_NAME and uploads it, then posts
 * ShowNewHeadEvent on EventBus. Tapping the ID row opens AuthenticateActivity with the picture
 * URLs and statuses.
 */
package cn.zaldarix.app.activity.person;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.UrlValues;
import cn.zaldarix.app.activity.login.AuthenticateActivity;
import cn.zaldarix.app.bean.ShowNewHeadEvent;
import cn.zaldarix.app.bean.UserDetailBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.DefaultNetCallBack2;
import cn.zaldarix.app.net.NetCallBack;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.tools.AppHelper;
import cn.zaldarix.app.tools.PopupUtils;
import cn.zaldarix.app.tools.TakePhotoHelper;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.app.views.CircleImageViewPower;

import com.android.volley.VolleyError;

import de.greenrobot.event.EventBus;

import feezu.wcz_lib.tools.GsonUtils;
import feezu.wcz_lib.tools.LogUtil;
import feezu.wcz_lib.tools.StrUtil;
import feezu.wcz_lib.tools.ToastUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的资料页面
 * 
 */
public class ProfileActivity extends BaseActivity
{
	private static final Object TAG = ProfileActivity.class.getSimpleName();
	/**
	 * Request codes passed to TakePhotoHelper; onActivityResult switches on them to pick how the
	 * image path is read back.
	 */
	private static final int FLAG_FROM_GALLERY = 100;
	private static final int FLAG_FROM_CAMERA = 101;
	private PopupUtils popup;
	private Toolbar toolbar;
	private CircleImageViewPower civ_head;
	private TextView tv_username_value;
	private RadioGroup rg_gender;
	private TextView tv_phone_value;
	private TextView tv_idcard_status;
	private RelativeLayout rl_id_card;
	/**
	 * Null until the first successful info response; refreshView and widgetClick both read it.
	 */
	private UserDetailBean userDetailBean;

	@Override
	protected int initContentView()
	{
		return R.layout.activity_profile2;
	}

	@Override
	public void initWidget()
	{
		// findView has to run first, because initSetView uses the toolbar it looks up.
		findView();
		initSetView();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The request is repeated on every resume, so the fields and the status row are reloaded
		// each time the user comes back from another screen, such as AuthenticateActivity.
		reqNet4UserInfo();
	}

	private void reqNet4UserInfo()
	{
		NetHelper.reqNet4Data(this, UrlValues.URL_USER_INFO, null, new DefaultNetCallBack2()
		{
			@Override
			public void onSuccess(String data)
			{
				LogUtil.i(TAG, data);
				// An empty or unparseable response returns early, so the previous bean and
				// whatever the views already show are kept.
				if (StrUtil.isEmpty(data))
				{
					return;
				}
				UserDetailBean bean = GsonUtils.parse2Bean(data, UserDetailBean.class);

				if (bean == null)
				{
					return;
				}
				userDetailBean = bean;
				refreshView();
			}

			@Override
			public void onTips(String code, String msg)
			{
				// The retry button in the tip calls this same method again, with the same URL and
				// no parameters.
				handleTip(code, msg, new BtnCallBack()
				{
					@Override
					public void onClick(View v)
					{
						reqNet4UserInfo();
					}
				});
			}
		});

	}

	private PopupWindow popupWindow;

	private void showBigPic(ImageView v)
	{
		if (popupWindow == null)
		{
			popupWindow = new PopupWindow(this);
			Drawable drawable = getResources().getDrawable(R.color.color_translation_black);
			popupWindow.setBackgroundDrawable(drawable);

			popupWindow.setFocusable(true);
			popupWindow.setTouchable(true);
			popupWindow.setOutsideTouchable(true);
			bigImageView = new ImageView(this);
			popupWindow.setContentView(bigImageView);

			bigImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

			bigImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

			popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

			popupWindow.setAnimationStyle(R.style.popupWindwoAnimation);

			bigImageView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					popupWindow.dismiss();
				}
			});
		}
		Drawable picture = v.getDrawable();
		if (picture != null)
		{
			bigImageView.setImageDrawable(picture);
		}
		popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		popupWindow.update();
	}

	private void refreshView()
	{
		AppHelper.showHeadPic(this, civ_head);
		// The click listeners are attached only here, after userDetailBean has been set, so
		// widgetClick can read the bean's fields.
		civ_head.setOnClickListener(this);
		if (!StrUtil.isEmpty(userDetailBean.name))
		{
			tv_username_value.setText(userDetailBean.name);
		} else
		{
			tv_username_value.setText("");
		}
		// Clearing first means an empty gender, or any value other than "0" or "1", leaves neither
		// button checked instead of keeping the previous choice.
		rg_gender.clearCheck();
		if (!StrUtil.isEmpty(userDetailBean.gender))
		{
			if ("0".equals(userDetailBean.gender))
			{
				rg_gender.check(R.id.rbn_female);
			} else if ("1".equals(userDetailBean.gender))
			{
				rg_gender.check(R.id.rbn_male);
			}
		}
		if (!StrUtil.isEmpty(userDetailBean.phoneNum))
		{
			String hiddenPhone = StrUtil.hiddenMobile(userDetailBean.phoneNum);
			tv_phone_value.setText(hiddenPhone);
		} else
		{
			tv_phone_value.setText("");
		}

		rl_id_card.setOnClickListener(this);
		// If either status is missing, the method stops here and the status text and the row's
		// enabled state keep their previous values.
		if (StrUtil.isEmpty(userDetailBean.idStatus) || StrUtil.isEmpty(userDetailBean.driverStatus))
		{
			return;
		}
		Integer idPicStatus = StrUtil.getInteger(userDetailBean.idStatus);
		Integer dcPicStatus = StrUtil.getInteger(userDetailBean.driverStatus);

		// Both statuses must parse and lie in 0..3, because the chosen value is used as an index
		// into PIC_STATUS; otherwise nothing is changed.
		if (idPicStatus != null && dcPicStatus != null && idPicStatus >= 0
				&& idPicStatus <= 3 && dcPicStatus >= 0
				&& dcPicStatus <= 3)
		{
			int status;
			// When both statuses are 1, or both are 0, that shared value is shown and the row is
			// disabled. Otherwise the larger value is shown and the row stays clickable. For
			// example, id 1 and driver 2 give PIC_STATUS[2], and id 0 and driver 1 give
			// PIC_STATUS[1].
			if (idPicStatus == 1 && dcPicStatus == 1)
			{
				status = 1;
				tv_idcard_status.setText(UserDetailBean.PIC_STATUS[status]);
				rl_id_card.setEnabled(false);
			} else if (idPicStatus == 0 && dcPicStatus == 0)
			{
				status = 0;
				tv_idcard_status.setText(UserDetailBean.PIC_STATUS[status]);
				rl_id_card.setEnabled(false);
			} else
			{
				status = idPicStatus > dcPicStatus ? idPicStatus : dcPicStatus;
				tv_idcard_status.setText(UserDetailBean.PIC_STATUS[status]);
				rl_id_card.setEnabled(true);
			}

		}

	}

	private ImageView bigImageView;

	private void initSetView()
	{
		ToolbarHelper.setNormalTitleAndBack(this, toolbar, R.string.profile);
		popup = new PopupUtils(this);
		popup.setOnItemClickListener(new PopupUtils.OnItemClickListener()
		{
			@Override
			public void onItemOneClickListener(View view)
			{
				LogUtil.i(TAG, "点击了第一个菜单，跳转到相册");
				TakePhotoHelper.toGallery(ProfileActivity.this, FLAG_FROM_GALLERY);
			}

			@Override
			public void onItemTwoClickListener(View view)
			{
				LogUtil.i(TAG, "点击了第二个菜单，跳转到拍照");
				TakePhotoHelper.toGetPic(ProfileActivity.this, FLAG_FROM_CAMERA);
			}

			@Override
			public void onCancelListener()
			{
			}
		});
	}

	private void findView()
	{
		toolbar = find(R.id.toolbar);
		civ_head = find(R.id.civ_head);
		tv_username_value = find(R.id.tv_username_value);
		rg_gender = find(R.id.rg_gender);
		tv_phone_value = find(R.id.tv_phone_value);
		tv_idcard_status = find(R.id.tv_idcard_status);
		rl_id_card = find(R.id.rl_id_card);
	}

	@Override
	public void widgetClick(View v)
	{
		Bundle bundle = new Bundle();
		switch (v.getId())
		{
		case R.id.rl_id_card:
			// These keys carry the two picture URLs and their raw status strings to
			// AuthenticateActivity; the boolean tells it the user did not arrive from
			// registration.
			bundle.putString("url_idpic", userDetailBean.idPic);
			bundle.putString("url_dcpic", userDetailBean.driverCardPic);
			bundle.putString("status_idpic", userDetailBean.idStatus);
			bundle.putString("status_dcpic", userDetailBean.driverStatus);
			bundle.putBoolean("isComefromRegist", false);
			startActivity(AuthenticateActivity.class, bundle);
			break;
		case R.id.civ_head:
			// The popup's two items were wired in initSetView to start the gallery or the camera
			// with the request codes above.
			popup.showPopupWindow(v);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request code leaves path null, so the method returns at the emptiness check
		// below.
		String path = null;
		switch (requestCode)
		{
		case FLAG_FROM_GALLERY: // 从相册回来
			path = TakePhotoHelper.getImgPathFromGallery(this, data);
			break;

		case FLAG_FROM_CAMERA:
			path = TakePhotoHelper.getImgPathFromCamera();
			break;
		}
		if (StrUtil.isEmpty(path))
		{
			return;
		}
		// Loads the picked file as a bitmap, passing 300 and 300 as the size arguments; a null
		// bitmap stops the whole update.
		Bitmap bmp = TakePhotoHelper.getLocImg(path, 300, 300);
		if (bmp != null)
		{
			// The new head is shown at once, before the upload; a failed save or upload does not
			// put the old picture back.
			civ_head.setImageBitmap(bmp);

			// The scaled bitmap is written again under the fixed name MyApplication.HEAD_NAME, and
			// that file is what gets uploaded. An empty returned path skips the upload.
			String newPath = TakePhotoHelper.saveBitmap2File(bmp, MyApplication.HEAD_NAME);
			if (!StrUtil.isEmpty(newPath))
			{
				LogUtil.i(TAG, "保存为新的图片，并且开始上传图片");
				// The multipart fields are the picture type code, the file name and the File
				// object itself.
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("picType", "3");
				File newFile = new File(newPath);
				params.put("picName", newFile.getName());
				params.put("pic", newFile);

				NetHelper.uploadFile(this, UrlValues.URL_PIC_UPLOAD, params, new NetCallBack()
				{
					@Override
					public void onSuccess(String data)
					{
						LogUtil.i(TAG, "正确获取到数据：" + data);
						ToastUtil.showShort(ProfileActivity.this, "恭喜您，成功上传头像！");
						// Other screens subscribed to ShowNewHeadEvent can reload the head picture
						// once the server has accepted it.
						EventBus.getDefault().post(new ShowNewHeadEvent(true));
					}

					@Override
					public void onTips(String msg)
					{
						ToastUtil.showShort(ProfileActivity.this, msg);
					}

					@Override
					public void onErr(VolleyError err)
					{
					}
				});
			}

		}
	}
}
