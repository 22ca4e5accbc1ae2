/*
 * Lets the user fill three picture slots, each from the gallery or the camera, uploading every
 * chosen picture and returning all slots to the caller. The caller passes a time string, the
 * current bitmaps and the image URLs. onCreate shows them, tilts slots 0 and 2, and wires each
 * upload button to open a context menu. A camera shot is saved to a file and then sent through a
 * crop request coded MENU_FIRST, so gallery and camera both end in the MENU_FIRST branch of
 * onActivityResult. That branch saves the bitmap and uploads it on a background thread, and
 * _handler then updates the slot on the main thread; the submit button returns the URLs and
 * bitmaps.
 */
package com.elvezo.byme.nearby;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import com.elvezo.byme.account.LoginUser;
import com.elvezo.byme.app.BymeActivity;
import com.elvezo.byme.title.TitleWithReturn;
import com.elvezo.byme.util.FileOperation;
import com.elvezo.byme.util.ImageOperator;
import com.elvezo.byme.util.ImageUploader;
import com.elvezo.util.errlog.MyLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;
import org.elvezo.android.R;

public class UpdatePictureActivity extends BymeActivity {
	private static final String CHECKIN_IMAGE = "checkin";
	private static final int CHECKIN_NUM = 1;
	/**
	 * Full path of the jpg the camera writes to; it is set when the camera item is chosen and read
	 * back when its result arrives.
	 */
	private String SD_CARD_TEMP_DIR;
	
	/**
	 * Slot, from 0 to 2, that the next picked picture goes to; set by the upload buttons.
	 */
	int mCurrentIndex = 0;
	Activity mActivity;
	ProgressDialog waittingUpload;
	/**
	 * Side in pixels of the square crop asked of the gallery picker.
	 */
	private int sMaxImageWidth = 150;
	// Menu items
	public static final int MENU_FIRST = 10;
	public static final int MENU_TWO = 11;
	FileOperation fileOperation;
	 
	/**
	 * The arrays are indexed by slot, so the two id tables fix which button and image view belong
	 * to slots 0, 1 and 2.
	 */
	String[] imageUrl = new String[3];
	Bitmap[] bitmaps = new Bitmap[3];
	View[] uploadButtons = new View[3];
	int[] uploadButtonIds = new int[]{R.id.upload_picture_01, R.id.upload_picture_02, R.id.upload_picture_03};
	ImageView[] pictures = new ImageView[3];
	int[] pictureIds = new int[]{R.id.picture_01, R.id.picture_02, R.id.picture_03};
	
	void initTitle(){
		new TitleWithReturn(this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		Bundle bundle = getIntent().getExtras();
		String time = bundle.getString("time");
		ArrayList<Bitmap> bitmapsList = (ArrayList<Bitmap>) bundle
				.getSerializable("picturesBitmap");
		// toArray writes into bitmaps only when the list fits in three slots, and the
		// "picturesBitmap" extra must be present and non-null.
		bitmapsList.toArray(bitmaps);

		// Replaces the three-entry array, so "imgUrls" must hold at least three entries for the
		// slot writes in uploadCheckinImage.
		imageUrl = bundle.getStringArray("imgUrls");
		setContentView(R.layout.updata_picture);
		initTitle();

		for (int i = 0; i < uploadButtons.length; i++) {
			pictures[i] = (ImageView) findViewById(pictureIds[i]);
			uploadButtons[i] = findViewById(uploadButtonIds[i]);
			upload(i, uploadButtons[i]);
		}
		
		// Slot 1 keeps no tilt, while slots 0 and 2 lean by 8.5 and 7 degrees.
		pictures[0].startAnimation(getAnimation(-8.5f, pictures[0]));
		pictures[2].startAnimation(getAnimation(-7.0f, pictures[2]));
		waittingUpload = new ProgressDialog(mActivity);
		waittingUpload.setTitle(getResources()
				.getString(R.string.upload_image));
		waittingUpload.setMessage(getResources().getString(R.string.rpc_prompt));
		waittingUpload.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		waittingUpload.setCancelable(true);
		
		fileOperation = new FileOperation(mActivity, LoginUser.getInstance()
				.getNickname(), LoginUser.getInstance().getUserID(), time);
		View uploadSubmit = findViewById(R.id.upload_submit);
		uploadSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("pictures", imageUrl);
				ArrayList<Bitmap> bitmapsList = new ArrayList<Bitmap>(
						Arrays.asList(bitmaps));
				intent.putExtra("picturesBitmap", bitmapsList);
				// The caller receives result code MENU_FIRST (10) rather than RESULT_OK, along
				// with every slot's URL and bitmap, nulls included.
				mActivity.setResult(UpdatePictureActivity.MENU_FIRST, intent);
				mActivity.finish();
			}
		});

		for (int i = 0; i < bitmaps.length; i++) {
			pictures[i].setImageBitmap(bitmaps[i]);
		}
	}

	/**
	 * The start and end angles are equal, so this gives a fixed tilt, and setFillAfter keeps it
	 * after the animation ends. The pivot comes from the view's position at call time; from
	 * onCreate, before layout, left, top and width are 0, giving a pivot of (0, 0).
	 */
	Animation getAnimation(float degrees, View v) {
		RotateAnimation rotete = new RotateAnimation(degrees, degrees,
				v.getLeft() + v.getWidth() / 2f, v.getTop() + v.getWidth() / 2f);
		rotete.setFillAfter(true);
		return rotete;
	}

	/**
	 * registerForContextMenu makes a long press open the menu from onCreateContextMenu. A click
	 * records the slot and fakes that long press, but only when checkPrivileges returns false.
	 */
	void upload(final int index, View v) {
		registerForContextMenu(v);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!LoginUser.getInstance().checkPrivileges(mActivity)) {
					mCurrentIndex = index;
					v.performLongClick();
				}
			}
		});
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// Add the menu items
		menu.setHeaderTitle(getResources().getString(R.string.take_picture));
		menu.add(0, UpdatePictureActivity.MENU_FIRST, 0, getResources()
				.getString(R.string.choose_from_media_library));
		menu.add(0, UpdatePictureActivity.MENU_TWO, 0, getResources()
				.getString(R.string.take_picture));
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_FIRST:
			Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
			photoPickerIntent.setType("image/*");
			// These extras ask the picker to crop a 1:1 square of 150 by 150 and return the bitmap
			// itself under "data".
			photoPickerIntent.putExtra("crop", "true");
			photoPickerIntent.putExtra("aspectX", 1);
			photoPickerIntent.putExtra("aspectY", 1);
			photoPickerIntent.putExtra("outputX", sMaxImageWidth);
			photoPickerIntent.putExtra("outputY", sMaxImageWidth);
			photoPickerIntent.putExtra("return-data", true);
			startActivityForResult(photoPickerIntent, MENU_FIRST); 
			return true;
		case MENU_TWO:
			// Without mounted external storage the camera has nowhere to write its file, so a
			// notice is shown and the method falls through to return false.
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
						mActivity);
				dialogBuilder.setTitle(getResources().getText(
						R.string.sdcard_title));
				dialogBuilder.setMessage(getResources().getText(
						R.string.sdcard_message));
				dialogBuilder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								return;
							}
						});
				dialogBuilder.setCancelable(true);
				dialogBuilder.create().show();
				break;
			}
			// The current time in the name gives each shot its own file in a "wordpress" folder on
			// external storage.
			SD_CARD_TEMP_DIR = Environment
					.getExternalStorageDirectory()
					+ File.separator
					+ "wordpress"
					+ File.separator
					+ "wp-"
					+ System.currentTimeMillis()
					+ ".jpg";

			Intent takePictureFromCameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			takePictureFromCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(SD_CARD_TEMP_DIR)));
			File imageFile = new File(SD_CARD_TEMP_DIR);
			File imageDirectory = new File(imageFile.getParent());
			if (!imageDirectory.exists()) {
				// A failure to create the folder is only printed, and the capture intent is
				// started regardless.
				if (!imageDirectory.mkdirs()) {
					try {
						throw new IOException("Path to file could not be created.");
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			startActivityForResult(takePictureFromCameraIntent,
					MENU_TWO);
			return true;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		Log.i("UpdatePictureActivity ", "requestCode = " + requestCode + "; resultCode = " + resultCode);
		switch (requestCode) {
		case MENU_FIRST:
			// MENU_FIRST results come from both the gallery pick and the crop that follows a
			// camera shot. A missing intent or bitmap is skipped; resultCode is not checked.
			if (intent != null && intent.getParcelableExtra("data") != null) {
				Bitmap cameraPic = intent.getParcelableExtra("data");
				// The picture is saved through fileOperation under the CHECKIN_IMAGE name before
				// its upload begins.
				fileOperation.saveBymeContext(
						ImageOperator.getBitmapByte(cameraPic, ""),
						CHECKIN_IMAGE);
				uploadCheckinImage(cameraPic);
			}
			break;
		case MENU_TWO:
			if (resultCode == Activity.RESULT_OK) {
				File selectedFile = null;
				// Stays 3 if the SDK string cannot be parsed, which sends such devices to the
				// media-store query.
				int sdk_int = 3;
				try {
					sdk_int = Integer.valueOf(android.os.Build.VERSION.SDK).intValue();
				} catch (Exception ex) {}
				// On SDK levels above 4, and whenever no intent comes back, the file named in
				// SD_CARD_TEMP_DIR is used. Otherwise the path is read from the DATA column of the
				// returned content URI.
				if (intent == null || sdk_int > 4) {
					selectedFile = new File(SD_CARD_TEMP_DIR);
				} else {
					try {
						Uri selectedImage = intent.getData();
						String[] filePathColumn = { Images.Media._ID,Images.Media.DATA, Images.Media.MIME_TYPE, Images.Media.ORIENTATION };
						Cursor imageCursor = managedQuery(selectedImage, filePathColumn, null, null, null);
						if (imageCursor.moveToFirst()) {
							imageCursor.getColumnIndex(filePathColumn[0]);
							int columnIndex = imageCursor.getColumnIndex(filePathColumn[1]);
							String imagePath = imageCursor.getString(columnIndex);
							selectedFile = new File(imagePath);
						}
					} catch (Exception e) {
						AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
								mActivity);
						dialogBuilder.setTitle(getResources().getText(
								R.string.error));
						dialogBuilder.setMessage(e.getMessage());
						dialogBuilder.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
										return;
									}
								});
						dialogBuilder.setCancelable(true);
						dialogBuilder.create().show();
					}
				}
				// The crop runs on the chosen file and asks for a 350 by 350 square bitmap. Its
				// request code MENU_FIRST routes the cropped bitmap into the upload branch above.
				Intent intent3 = new Intent("com.android.camera.action.CROP");
				intent3.setDataAndType(Uri.fromFile(selectedFile), "image/*");
				intent3.putExtra("crop", "true");//这几条是设置裁剪的信息 
				intent3.putExtra("aspectX", 1);
				intent3.putExtra("aspectY", 1);
				intent3.putExtra("outputX", 350);
				intent3.putExtra("outputY", 350);
				intent3.putExtra("return-data", true);//最后将裁剪框中的图像返回回来
				//返回到之前是同一个Activity
				startActivityForResult(intent3, MENU_FIRST);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Created on the thread that builds the activity, so handleMessage runs there. Message 1
	 * carries the slot in arg1 and the bitmap in obj, message 2 marks a failed upload, and either
	 * one dismisses the wait dialog.
	 */
	final Handler _handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			waittingUpload.dismiss();
			switch (msg.what) {
			case 1:
				Bitmap photo =  (Bitmap) msg.obj;
				pictures[msg.arg1].setImageBitmap(photo);
				MyLog.w("Upload OK", "Message received");
				break;
			case 2:
				Toast.makeText(
						mActivity,
						UpdatePictureActivity.this.getResources().getString(R.string.upload_file_failed),
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	protected void uploadCheckinImage(final Bitmap photo) {
		// The wait dialog is shown here and dismissed only by _handler.
		waittingUpload.show();
		final int index = mCurrentIndex;
		// The upload source URI is resolved on the calling thread before the worker starts.
		final Uri newImageUri = fileOperation.fileUri(CHECKIN_NUM, null, null);

		Thread uploadThread = new Thread() {
			@Override
			public void run() {
				ImageUploader uploader = new ImageUploader(newImageUri,
						mActivity, "sns.uploadFile");
				try {
					// A null URL is stored as "". The slot is taken from mCurrentIndex when the
					// upload starts.
					imageUrl[index] = StringUtils.defaultString(uploader.start(), "");
					// The slot arrays are written only after start returns, so a failed upload
					// leaves that slot's URL and bitmap unchanged.
					bitmaps[index] = photo;
					_handler.obtainMessage(1, index, 0, photo).sendToTarget(); 
				} catch (Exception e) {
					e.printStackTrace();
					_handler.sendEmptyMessage(2);
				}
			}
		};
		uploadThread.start();
	}
}
