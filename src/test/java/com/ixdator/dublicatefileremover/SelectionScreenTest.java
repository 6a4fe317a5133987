/*
 * Drives the selection screen under Robolectric against real files written to the shadowed
 * external storage, and checks what it lists and does. Each test starts from reset static state,
 * then either lets the photo tile scan two groups of copies or fills SelectionState.files by hand
 * with DOCS groups. The list is read through the nested row views, the totals through the
 * activity's static fileCountText and sizeText, and the end-of-delete report through the latest
 * shown dialog. idleUntil waits wherever the app works in the background, such as building the
 * list, loading thumbnails or deleting.
 */
package com.ixdator.dublicatefileremover;

import static com.ixdator.dublicatefileremover.TestSupport.fileRow;
import static com.ixdator.dublicatefileremover.TestSupport.grantStorage;
import static com.ixdator.dublicatefileremover.TestSupport.group;
import static com.ixdator.dublicatefileremover.TestSupport.idleUntil;
import static com.ixdator.dublicatefileremover.TestSupport.openPhotos;
import static com.ixdator.dublicatefileremover.TestSupport.picture;
import static com.ixdator.dublicatefileremover.TestSupport.text;
import static com.ixdator.dublicatefileremover.TestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixdator.dublicatefileremover.activity.vibhavapps_SelectionActivity;
import com.ixdator.dublicatefileremover.utils.FileModel;
import com.ixdator.dublicatefileremover.utils.SelectionState;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SelectionScreenTest {
    /**
     * Six hundred 'x' characters: the char array starts as all '\0', which replace turns to 'x';
     * written as UTF-8 this is exactly 600 bytes, so each such row shows "600 B".
     */
    private static final String SIX_HUNDRED = new String(new char[600]).replace('\0', 'x');

    @Before
    public void setUp() {
        // The app keeps its selection in static fields that outlive one test, so they are reset
        // before storage access is granted for the scan.
        TestSupport.freshDevice();
        grantStorage();
    }

    /** Two pictures of one content, and three files of another. */
    private static byte[] twoGroups() throws Exception {
        // The picture goes to two folders and the 600-byte text to three, giving one group of two
        // and one of three; the bytes are returned so that sizes can be checked against their
        // length.
        byte[] picture = picture();
        write("DCIM/a.png", picture);
        write("Download/a.png", picture);
        write("DCIM/b.jpg", SIX_HUNDRED);
        write("Pictures/b.jpg", SIX_HUNDRED);
        write("Pictures/old/b.jpg", SIX_HUNDRED);
        return picture;
    }

    @Test
    public void listsEachGroupWithItsFilesChecksTheCopiesAndSumsThem() throws Exception {
        byte[] picture = twoGroups();
        vibhavapps_SelectionActivity selection = openPhotos().get();

        ViewGroup groups = selection.findViewById(R.id.recycler_view);
        // The RecyclerView used here adds one child per item, so two children means exactly the
        // two groups.
        assertEquals(2, groups.getChildCount());
        for (int g = 0; g < 2; g++) {
            // Group order is read from SelectionState.files rather than assumed, since which
            // content comes first is left to the app.
            ArrayList<String> files = SelectionState.files.get(g).files;
            assertEquals("Group - " + (g + 1), text(groups.getChildAt(g), R.id.tv_group));
            // The leading space in " Files - " is part of the expected text.
            assertEquals(" Files - " + files.size(), text(groups.getChildAt(g), R.id.tv_total));
            for (int f = 0; f < files.size(); f++) {
                View row = fileRow(selection, g, f);
                boolean isPicture = files.get(f).endsWith(".png");
                assertEquals(new File(files.get(f)).getName(), text(row, R.id.tv_name));
                assertEquals(isPicture ? picture.length + " B" : "600 B", text(row, R.id.tv_size));
                assertEquals(files.get(f), text(row, R.id.tv_path));
                // The first copy of each group is left unchecked as the one to keep; every later
                // copy (f > 0) starts checked.
                assertEquals(f > 0, row.findViewById(R.id.iv_check).isSelected());
                ImageView thumbnail = row.findViewById(R.id.img_smoke);
                // Thumbnails are set asynchronously, so each row is waited on before its drawable
                // is read; only PNG rows are checked for a decoded bitmap, whose width matches the
                // 7-pixel picture.
                idleUntil(() -> thumbnail.getDrawable() != null);
                if (isPicture) {
                    assertEquals(7, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());
                }
            }
        }
        // Three copies start checked: one PNG and two 600-byte files. With a picture of, say, 70
        // bytes, 70 + 1200 = 1270 bytes, and 1270 / 1024 = 1.24, shown as "Size : 1.2 KB".
        long expected = picture.length + 2 * 600;
        assertEquals(String.format("Size : %.1f KB", expected / 1024f), text(selection.getWindow().getDecorView(), R.id.tv_info));
        assertEquals("Files : 3 files", text(selection.getWindow().getDecorView(), R.id.tv_info2));

        // Checking the kept copy of the first group adds it: the count goes from 3 to 4 and the
        // size grows by that file's length on disk.
        View firstCheck = fileRow(selection, 0, 0).findViewById(R.id.iv_check);
        firstCheck.performClick();
        assertTrue(firstCheck.isSelected());
        assertEquals("Files : 4 files", vibhavapps_SelectionActivity.fileCountText.getText().toString());
        assertEquals(String.format("Size : %.1f KB", (expected + new File(SelectionState.files.get(0).files.get(0)).length()) / 1024f),
                vibhavapps_SelectionActivity.sizeText.getText().toString());

        selection.findViewById(R.id.iv_back).performClick();
        assertTrue(selection.isFinishing());
    }

    @Test
    public void deleteRemovesTheCheckedCopiesAndReportsThemUntilClosed() throws Exception {
        byte[] picture = twoGroups();
        vibhavapps_SelectionActivity selection = openPhotos().get();
        // The dialog shown before the tap is remembered, so the wait below ends only when a
        // different, newer dialog appears.
        Dialog before = ShadowDialog.getLatestDialog();

        selection.findViewById(R.id.btn_delete).performClick();
        // Deletion ends by showing a new dialog; until then the files may still be in place.
        idleUntil(() -> ShadowDialog.getLatestDialog() != before);

        for (FileModel.DuplicateGroup group : SelectionState.files) {
            for (int f = 0; f < group.files.size(); f++) {
                // Only index 0 of each group, the unchecked copy, must remain on disk; every
                // checked copy must be gone.
                assertEquals(f == 0, new File(group.files.get(f)).exists());
            }
        }
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(done.isShowing());
        // The report repeats the three files and the same byte total that the selection showed,
        // formatted in KB.
        assertEquals(":   3 Files", text(done.getWindow().getDecorView(), R.id.tv_del));
        assertEquals(String.format(":   %.1f KB", (picture.length + 2 * 600) / 1024f),
                text(done.getWindow().getDecorView(), R.id.tv_space));

        // Tapping done both closes the report and finishes the selection screen.
        done.findViewById(R.id.iv_done).performClick();
        assertFalse(done.isShowing());
        assertTrue(selection.isFinishing());
    }

    /** A selection screen opened on a group of kept, empty, missing and full copies, and a group of one. */
    private static vibhavapps_SelectionActivity mixedGroups() throws Exception {
        // Each write returns the full path that the app will list. The copies sit in separate
        // folders under one name: kept has 3 bytes, empty 0, full 4, and missing is written then
        // deleted, so its path stays in the group with no file behind it.
        String kept = write("Notes/a/n.txt", "abc");
        String empty = write("Notes/b/n.txt", "");
        String missing = write("Notes/c/n.txt", "abc");
        new File(missing).delete();
        String full = write("Notes/d/n.txt", "abcd");
        SelectionState.files.add(group(kept, empty, missing, full));
        // A group with a single file, which the screen is expected to leave out.
        SelectionState.files.add(group(write("Notes/alone.txt", "single")));
        // The groups and media type are set directly and the screen is built without an intent,
        // skipping the scan; the wait ends once the count text has been filled.
        SelectionState.selectedFile = FileModel.MediaType.DOCS;
        vibhavapps_SelectionActivity selection =
                Robolectric.buildActivity(vibhavapps_SelectionActivity.class).setup().get();
        idleUntil(() -> vibhavapps_SelectionActivity.fileCountText.getText().length() > 0);
        return selection;
    }

    @Test
    public void onlyExistingNonEmptyCopiesAfterTheFirstArePreselected_andGroupsOfOneAreDropped() throws Exception {
        vibhavapps_SelectionActivity selection = mixedGroups();

        // Only the four-copy group shows up as a row.
        assertEquals(1, ((ViewGroup) selection.findViewById(R.id.recycler_view)).getChildCount());
        boolean[] checked = new boolean[4];
        for (int f = 0; f < 4; f++) {
            checked[f] = fileRow(selection, 0, f).findViewById(R.id.iv_check).isSelected();
        }
        // Of the later copies only full is preselected: the empty and the missing ones stay
        // unchecked, as does the first.
        assertTrue(Arrays.equals(new boolean[] {false, false, false, true}, checked));
        assertEquals("Files : 1 files", vibhavapps_SelectionActivity.fileCountText.getText().toString());
        // A total under 1 KB is shown in bytes: the single 4-byte file gives "Size : 4 B".
        assertEquals("Size : 4 B", vibhavapps_SelectionActivity.sizeText.getText().toString());

        ImageView docsArt = fileRow(selection, 0, 0).findViewById(R.id.img_smoke);
        idleUntil(() -> docsArt.getDrawable() != null);
        // Rows of the DOCS type get a drawable 36 wide and 48 high by its intrinsic size, rather
        // than anything decoded from the text file.
        assertEquals(36, docsArt.getDrawable().getIntrinsicWidth());
        assertEquals(48, docsArt.getDrawable().getIntrinsicHeight());
    }

    @Test
    public void togglingACheckOffAndOnSubtractsAndAddsItsFile() throws Exception {
        vibhavapps_SelectionActivity selection = mixedGroups();
        // Row 3 is full, the only checked file, so unchecking it empties both totals and checking
        // it again restores exactly 1 file and 4 B.
        View check = fileRow(selection, 0, 3).findViewById(R.id.iv_check);

        check.performClick();
        assertFalse(check.isSelected());
        assertEquals("Files : 0 files", vibhavapps_SelectionActivity.fileCountText.getText().toString());
        assertEquals("Size : 0 B", vibhavapps_SelectionActivity.sizeText.getText().toString());

        check.performClick();
        assertTrue(check.isSelected());
        assertEquals("Files : 1 files", vibhavapps_SelectionActivity.fileCountText.getText().toString());
        assertEquals("Size : 4 B", vibhavapps_SelectionActivity.sizeText.getText().toString());
    }
}
