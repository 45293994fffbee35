/*
 * Drives the avatar flow end to end. A logged-in user opens the profile screen, taps the icon row
 * to reach the SelectIcon sheet and chooses the album. The test then plays the gallery's part: it
 * registers a PNG under a content URI and delivers that URI as the pick result. Afterwards the
 * sheet must be finishing, and the server's user record must point at an icon URL that decodes
 * back to a picture of the same size.
 */
package com.evvelin.xiaozhangshop.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import com.evvelin.xiaozhangshop.AppTestBase;
import com.evvelin.xiaozhangshop.R;

import org.json.JSONObject;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SelectIconTest extends AppTestBase {

    @Test
    public void aPictureFromTheAlbumIsUploadedAsTheUsersIcon() throws Exception {
        loggedIn("13800000181", "pass1234");
        Activity info = start(UserInfoActivity.class);
        click(info.findViewById(R.id.head_icon_item));
        // startNext is given the profile screen after the click, so it picks up the activity that
        // the click launched.
        Activity sheet = startNext(info);
        assertTrue(sheet instanceof SelectIcon);

        click(sheet.findViewById(R.id.btn_album));
        // The album button must start a pick over external images; the same intent is handed back
        // below as the request the result answers.
        Intent pick = shadowOf(sheet).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

        // The gallery hands back a 64x48 picture.
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        // The red fill gives the PNG real pixel content. The non-square 64x48 size is checked at
        // the end, so a swapped width and height would fail.
        picture.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // The supplier builds a fresh stream on every call, so the code under test may open the
        // URI more than once and still read the whole PNG.
        shadowOf(sheet.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
        // RESULT_OK with the URI as data is what a gallery returns for a chosen picture.
        shadowOf(sheet).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        settle();

        assertTrue(sheet.isFinishing());
        String icon = new JSONObject(call("user_getUserInfo?phone=13800000181")).getJSONObject("data").getString("icon");
        // The icon URL must contain the user's phone number, so each user's picture sits at an
        // address of its own.
        assertTrue(icon, icon.contains("13800000181"));
        // What the icon URL serves is the chosen picture, as the app's image loader would read it.
        try (InputStream in = new URL(icon).openStream()) {
            Bitmap shown = BitmapFactory.decodeStream(in);
            assertNotNull("the icon URL serves no picture", shown);
            // Width 64 and height 48 match the bitmap made above, so the served file is the chosen
            // picture rather than some default image.
            assertEquals(64, shown.getWidth());
            assertEquals(48, shown.getHeight());
        }
    }
}
