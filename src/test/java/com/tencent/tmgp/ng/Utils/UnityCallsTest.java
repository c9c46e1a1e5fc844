/*
 * Exercises the calls MainActivity exposes to Unity under Robolectric: permission checks and
 * requests, string commands passed to AfSdk_Event, and the photo, audio and video pickers whose
 * results come back as messages to Unity. Each test builds a fresh activity in setUp and clears
 * the recorded Unity messages, so Sdk.unity sees only what that test caused. Pickers are driven by
 * taking from ShadowActivity the intent the activity started for a result and feeding a result
 * back with receiveResult. File contents come from streams or cursors registered on the shadow
 * content resolver.
 */
package com.tencent.tmgp.ng.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.tencent.tmgp.ng.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import testsupport.Sdk;
import testsupport.SdkTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UnityCallsTest extends SdkTestBase {

    /**
     * Rebuilt before every test, so state left by one test never reaches the next.
     */
    private MainActivity activity;
    private ShadowActivity shadow;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadow = shadowOf(activity);
        // Clearing after setup keeps messages sent during start-up from satisfying later
        // assertions.
        Sdk.clearUnity();
    }

    @Test
    public void permissionsAreCheckedAskedAndReported() {
        // Nothing has granted the camera permission here, so the check is false.
        assertFalse(activity.HasRight(Manifest.permission.CAMERA));
        // never asked yet: it may be asked for
        assertTrue(activity.CanAskRight(Manifest.permission.CAMERA));
        shadow.grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertTrue(activity.HasRight(Manifest.permission.RECORD_AUDIO));

        // The command is the name followed by comma-separated permissions; only the camera, which
        // is not yet held, ends up in the request, as the assertions below show.
        activity.AfSdk_Event("AskRight," + Manifest.permission.CAMERA + "," + Manifest.permission.RECORD_AUDIO);
        // Idling runs any work the command posted before the request is read from the shadow.
        ShadowLooper.idleMainLooper();
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(167, request.requestCode);
        assertEquals(1, request.requestedPermissions.length);
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);

        // The result for the same request code makes the activity send RightChange to Unity's
        // JavaEvent.
        activity.onRequestPermissionsResult(167, request.requestedPermissions, new int[]{0});
        assertEquals("RightChange", Sdk.unity("JavaEvent"));
        // asked and refused for good: no rationale, so no more asking
        assertFalse(activity.CanAskRight(Manifest.permission.CAMERA));
        // Once the package manager reports that a rationale should be shown, the camera can be
        // asked for again, so after a first request CanAskRight follows the rationale.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        assertTrue(activity.CanAskRight(Manifest.permission.CAMERA));
    }

    @Test
    public void sdkLogSwitchAndPhotoScan() {
        // SetDic takes a key and a value, and sdk_log ends up in the base activity's _sSdkLog
        // field; SavePhoto hands its path to the media scanner.
        activity.AfSdk_Event("SetDic,sdk_log,1");
        activity.AfSdk_Event("SavePhoto,/sdcard/DCIM/shot.png");
        ShadowLooper.idleMainLooper();
        assertEquals("1", ((MainBaseActivity) activity)._sSdkLog);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains("/sdcard/DCIM/shot.png"));
    }

    private Intent picked(Uri uri) {
        // Only the data URI is set, which is all these result handlers read.
        return new Intent().setData(uri);
    }

    private byte[] png(int size) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Encodes a blank square bitmap, size by size pixels, as PNG, so the decoder gets a real
        // image.
        Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void photoWithoutCropIsScaledIntoTheFilesDir() {
        // With 0 as the second argument, only the pick intent is started, with no crop; the 64
        // pixel image is then written to the files dir under the given name.
        activity.PhotoUI("head.png", 0, 32);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri image = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(png(64)));
        shadow.receiveResult(pick, Activity.RESULT_OK, picked(image));
        String path = Sdk.unity("SetPhoto");
        assertEquals(new File(activity.getFilesDir(), "head.png").getPath(), path);
        assertTrue(new File(path).length() > 0);

        activity.PhotoUI("head.png", 0, 32);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // A cancelled pick sends an empty path to SetPhoto.
        assertEquals("", Sdk.unity("SetPhoto"));
    }

    @Test
    public void photoWithCropSizeReadsTheCroppedFile() throws Exception {
        activity.PhotoUI("cut.png", 16, 16);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(pick, Activity.RESULT_OK, picked(Uri.parse("content://media/external/images/media/8")));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Uri output = crop.getParcelableExtra("output");
        // The test writes the crop's output file, as a cropper would, and registers the same URI
        // on the resolver so the activity can read it back.
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            out.write(png(16));
        }
        shadowOf(activity.getContentResolver()).registerInputStream(output, new ByteArrayInputStream(png(16)));
        shadow.receiveResult(crop, Activity.RESULT_OK, null);
        assertEquals(new File(activity.getFilesDir(), "cut.png").getPath(), Sdk.unity("SetPhoto"));
    }

    @Test
    public void audioAndVideoSendThePickedPath() {
        activity.AudioUI("a.mp3");
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, pick.getData());
        shadow.receiveResult(pick, Activity.RESULT_OK, picked(Uri.parse("content://media/external/audio/media/3")));
        // The path sent is the URI's path, with the scheme and authority dropped.
        assertEquals("/external/audio/media/3", Sdk.unity("SetAudio"));

        activity.VideoUI("v.mp4");
        pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, pick.getData());
        shadow.receiveResult(pick, Activity.RESULT_OK, picked(Uri.parse("content://media/external/video/media/4")));
        assertEquals("/external/video/media/4", Sdk.unity("SetVideo"));

        // A null name still opens the picker, and cancelling sends an empty path.
        activity.VideoUI(null);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("", Sdk.unity("SetVideo"));

        // a documents provider's row has no data column: the URI's path is sent
        Uri audio = Uri.parse("content://docs.example/audio/5");
        shadowOf(activity.getContentResolver()).setCursor(audio, rowWithoutData());
        activity.AudioUI(null);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked(audio));
        assertEquals("/audio/5", Sdk.unity("SetAudio"));
        Uri video = Uri.parse("content://docs.example/video/6");
        shadowOf(activity.getContentResolver()).setCursor(video, rowWithoutData());
        activity.VideoUI(null);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked(video));
        assertEquals("/video/6", Sdk.unity("SetVideo"));
    }

    /** A provider's answer of one row that has no data column. */
    private static BaseCursor rowWithoutData() {
        // moveToFirst reports a row while getColumnIndex answers -1 for every name, which is how a
        // provider without a data column looks; close does nothing so the caller can close it
        // freely.
        return new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public int getColumnIndex(String columnName) {
                return -1;
            }

            @Override
            public void close() {
            }
        };
    }
}
