/*
 * Base for the Robolectric screen tests. Each test gets its own StubServer, and helpers drive real
 * activities the way a user would. Every action helper (open, click, type, clickRow, resume) ends
 * with settle. settle pumps the main looper until the server has seen no new or pending requests
 * for several rounds, so assertions read screens after the replies have landed. serverAnswers
 * routes requests to a second server that gives one fixed reply, and its hits count in the same
 * traffic figures.
 */
package com.evrevex.lichdialect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrevex.lichdialect.activity.LoginActivity;
import com.evrevex.lichdialect.activity.RegisterActivity;
import com.evrevex.lichdialect.util.SpUtil;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import stub.StubServer;

/** Shared set-up: a fresh stand-in server per test, the app started as Android starts it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * An HTML page rather than JSON, the kind of body a gateway sends with an error status.
     */
    protected static final String ERROR_PAGE = "<html><body><h1>502 Bad Gateway</h1></body></html>";
    protected StubServer server;
    private HttpServer failing;
    /**
     * Hits on the failing server, added to the answered count in traffic so settle waits for them
     * too.
     */
    private final AtomicInteger failed = new AtomicInteger();
    protected Application app;
    /**
     * Maps each activity made by open to its controller, so resume can drive its lifecycle later;
     * an activity not made by open has no entry, and resume then fails.
     */
    private final Map<Activity, ActivityController<?>> controllers = new HashMap<>();
    private final OkHttpClient client = new OkHttpClient();

    @Before
    public void startServer() throws Exception {
        // A new server for every test, stopped in stopServer, so data written by one test never
        // reaches the next.
        server = new StubServer().useAsProxy();
        app = RuntimeEnvironment.getApplication();
        // the user allowed the microphone when the first start asked
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Android creates the manifest's providers at start; Robolectric only on demand
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void stopServer() {
        server.stop();
        if (failing != null) failing.stop(0);
    }

    /** From here on every request gets this answer, as from a failing server or a proxy's error page. */
    protected void serverAnswers(int code, String body) throws IOException {
        // An earlier failing server is stopped first, so only the newest code and body are served.
        if (failing != null) failing.stop(0);
        // Port 0 lets the system choose a free port, which is read back through getAddress below.
        failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", ex -> {
            byte[] data = body.getBytes(StandardCharsets.UTF_8);
            // An empty body is sent with length -1, which HttpServer treats as no body; a length
            // of 0 would announce a chunked body instead.
            ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
            ex.getResponseBody().write(data);
            ex.close();
            failed.incrementAndGet();
        });
        failing.start();
        // Clients that honour the JVM proxy properties now reach this server instead of the
        // StubServer.
        System.setProperty("http.proxyPort", String.valueOf(failing.getAddress().getPort()));
    }

    /** Requests answered so far, by the stand-in or a failing server, and those still being answered. */
    private int[] traffic() {
        int[] traffic = server.traffic();
        // Index 0 counts answered requests and index 1 those still open; failing-server hits are
        // added to index 0 only.
        traffic[0] += failed.get();
        return traffic;
    }

    /** MainActivity from the manifest's launcher intent. */
    protected MainActivity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(intent);
        // Fails the test if the manifest's launcher intent no longer resolves to MainActivity.
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return open(MainActivity.class, intent);
    }

    /** The app started, showing one tab of its bottom navigation. */
    protected MainActivity tab(int itemId) {
        MainActivity main = launch();
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(itemId);
        settle();
        return main;
    }

    protected <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() runs create, start, postCreate and resume and makes the activity visible, as a
        // real launch does.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.put(controller.get(), controller);
        settle();
        return controller.get();
    }

    protected <T extends Activity> T open(Class<T> cls, String key, String value) {
        return open(cls, new Intent(app, cls).putExtra(key, value));
    }

    /** Opens the activity the given one just started, checking its class. */
    protected <T extends Activity> T next(Activity from, Class<T> cls) {
        // getNextStartedActivity removes the intent it returns, so a later call sees the next
        // started activity or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return open(cls, intent);
    }

    /** The user comes back to an activity that was covered. */
    protected void resume(Activity activity) {
        // Pause, then resume, the same steps the activity goes through when a covering screen
        // closes.
        controllers.get(activity).pause().resume();
        settle();
    }

    /** Runs the main looper until the stand-in has been quiet for a while. */
    protected void settle() {
        // Rounds last about 15 ms, and the loop stops after 4 quiet rounds in a row or after 300
        // rounds. That gives at least about 60 ms and at most about 4.5 s plus looper work.
        int[] last = traffic();
        int quiet = 0;
        for (int i = 0; i < 300 && quiet < 4; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            int[] now = traffic();
            // A round is quiet only when no request finished since the last one and none is open.
            // Any new request resets the counter to 0.
            quiet = now[0] == last[0] && now[1] == 0 ? quiet + 1 : 0;
            last = now;
        }
        // One last idle runs any callbacks posted during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    protected void click(View view) {
        assertNotNull(view);
        view.performClick();
        settle();
    }

    /** Clicks the view showing this text, as a user taps a labelled button. */
    protected void clickText(Activity activity, String label) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches parts of the text regardless of case. So the label is compared
        // exactly, hidden or unclickable matches are skipped, and the first match that passes
        // wins.
        activity.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (((TextView) view).getText().toString().equals(label) && view.isShown() && view.isClickable()) {
                click(view);
                return;
            }
        }
        throw new AssertionError("no view shows " + label);
    }

    protected void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
        settle();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The resource an image view shows. */
    protected static int image(View root, int id) {
        // Robolectric records which resource each drawable was created from, so the test can
        // compare against R ids.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    protected static int image(Activity activity, int id) {
        return image(activity.getWindow().getDecorView(), id);
    }

    /** Row i of a list, bound by its adapter. */
    protected static View row(ListView list, int i) {
        // A null convertView makes the adapter inflate and bind a new row, independent of what the
        // ListView has laid out.
        return list.getAdapter().getView(i, null, list);
    }

    protected void clickRow(ListView list, int i) {
        // Goes through the ListView's item click path, so the list's OnItemClickListener receives
        // position i.
        shadowOf(list).performItemClick(i);
        settle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The newest shown dialog holding a view with this id. */
    protected static Dialog dialogWith(int id) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Walks from the newest dialog back, so a later dialog with the same view wins.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).findViewById(id) != null) return dialogs.get(i);
        }
        throw new AssertionError("no dialog with that view");
    }

    protected void register(String phone, String password) {
        RegisterActivity register = open(RegisterActivity.class, new Intent(app, RegisterActivity.class));
        type(register, R.id.et_userPhone, phone);
        type(register, R.id.et_password01, password);
        type(register, R.id.et_password02, password);
        // The agreement tick is set before the submit button is tapped.
        click(register, R.id.iv_user_agree);
        clickText(register, "注册");
    }

    protected LoginActivity login(String phone, String password) {
        LoginActivity login = open(LoginActivity.class, new Intent(app, LoginActivity.class));
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_pwd, password);
        click(login, R.id.iv_user_agree);
        clickText(login, "登录");
        return login;
    }

    /** Another client's recordings of a dialect word, sent straight to the stand-in. */
    protected void voices(String phone, String dialectId, String wordId, int count) throws Exception {
        for (int i = 0; i < count; i++) {
            // A one-byte file with an empty dialectName; the server counts each upload toward the
            // user's score.
            RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("uploadFile", "v.amr", RequestBody.create(new byte[]{1}, null))
                    .addFormDataPart("dialectId", dialectId).addFormDataPart("dialectName", "")
                    .addFormDataPart("wordId", wordId).addFormDataPart("userId", phone).build();
            send("uploadVoice", body);
        }
    }

    /** Another client's form POST to the stand-in. */
    protected void post(String path, String... form) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        // Arguments come as name, value pairs; an odd count throws on the last name.
        for (int i = 0; i < form.length; i += 2) {
            body.add(form[i], form[i + 1]);
        }
        send(path, body.build());
    }

    private void send(String path, RequestBody body) throws Exception {
        // The response is closed to free the connection; its status is not checked.
        client.newCall(new Request.Builder().url("http://127.0.0.1:" + server.port() + "/" + path).post(body).build())
                .execute().close();
    }

    /** A new user, registered and logged in through the app's own screens. */
    protected String newUser(String phone) {
        register(phone, "secret");
        login(phone, "secret");
        // A successful login leaves the phone stored under LOGIN_PHONE.
        assertEquals(phone, SpUtil.getString(SpUtil.LOGIN_PHONE));
        return phone;
    }
}
