/*
 * Walks through register and login, the Me tab in and out of a login, the nickname and personal
 * info screens, head image upload, the list of the user's own voices and the about screen. Input
 * checks run before any request, which the tests prove by the toast text at each step and by the
 * server's first traffic count staying unchanged. Nickname and login return a result, so the tests
 * take the started intent first and later hand the child's result back with receiveResult to see
 * the Me tab update. The head image test draws a red and blue picture, then checks the server's
 * stored copy and both image views.
 */
package com.evrevex.lichdialect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.evrevex.lichdialect.activity.AboutActivity;
import com.evrevex.lichdialect.activity.ChangeInfoActivity;
import com.evrevex.lichdialect.activity.DetailActivity;
import com.evrevex.lichdialect.activity.LoginActivity;
import com.evrevex.lichdialect.activity.MeActivity;
import com.evrevex.lichdialect.activity.NicknameActivity;
import com.evrevex.lichdialect.activity.RegisterActivity;
import com.evrevex.lichdialect.activity.VoiceListActivity;
import com.evrevex.lichdialect.activity.WebActivity;
import com.evrevex.lichdialect.entity.VoiceEntity;
import com.evrevex.lichdialect.util.SpUtil;
import com.evrevex.lichdialect.view.VoiceView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import stub.StubServer;

/** Register, login, the Me tab, personal info, head image, my voices, about. */
public class MeTest extends VoiceTestBase {

    /**
     * True only when the view is VISIBLE, so gone and invisible both count as not shown.
     */
    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void registerChecksItsInputThenRegisters() {
        MainActivity main = tab(R.id.navigation_me);
        click(main, R.id.tv_register);
        RegisterActivity register = next(main, RegisterActivity.class);
        int before = server.traffic()[0];
        clickText(register, "注册");
        // Until the agreement is ticked, this is the only message, whatever the other fields hold.
        assertEquals("请勾选同意方言词典用户协议再登录", toast());
        click(register, R.id.iv_user_agree);
        // A ten-digit phone is refused; the eleven-digit one below gets past this check.
        type(register, R.id.et_userPhone, "1390000005");
        clickText(register, "注册");
        assertEquals("请输入正确的手机号", toast());
        type(register, R.id.et_userPhone, "13900000050");
        // A two-character password gets the enter-password toast; after that, the two fields must
        // match.
        type(register, R.id.et_password01, "ab");
        type(register, R.id.et_password02, "ab");
        clickText(register, "注册");
        assertEquals("请输入密码", toast());
        type(register, R.id.et_password02, "abc");
        type(register, R.id.et_password01, "abd");
        clickText(register, "注册");
        assertEquals("密码输入不一致", toast());
        // None of the refused attempts reached the server.
        assertEquals(before, server.traffic()[0]);

        type(register, R.id.et_password01, "abc");
        clickText(register, "注册");
        assertEquals("注册成功", toast());
        assertTrue(register.isFinishing());
        // Registering the same phone again is refused by the server, not by the form.
        register("13900000050", "abc");
        assertEquals("该手机号已注册", toast());
    }

    @Test
    public void loginShowsServerAnswersThenReturnsToMe() {
        MainActivity main = tab(R.id.navigation_me);
        assertTrue(shown(main, R.id.rl_out));
        assertFalse(shown(main, R.id.rl_in));
        click(main, R.id.rl_login);
        // The intent is only peeked, so next can still open LoginActivity, and the login's result
        // is later returned against this same intent.
        Intent started = shadowOf(main).peekNextStartedActivityForResult().intent;
        LoginActivity login = next(main, LoginActivity.class);
        clickText(login, "登录");
        assertEquals("请勾选同意方言词典用户协议再登录", toast());
        click(login, R.id.iv_user_agree);
        type(login, R.id.et_phone, "138");
        clickText(login, "登录");
        assertEquals("请输入正确的手机号", toast());
        type(login, R.id.et_phone, "13800000000");
        type(login, R.id.et_pwd, "12");
        clickText(login, "登录");
        assertEquals("请输入密码", toast());
        type(login, R.id.et_pwd, "654321");
        clickText(login, "登录");
        // A wrong password and an unknown phone each come back from the server with their own
        // toast, and no phone is stored.
        assertEquals("密码错误", toast());
        type(login, R.id.et_phone, "13911110000");
        clickText(login, "登录");
        assertEquals("用户不存在", toast());
        assertEquals("", SpUtil.getString(SpUtil.LOGIN_PHONE));

        type(login, R.id.et_phone, "13800000000");
        type(login, R.id.et_pwd, "123456");
        clickText(login, "登录");
        assertTrue(login.isFinishing());
        assertEquals("13800000000", SpUtil.getString(SpUtil.LOGIN_PHONE));
        // Delivering the login result to main and then settling switches the Me tab to the
        // logged-in layout with the user's name, phone, marks and badge.
        shadowOf(main).receiveResult(started, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        settle();
        assertTrue(shown(main, R.id.rl_in));
        assertFalse(shown(main, R.id.rl_out));
        assertEquals("13800000000", text(main, R.id.tv_userPhone));
        assertEquals("老铁", text(main, R.id.tv_name));
        assertEquals("0", text(main, R.id.tv_mark));
        assertEquals(R.mipmap.ic_copper, image(main, R.id.img_level_first));
        // A fresh login screen is prefilled with the stored phone.
        assertEquals("13800000000", text(open(LoginActivity.class, new Intent(app, LoginActivity.class)), R.id.et_phone));
    }

    @Test
    public void storedLoginIsRenewedUntilLogout() throws Exception {
        login("13800000000", "123456");
        MainActivity main = tab(R.id.navigation_me);
        assertTrue(shown(main, R.id.rl_in));
        assertEquals("老铁", text(main, R.id.tv_name));
        assertEquals("13800000000", text(main, R.id.tv_userPhone));
        // Logout clears both the stored phone and the stored user id.
        click(main, R.id.btn_exit);
        assertTrue(shown(main, R.id.rl_out));
        assertFalse(shown(main, R.id.rl_in));
        assertEquals("", SpUtil.getString(SpUtil.LOGIN_PHONE));
        assertEquals("", SpUtil.getString(SpUtil.LOGIN_USER_ID));

        // a restarted server no longer knows the stored user: the Me tab logs out
        newUser("13977778888");
        server.stop();
        server = new StubServer().useAsProxy();
        // Opening the Me tab against the new server is what makes the app find the stored user
        // unknown and clear the login.
        main = tab(R.id.navigation_me);
        assertTrue(shown(main, R.id.rl_out));
        assertEquals("", SpUtil.getString(SpUtil.LOGIN_PHONE));
    }

    @Test
    public void changeNickname() {
        newUser("13900000060");
        MainActivity main = tab(R.id.navigation_me);
        click(main, R.id.rl_nickname);
        Intent started = shadowOf(main).peekNextStartedActivityForResult().intent;
        NicknameActivity nickname = next(main, NicknameActivity.class);
        // An empty nickname is refused with a toast.
        clickText(nickname, "确定");
        assertEquals("请输入昵称", toast());
        type(nickname, R.id.et_name, "大碴子");
        clickText(nickname, "确定");
        assertTrue(nickname.isFinishing());
        // Returning the result updates both name fields on main at once, and a newly opened Me tab
        // shows the new name too.
        shadowOf(main).receiveResult(started, shadowOf(nickname).getResultCode(), shadowOf(nickname).getResultIntent());
        assertEquals("大碴子", text(main, R.id.tv_nickname));
        assertEquals("大碴子", text(main, R.id.tv_name));
        assertEquals("大碴子", text(tab(R.id.navigation_me), R.id.tv_name));
    }

    @Test
    public void personalInfoShowsAndChanges() {
        newUser("13900000070");
        MainActivity main = tab(R.id.navigation_me);
        click(main, R.id.rl_me);
        MeActivity me = next(main, MeActivity.class);
        assertEquals("13900000070", text(me, R.id.tv_phone));
        // A new user's default name is 用户 plus the last four phone digits, here 0070.
        assertEquals("用户0070", text(me, R.id.tv_name));
        click(me, R.id.rl_name);
        // The name row leads to the nickname screen; the place row below opens the general info
        // editor.
        next(me, NicknameActivity.class);

        click(me, R.id.rl_place);
        ChangeInfoActivity change = next(me, ChangeInfoActivity.class);
        type(change, R.id.et_sex, "男");
        type(change, R.id.et_birth, "1990-01-02");
        type(change, R.id.et_place, "哈尔滨");
        type(change, R.id.et_description, "爱唠嗑");
        clickText(change, "保存");
        assertTrue(change.isFinishing());
        // MeActivity reloads its fields on resume, which is why the saved values show only after
        // it.
        resume(me);
        assertEquals("男", text(me, R.id.tv_sex));
        assertEquals("1990-01-02", text(me, R.id.tv_birth));
        assertEquals("哈尔滨", text(me, R.id.tv_place));
        assertEquals("爱唠嗑", text(me, R.id.tv_description));

        click(me, R.id.rl_birth);
        change = next(me, ChangeInfoActivity.class);
        // Opened again, the editor is filled with the saved values.
        assertEquals("哈尔滨", text(change, R.id.et_place));
        assertEquals("爱唠嗑", text(change, R.id.et_description));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void headImageIsScaledUploadedAndShown() throws Exception {
        newUser("13900000080");
        MainActivity main = tab(R.id.navigation_me);
        click(main, R.id.rl_me);
        MeActivity me = next(main, MeActivity.class);
        click(me, R.id.rl_head);
        // Tapping the head asks for content with ACTION_GET_CONTENT; the test answers with a file
        // URI instead of using a picker.
        Intent pick = shadowOf(me).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        // left half red, right half blue: colours the launcher icon does not have
        File photo = new File(app.getCacheDir(), "photo.png");
        // A 320x240 picture: all blue first, then the clip limits the red fill to the left 160
        // columns.
        Bitmap picked = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        picked.eraseColor(Color.BLUE);
        Canvas canvas = new Canvas(picked);
        canvas.clipRect(0, 0, 160, 240);
        canvas.drawColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picked.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(me).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        settle();
        // The upload stores a file name in the user's HeadImg field, and the stored bytes are read
        // back from that file on the server.
        String head = server.userField("13900000080", "HeadImg");
        assertNotEquals("", head);
        byte[] stored = Files.readAllBytes(server.file(head));
        assertRedBlue(BitmapFactory.decodeByteArray(stored, 0, stored.length));
        assertRedBlue(shownHead((ImageView) me.findViewById(R.id.img_head)));
        main = tab(R.id.navigation_me);
        assertRedBlue(shownHead((ImageView) main.findViewById(R.id.img_head)));
    }

    /**
     * Head images end up 200x200. x=40 and x=160 sit well inside the left and right halves: if the
     * picture is squashed, they map to source columns 64 and 256, red and blue; if it is
     * centre-cropped to 240x240, they map to 88 and 232, with the same colours.
     */
    private static void assertRedBlue(Bitmap head) {
        assertEquals(200, head.getWidth());
        assertEquals(200, head.getHeight());
        assertNear(Color.RED, head.getPixel(40, 100));
        assertNear(Color.BLUE, head.getPixel(160, 100));
    }

    private static void assertNear(int expected, int actual) {
        // Each channel may differ by less than 40 to allow for resampling; on failure, the message
        // is the actual colour in hex.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 40
                && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40);
    }

    /** Picasso decodes on its own threads and delivers in batches: wait a bounded while. */
    private Bitmap shownHead(ImageView view) throws InterruptedException {
        // At most 50 rounds of a 20 ms sleep plus 100 ms of looper time; the loop stops once the
        // drawable is 200 wide, and the current bitmap is returned either way.
        for (int i = 0; i < 50 && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() != 200; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void myVoicesNewestFirstAndPlayable() throws Exception {
        newUser("13900000090");
        launch();
        DetailActivity detail = open(DetailActivity.class, "detail_word", "嘎哈");
        record((VoiceView) detail.findViewById(R.id.btn_speak), 1000, 10);
        voices("13900000090", "2", "5", 1);
        MainActivity main = tab(R.id.navigation_me);
        click(main, R.id.rl_voices);
        VoiceListActivity list = next(main, VoiceListActivity.class);
        ListView voices = list.findViewById(R.id.lv);
        // Two voices: the 巴适 one added by the voices call comes first, and the recorded 嘎哈 second.
        assertEquals(2, voices.getCount());
        assertEquals("巴适", text(row(voices, 0), R.id.tv_word));
        assertEquals("嘎哈", text(row(voices, 1), R.id.tv_word));
        assertEquals("东北话", text(row(voices, 1), R.id.tv_dialect));
        // The time column shows the date and minutes, yyyy-MM-dd HH:mm.
        assertTrue(text(row(voices, 1), R.id.tv_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        VoiceEntity voice = (VoiceEntity) voices.getAdapter().getItem(1);
        playable(voice.getSrc());
        clickRow(voices, 1);
        assertPlaying(voice.getSrc());
    }

    @Test
    public void aboutShowsVersionHelpAndPages() {
        MainActivity main = tab(R.id.navigation_me);
        click(main, R.id.rl_help);
        AboutActivity about = next(main, AboutActivity.class);
        assertEquals("v1.21.1117", text(about, R.id.tv_version));
        click(about, R.id.rl_help);
        // The help row opens an alert whose message is the str_me_help string.
        assertEquals(app.getString(R.string.str_me_help), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        clickText(about, "隐私政策");
        WebActivity web = next(about, WebActivity.class);
        assertTrue(shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl().endsWith("/privacyDialect"));
        clickText(about, "版权声明");
        assertTrue(next(about, WebActivity.class).getIntent().getStringExtra("web_url").endsWith("/copyrightsDialect"));
    }
}
