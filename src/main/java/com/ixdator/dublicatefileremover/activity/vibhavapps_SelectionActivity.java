/*
 * Lists groups of duplicate files taken from SelectionState and preselects every copy except the
 * first of each group for deletion. It also shows the size and count totals and deletes the
 * selection when the user asks. LoadDuplicatesTask rebuilds the groups, selection and totals. It
 * runs on creation, and again in onResume when the delete screen has set needsRescan.
 * DeleteFilesTask deletes each selected path in the background, then shows a dialog with the
 * totals. While the screen opens, an interstitial ad loads behind a progress dialog.
 */
package com.ixdator.dublicatefileremover.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.ixdator.dublicatefileremover.R;
import com.ixdator.dublicatefileremover.utils.FileUtils;
import com.ixdator.dublicatefileremover.utils.ScreenUtils;
import com.ixdator.dublicatefileremover.utils.SelectionState;
import com.ixdator.dublicatefileremover.utils.WindowUtils;
import app.adapter.GroupAdapter;

import java.io.File;
import java.util.ArrayList;

public class vibhavapps_SelectionActivity extends Activity {

	/**
	 * The delete screen sets this flag, and onResume clears it when it runs another scan.
	 */
	public static boolean needsRescan = false;
	/**
	 * These are reassigned on each onCreate, so they always point to the views of the most
	 * recently created instance.
	 */
	public static TextView sizeText;
	public static TextView fileCountText;
	public static TextView titleText;
	ProgressDialog progressDialog;
	InterstitialAd interstitialAd;
	private Context context;
	private RelativeLayout topLayout;
	private FrameLayout backFrame;
	private ImageView backButton;
	private LinearLayout deleteLayout;
	private LinearLayout deleteButton;
	private ProgressBar progressBar;
	private GroupAdapter adapter;
	private RecyclerView recyclerView;
	ImageLoader imageLoader;

	public vibhavapps_SelectionActivity() {
		super();

		imageLoader = ImageLoader.getInstance();
	}

	public void back(View view) {
		onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vibhavapps_activity_selection);

		context = this;

		// The progress dialog covers the ad load; three paths close it: the 5-second timer, the
		// error callback, or the ad being shown.
		progressDialog = new ProgressDialog(vibhavapps_SelectionActivity.this, R.style.FbAdDialogStyle);
		progressDialog.setMessage("Loading Ads..");
		progressDialog.show();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				progressDialog.dismiss();
			}
		}, 5000);
		interstitialAd = new InterstitialAd(vibhavapps_SelectionActivity.this, getString(R.string.fb_interstitialmain));
		InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
			@Override
			public void onError(Ad ad, AdError error) {
				Log.i("ok", "onError:n " + error.getErrorCode() + " " + error.getErrorMessage());
				// After a failed load the dialog closes 2 seconds later, unless the 5-second timer
				// has already closed it.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						progressDialog.dismiss();
					}
				}, 2000);

			}

			@Override
			public void onAdLoaded(Ad ad) {

				// The ad is shown only if it reports itself loaded, and the dialog is closed first
				// so it does not sit on top of the ad.
				if (interstitialAd != null && interstitialAd.isAdLoaded()) {

					progressDialog.dismiss();
					interstitialAd.show();
				}
			}

			@Override
			public void onAdClicked(Ad ad) {
			}

			@Override
			public void onInterstitialDisplayed(Ad ad) {

			}

			@Override
			public void onInterstitialDismissed(Ad ad) {

			}

			@Override
			public void onLoggingImpression(Ad ad) {

			}
		};
		interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());

		imageLoader.displayImage("drawable://" + R.drawable.bg, (ImageView) findViewById(R.id.iv_bg));

		WindowUtils.setFullScreen(context);

		topLayout = findViewById(R.id.relative_top);
		backFrame = findViewById(R.id.frame_back);
		backButton = findViewById(R.id.iv_back);
		titleText = findViewById(R.id.tv_title);
		sizeText = findViewById(R.id.tv_info);
		fileCountText = findViewById(R.id.tv_info2);
		deleteLayout = findViewById(R.id.linear_delete);
		deleteButton = findViewById(R.id.btn_delete);
		progressBar = findViewById(R.id.progress_bar);
		recyclerView = findViewById(R.id.recycler_view);

		recyclerView.setLayoutManager(new LinearLayoutManager(context));

		ScreenUtils.setHeight(context, topLayout, 160);
		ScreenUtils.setHeight(context, deleteLayout, 205);
		ScreenUtils.setSize(context, backFrame, 160, 160);
		ScreenUtils.setSize(context, backButton, 110, 110);
		ScreenUtils.setSize(context, deleteButton, 881, 165);

		titleText.setText("Duplicate File Remover");

		// The delete button starts deletion of every selected item.
		deleteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new DeleteFilesTask().execute();
			}
		});

		// The first scan runs every time the screen is created, and later scans run only through
		// onResume.
		new LoadDuplicatesTask().execute();
	}

	@Override
	public void onResume() {
		super.onResume();

		// The flag is cleared before the scan starts, so one delete causes only one rescan.
		if (needsRescan) {
			needsRescan = false;
			new LoadDuplicatesTask().execute();
		}
	}

	@Override
	public void onDestroy() {
		// As on the main screen: the ad dialog closes with the screen, before its delayed dismiss.
		progressDialog.dismiss();
		interstitialAd.destroy();
		super.onDestroy();
	}

	/**
	 * Clears the selection on the UI thread, then prunes groups and rebuilds the selection off it,
	 * then publishes a new adapter and the totals.
	 */
	public final class LoadDuplicatesTask extends AsyncTask<Void, Void, Void> {
		@Override
		public void onPreExecute() {
			super.onPreExecute();

			// Emptying the list and zeroing the size first keeps the totals from adding onto an
			// earlier scan's figures.
			SelectionState.selectedItems.removeAll(SelectionState.selectedItems);
			SelectionState.selectedSize = 0;
		}

		@Override
		public Void doInBackground(Void... arg0) {
			for (int i = 0; i < SelectionState.files.size(); i++) {
				Log.d("SIZEEE", "doInBackground: " + SelectionState.files.get(i).files.size());
				// A group with fewer than two files is no longer a duplicate. i-- makes the loop
				// recheck the index the next group has moved into. Example: sizes [1, 3] remove
				// index 0, and the 3-file group is then checked at index 0.
				if (SelectionState.files.get(i).files.size() < 2) {

					SelectionState.files.remove(i);
					i--;
				}
			}
			// Every existing, non-empty file after the first of a group is selected for deletion
			for (int i = 0; i < SelectionState.files.size(); i++) {
				ArrayList<String> files = SelectionState.files.get(i).files;

				for (int j = 0; j < files.size(); j++) {
					// Index 0 is the copy kept in each group, so only later entries can be
					// selected.
					if (j > 0) {
						if (new File(files.get(j)).exists()) {
							File file = new File(files.get(j));

							// Missing and empty files are skipped. Example: a group [a, b 20 B, c
							// 0 B] selects only b and adds 20 to selectedSize.
							if (file.length() > 0) {
								SelectionState.selectedItems.add(files.get(j));

								SelectionState.selectedSize += file.length();
							}
						}
					}
				}
			}
			return null;
		}

		@Override
		public void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (adapter != null) {
				adapter = null;
			}

			// A new adapter is built over the pruned group list on each scan, so the list shows
			// the current groups.
			adapter = new GroupAdapter(context, SelectionState.files);

			recyclerView.setAdapter(adapter);

			String size = "Size : " + FileUtils.formatFileSize(SelectionState.selectedSize);

			String count = "Files : " + SelectionState.selectedItems.size() + " files";

			sizeText.setText(size);
			fileCountText.setText(count);
		}
	}

	/**
	 * Deletes every selected path in the background, then shows a summary dialog; the selection
	 * itself is not cleared here.
	 */
	public final class DeleteFilesTask extends AsyncTask<Void, Void, Void> {
		@Override
		public void onPreExecute() {
			super.onPreExecute();

			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		public Void doInBackground(Void... arg0) {
			// Deletion follows list order and does not change the list, so the loop index stays
			// valid.
			for (int i = 0; i < SelectionState.selectedItems.size(); i++) {
				FileUtils.deleteFile((String) SelectionState.selectedItems.get(i));
			}
			return null;
		}

		@Override
		public void onPostExecute(Void result) {
			super.onPostExecute(result);

			progressBar.setVisibility(View.GONE);

			final Dialog dialog = new Dialog(context);

			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(android.R.color.transparent)));
			dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

			dialog.setContentView(R.layout.vibhavapps_dialog_done);

			RelativeLayout topLayout = dialog.findViewById(R.id.relative_top);
			LinearLayout mainLayout = dialog.findViewById(R.id.linear_main);
			TextView deletedText = dialog.findViewById(R.id.tv_del);
			TextView spaceText = dialog.findViewById(R.id.tv_space);
			ImageView closeButton = dialog.findViewById(R.id.iv_done);

			ScreenUtils.setSize(context, mainLayout, 866, 636);

			ScreenUtils.setSize(context, closeButton, 315, 99);

			ScreenUtils.setHeight(context, topLayout, 115);

			// The dialog reports the selection totals that were computed before the deletion,
			// since nothing has changed them since.
			String size = ":   " + FileUtils.formatFileSize(SelectionState.selectedSize);
			deletedText.setText(":   " + SelectionState.selectedItems.size() + " Files");
			spaceText.setText(size);

			closeButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Closing the dialog also leaves this screen, going back to the one that
					// started it.
					onBackPressed();
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	}
}
