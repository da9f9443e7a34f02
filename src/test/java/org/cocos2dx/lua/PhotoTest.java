/*
 * Exercises the camera, gallery and crop flows that AppActivity and Lua_SDK start for a result;
 * the test answers each started screen itself and checks which path reaches Lua. Before each test,
 * external storage is mounted, the fake media store points at a 1600×1200 JPEG, and the photo
 * callback is set to Lua function 60. The gallery callback in Lua_SDK is static, so it is reset
 * afterwards.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.lexun.game.cocos2dx.GameServerManager;
import com.lexun.game.cocos2dx.Lua_SDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

/** The test plays the camera, the gallery and the crop screen. */
@RunWith(RobolectricTestRunner.class)
public class PhotoTest extends GameTestBase {

    /**
     * Any image id works, since the fake media store answers every query with the same file.
     */
    private static final Uri GALLERY_IMAGE = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");

    @Before
    public void deviceWithStorageAndGallery() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MediaStoreProvider.imagePath = writeJpeg(new File(activity.getCacheDir(), "gallery.jpg"), 1600, 1200);
        GameServerManager.mPickPhotoCallBack = 60;
    }

    @After
    public void noGalleryCallBack() {
        Lua_SDK.openGallaryCallBack = -1;
    }

    private static String writeJpeg(File file, int width, int height) throws Exception {
        file.getParentFile().mkdirs();
        // Writes a fresh, all-black TYPE_INT_RGB image of the given size, encoded as JPEG.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file.getAbsolutePath();
    }

    private ShadowActivity.IntentForResult nextScreen(int requestCode) {
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        // Also asserts the request code, so a test fails if the activity started a different
        // screen.
        assertEquals(requestCode, screen.requestCode);
        return screen;
    }

    /** The camera writes its photo where the activity asked, and answers OK. */
    private String takePhoto(int requestCode, int width, int height) throws Exception {
        ShadowActivity.IntentForResult camera = nextScreen(requestCode);
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // As with a real camera, the photo goes to the EXTRA_OUTPUT file, and the result intent
        // carries no data.
        writeJpeg(new File(output.getPath()), width, height);
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        return output.getPath();
    }

    @Test
    public void cameraPhotoPathGoesToLua() throws Exception {
        activity.openCamera(0, 100, 100);
        // openCamera(0, …) uses request 104 and passes the photo path straight to Lua.
        String photo = takePhoto(104, 64, 48);
        assertEquals(List.of(photo), awaitLua(60));
    }

    @Test
    public void cameraPhotoIsCroppedSquareAndStored() throws Exception {
        activity.openCamera(1, 300, 200);
        takePhoto(101, 250, 400);
        // After the photo (request 101), a crop screen follows with request 102; with 300 and 200
        // requested, both output sides are 200.
        ShadowActivity.IntentForResult crop = nextScreen(102);
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(200, crop.intent.getIntExtra("outputX", 0));
        assertEquals(200, crop.intent.getIntExtra("outputY", 0));

        Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // The crop answers with a bitmap in the data extra. It is saved as new_uri_img.jpg in the
        // files directory, and its path is sent to Lua.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        File stored = new File(activity.getFilesDir(), "new_uri_img.jpg");
        assertEquals(List.of(stored.getAbsolutePath()), awaitLua(60));
        assertTrue(stored.length() > 0);
    }

    @Test
    public void galleryImageIsCompressedForLua() throws Exception {
        activity.OpenGallaryForSmall(0, 100, 100);
        // The gallery uses request 105, and the picked image comes back as a non-empty copy whose
        // name starts with cp_img_.
        ShadowActivity.IntentForResult gallery = nextScreen(105);
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(GALLERY_IMAGE));
        File copy = new File(awaitLua(60).get(0));
        assertTrue(copy.getName().startsWith("cp_img_"));
        assertTrue(copy.length() > 0);
    }

    @Test
    public void galleryForRequestCodeTwoGivesErrorJpgAndCancelGivesEmpty() throws Exception {
        Lua_SDK.openGallary(61);
        ShadowActivity.IntentForResult gallery = nextScreen(2);
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(GALLERY_IMAGE));
        File errorJpg = new File(activity.getFilesDir(), "error.jpg");
        // Lua_SDK's request 2 writes error.jpg into the files directory; a cancelled pick still
        // calls Lua, with an empty string.
        assertEquals(List.of(errorJpg.getAbsolutePath()), awaitLua(61));
        assertTrue(errorJpg.length() > 0);

        Lua_SDK.openGallary(62);
        shadowOf(activity).receiveResult(nextScreen(2).intent, Activity.RESULT_CANCELED, null);
        assertEquals(List.of(""), awaitLua(62));
    }
}
