/*
 * Exercises the account screen against a freshly signed-in phone account: editing the nickname,
 * rejecting a blank one, and changing the avatar through the gallery and crop flow. held signs in
 * again over HTTP and parses the reply with Gson, so each check reads what the server now stores
 * and not only local state. Screens are chained by building each next activity from the intent the
 * previous one started. Activity results are fed in with ShadowActivity.receiveResult, and the
 * tests then wait on StubServer.idleUntil for the network round trip.
 */
package com.sysavan.zhantoefl.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.StubServer;
import com.sysavan.zhantoefl.app.ZhanToeflApp;
import com.sysavan.zhantoefl.bean.ResponseLoginBean;
import com.sysavan.zhantoefl.constant.UrlConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MineAccountActivityTest {

    /**
     * A new number for each test, so the nickname and avatar changes never collide between tests.
     */
    private String phone;

    @Before
    public void setUp() throws Exception {
        StubServer.ensureRunning();
        phone = StubServer.newPhone();
        StubServer.signIn(phone, "secret88");
    }

    /** What the stand-in now holds for the account, read back through a fresh sign-in. */
    private ResponseLoginBean.UserData held() throws Exception {
        // Signing in again returns the account as the server now stores it, including changes made
        // by the test.
        return new Gson().fromJson(StubServer.post("http://api.learnsite.example/user/mobile/signin",
                "account=" + phone + "&password=secret88"), ResponseLoginBean.class).getData();
    }

    /**
     * Depth-first search that returns the first view, in child order, whose text equals the given
     * text, or null if none does. contentEquals compares content, so styled text also matches.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A6: the name row opens the editor; saving sends the nickname and the account screen shows it. */
    @Test
    public void editNickname() throws Exception {
        // The controller is kept so that the account screen can be paused and resumed after the
        // edit.
        ActivityController<MineAccountActivity> account = Robolectric.buildActivity(MineAccountActivity.class).setup();
        account.get().findViewById(R.id.ll_account_username).performClick();
        final EditUserNameActivity edit = Robolectric.buildActivity(EditUserNameActivity.class,
                shadowOf(account.get()).getNextStartedActivity()).setup().get();
        ((EditText) edit.findViewById(R.id.et_user_name)).setText("托福战士");
        edit.findViewById(R.id.right_tv).performClick();
        StubServer.idleUntil(edit::isFinishing);

        assertEquals("昵称修改成功", ShadowToast.getTextOfLatestToast());
        // Checks the server's copy, not just the toast.
        assertEquals("托福战士", held().getNickname());
        // The pause and resume cycle runs onResume again, which is when the account screen reads
        // the stored nickname.
        account.pause().resume();
        assertEquals("托福战士", ((TextView) account.get().findViewById(R.id.tv_my_account_username)).getText().toString());
    }

    @Test
    public void emptyNicknameIsNotSent() {
        // No intent and no server round trip are needed, since the blank check runs before any
        // request.
        EditUserNameActivity edit = Robolectric.buildActivity(EditUserNameActivity.class).setup().get();
        ((EditText) edit.findViewById(R.id.et_user_name)).setText("   ");
        edit.findViewById(R.id.right_tv).performClick();
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
    }

    /** A7: gallery -> crop -> avatar/upload -> mobile/avatar; the stored user and the stand-in hold the new path. */
    @Test
    public void changeAvatarFromGallery() throws Exception {
        MineAccountActivity account = Robolectric.buildActivity(MineAccountActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(account);
        account.findViewById(R.id.ll_account_avatar).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's choices are found by text, because the test has no ids for them.
        withText(dialog.getWindow().getDecorView(), "从相册选择").performClick();

        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Delivers the picked image to the activity's onActivityResult, which then starts the crop
        // request.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // A 300×300 bitmap filled with one opaque colour, so the uploaded image is not blank.
        Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(0xFFFE663B);
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        StubServer.idleUntil(() -> "修改头像成功".equals(ShadowToast.getTextOfLatestToast()));

        String avatar = ZhanToeflApp.getAvatar();
        // The path has to start with the avatar base URL and carry something after it; a bare base
        // URL fails.
        assertTrue(avatar, avatar.startsWith(UrlConfig.UserAvatarUrl) && avatar.length() > UrlConfig.UserAvatarUrl.length());
        assertEquals(avatar, held().getAvatar());
        // The server has to serve non-empty content at the new avatar path.
        assertTrue(StubServer.fetch(avatar).length() > 0);
    }
}
