/*
 * Drives ShareActivity through Robolectric: each test opens the screen with or without a
 * ShareContentBean, then clicks buttons, answers the picker dialog or feeds back an activity
 * result. It then checks texts, the shown photo and toasts. Every action is followed by draining
 * the main looper, so posted work has run before any assertion. Picking a photo needs both
 * permissions granted before the image button is clicked; the camera path also needs mounted
 * storage and a MediaStore provider that accepts inserts.
 */
package com.evvatec.musictraining;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.evvatec.musictraining.netease.bean.ShareContentBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareActivityTest {

    /**
     * The bean goes under the extra key only when given, so a null bean exercises the screen's
     * fallback content; setup() runs the lifecycle through resume before the looper is drained.
     */
    private static ShareActivity open(ShareContentBean bean) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class);
        if (bean != null)
            intent.putExtra("shareBean", bean);
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Runs the tasks already queued on the main looper, so work the activity posted is done before
     * the next check.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }

    private static String string(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    /** Grants both permissions, picks item which of the select dialog and returns the intent it started. */
    private static Intent pick(ShareActivity activity, int which) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(activity.btnImg);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // which is the list position: 0 yields the gallery intent and 1 the camera intent, as the
        // tests assert by action.
        dialog.onItemSelected(dialog, new View(activity), which, null, false);
        idle();
        // Takes the next started-for-result record; its intent is what receiveResult needs to
        // route the answer to that request.
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    /**
     * Writes a solid green PNG 30 pixels high and width pixels wide; the tests tell pictures apart
     * by the drawable's intrinsic width.
     */
    private static File writePhoto(File photo, int width) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (FileOutputStream fos = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        return photo;
    }

    /** A gallery pick returning a real picture file. */
    private static void pickFromGallery(ShareActivity activity) throws Exception {
        Intent pickIntent = pick(activity, 0);
        assertEquals(Intent.ACTION_PICK, pickIntent.getAction());
        File photo = writePhoto(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png"), 40);
        shadowOf(activity).receiveResult(pickIntent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    /** The app targets API 28, whose MediaStore takes a file path (_data) on insert; the host's fake one refuses it. */
    private static void legacyMediaStore() {
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
            public String getType(Uri uri) { return null; }
            // Insert answers the table URI with id 1 appended whatever the values; every other
            // operation does nothing.
            public Uri insert(Uri uri, ContentValues values) { return ContentUris.withAppendedId(uri, 1); }
            public int delete(Uri uri, String s, String[] a) { return 0; }
            public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
        });
    }

    @Test
    public void showsTheContentItWasOpenedWithOrDemoContent() {
        ShareContentBean bean = new ShareContentBean();
        bean.setStudentName("小明");
        // A negative minute count is expected to show as 0 minutes.
        bean.setToday(-5);
        ShareActivity activity = open(bean);
        assertEquals(string(R.string.share_my_format, "小明"), activity.tvMy.getText().toString());
        assertEquals(string(R.string.minute_format, 0), activity.tvToday.getText().toString());
        // Opened without a bean, the screen falls back to a demo student name.
        assertEquals(string(R.string.share_my_format, "demo_student"), open(null).tvMy.getText().toString());
    }

    @Test
    public void photoFromGalleryOrCamera() throws Exception {
        ShareActivity gallery = open(null);
        pickFromGallery(gallery);
        assertNotNull(gallery.photoView.getDrawable());

        // The gallery screen above ran without these; the camera screen gets mounted storage and
        // the insert-accepting provider before it is opened.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        legacyMediaStore();
        ShareActivity camera = open(null);
        Intent capture = pick(camera, 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The test plays the camera, writing the file the activity named under the program root,
        // then returns RESULT_OK with no data intent, so the picture must be read from that file.
        writePhoto(new File(FileConfig.PROGRAM_ROOT_PATH, camera.IMAGE_FILE_NAME), 40);
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(40, camera.photoView.getDrawable().getIntrinsicWidth());

        capture = pick(camera, 1); // a second photo comes back in the same file
        // A 20-pixel-wide picture overwrites the same path; the width check proves the new file
        // was loaded, not the earlier image kept.
        writePhoto(new File(FileConfig.PROGRAM_ROOT_PATH, camera.IMAGE_FILE_NAME), 20);
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(20, camera.photoView.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void deniedPermissionsToast() {
        // No permissions are granted here, so the click must end in a toast and no picker dialog.
        ShareActivity activity = open(null);
        click(activity.btnImg);
        assertTrue(ShadowToast.showedToast(string(R.string.common_permission)));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void shareBeforeAPhotoAsksForOne() {
        ShareActivity activity = open(null);
        click(activity.btnShare);
        assertTrue(ShadowToast.showedToast(string(R.string.please_upload_photos)));
    }

    @Test
    public void shareWithAPhotoOpensThePanelWhichReportsNoWeChat() throws Exception {
        ShareActivity activity = open(null);
        pickFromGallery(activity);
        // Robolectric has no WeChat app installed, so the panel's share attempt ends in the error
        // toast.
        click(activity.btnShare);
        assertTrue(ShadowToast.showedToast(string(R.string.share_error)));
    }
}
