package com.wellatix.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.format.Formatter;

import com.sun.net.httpserver.HttpServer;
import com.xuexiang.xupdate.XUpdate;
import com.xuexiang.xutil.security.CipherUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * J7: the update check that MyApplication sets up, fed by a local server through
 * OKHttpUpdateHttpService.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    private static final byte[] APK = "apk-bytes".getBytes(StandardCharsets.UTF_8);

    private HttpServer server;
    private String base;
    private String updateJson;
    private String lastQuery;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/updateapp", exchange -> {
            lastQuery = exchange.getRequestURI().getQuery();
            byte[] body = updateJson.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/app.apk", exchange -> {
            exchange.sendResponseHeaders(200, APK.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(APK);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void check(BooleanSupplier done) {
        XUpdate.newBuild(activity).updateUrl(base + "/updateapp?channel=app").update();
        App.until(done);
    }

    @Test
    public void forcedUpdateIsOfferedDownloadedAndInstalled() {
        updateJson = "{\"update\":\"Yes\",\"new_version\":\"4.8.0\",\"apk_file_url\":\"" + base + "/app.apk\","
                + "\"target_size\":\"2048K\",\"new_md5\":\"" + CipherUtils.md5("apk-bytes") + "\",\"constraint\":true}";
        check(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        // the version code goes with the query already in the URL
        assertEquals("channel=app&version=48", lastQuery);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        assertTrue(message, message.contains("4.8.0"));
        assertTrue(message, message.contains(Formatter.formatFileSize(activity, 2097152)));
        // forced: no way out but updating
        assertFalse(shadowOf(dialog).isCancelable());
        assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void mainScreenOffersTheStandInServersUpdate() {
        App.start();
        App.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(message, message.contains("4.7.49"));
        App.stop();
    }

    @Test
    public void noUpdateShowsNothing() {
        updateJson = "{\"update\":\"No\",\"new_version\":\"4.7.48\",\"target_size\":\"2048K\",\"constraint\":false}";
        check(() -> lastQuery != null);
        App.settle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void missingSizeFailsTheCheck() {
        updateJson = "{\"update\":\"Yes\",\"new_version\":\"4.8.0\",\"apk_file_url\":\"" + base + "/app.apk\"}";
        // the parse error's toast (code 2001), whatever toasts other work may show meanwhile
        check(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("2001"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
