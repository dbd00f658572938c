/*
 * Drives the personal-centre screens under Robolectric against the backend that TestBackend and
 * BackendServer expose. It opens the centre first as a guest, then logged in, and checks which
 * activity each tap starts. Two tests replace the avatar through a faked camera capture: once with
 * a live session, and once after BackendServer.loginElsewhere takes the session over. Each checks
 * the stored headPic afterwards. The last test sets the user's card statuses in the backend,
 * uploads both card photos through AuthenticateActivity, and checks the statuses the screens and
 * backend then show. Tests that move between screens pause the first activity before following the
 * next, and resume it later to see its refreshed view.
 */
package cn.zaldarix.app.person;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.TestBackend;
import cn.zaldarix.app.activity.WaitressActivity;
import cn.zaldarix.app.activity.login.AuthenticateActivity;
import cn.zaldarix.app.activity.login.LoginActivity;
import cn.zaldarix.app.activity.login.RegistStepOneActivity;
import cn.zaldarix.app.activity.order.OrdersManageActivity;
import cn.zaldarix.app.activity.order.ViolationCenterActivity;
import cn.zaldarix.app.activity.person.AccountInfoActivity;
import cn.zaldarix.app.activity.person.MimeActivity;
import cn.zaldarix.app.activity.person.ProfileActivity;
import cn.zaldarix.app.bean.UserDetailBean;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7, jobs 1-3: the personal centre, the profile with its avatar, and the certification upload. */
@RunWith(RobolectricTestRunner.class)
public class PersonCentreTest {

    /**
     * Reads the text of a view; the id must name a TextView or a subclass, otherwise the cast
     * throws.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Taps the view and returns the next intent the activity started, taking it off the shadow's
     * queue, so each call sees only the intent its own tap produced, or null if the tap started
     * nothing.
     */
    private static Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Class name of the intent's explicit target, compared in the tests against an activity
     * class's getName().
     */
    private static String started(Intent i) {
        return i.getComponent().getClassName();
    }

    /** Taps the view, then "拍照" in the photo popup, and hands back a picture as the camera would. */
    private static void takePhoto(Activity a, int viewId) throws Exception {
        // External storage is reported as mounted for the whole capture flow that follows.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        a.findViewById(viewId).performClick();
        // The photo popup is read as the application's latest popup window, and its
        // new_03_pop_other item is the camera choice named in the helper's doc.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.new_03_pop_other).performClick();
        // The camera request is read back from the shadow and must be an image-capture intent; its
        // EXTRA_OUTPUT Uri gives the file the activity will read the picture from.
        ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        File out = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The parent folder may not exist in the test file system, so it is created before
        // writing.
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            // Writes a 60 by 40 ARGB bitmap as a PNG at quality 100 into that file, as a camera
            // would leave it there.
            android.graphics.Bitmap.createBitmap(60, 40, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, os);
        }
        // Delivers RESULT_OK with a null data intent, matched to the request through the original
        // camera intent, so the activity has to take the image from the output file.
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }

    @Test
    public void personalCentreShowsGuestThenUserAndLeadsToItsPages() {
        // Guest run: the backend is started without a login, so the menu offers registration and
        // the account item leads to login.
        TestBackend.start();
        MimeActivity guest = Robolectric.buildActivity(MimeActivity.class).setup().get();
        assertEquals("注册", text(guest, R.id.tv_menu));
        assertEquals(LoginActivity.class.getName(), started(click(guest, R.id.btn_login)));
        assertEquals(RegistStepOneActivity.class.getName(), started(click(guest, R.id.tv_menu)));
        assertEquals(LoginActivity.class.getName(), started(click(guest, R.id.itemview_my_account)));

        // After login a fresh MimeActivity is built; its phone field fills only when the backend
        // answers, so the test waits on it before checking the logged-in labels.
        TestBackend.login();
        MimeActivity mime = Robolectric.buildActivity(MimeActivity.class).setup().get();
        assertTrue(TestBackend.idleUntil(() -> TestBackend.DEMO_PHONE.equals(text(mime, R.id.tv_phone))));
        assertEquals("退出登录", text(mime, R.id.tv_menu));
        assertEquals("租客已认证", text(mime, R.id.tv_auth));
        assertEquals(ProfileActivity.class.getName(), started(click(mime, R.id.rl_head2)));
        assertEquals(OrdersManageActivity.class.getName(), started(click(mime, R.id.itemview_order_manage)));
        // The account intent is kept so its name extra can be checked as well as its target.
        Intent account = click(mime, R.id.itemview_my_account);
        assertEquals(AccountInfoActivity.class.getName(), started(account));
        assertEquals("演示用户", account.getStringExtra("name"));
        assertEquals(ViolationCenterActivity.class.getName(), started(click(mime, R.id.itemview_illegal_log)));
        assertEquals(WaitressActivity.class.getName(), started(click(mime, R.id.itemview_contact_waitress)));
    }

    @Test
    public void newAvatarIsUploadedAndShownInThePersonalCentre() throws Exception {
        TestBackend.login();
        ActivityController<MimeActivity> mimeCtl = Robolectric.buildActivity(MimeActivity.class).setup();
        MimeActivity mime = mimeCtl.get();
        assertTrue(TestBackend.idleUntil(() -> TestBackend.DEMO_PHONE.equals(text(mime, R.id.tv_phone))));
        // Tapping the head opens ProfileActivity; pausing the centre first lets its later resume
        // act as the return from the profile.
        mime.findViewById(R.id.rl_head2).performClick();
        mimeCtl.pause();
        ProfileActivity profile = TestBackend.follow(mime, ProfileActivity.class);
        // The profile loads asynchronously; once the name appears, the test checks the male gender
        // choice, the masked phone (first three and last four digits kept) and the id-card status.
        assertTrue(TestBackend.idleUntil(() -> "张三".equals(text(profile, R.id.tv_username_value))));
        assertEquals(R.id.rbn_male, ((RadioGroup) profile.findViewById(R.id.rg_gender)).getCheckedRadioButtonId());
        assertEquals("138****8000", text(profile, R.id.tv_phone_value));
        assertEquals(UserDetailBean.PIC_STATUS[1], text(profile, R.id.tv_idcard_status));

        takePhoto(profile, R.id.civ_head);
        // The upload is accepted: the success toast shows and headPic now holds a path under
        // /pic/, which is also the failure message.
        assertTrue(TestBackend.idleUntil(() -> "恭喜您，成功上传头像！".equals(ShadowToast.getTextOfLatestToast())));
        String headPic = BackendServer.user(TestBackend.DEMO_PHONE).get("headPic").getAsString();
        assertTrue(headPic, headPic.startsWith("/pic/"));

        // Resuming the centre must refresh it so the head image becomes a decoded bitmap.
        mimeCtl.resume();
        assertTrue(TestBackend.idleUntil(() ->
                ((ImageView) mime.findViewById(R.id.iv_head)).getDrawable() instanceof BitmapDrawable));
    }

    @Test
    public void avatarUploadRefusedWhenTheSessionIsTakenOver() throws Exception {
        TestBackend.login();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertTrue(TestBackend.idleUntil(() -> "张三".equals(text(profile, R.id.tv_username_value))));
        // Taking the session over after the profile has loaded makes the next upload fail;
        // String.valueOf turns a missing toast into text, so the polling check does not throw.
        BackendServer.loginElsewhere(TestBackend.DEMO_PHONE);
        takePhoto(profile, R.id.civ_head);
        assertTrue(TestBackend.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("其他设备登录")));
        // The refused upload leaves the stored headPic empty.
        assertEquals("", BackendServer.user(TestBackend.DEMO_PHONE).get("headPic").getAsString());
    }

    @Test
    public void certificationUploadsBothCardsAndProfileShowsPending() throws Exception {
        TestBackend.login();
        // The same user object is read again after submit, so these checks expect
        // BackendServer.user to hand back the live record.
        JsonObject user = BackendServer.user(TestBackend.DEMO_PHONE);
        // Id status 2 and driver status 3 are set before the profile loads; with them the profile
        // shows PIC_STATUS[3] and keeps the id-card row enabled.
        user.addProperty("idStatus", "2");
        user.addProperty("driverStatus", "3");
        ActivityController<ProfileActivity> profileCtl = Robolectric.buildActivity(ProfileActivity.class).setup();
        ProfileActivity profile = profileCtl.get();
        assertTrue(TestBackend.idleUntil(() -> UserDetailBean.PIC_STATUS[3].equals(text(profile, R.id.tv_idcard_status))));
        assertTrue(profile.findViewById(R.id.rl_id_card).isEnabled());

        // The id-card row opens AuthenticateActivity, which shows each card's own status:
        // PIC_STATUS[2] for the id card and PIC_STATUS[3] for the driver card.
        profile.findViewById(R.id.rl_id_card).performClick();
        profileCtl.pause();
        AuthenticateActivity auth = TestBackend.follow(profile, AuthenticateActivity.class);
        assertEquals(UserDetailBean.PIC_STATUS[2], text(auth, R.id.tv_idcard_status));
        assertEquals(UserDetailBean.PIC_STATUS[3], text(auth, R.id.tv_driver_status));
        // Both card photos are taken before submit; submitting finishes the activity with the
        // pending-review toast.
        takePhoto(auth, R.id.iv_idcard);
        takePhoto(auth, R.id.iv_driver_card);
        auth.findViewById(R.id.btn_submit).performClick();
        assertTrue(TestBackend.idleUntil(auth::isFinishing));
        assertEquals("证件上传成功，请等待审核", ShadowToast.getTextOfLatestToast());
        // The backend then holds status 0 for both cards, and picture paths named after each
        // field.
        assertEquals("0", user.get("idStatus").getAsString());
        assertEquals("0", user.get("driverStatus").getAsString());
        assertTrue(user.get("idPic").getAsString().startsWith("/pic/idPic"));
        assertTrue(user.get("driverCardPic").getAsString().startsWith("/pic/driverCardPic"));

        // On the resumed profile the id-card status turns to PIC_STATUS[0] and its row is
        // disabled.
        profileCtl.resume();
        assertTrue(TestBackend.idleUntil(() -> UserDetailBean.PIC_STATUS[0].equals(text(profile, R.id.tv_idcard_status))));
        assertFalse(profile.findViewById(R.id.rl_id_card).isEnabled());
    }
}
