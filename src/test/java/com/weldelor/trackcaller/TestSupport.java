package com.weldelor.trackcaller;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/** Shared steps of the tests: the app's start, a local web server and waiting. */
final class TestSupport {

    /** The main screen as splash2_123 opens it, once the splash has been given its permissions. */
    static MainActivity_123 startMain() throws Exception {
        // FileProvider keeps its roots for the life of the process; each test has its own storage.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(MainActivity_123.class).setup().get();
    }

    /** The download folder the app stores on its first start. */
    static File downloadFolder(Context context) {
        String folder = context.getSharedPreferences(context.getString(R.string.pref_appname), Context.MODE_PRIVATE)
                .getString(context.getString(R.string.pref_dir), null);
        File dir = new File(folder);
        dir.mkdirs();
        return dir;
    }

    /** Runs the main looper until the condition holds, while background threads and servers work. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not reached in 10 s");
            }
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Serves each path's text from 127.0.0.1 on a free port; {base} in a text is the server's address. */
    static HttpServer serve(Map<String, String> pages) throws Exception {
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String page = pages.get(exchange.getRequestURI().getPath());
            respond(exchange, page == null ? null : page.replace("{base}", base(server)));
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    /** Serves path's page to desktop agents; a mobile agent gets mobilePage, or a 404 when it is null. */
    static void serveByAgent(HttpServer server, String path, String mobilePage, String desktopPage) {
        server.createContext(path, exchange -> respond(exchange,
                exchange.getRequestHeaders().getFirst("User-Agent").contains("Mobile") ? mobilePage : desktopPage));
    }

    /** Answers with the page, or a 404 when it is null. */
    private static void respond(HttpExchange exchange, String page) throws IOException {
        byte[] body = page == null ? new byte[0] : page.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(page == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    static String base(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Makes a folder with the chooser the app started, chooses it and hands the result back to
     * the activity that asked, as the user would with the folder chooser.
     */
    static File chooseNewFolder(Activity caller, Intent chooser, String name) {
        DirectoryChooserActivity picker = Robolectric.buildActivity(DirectoryChooserActivity.class, chooser).setup().get();
        tap(picker.getWindow().getDecorView(), "New folder");
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText field = findView(ask.getWindow().getDecorView(), EditText.class, null);
        field.setText(name);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tap(picker.getWindow().getDecorView(), "Choose");
        shadowOf(caller).receiveResult(chooser, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return new File(shadowOf(picker).getResultIntent().getStringExtra(DirectoryChooserActivity.RESULT_SELECTED_DIR));
    }

    static void tap(View root, String text) {
        findView(root, TextView.class, text).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The first view of that type in the tree, with that text when one is given. */
    static <T extends View> T findView(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.contentEquals(((TextView) view).getText()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findView(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the row of the popup menu shown last, as a user would. */
    static void tapPopupItem(int position) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = findView(popup.getContentView(), ListView.class, null);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        ShadowLooper.idleMainLooper();
    }
}
