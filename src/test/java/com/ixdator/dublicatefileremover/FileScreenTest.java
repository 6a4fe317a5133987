/*
 * Exercises the file screen from end to end. A tap on a selection row starts it; it shows the
 * file's details and preview, sends open and share chooser intents, and a delete removes the file
 * from disk and from the static SelectionState lists. Other tests fill SelectionState by hand and
 * check which group loses the path and what a later selection screen counts.
 */
package com.ixdator.dublicatefileremover;

import static com.ixdator.dublicatefileremover.TestSupport.fileRow;
import static com.ixdator.dublicatefileremover.TestSupport.grantStorage;
import static com.ixdator.dublicatefileremover.TestSupport.group;
import static com.ixdator.dublicatefileremover.TestSupport.idleUntil;
import static com.ixdator.dublicatefileremover.TestSupport.openPhotos;
import static com.ixdator.dublicatefileremover.TestSupport.picture;
import static com.ixdator.dublicatefileremover.TestSupport.start;
import static com.ixdator.dublicatefileremover.TestSupport.text;
import static com.ixdator.dublicatefileremover.TestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixdator.dublicatefileremover.activity.vibhavapps_DeleteActivityActivity;
import com.ixdator.dublicatefileremover.activity.vibhavapps_SelectionActivity;
import com.ixdator.dublicatefileremover.utils.FileModel;
import com.ixdator.dublicatefileremover.utils.SelectionState;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class FileScreenTest {

    @Before
    public void setUp() {
        TestSupport.freshDevice();
        grantStorage();
    }

    /**
     * getNextStartedActivity removes the intent from Robolectric's queue, so successive calls walk
     * through the started activities in order; the inner intent is the one the chooser would
     * deliver.
     */
    private static Intent chooserTarget(vibhavapps_DeleteActivityActivity screen, String title) {
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void tappedFileIsShownOpenedSharedAndDeleted_andTheListScansAgain() throws Exception {
        // Two copies of a picture and two of a text body give two groups, one of .png files and
        // one of .jpg files.
        byte[] picture = picture();
        write("DCIM/a.png", picture);
        write("Download/a.png", picture);
        write("DCIM/b.jpg", "other");
        write("Pictures/b.jpg", "other");
        ActivityController<vibhavapps_SelectionActivity> selection = openPhotos();
        // Group order follows the storage walk, so the index of the .png group is worked out
        // rather than assumed.
        int group = SelectionState.files.get(0).files.get(0).endsWith(".png") ? 0 : 1;
        String path = SelectionState.files.get(group).files.get(1);

        // Row 1 of that group is clicked, which matches the path taken as the group's second file.
        fileRow(selection.get(), group, 1).findViewById(R.id.linear_container).performClick();
        Intent next = shadowOf(selection.get()).getNextStartedActivity();
        assertEquals(vibhavapps_DeleteActivityActivity.class.getName(), next.getComponent().getClassName());
        // The selection screen is stopped, not destroyed, so restart later brings the same
        // instance back, as returning from the file screen would.
        selection.pause().stop();
        vibhavapps_DeleteActivityActivity screen = start(vibhavapps_DeleteActivityActivity.class, next).get();

        View views = screen.getWindow().getDecorView();
        assertEquals(": " + new File(path).getName(), text(views, R.id.tv_name));
        assertEquals(": " + picture.length + " B", text(views, R.id.tv_size));
        assertEquals(": " + path, text(views, R.id.tv_path));
        ImageView preview = screen.findViewById(R.id.iv_img);
        // The preview loads asynchronously, so the test waits for a drawable before checking the
        // decoded bitmap's height.
        idleUntil(() -> preview.getDrawable() != null);
        assertEquals(5, ((BitmapDrawable) preview.getDrawable()).getBitmap().getHeight());

        screen.findViewById(R.id.btn_open).performClick();
        Intent open = chooserTarget(screen, "Complete action using");
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("image/jpeg", open.getType());
        assertEquals(path, open.getData().getPath());

        screen.findViewById(R.id.btn_share).performClick();
        Intent share = chooserTarget(screen, "Share using");
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // Sharing goes through the file provider, so the stream is a content URI whose path is
        // expected to repeat the file path.
        assertEquals("content", stream.getScheme());
        assertEquals(path, stream.getPath());

        screen.findViewById(R.id.btn_delete).performClick();
        // The delete acts at once: the file is gone, its path has left the group and the screen is
        // finishing.
        assertFalse(new File(path).exists());
        assertFalse(SelectionState.files.get(group).files.contains(path));
        assertTrue(screen.isFinishing());

        // Coming back rescans; the .png group now has one file, so only the .jpg group remains and
        // the list shows a single row.
        selection.restart().resume();
        idleUntil(() -> ((ViewGroup) selection.get().findViewById(R.id.recycler_view)).getChildCount() == 1);
        assertEquals(1, SelectionState.files.size());
        assertTrue(SelectionState.files.get(0).files.get(0).endsWith(".jpg"));
    }

    @Test
    public void deleteDropsThePathFromTheFirstGroupHoldingItOnly() throws Exception {
        // Files with content 1 and 2 are grouped by hand below, so that b sits in two groups and
        // the groups can be told apart by index.
        String a = write("a.txt", "1"), b = write("b.txt", "1"), c = write("c.txt", "1");
        String d = write("d.txt", "2"), e = write("e.txt", "2");
        SelectionState.files.add(group(d, e));
        SelectionState.files.add(group(a, b, c));
        SelectionState.files.add(group(b, e));
        SelectionState.selectedItems.add(b);
        SelectionState.selectedFile = FileModel.MediaType.DOCS;
        SelectionState.selectedPath = b;
        vibhavapps_DeleteActivityActivity screen =
                Robolectric.buildActivity(vibhavapps_DeleteActivityActivity.class).setup().get();

        screen.findViewById(R.id.btn_delete).performClick();

        // Only group 1, the first that holds b, loses it, and a, its first remaining path, is
        // expected as the new key; group 2 keeps b although the file is deleted.
        assertEquals(Arrays.asList(d, e), SelectionState.files.get(0).files);
        assertEquals(Arrays.asList(a, c), SelectionState.files.get(1).files);
        assertEquals(a, SelectionState.files.get(1).key);
        assertEquals(Arrays.asList(b, e), SelectionState.files.get(2).files);
        assertFalse(SelectionState.selectedItems.contains(b));
        assertTrue(vibhavapps_SelectionActivity.needsRescan);
    }

    @Test
    public void afterAFileScreenDeleteALaterSelectionScreenCountsEachCopyOnce() throws Exception {
        // AsyncTask work queues on a paused executor and runs only at runAll, so the test decides
        // when each scan happens.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        // Three two-byte copies; once c is deleted, a and b remain, which is one kept file plus
        // one duplicate.
        String a = write("a.txt", "12"), b = write("b.txt", "12"), c = write("c.txt", "12");
        SelectionState.files.add(group(a, b, c));
        SelectionState.selectedFile = FileModel.MediaType.DOCS;
        ActivityController<vibhavapps_SelectionActivity> first =
                Robolectric.buildActivity(vibhavapps_SelectionActivity.class).setup();
        SelectionState.selectedPath = c;
        Robolectric.buildActivity(vibhavapps_DeleteActivityActivity.class).setup().get()
                .findViewById(R.id.btn_delete).performClick();
        // Pausing and resuming the first selection screen after the delete queues its rescan;
        // runAll runs it and idle delivers the result on the main thread.
        first.pause().resume();
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();

        Robolectric.buildActivity(vibhavapps_SelectionActivity.class).setup();
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();

        // fileCountText and sizeText are static, so these read what the latest screen wrote: one
        // duplicate of 2 bytes, not the same copy counted twice.
        assertEquals("Files : 1 files", vibhavapps_SelectionActivity.fileCountText.getText().toString());
        assertEquals("Size : 2 B", vibhavapps_SelectionActivity.sizeText.getText().toString());
    }
}
