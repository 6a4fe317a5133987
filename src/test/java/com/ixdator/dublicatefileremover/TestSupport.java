/*
 * Sets up and drives the device side of the app's Robolectric tests. freshDevice resets the app's
 * static selection state and fixes storage statistics, write puts real files under the shadowed
 * external storage and returns their paths, and the tap and open helpers start activities and wait
 * for them. idleUntil is the one way to wait: it alternates running the main looper with short
 * sleeps so that background work can finish and post its results. fileRow and text read the nested
 * lists and labels that the screens build.
 */
package com.ixdator.dublicatefileremover;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdator.dublicatefileremover.activity.vibhavapps_SelectionActivity;
import com.ixdator.dublicatefileremover.utils.FileModel;
import com.ixdator.dublicatefileremover.utils.SelectionState;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

/** Plays the device's and the user's part for the tests: files, permission, taps and waiting. */
final class TestSupport {

    /**
     * A device with 4 MB of storage, a quarter of it free. The app's static state lives as long as
     * the test process: each test starts from none.
     */
    static void freshDevice() {
        // 1000 blocks, 250 free and 250 available; at Robolectric's block size of 4096 bytes this
        // is 4,096,000 bytes in all and 1,024,000 free.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 250, 250);
        SelectionState.selectedItems.clear();
        SelectionState.selectedSize = 0;
        SelectionState.files = new ArrayList<>();
        vibhavapps_SelectionActivity.needsRescan = false;
    }

    static String write(String relativePath, String content) throws IOException {
        // UTF-8 makes the byte count equal the character count for ASCII text: "abc" gives a
        // 3-byte file.
        return write(relativePath, content.getBytes(StandardCharsets.UTF_8));
    }

    static String write(String relativePath, byte[] content) throws IOException {
        // Relative to the external storage directory; mkdirs creates every missing parent, such as
        // both folders of "Pictures/old/b.jpg", and an existing file is overwritten.
        File file = new File(Environment.getExternalStorageDirectory(), relativePath);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        // The full path is what tests compare with the paths that the app lists.
        return file.getPath();
    }

    /** A real 7 x 5 PNG picture. */
    static byte[] picture() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A new BufferedImage is all black; ImageIO encodes it to real PNG bytes, which the app
        // can decode to a 7-pixel-wide bitmap.
        ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Runs the main thread's work while background tasks go on, until done holds. */
    static void idleUntil(BooleanSupplier done) {
        // At most 500 rounds with a 10 ms sleep each, about five seconds plus the time spent
        // idling; the condition is tested before each round, so one that already holds costs
        // nothing.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            // Runs the tasks posted to the main thread so far, such as results that background
            // work hands back.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test rather than being swallowed.
                throw new AssertionError(e);
            }
        }
        // Checked once more after the loop, so a condition still false fails with "timed out".
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Starts the main screen, taps a tile and returns the next activity that the app started. */
    static Intent tapTile(int tileId) {
        vibhavapps_MainActivity main = Robolectric.buildActivity(vibhavapps_MainActivity.class).setup().get();
        main.findViewById(tileId).performClick();
        // peek leaves the started intent in place while waiting; get then takes it, so a later
        // call sees only later starts.
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static <T extends android.app.Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The selection screen that the photo tile opens, once its list is built. */
    static ActivityController<vibhavapps_SelectionActivity> openPhotos() {
        ActivityController<vibhavapps_SelectionActivity> selection =
                start(vibhavapps_SelectionActivity.class, tapTile(R.id.iv_photo));
        // The count label is filled only once the list is built, so an empty label means the
        // screen is not ready.
        idleUntil(() -> vibhavapps_SelectionActivity.fileCountText.getText().length() > 0);
        return selection;
    }

    /** Row file of row group in a selection screen's list. */
    static View fileRow(android.app.Activity selection, int group, int file) {
        ViewGroup groups = selection.findViewById(R.id.recycler_view);
        // Each group row holds its own list under the same id as the outer one; searching from the
        // group row finds that inner list.
        ViewGroup files = groups.getChildAt(group).findViewById(R.id.recycler_view);
        return files.getChildAt(file);
    }

    /** A duplicate group of these files, keyed by the first. */
    static FileModel.DuplicateGroup group(String... files) {
        FileModel.DuplicateGroup group = new FileModel.DuplicateGroup();
        group.key = files[0];
        // A resizable copy, so the app may add to or remove from the group's list.
        group.files = new ArrayList<>(Arrays.asList(files));
        return group;
    }

    static String text(View parent, int id) {
        // The view must be a TextView present under parent; otherwise the cast or the call throws.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
