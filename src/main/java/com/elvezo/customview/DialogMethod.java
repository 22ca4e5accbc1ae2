/*
 * Builds the app's custom AlertDialogs. Each dialog is created and shown, and only then is its
 * window content replaced with a layout, so its views are looked up after that step. showDialog is
 * the generic builder: it binds button labels and callbacks and fills text views from parallel id
 * arrays. The small, two-button and badge dialogs are presets over it, while the image, progress
 * and toast dialogs set their layouts directly.
 */
package com.elvezo.customview;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvezo.byme.util.HandlerMessage;
import com.elvezo.byme.util.ImageOperator;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.elvezo.android.R;
import org.wordpress.android.WordPressDB;

public class DialogMethod {
	/**
	 * Button callback that also receives the dialog, so the handler decides whether to dismiss it.
	 */
	static public interface ButtonOnClick {
		void onClick(View v, AlertDialog dialog);
	}

	
	/**
	 * 显示对话框
	 * @param context
	 * @param layout
	 * @param btns  各个按钮的在layout中的id
	 * @param btn_text_item 各个按钮处的文字信息
	 * @param btn_item 各个按钮的按钮监听事件
	 * @param text 不能代替按钮的文本控件
	 * @param text_item 文本控件的内容
	 * @return
	 */
	static public AlertDialog showDialog(Context context, int layout,
			int btns[], String btn_text_item[], final ButtonOnClick btn_item[],
			int text[], String text_item[]) {
		final AlertDialog myDialog = new AlertDialog.Builder(context).create();
		myDialog.show();
		myDialog.getWindow().setContentView(layout);
		// btn_item sets the count, so btns and btn_text_item must be at least as long; each index
		// pairs an id, a label and a callback. A null callback leaves that button doing nothing
		// when clicked.
		for (int i = 0; i < btn_item.length; i++) {
			final int j = i;
			final Button btn = (Button) myDialog.findViewById(btns[i]);
			btn.setText("");
			btn.setText(btn_text_item[i]);
			btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (btn_item[j] != null)
						btn_item[j].onClick(v, myDialog);
				}
			});
		}
		// text_item drives this loop, so text must hold at least as many ids, paired by index.
		for (int i = 0; i < text_item.length; i++) {
			final TextView t = (TextView) myDialog.findViewById(text[i]);
			t.setText(text_item[i]);
		}

		return myDialog;
	}

	/**
	 * 显示确定框
	 * @param context
	 * @param title 标题
	 * @param message 信息
	 * @param buttonName  按钮信息
	 * @return
	 */
	public static AlertDialog createSmallDialog(Context context, String title,
			String message, String buttonName, final MyOnClick mo) {

		// The button dismisses the dialog before mo runs, and a null mo just closes it. Texts pair
		// by index: message goes to the content view, title to the title view.
		return showDialog(context, R.layout.dialog_small,
				new int[] { R.id.btn_dialog_small_ok },
				new String[] { buttonName },
				new ButtonOnClick[] { new ButtonOnClick() {
					public void onClick(View v, AlertDialog dialog) {
						dialog.dismiss();
						if (mo != null) {
							mo.onClick(v);
						}
					}
				} },
				new int[] { R.id.text_dialong_small_content,
						R.id.text_dialong_small_title },
				new String[] { message, title });
	}
	
	/**
	 * 显示两个button的提示框
	 * @param context
	 * @param title
	 * @param message
	 * @param buttonLeft
	 * @param moLeft
	 * @param buttonRight
	 * @param moRight
	 * @return
	 */
	public static AlertDialog createSmallTwoButtonDialog(Context context, String title,
			String message, String buttonLeft, final MyOnClick moLeft, String buttonRight,final MyOnClick moRight) {

		// Works like the one-button preset: the left and right callbacks each run after the dialog
		// is dismissed, and the button ids are listed in the same order as their labels.
		return showDialog(context, R.layout.dialog_small_two,
				new int[] { R.id.btn_dialog_small_two_left ,R.id.btn_dialog_small_two_right},
				new String[] { buttonLeft, buttonRight },
				new ButtonOnClick[] { new ButtonOnClick() {
					public void onClick(View v, AlertDialog dialog) {
						dialog.dismiss();
						if (moLeft != null) {
							moLeft.onClick(v);
						}
					}
				},new ButtonOnClick() {
					public void onClick(View v, AlertDialog dialog) {
						dialog.dismiss();
						if (moRight != null) {
							moRight.onClick(v);
						}
					}
				} },
				new int[] { R.id.text_dialong_small_two_content,
						R.id.text_dialong_small_two_title },
				new String[] { message, title });
	}


	/**
	 * 创建一个显示图片的对话框
	 * @param context
	 * @param url
	 * @return
	 */
	public static AlertDialog createImageDialog(Context context, String url) {
		final AlertDialog myDialog = new AlertDialog.Builder(context).create();
		myDialog.show();
		myDialog.getWindow().setContentView(R.layout.image_dialog);
		ImageView view = (ImageView) myDialog
				.findViewById(R.id.img_image_dialog);
		LinearLayout l = (LinearLayout) myDialog
				.findViewById(R.id.l_image_dialog);
		// HandlerMessage receives the image view and the l_image_dialog layout and loads the
		// bitmap from url into them; tapping the image closes the dialog.
		HandlerMessage hm = new HandlerMessage();
		hm.setBitmap(url, view, l);

		view.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				myDialog.dismiss();
			}
		});

		return myDialog;
	}
	
	public static AlertDialog createImageDialogLocation(Context context, String url, WordPressDB wordPressDB) {
		final AlertDialog myDialog = new AlertDialog.Builder(context).create();
		myDialog.show();
		myDialog.getWindow().setContentView(R.layout.image_dialog);
		ImageView view = (ImageView) myDialog
				.findViewById(R.id.img_image_dialog);
		LinearLayout l = (LinearLayout) myDialog
				.findViewById(R.id.l_image_dialog);
		// Here the l_image_dialog layout is made visible before loading starts, and the dialog and
		// context are passed along to the loader.
		l.setVisibility(View.VISIBLE);
		HandlerMessage hm = new HandlerMessage();
		hm.setBitmap(url, view, l,myDialog,context);

		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				myDialog.dismiss();
			}
		});

		return myDialog;
	}


	/**
	 * 创建一个适应进度条的Dialog
	 * @param context
	 * @return
	 */
	public static AlertDialog createProgressBarDialog(Context context) {
		AlertDialog myDialog = new AlertDialog.Builder(context).create();
		myDialog.show();
		myDialog.getWindow().setContentView(R.layout.dialog_small);
		// Reuses the small dialog layout: the progress area is shown and the OK button made
		// INVISIBLE, so it keeps its space but cannot be tapped. No content text is set.
		myDialog.findViewById(R.id.r_progressbar_dialog_small).setVisibility(
				View.VISIBLE);
		myDialog.findViewById(R.id.btn_dialog_small_ok).setVisibility(
				View.INVISIBLE);
		((TextView) myDialog.findViewById(R.id.text_dialong_small_title))
				.setText("系统提示");

		return myDialog;
	}
	
    private static boolean isUrl(String info)	{
		// True only for strings that start with "http", which also matches "https"; a string
		// shorter than four characters never counts as a URL.
		if(info.length()>=4)	{
			if("http".equals(info.substring(0, 4)))
				return true;
			else
				return false;
		}
		else 
			return false;
    	
    }

	/**
	 * 显示徽章的方法
	 * @param context
	 * @param message 信息
	 * @param data 包含图片资源id(Integer)或者String
	 * @return
	 */
	public static AlertDialog createBadgeDialog(Context context, String message,
			Object data) {

		AlertDialog dialog = showDialog(context, R.layout.dialog_badge,
				new int[] { R.id.btn_dialog_badge_ok },
				new String[] { "确定" }, new ButtonOnClick[] { new ButtonOnClick() {

					@Override
					public void onClick(View v, AlertDialog dialog) {
						dialog.dismiss();
					}

				} }, new int[] { R.id.text_dialong_badge_content },
				new String[] { message });
		ImageView img = (ImageView) dialog.findViewById(R.id.img_dialog_badge);
		// Integer data is a drawable resource id, and String data is a URL or a file path; any
		// other type leaves the badge image as the layout defines it.
		if (data instanceof Integer) {
			setViewImage(img, ((Integer) data).intValue());
		} else if (data instanceof String) {
			setViewImage(context, img, (String) data);
		}

		return dialog;
	}

	private static void setViewImage(ImageView v, int value) {
		v.setImageResource(value);
	}

	public static void setViewImage(Context context, ImageView v, String value) {
		// URLs load through ImageOperator; anything else is read as a local file path, and a read
		// failure only prints the stack trace and leaves the image unchanged.
		if (isUrl(value)) {
			ImageOperator.loadImage(context, value, v);
		} else{
			try {
				v.setImageBitmap(getBitmap(value));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Decodes the whole file into a Bitmap at full size; an IOException from opening the file goes
	 * up to setViewImage.
	 */
	private static Bitmap getBitmap(String path) throws IOException {

		InputStream in = new FileInputStream(new File(path));
		Bitmap bitmap = BitmapFactory.decodeStream(in);
		in.close();
		return bitmap;
	}

	// 显示错误的toast
	private static AlertDialog dialog_toast = null;

	/**
	 * 显示一个小的toast提示框
	 * @param context
	 * @param content
	 * @return
	 */
	public static AlertDialog createToastDialog(Context context, String content) {
		// The static field keeps only the most recently created small toast dialog; each call
		// replaces it with a new one.
		dialog_toast = new AlertDialog.Builder(context).create();
		dialog_toast.show();
		dialog_toast.getWindow().setContentView(R.layout.dialog_toast);

		final TextView t = (TextView) dialog_toast
				.findViewById(R.id.text_dialog_toast);
		t.setText(content);
		return dialog_toast;
	}

	private static AlertDialog dialog_toast_big = null;

	/**
	 * 显示大的toast
	 * @param context
	 * @param content
	 * @return
	 */
	public static AlertDialog createToastDialogBig(Context context,
			String content) {

		// Like the small toast, only the latest big toast dialog is kept in the static field.
		dialog_toast_big = new AlertDialog.Builder(context).create();
		dialog_toast_big.show();
		dialog_toast_big.getWindow().setContentView(R.layout.dialog_toast_big);

		final TextView t = (TextView) dialog_toast_big
				.findViewById(R.id.text_dialog_toast_big);
		t.setText(content);

		return dialog_toast_big;
	}

	/**
	 * 按钮的监听器
	 */
	public static interface MyOnClick{
		public void onClick(View v);
	}



}
