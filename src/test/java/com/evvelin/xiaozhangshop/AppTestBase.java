package com.evvelin.xiaozhangshop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortavo.cigoandroidlib.view.recyclerview.CigoItemMg;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import com.lecloud.skin.videoview.PlaceholderVideoView;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh stand-in backend, reached through the JVM's proxy setting as the
 * app's own URLs name their hosts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start(0);
        backend.proxy();
    }

    @After
    public void stopBackend() throws Exception {
        // MainActivity is never destroyed here (its onDestroy ends the JVM), so the Me tab that a
        // test left would answer the next test's UCenter.refreshData().
        java.lang.reflect.Field ucenter = com.evvelin.xiaozhangshop.fragment.UCenter.class.getDeclaredField("instance");
        ucenter.setAccessible(true);
        ucenter.set(null, null);
        backend.stop();
    }

    /**
     * Runs the main looper, and what background replies post to it, until all is quiet: at least
     * 12 rounds of 40 ms, and on while a LiteHttp worker is busy or a reply waits (15 s at most).
     */
    protected static void settle() {
        long deadline = System.currentTimeMillis() + 15000;
        for (int i = 0; ; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            if (i >= 12 && !httpBusy() && shadowOf(Looper.getMainLooper()).isIdle() || System.currentTimeMillis() > deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
    }

    /** A LiteHttp worker that is running, not waiting for work, has a request out. */
    private static boolean httpBusy() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("lite-http-") && t.getState() == Thread.State.RUNNABLE) {
                return true;
            }
        }
        return false;
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** Starts the activity that the given one asked for last. */
    protected static Activity startNext(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", next);
        return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }

    protected static SharedPreferences settings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /** Sends one call to the backend over https, as another client would; returns the JSON reply. */
    protected String call(String pathAndQuery) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://app.shop.example/" + pathAndQuery).openConnection();
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Registers a user on the backend and logs the app in as that user. */
    protected void loggedIn(String phone, String password) throws Exception {
        call("user_sendSmsVerifyCode?phone=" + phone + "&opt=1");
        call("user_regist?phone=" + phone + "&code=" + backend.lastSms(phone) + "&password=" + password);
        settings().edit().putString("user_flag", phone).commit();
    }

    protected static void click(View view) {
        view.performClick();
        settle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The first visible TextView under root whose text is the given one, or null. */
    protected static TextView findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** One field of each row in the backend's reply to a direct call. */
    protected List<String> server(String query, String field) throws Exception {
        List<String> out = new ArrayList<>();
        for (JsonElement e : JsonParser.parseString(call(query)).getAsJsonObject().getAsJsonArray("data")) {
            out.add(e.getAsJsonObject().get(field).getAsString());
        }
        return out;
    }

    /** Titles of the list's rows on screen (headers left out), top to bottom. */
    protected static List<String> titles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildViewHolder(list.getChildAt(i)) instanceof CigoItemMg.CigoHolder) {
                out.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
            }
        }
        return out;
    }

    /** The player stand-in under v, or null. */
    protected static PlaceholderVideoView player(View v) {
        if (v instanceof PlaceholderVideoView) {
            return (PlaceholderVideoView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            PlaceholderVideoView found = player(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** What the player stand-in was last asked to play (the source it keeps), or null. */
    protected static Bundle source(View player) {
        return ReflectionHelpers.getField(player, "source");
    }

    protected static boolean playing(View player) {
        return ReflectionHelpers.<Boolean>getField(player, "playing");
    }
}
