/*
 * Drives the main screen. At start it shows storage figures, loads the tile images, asks for both
 * storage permissions and opens an ad dialog that closes by itself or along with the screen. With
 * permission, a tile tap scans under a loading dialog, then either fills SelectionState and starts
 * the selection screen or shows a toast; without permission the tap only asks again. Pictures are
 * grouped by content, documents by name.
 */
package com.ixdator.dublicatefileremover;

import static com.ixdator.dublicatefileremover.TestSupport.grantStorage;
import static com.ixdator.dublicatefileremover.TestSupport.idleUntil;
import static com.ixdator.dublicatefileremover.TestSupport.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdator.dublicatefileremover.activity.vibhavapps_SelectionActivity;
import com.ixdator.dublicatefileremover.utils.FileModel;
import com.ixdator.dublicatefileremover.utils.SelectionState;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() {
        TestSupport.freshDevice();
    }

    private static String text(vibhavapps_MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void showsStorageAndTilesAsksForPermissionAndClosesTheAdDialog() {
        vibhavapps_MainActivity main = Robolectric.buildActivity(vibhavapps_MainActivity.class).setup().get();
        // Right after setup, the latest dialog is the ad dialog the screen opens on start.
        Dialog adDialog = ShadowDialog.getLatestDialog();
        assertTrue(adDialog.isShowing());

        // The figures agree: 1,000 kB free out of 4,000 kB, which at 1,024 bytes per kB is 3.91
        // MB, leaves 25 percent free and 75 percent used.
        assertEquals("3.91 MB", text(main, R.id.tv_total));
        assertEquals("1,000 kB", text(main, R.id.tv_free));
        assertEquals(75, (int) ReflectionHelpers.getField(main.findViewById(R.id.bar_storage), "currentValue"));
        // Both permissions are asked for at start, read before write.
        assertArrayEquals(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
        // Each tile image is set asynchronously, so the test waits for every one separately.
        for (int id : new int[] {R.id.iv_bg, R.id.iv_photo, R.id.iv_video, R.id.iv_audio, R.id.iv_docs}) {
            idleUntil(() -> ((ImageView) main.findViewById(id)).getDrawable() != null);
        }

        // The ad stand-in has no ad: its error closes the dialog 2 seconds later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertFalse(adDialog.isShowing());
    }

    @Test
    public void leavingAScreenClosesItsAdDialog() {
        for (Class<? extends Activity> screen
                : Arrays.asList(vibhavapps_MainActivity.class, vibhavapps_SelectionActivity.class)) {
            // Each screen is set up, then taken through pause, stop and destroy; its ad dialog
            // must close along the way.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
            Dialog adDialog = ShadowDialog.getLatestDialog();
            controller.pause().stop().destroy();
            assertFalse(adDialog.isShowing());
        }
        // Moving the clock on 5 seconds runs any delayed main-thread work the destroyed screens
        // left posted, after their dialogs have closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
    }

    @Test
    public void photoTileScansUnderTheLoadingDialogAndOpensTheGroups() throws Exception {
        grantStorage();
        // a.jpg and b.jpg share content in different folders, while c.jpg has its own, so exactly
        // one group of two is expected.
        String first = write("DCIM/a.jpg", "one picture");
        String copy = write("Download/old/b.jpg", "one picture");
        write("DCIM/c.jpg", "another picture");
        vibhavapps_MainActivity main = Robolectric.buildActivity(vibhavapps_MainActivity.class).setup().get();

        main.findViewById(R.id.iv_photo).performClick();
        // The tap shows the loading dialog at once, before the scan finishes.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        TextView loadingText = loading.findViewById(R.id.graduallyTextView);
        assertEquals("LOADING...", loadingText.getText().toString());
        // The loading text uses the font loaded from the app_font asset.
        assertEquals(Typeface.createFromAsset(main.getAssets(), "app_font/abc.ttf"), loadingText.getTypeface());

        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below still
        // receives it.
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(vibhavapps_SelectionActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(loading.isShowing());
        assertEquals(FileModel.MediaType.PICTURES, SelectionState.selectedFile);
        assertEquals(1, SelectionState.files.size());
        // Paths are compared as sets because the walk order within a group is not fixed.
        assertEquals(new HashSet<>(Arrays.asList(first, copy)), new HashSet<>(SelectionState.files.get(0).files));
    }

    @Test
    public void aTileWithNoDuplicatesGivesItsToast() throws Exception {
        grantStorage();
        // The videos differ, while the identical .wav pair counts as audio, which is not tapped,
        // so the video scan finds nothing.
        write("Movies/a.mp4", "one film");
        write("Movies/b.mp4", "another film");
        write("Music/a.wav", "one song");
        write("Music/b.wav", "one song");
        vibhavapps_MainActivity main = Robolectric.buildActivity(vibhavapps_MainActivity.class).setup().get();

        main.findViewById(R.id.iv_video).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("There is no duplicate videos..", ShadowToast.getTextOfLatestToast());
        // No activity was started; the toast is the only result.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void withoutPermissionATapAsksAgainAndScansNothing() throws Exception {
        // There is no grantStorage in this test, so both taps run without permission.
        write("Music/a.mp3", "one song");
        write("Music/b.mp3", "one song");
        vibhavapps_MainActivity main = Robolectric.buildActivity(vibhavapps_MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest atStart = shadowOf(main).getLastRequestedPermission();
        Dialog adDialog = ShadowDialog.getLatestDialog();

        main.findViewById(R.id.iv_audio).performClick();
        main.findViewById(R.id.iv_docs).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // A new request object shows that a tap asked again, rather than the startup request still
        // being the last one.
        assertNotSame(atStart, shadowOf(main).getLastRequestedPermission());
        // No loading dialog opened, so the latest dialog is still the ad dialog from start.
        assertEquals(adDialog, ShadowDialog.getLatestDialog());
        assertNull(ShadowToast.getTextOfLatestToast());
        // No scan ran, so the identical .mp3 pair never reached SelectionState.
        assertTrue(SelectionState.files.isEmpty());
    }

    @Test
    public void documentsTileGroupsTextFilesOfOneName() throws Exception {
        grantStorage();
        String first = write("Documents/Notes.txt", "monday");
        String other = write("Download/Notes.txt", "tuesday");
        write("Documents/todo.txt", "list");
        vibhavapps_MainActivity main = Robolectric.buildActivity(vibhavapps_MainActivity.class).setup().get();

        main.findViewById(R.id.iv_docs).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);

        assertEquals(vibhavapps_SelectionActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(FileModel.MediaType.DOCS, SelectionState.selectedFile);
        assertEquals(1, SelectionState.files.size());
        assertEquals("Notes.txt", SelectionState.files.get(0).key);
        assertEquals(new HashSet<>(Arrays.asList(first, other)), new HashSet<>(SelectionState.files.get(0).files));
    }

    @Test
    public void documentsTileWithNoRepeatedNameGivesItsToast() throws Exception {
        grantStorage();
        // The same content under different names makes no document group, so the tap ends in the
        // toast with the loading dialog closed.
        write("Documents/a.txt", "same");
        write("Documents/b.txt", "same");
        vibhavapps_MainActivity main = Robolectric.buildActivity(vibhavapps_MainActivity.class).setup().get();

        main.findViewById(R.id.iv_docs).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("There is no duplicate documents..", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theLoadingDialogShowsAgainAfterItClosed() {
        grantStorage();
        vibhavapps_MainActivity main = Robolectric.buildActivity(vibhavapps_MainActivity.class).setup().get();
        main.findViewById(R.id.iv_video).performClick();
        // first is the loading dialog of the video tap; the test waits for it to close before
        // tapping audio.
        Dialog first = ShadowDialog.getLatestDialog();
        idleUntil(() -> !first.isShowing());

        main.findViewById(R.id.iv_audio).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        // The second tap builds a new dialog instead of reusing the closed one, and the new dialog
        // shows the same text.
        assertNotSame(first, second);
        assertTrue(second.isShowing());
        assertEquals("LOADING...", ((TextView) second.findViewById(R.id.graduallyTextView)).getText().toString());
        idleUntil(() -> !second.isShowing());
    }
}
