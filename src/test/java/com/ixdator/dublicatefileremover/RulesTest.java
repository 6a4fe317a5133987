/*
 * Checks the lower-level rules directly: which files the content scan groups, how the document
 * name scan groups, the two byte-size formatters, the MIME type openFile picks from a path's
 * ending, and the fallback thumbnail for a picture that can't be loaded.
 */
package com.ixdator.dublicatefileremover;

import static com.ixdator.dublicatefileremover.TestSupport.fileRow;
import static com.ixdator.dublicatefileremover.TestSupport.idleUntil;
import static com.ixdator.dublicatefileremover.TestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.ixdator.dublicatefileremover.activity.vibhavapps_SelectionActivity;
import com.ixdator.dublicatefileremover.utils.FileModel;
import com.ixdator.dublicatefileremover.utils.FileUtils;
import com.ixdator.dublicatefileremover.utils.SelectionState;
import com.ixdator.dublicatefileremover.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Before
    public void setUp() {
        TestSupport.freshDevice();
    }

    /**
     * Group order and file order both depend on the walk, so results become sets of path sets,
     * with the keys dropped.
     */
    private static Set<Set<String>> groupsOf(ArrayList<FileModel.DuplicateGroup> groups) {
        Set<Set<String>> sets = new HashSet<>();
        for (FileModel.DuplicateGroup group : groups) {
            sets.add(new HashSet<>(group.files));
        }
        return sets;
    }

    @Test
    public void contentScanGroupsFilesOfItsTypeWithIdenticalContentAndDropsGroupsOfOne() throws Exception {
        // a, b and c share content across folders, nesting depths and the endings .jpg, .JPG and
        // .png; e and f have the same content but aren't pictures; g and h form the audio group.
        String a = write("DCIM/a.jpg", "picture one");
        String b = write("DCIM/deep/er/b.JPG", "picture one");
        String c = write("Download/c.png", "picture one");
        write("DCIM/d.jpg", "picture two");
        write("Music/e.mp3", "picture one");
        write("Docs/f.txt", "picture one");
        String g = write("Music/g.mp3", "song");
        String h = write("Music/h.m4a", "song");

        ArrayList<FileModel.DuplicateGroup> pictures = FileModel.findDuplicates(FileModel.MediaType.PICTURES);
        assertEquals(Set.of(Set.of(a, b, c)), groupsOf(pictures));
        assertEquals(Set.of(Set.of(g, h)), groupsOf(FileModel.findDuplicates(FileModel.MediaType.AUDIOS)));
        // No video files were written, so the video scan is empty.
        assertTrue(FileModel.findDuplicates(FileModel.MediaType.VIDEOS).isEmpty());

        // i matches d, which gives a second picture group whose digest key differs from the first
        // group's.
        write("DCIM/i.jpg", "picture two");
        ArrayList<FileModel.DuplicateGroup> two = FileModel.findDuplicates(FileModel.MediaType.PICTURES);
        assertEquals(2, two.size());
        assertNotEquals(two.get(0).key, two.get(1).key);
    }

    private static ArrayList<FileModel.DuplicateGroup> scanDocuments() {
        final Map<String, ArrayList<FileModel.DuplicateGroup>> result = new HashMap<>();
        // The task runs directly; its callback stores the groups in a map because a lambda can't
        // assign a local, and the wait polls for the key.
        new vibhavapps_MainActivity.DuplicateScanTask(groups -> result.put("groups", groups)).execute();
        idleUntil(() -> result.containsKey("groups"));
        return result.get("groups");
    }

    @Test
    public void nameScanGroupsTextFilesByTheirExactName() throws Exception {
        // Only the exact name Notes.txt pairs up, whatever the content; notes.txt differs in case,
        // and Notes.TXT and Notes.md differ as well, so each of those stays alone.
        String upper1 = write("a/Notes.txt", "1");
        String upper2 = write("b/Notes.txt", "2");
        String lower1 = write("c/notes.txt", "3");
        write("d/Notes.TXT", "4");
        write("e/Notes.md", "5");

        assertEquals(Set.of(Set.of(upper1, upper2)), groupsOf(scanDocuments()));

        // A second notes.txt gives the lower-case name a group of its own beside the first.
        String lower2 = write("d/notes.txt", "6");
        assertEquals(Set.of(Set.of(upper1, upper2), Set.of(lower1, lower2)), groupsOf(scanDocuments()));
    }

    @Test
    public void sizeFormats() {
        // FileUtils divides by 1024, keeps one decimal and writes KB in upper case: 1536 / 1024 =
        // 1.5 KB and 2199023255552 = 2 * 1024^4 = 2.0 TB; below 1024, bytes come out whole.
        assertEquals("1023 B", FileUtils.formatFileSize(1023));
        assertEquals("1.5 KB", FileUtils.formatFileSize(1536));
        assertEquals("1.0 MB", FileUtils.formatFileSize(1048576));
        assertEquals("1.0 GB", FileUtils.formatFileSize(1073741824));
        assertEquals("2.0 TB", FileUtils.formatFileSize(2199023255552L));

        // StorageUtils gives 0 for zero and negative sizes, groups digits, writes kB in lower case
        // and keeps up to two decimals: 5637144576 / 1024^3 = 5.25 GB.
        assertEquals("0", StorageUtils.formatSize(0));
        assertEquals("0", StorageUtils.formatSize(-1));
        assertEquals("1,023 B", StorageUtils.formatSize(1023));
        assertEquals("1.5 kB", StorageUtils.formatSize(1536));
        assertEquals("5.25 GB", StorageUtils.formatSize(5637144576L));
    }

    private static Intent opened(Activity activity, String path) {
        FileUtils.openFile(activity, path);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Returns null when openFile started nothing.
        return chooser == null ? null : chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void openPicksTheTypeFromTheEnding() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The pdf intent's data is the bare path and the txt intent's is a file URI; the mp3's is
        // a content URI, which needs a real file, so that file is written first.
        Intent pdf = opened(activity, "/sdcard/a.pdf");
        assertEquals("application/pdf", pdf.getType());
        assertEquals("/sdcard/a.pdf", pdf.getData().toString());

        Intent text = opened(activity, "/sdcard/a.txt");
        assertEquals("text/plain", text.getType());
        assertEquals("file:///sdcard/a.txt", text.getData().toString());

        String song = write("Music/a.mp3", "song");
        Intent audio = opened(activity, song);
        assertEquals("audio/*", audio.getType());
        assertEquals("content", audio.getData().getScheme());
        assertEquals(song, audio.getData().getPath());

        // Neither A.JPG nor a.mkv starts any activity.
        assertNull(opened(activity, "/sdcard/A.JPG"));
        assertNull(opened(activity, "/sdcard/a.mkv"));
    }

    @Test
    public void aPictureThatCantBeLoadedShowsTheFallbackArt() throws Exception {
        // Writing a.jpg creates the DCIM folder; gone.jpg beside it is never written, so loading
        // its path fails.
        String missing = new File(write("DCIM/a.jpg", "x").replace("a.jpg", "gone.jpg")).getPath();
        SelectionState.files.add(TestSupport.group(missing, missing));
        SelectionState.selectedFile = FileModel.MediaType.PICTURES;
        Activity selection = Robolectric.buildActivity(vibhavapps_SelectionActivity.class).setup().get();
        idleUntil(() -> vibhavapps_SelectionActivity.fileCountText.getText().length() > 0);

        ImageView thumbnail = fileRow(selection, 0, 0).findViewById(R.id.img_smoke);
        idleUntil(() -> thumbnail.getDrawable() != null);
        // The thumbnail falls back to the music_thumb drawable.
        assertEquals(R.drawable.music_thumb, shadowOf(thumbnail.getDrawable()).getCreatedFromResId());
    }
}
