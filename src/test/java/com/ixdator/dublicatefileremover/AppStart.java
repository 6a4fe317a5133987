/*
 * Registers disk figures for the data directory, builds and sets up the main activity, and pumps
 * the main looper for about five simulated seconds. It then reads three views and renders the
 * decor view into a PNG.
 */
package com.ixdator.dublicatefileremover;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app in its host, Robolectric, as Android starts it: the manifest's application, then
 * the launcher activity. It plays the device's part only: the data partition reports this machine's
 * disk figures. It prints what the main screen shows and writes target/main-screen.png.
 * mvn test leaves it out; run it with: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        File disk = new File("/");
        // registerStats takes counts of 4096-byte blocks, so bytes are divided by 4096, and free
        // and available both get the usable space; an int holds about 2.1 billion blocks, roughly
        // 8.8 TB.
        ShadowStatFs.registerStats(Environment.getDataDirectory(),
                (int) (disk.getTotalSpace() / 4096), (int) (disk.getUsableSpace() / 4096),
                (int) (disk.getUsableSpace() / 4096));

        vibhavapps_MainActivity activity =
                Robolectric.buildActivity(vibhavapps_MainActivity.class).setup().get();
        // Fifty rounds of 100 ms move the paused looper clock on by 5 seconds; each real 20 ms
        // sleep gives work on other threads time to post back.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }

        System.out.println("Total: " + ((TextView) activity.findViewById(R.id.tv_total)).getText());
        System.out.println("Free:  " + ((TextView) activity.findViewById(R.id.tv_free)).getText());
        // currentValue is private in the gauge, so it is read by field name.
        System.out.println("Used:  " + ReflectionHelpers.getField(
                activity.findViewById(R.id.bar_storage), "currentValue") + "%");

        View screen = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so the decor view must already be laid out
        // here.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The relative path resolves against the working directory, which must contain target.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/main-screen.png");
    }
}
