/*
 * Shows how full device storage is, as an arc bar with total and free text, and offers tiles that
 * look for duplicate files. The photo, video and audio tiles run CategoryScanTask, which resets
 * the shared SelectionState, gets groups from FileModel.findDuplicates on a background thread,
 * then opens the selection screen or shows a toast. The docs tile runs DuplicateScanTask, which
 * walks external storage for .txt files and groups their paths by matching name, then hands the
 * groups back through a callback that fills SelectionState the same way. Every tile checks storage
 * permissions on each tap, and they are also requested at startup. An interstitial ad loads in
 * onCreate behind a progress dialog that closes when the ad loads, after five seconds, or two
 * seconds after an ad error.
 */
package com.ixdator.dublicatefileremover;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.ixdator.dublicatefileremover.activity.vibhavapps_SelectionActivity;
import com.ixdator.dublicatefileremover.catloadinglibrary.CatLoadingDialogFragment;
import com.ixdator.dublicatefileremover.utils.FileModel;
import com.ixdator.dublicatefileremover.utils.FileUtils;
import com.ixdator.dublicatefileremover.utils.PermissionUtils;
import com.ixdator.dublicatefileremover.utils.ScreenUtils;
import com.ixdator.dublicatefileremover.utils.SelectionState;
import com.ixdator.dublicatefileremover.utils.StorageUtils;
import com.ixdator.dublicatefileremover.utils.WindowUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class vibhavapps_MainActivity extends FragmentActivity {

    private ImageView backgroundImage;
    private vibhavapps_ColorArcProgressBar storageBar;
    private TextView totalText, freeText;
    private ImageView totalImage, freeImage, photoImage, videoImage, audioImage, docsImage, moreImage;
    Context appContext;
    /**
     * Read and write storage access are always checked and requested together, so a tile only
     * scans when both are granted.
     */
    String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    StorageUtils storageInfo;
    ImageLoader imageLoader = ImageLoader.getInstance();
    InterstitialAd interstitialAd;

    /**
     * Static, so the docs callback and CategoryScanTask reach the same fragment; onCreate replaces
     * it each time, and both scan paths call setLoading(false) once results arrive.
     */
    static CatLoadingDialogFragment loadingDialog;

    /**
     * Depth-first walk that returns the paths of files whose name ends in ".txt",
     * case-sensitively, so "A.TXT" is left out. Each level builds its own list and the caller
     * appends it, so results follow the unsorted order listFiles gives. A directory whose listing
     * is null adds nothing, and the walk goes on with its siblings.
     */
    public static ArrayList<String> collectTxtFiles(File directory) {
        ArrayList<String> txtFiles = new ArrayList<>();

        File[] children = directory.listFiles();
        if (children == null) {
            // unreadable or missing directory
            return txtFiles;
        }

        // Go over all the files and directories within directory
        for (File file : children) {
            if (file.isDirectory()) {
                // if we found a directory, call this function recursively on it
                txtFiles.addAll(collectTxtFiles(file));
            }
            else if (file.getName().endsWith(".txt")) {
                // otherwise, if we found a txt file, simply add it to the list
                txtFiles.add(file.getPath());
                Log.d("JNP__PATH", file.getPath());
            }
        }

        return txtFiles;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtils.setFullScreen(this);
        setContentView(R.layout.vibhavapps_activity_main);
        appContext = this;

        // Shown at once and closed by whichever comes first: the five-second timer, a loaded ad,
        // or the delay after an error. Dismissing a dialog that is no longer showing does nothing,
        // so the extra calls are harmless.
        progressDialog = new ProgressDialog(vibhavapps_MainActivity.this,
                R.style.FbAdDialogStyle);
        progressDialog.setMessage("Loading Ads..");
        progressDialog.show();

        // Runs on the main thread's looper. The five-second cap closes the dialog even if the ad
        // network never calls back.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
            }
        }, 5000);

        // The placement id comes from a string resource. Loading starts only when loadAd is called
        // below.
        interstitialAd = new InterstitialAd(this, getString(R.string.fb_interstitial));

        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.i("ok", "onError:n " + adError.getErrorCode() + " " + adError.getErrorMessage());
                // On error the dialog stays up two more seconds before it closes, instead of
                // closing at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog. dismiss();
                    }
                }, 2000);

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Show the ad when it's done loading.
                if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
                    return;
                }
                // Show the ad

                progressDialog.dismiss();

                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };

        // Loading is asynchronous. The listener above gets the result later on, so the rest of
        // onCreate runs while the ad loads.
        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());

        storageInfo = new StorageUtils(appContext);

        DisplayMetrics widthMetrics = new DisplayMetrics();
        ((Activity) appContext).getWindowManager().getDefaultDisplay().getMetrics(widthMetrics);
        int width = widthMetrics.widthPixels;
        Log.d("JNP__WIDTHHH",""+width);

        DisplayMetrics heightMetrics = new DisplayMetrics();
        ((Activity) appContext).getWindowManager().getDefaultDisplay().getMetrics(heightMetrics);
        int height = heightMetrics.heightPixels;
        Log.d("JNP__HEIGHT",""+height);

        imageLoader.displayImage("drawable://" + R.drawable.bg, (ImageView)findViewById(R.id.iv_bg));

        loadingDialog = new CatLoadingDialogFragment();
        // The message is set before the fragment is first shown by any tile.
        loadingDialog.message = "LOADING...";
        backgroundImage = findViewById(R.id.iv_bg);
        storageBar = findViewById(R.id.bar_storage);
        totalImage = findViewById(R.id.iv_total);
        totalText = findViewById(R.id.tv_total);
        freeImage = findViewById(R.id.iv_free);
        freeText = findViewById(R.id.tv_free);
        photoImage = findViewById(R.id.iv_photo);
        audioImage = findViewById(R.id.iv_audio);
        videoImage = findViewById(R.id.iv_video);
        docsImage = findViewById(R.id.iv_docs);
        moreImage = findViewById(R.id.iv_more);

        imageLoader.displayImage("drawable://" + R.drawable.tile_audio, audioImage);
        imageLoader.displayImage("drawable://" + R.drawable.tile_video, videoImage);
        imageLoader.displayImage("drawable://" + R.drawable.tile_photo, photoImage);
        imageLoader.displayImage("drawable://" + R.drawable.tile_docs, docsImage);

        // Used space is total minus available, worked out in long arithmetic.
        long usedStorageSize = StorageUtils.getTotalStorageSize() - StorageUtils.getAvailableStorageSize();
        // Multiplying by 100 before dividing keeps precision, and the integer division truncates.
        // For example, total 64 GB and available 16 GB give used 48 GB, and 48 * 100 / 64 = 75. A
        // true 33.9% shows as 33.
        int usedStoragePercentage = (int)(usedStorageSize * 100 / StorageUtils.getTotalStorageSize());

        storageBar.setCurrentValues(usedStoragePercentage);

        totalText.setText(StorageUtils.formatSize(StorageUtils.getTotalStorageSize()));
        freeText.setText(StorageUtils.formatSize(StorageUtils.getAvailableStorageSize()));

        photoImage. setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Permission is checked on every tap, because it can be revoked while the screen
                // is open. Without it the tap only asks for permission and does not scan.
                if (PermissionUtils.hasPermissions(appContext, storagePermissions)) {
                    new CategoryScanTask(FileModel.MediaType.PICTURES).execute();
                }
                else {
                    PermissionUtils.requestPermissions(appContext, storagePermissions);
                }
            }
        });

        videoImage. setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (PermissionUtils.hasPermissions(appContext, storagePermissions)) {
                    new CategoryScanTask(FileModel.MediaType.VIDEOS).execute();
                }
                else {
                    PermissionUtils.requestPermissions(appContext, storagePermissions);
                }
            }
        });

        audioImage. setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (PermissionUtils.hasPermissions(appContext, storagePermissions)) {
                    new CategoryScanTask(FileModel.MediaType.AUDIOS).execute();
                }
                else {
                    PermissionUtils.requestPermissions(appContext, storagePermissions);
                }
            }
        });

        docsImage. setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (PermissionUtils.hasPermissions(appContext, storagePermissions)) {
                    // This tile shows the dialog itself before starting, since DuplicateScanTask
                    // is static and holds only the callback, with no access to the fragment
                    // manager.
                    loadingDialog.show(getSupportFragmentManager(), "");

                    new DuplicateScanTask(new DuplicateScanTask.ResultCallback() {
                        @Override
                        public void onResult(ArrayList<FileModel.DuplicateGroup> result) {
                            // Called from onPostExecute on the main thread, so setting
                            // SelectionState and starting the activity happen on the UI thread.
                            SelectionState.files = result;
                            SelectionState.selectedFile = FileModel.MediaType.DOCS;
                            if (SelectionState.files.size() > 0) {
                                startActivity(new Intent(appContext, vibhavapps_SelectionActivity.class));
                            } else {
                                Toast.makeText(appContext, "There is no duplicate documents..", Toast.LENGTH_SHORT).show();
                            }

                            loadingDialog.setLoading(false);
                        }
                    }).execute();
                }
                else {
                    PermissionUtils.requestPermissions(appContext, storagePermissions);
                }

            }
        });

        // Asks once at startup, so the first tile tap can already scan.
        if (!PermissionUtils.hasPermissions(appContext, storagePermissions))
            PermissionUtils.requestPermissions(appContext, storagePermissions);

        ScreenUtils.setSize(appContext, storageBar, 643, 626);
        ScreenUtils.setSize(appContext, totalImage, 50, 50);
        ScreenUtils.setSize(appContext, freeImage, 50, 50);
        ScreenUtils.setSize(appContext, photoImage, 450, 300);
        ScreenUtils.setSize(appContext, videoImage, 450, 300);
        ScreenUtils.setSize(appContext, audioImage, 450, 300);
        ScreenUtils.setSize(appContext, docsImage, 450, 300);
        ScreenUtils.setSize(appContext, moreImage, 60, 60);
    }

    @Override
    public void onDestroy() {
        // A delayed dismiss of the ad dialog may still be pending. Closing the dialog here leaves
        // no window behind the screen, and that dismiss then does nothing.
        progressDialog.dismiss();
        // Releases the interstitial before the activity is torn down.
        interstitialAd.destroy();
        super.onDestroy();
    }

    /**
     * Static nested task that never touches the activity. Results reach the caller only through
     * the callback. Like any AsyncTask, one instance can be executed only once, and its lists hold
     * that run's results.
     */
    public static final class DuplicateScanTask extends AsyncTask<Void, Void, Void> {
        public interface ResultCallback {
            public void onResult(ArrayList<FileModel.DuplicateGroup> result);
        }

        ResultCallback callback;

        public DuplicateScanTask(ResultCallback callback) {
            this.callback = callback;
        }

        ArrayList<String> files;
        ArrayList<FileModel.DuplicateGroup> groups = new ArrayList<>();

        /**
         * Stored as Object because the name map is keyed by Object. Each entry is a String and is
         * cast back when the groups are built.
         */
        ArrayList<Object> duplicateNames = new ArrayList<>();
        ArrayList<String> fileNames = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Void... params) {
            // Runs off the main thread, since the walk can cover the whole of external storage.
            files = collectTxtFiles(Environment.getExternalStorageDirectory());

            for (int i = 0; i < files. size(); i++) {
                fileNames.add(FileUtils.getFileName(files.get(i)));
            }

            // Counts each name by scanning the whole list again with Collections.frequency, so a
            // name that appears k times is put k times with the same count. If getFileName yields
            // Notes.txt, Notes.txt and notes.txt for three paths, the map holds Notes.txt→2 and
            // notes.txt→1.
            Map<Object, Integer> nameCounts = new HashMap<>();
            for(String item : fileNames) {
                nameCounts.put(item, Collections.frequency(fileNames, item));
            }

            // HashMap key order is unspecified, so the order of the groups can differ between
            // runs. Only names counted more than once become groups, so Notes.txt is kept and
            // notes.txt is dropped.
            for (Object key : nameCounts.keySet()) {
                int freq = nameCounts.get(key);
                if(freq > 1) {
                    if(!duplicateNames.contains(key)) {
                        duplicateNames.add(key);
                    }
                }
            }

            // For each duplicate name, rescans every collected path. The group's key is the name
            // and its files are every path whose name matches exactly.
            for (int i = 0; i < duplicateNames.size(); i++){
                String duplicateFileName = (String) duplicateNames.get(i);
                FileModel.DuplicateGroup group = new FileModel.DuplicateGroup();
                group.key = duplicateFileName;

                ArrayList<String> paths = new ArrayList<>();
                for (int j = 0; j < files.size(); j++) {
                    String name = FileUtils.getFileName(files.get(j));
                    // Gathering compares with exact case, as the counting above does. In the
                    // example the "Notes.txt" group collects its two paths, not "notes.txt".
                    if(duplicateFileName.equals(name)) {
                        paths.add(files.get(j));
                    }
                }
                group.files = paths;
                groups.add(group);
            }
            // Logs how many duplicate-name groups were built.
            Log.d("JNP__TOTAL GROUP", ""+duplicateNames.size());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread after the scan. The callback always receives the list, which
            // is empty when no name repeats.
            callback.onResult(groups);
        }
    }
    /**
     * Inner, not static, so it can use getSupportFragmentManager, startActivity and appContext
     * from the running activity.
     */
    public final class CategoryScanTask extends AsyncTask<Void, Void, Void> {
        FileModel.MediaType mediaType;
        ArrayList<FileModel.DuplicateGroup> groups = new ArrayList<>();
        CategoryScanTask(FileModel.MediaType mediaType) {
            this.mediaType = mediaType;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the main thread before doInBackground, so the dialog is up
            // before the scan starts.
            loadingDialog.show(getSupportFragmentManager(), "");


            // Clears the selection left over from an earlier screen. files.clear() empties the
            // list a previous scan stored, before this scan puts in a new one.
            SelectionState.selectedItems.clear();
            SelectionState.selectedSize = 0;
            SelectionState.files.clear();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Only pictures, videos and audios are scanned. Any other type, DOCS included, returns
            // early with groups still empty, so onPostExecute shows the matching "no duplicate"
            // toast.
            FileModel.MediaType type;
            if (mediaType == FileModel.MediaType.PICTURES) {
                type = FileModel.MediaType.PICTURES;
            } else if (mediaType == FileModel.MediaType.VIDEOS) {
                type = FileModel.MediaType.VIDEOS;
            } else if (mediaType == FileModel.MediaType.AUDIOS) {
                type = FileModel.MediaType.AUDIOS;
            }else {
                return null;
            }
            // Replaces the empty list built in the field initializer with the groups found.
            groups = FileModel.findDuplicates(type);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            loadingDialog.setLoading(false);
            // Stores this scan's groups and type for the selection screen, which opens only when
            // at least one group was found.
            SelectionState.files = groups;
            SelectionState.selectedFile = mediaType;
            if (SelectionState.files.size() > 0) {
                startActivity(new Intent(appContext, vibhavapps_SelectionActivity.class));
            } else {
                if (mediaType == FileModel.MediaType.PICTURES) {
                    Toast.makeText(appContext, "There is no duplicate photos..", Toast.LENGTH_SHORT).show();
                } else if (mediaType == FileModel.MediaType.VIDEOS) {
                    Toast.makeText(appContext, "There is no duplicate videos..", Toast.LENGTH_SHORT).show();
                } else if (mediaType == FileModel.MediaType.AUDIOS) {
                    Toast.makeText(appContext, "There is no duplicate Audios..", Toast.LENGTH_SHORT).show();
                } else if (mediaType == FileModel.MediaType.DOCS) {
                    Toast.makeText(appContext, "There is no duplicate documents..", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Shared by onCreate, the ad listener's callbacks and onDestroy. It is set in onCreate before
     * any of them run.
     */
    ProgressDialog progressDialog;
}
