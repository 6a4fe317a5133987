/*
 * Shows one file chosen on the duplicate list (its name, size, path and a preview picked by media
 * type) and lets the user open, share or delete it. The path and media type come from
 * SelectionState, which the previous screen fills in before starting this one. Deleting also edits
 * SelectionState: it removes the path from the selection and from its duplicate group. It then
 * raises vibhavapps_SelectionActivity.needsRescan so that screen rebuilds its list when it comes
 * back into view.
 */
package com.ixdator.dublicatefileremover.activity;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import com.ixdator.dublicatefileremover.R;
import com.ixdator.dublicatefileremover.utils.FileModel.DuplicateGroup;
import com.ixdator.dublicatefileremover.utils.FileModel.MediaType;
import com.ixdator.dublicatefileremover.utils.FileOpener;
import com.ixdator.dublicatefileremover.utils.FileUtils;
import com.ixdator.dublicatefileremover.utils.ScreenUtils;
import com.ixdator.dublicatefileremover.utils.SelectionState;
import com.ixdator.dublicatefileremover.utils.WindowUtils;

import java.io.File;
import java.util.ArrayList;

import imagecallback.LoadFailureListener;
import imagerequest.ImageRequests;

public class vibhavapps_DeleteActivityActivity extends Activity {
	
	Context context;
	private ImageView background;
	private FrameLayout bgFrame;
	private ImageView backButton;
	private TextView titleText;
	private LinearLayout infoLayout;
	private RelativeLayout topLayout;
	private FrameLayout backFrame;
	ImageView previewImage;
	private ImageView redIcon;
	private TextView nameText;
	private ImageView blueIcon;
	private TextView sizeText;
	private ImageView purpleIcon;
	private TextView pathText;
	private ImageView openButton;
	private ImageView shareButton;
	private ImageView deleteButton;
	
	ImageLoader imageLoader;
	
	/**
	 * Copied once from SelectionState.selectedPath in onCreate; every text field and all three
	 * button handlers read this copy, not the shared state.
	 */
	String path;
	
	public vibhavapps_DeleteActivityActivity() {
		super();
		imageLoader = ImageLoader.getInstance();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vibhavapps_activity_delete_activity);
			
		context = this;
		
		WindowUtils.setFullScreen(context);
			
		imageLoader.displayImage("drawable://" + R.drawable.bg, (ImageView) findViewById(R.id.iv_bg));
					
		background = findViewById(R.id.iv_bg);
		bgFrame = findViewById(R.id.frame_bg);
		backButton = findViewById(R.id.iv_back);
		titleText = findViewById(R.id.tv_title);
		infoLayout = findViewById(R.id.linear_info);
		topLayout = findViewById(R.id.relative_top);
		backFrame = findViewById(R.id.frame_back);
		previewImage = findViewById(R.id.iv_img);
		redIcon = findViewById(R.id.iv_red);
		nameText = findViewById(R.id.tv_name);
		blueIcon = findViewById(R.id.iv_blue);
		sizeText = findViewById(R.id.tv_size);
		purpleIcon = findViewById(R.id.iv_pp);
		pathText = findViewById(R.id.tv_path);
		openButton = findViewById(R.id.btn_open);
		shareButton = findViewById(R.id.btn_share);
		deleteButton = findViewById(R.id.btn_delete);
	
		// SelectionState.selectedPath must already hold the file's path; nothing here checks it
		// for null.
		path = SelectionState.selectedPath;
			
		titleText.setText("Duplicate File Remover");
			
		// File.length() returns 0 for a file that does not exist, so a missing file shows a
		// formatted zero size instead of failing.
		sizeText.setText(": " + FileUtils.formatFileSize(new File(path).length()));
			
		nameText.setText(": "+ FileUtils.getFileName(path));
			
		pathText.setText(": " + path);
			
		// The preview source is chosen by SelectionState.selectedFile; a type outside these four
		// branches leaves the preview as the layout defines it.
		if (SelectionState.selectedFile == MediaType.PICTURES) {
			// Pictures load straight from the path; if that fails, the listener puts a placeholder
			// drawable in the view and pads it by 25 px on each side.
			ImageRequests.with(context).load(path).listener(new LoadFailureListener<Drawable>() {
				@Override
				public final boolean onLoadFailed() {
					previewImage.setImageResource(R.drawable.music_thumb);
					previewImage.setPadding(25, 25, 25, 25);
					return true;
				}
			}).into(previewImage);
		} else if (SelectionState.selectedFile == MediaType.VIDEOS) {
			ImageRequests.with(context).load(path).listener(new LoadFailureListener<Drawable>() {
				@Override
				public final boolean onLoadFailed() {
					previewImage
						.setImageResource(R.drawable.video_thumb);
					previewImage.setPadding(25, 25, 25, 25);
					return true;
				}
			}).into(previewImage);
		} else if (SelectionState.selectedFile == MediaType.AUDIOS) {
			// Audio has no image of its own, so the album id is looked up in the MediaStore row
			// whose DATA column equals the path.
			String projection[] = { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ALBUM_ID };

			Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.MediaColumns.DATA + "=? ", new String[] {path}, null);

			// If no row matches, the preview is skipped, but the cursor is still closed below.
			if (cursor != null && cursor.moveToFirst()) {
				Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
				long albumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));

				Uri albumArtUri = ContentUris.withAppendedId(sArtworkUri, albumId);

				Log.d("IMAGE", "AudioCoverImgUri = " + albumArtUri.toString());

				ImageRequests.with(context).load(albumArtUri).listener(new LoadFailureListener<Drawable>() {
					@Override
					public final boolean onLoadFailed() {
						previewImage.setImageResource(R.drawable.music_thumb);
						previewImage.setPadding(25, 25, 25, 25);
						return true;
					}
				}).into(previewImage);
			}
			if (cursor != null) {
				cursor.close();
			}
		} else if (SelectionState.selectedFile == MediaType.DOCS) {
			// Documents always show a fixed thumbnail; no file content is read for them.
			ImageRequests.with(context).load(Integer.valueOf(R.drawable.docs_thumb)).into(previewImage);
			previewImage.setPadding(25, 25, 25, 25);
		}
			
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
			
		// The flag is set before anything else, so the selection screen's onResume runs a fresh
		// scan once this screen closes.
		deleteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				vibhavapps_SelectionActivity.needsRescan = true;
					
				FileUtils.deleteFile(path);
					
				// This keeps the selection from naming a file that has just been deleted.
				SelectionState.selectedItems.remove(path);
					
				// Drop the deleted path from the first group that holds it
				groups:
				for (int i = 0; i < SelectionState.files.size(); i++) {
					ArrayList<String> files = SelectionState.files.get(i).files;
						
					for (int j = 0; j < files.size(); j++) {
						if (files.get(j).equals(path)) {
							files.remove(j);
								
							// The group is replaced by a new DuplicateGroup that has the same key
							// and the already shortened list, at the same index, so the group
							// order stays the same. Example: deleting b from group [a, b, c]
							// leaves [a, c] at index i.
							DuplicateGroup duplicateGroup = new DuplicateGroup();
								
							duplicateGroup.key = SelectionState.files.get(i).key;
								
							duplicateGroup.files = files;
								
							SelectionState.files.remove(i);
								
							SelectionState.files.add(i, duplicateGroup);
								
							// The labelled break leaves both loops, so only the first match is
							// removed. A group left with one file stays here, and the next scan
							// prunes it.
							break groups;
							}
						}
					}
					// Going back brings the selection screen into view, and its onResume then acts
					// on needsRescan.
					onBackPressed();
				}
		});
			
		openButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FileUtils.openFile(context, path);
			}
		});
			
		// The FileOpener call depends on the media type; audio and documents both use openOther,
		// and any other type does nothing.
		shareButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (SelectionState.selectedFile == MediaType.PICTURES) {
					FileOpener.openImage(context, path);
				} else if (SelectionState.selectedFile == MediaType.VIDEOS) {
					FileOpener.openVideo(context, path);
				} else if (SelectionState.selectedFile == MediaType.AUDIOS) {
					FileOpener.openOther(context, path);
				} else if (SelectionState.selectedFile == MediaType.DOCS) {
					FileOpener.openOther(context, path);
				}
			}
		});
	
		// Fixed sizes are applied through ScreenUtils after the views are found; any view renamed
		// in the layout must also change here.
		ScreenUtils.setHeight(context, topLayout, 160);
		ScreenUtils.setSize(context, backFrame, 160, 160);
		ScreenUtils.setSize(context, backButton, 110, 110);
		ScreenUtils.setSize(context, infoLayout, 1020, 940);
		ScreenUtils.setTopMargin(context, infoLayout);
		ScreenUtils.setSize(context, previewImage, 468, 468);
		ScreenUtils.setSize(context, bgFrame, 468, 468);
		ScreenUtils.setSize(context, openButton, 300, 215);
		ScreenUtils.setSize(context, shareButton, 300, 215);
		ScreenUtils.setSize(context, deleteButton, 300, 215);
		ScreenUtils.setSize(context, blueIcon, 25, 25);
		ScreenUtils.setSize(context, redIcon, 25, 25);
		ScreenUtils.setSize(context, purpleIcon, 25, 25);
	}
}
