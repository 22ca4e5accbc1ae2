/*
 * Static helpers that make a Button act as a dropdown trigger and show single-choice lists inside
 * a bare AlertDialog. setArray only styles the button, shows the current label and forwards taps
 * to a callback. Each showDialog variant creates and shows the dialog first, then swaps in its own
 * layout and looks up views in it. A row tap reports its position to the callback and then
 * dismisses the dialog.
 */
package com.elvezo.customview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.elvezo.android.R;

public class MySpinner {
	public interface OnClick {
		public void call(String[] strings, View btn);
	}

	/**
	 * select must be a valid index into strings, so an empty array or an index outside it throws
	 * ArrayIndexOutOfBoundsException. A null click leaves taps doing nothing; otherwise the
	 * callback receives the whole array and the tapped view.
	 */
	public static void setArray(Context ctx, int select, final Button btn,
			final String strings[], final OnClick click) {
		btn.setBackgroundResource(R.drawable.select_button_dropwown);
		btn.setText(strings[select]);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (click != null)
					click.call(strings, v);
			}
		});
	}

	public interface DialogOnClick {
		public void call(String[] strings, int select, boolean checked);
	}

	/**
	 * The checkbox is read when a row is tapped, so the callback gets the state the user left it
	 * in, not the checked argument the dialog opened with.
	 */
	public static AlertDialog showDialog(final Context ctx, String title,
			final String[] strings, int select, boolean checked,
			final DialogOnClick click, DialogInterface.OnDismissListener onDismissListener) {
		AlertDialog myDialog;
		myDialog = new AlertDialog.Builder(ctx).create();
		// show() must run before setContentView. The AlertDialog builds its own layout on first
		// show, which would replace content set earlier, and the findViewById lookups below would
		// then find nothing.
		myDialog.show();
		myDialog.getWindow().setContentView(R.layout.list_dialog);
		final CheckBox checkBox_seemap = (CheckBox) myDialog
				.findViewById(R.id.checkbox_list_dialog);
		checkBox_seemap.setChecked(checked);
		TextView text_title = (TextView) myDialog
				.findViewById(R.id.text_list_dialog_title);
		text_title.setText(title);

		ListView listView = (ListView) myDialog.findViewById(R.id.list_dialog);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(ctx,
				R.layout.simple_list_item_single_choice, strings);
		listView.setItemsCanFocus(false);
		listView.setAdapter(adapter);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// setItemChecked marks the starting radio row and setSelection scrolls to it, so a long
		// list opens with the current choice visible.
		listView.setItemChecked(select, true);
		listView.setSelection(select);
		listView.setSelector(R.drawable.selece_btn_dialog_mid);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (click != null)
					click.call(strings, position,
							checkBox_seemap.isChecked());
				// The callback runs before dismiss, so the dismiss listener set below fires only
				// after the choice has been delivered.
				myDialog.dismiss();
			}
		});
		// This listener also fires when the dialog is closed with back or an outside touch, in
		// which case no callback is made.
		myDialog.setOnDismissListener(onDismissListener);
		return myDialog;
	}

	public interface DialogOnClickForIdea {
		public void call(String[] strings, int select);
	}
	/**
	 * Works like the checkbox variant but uses the list_dialog_idea layout, which has no checkbox,
	 * so the callback gets only the array and position.
	 */
	public static AlertDialog showDialog(final Context ctx, String title,
			final String[] strings, int select,
			final DialogOnClickForIdea click, DialogInterface.OnDismissListener onDismissListener) {
		AlertDialog myDialog;
		myDialog = new AlertDialog.Builder(ctx).create();
		myDialog.show();
		myDialog.getWindow().setContentView(R.layout.list_dialog_idea);

		ListView listView = (ListView) myDialog.findViewById(R.id.list_dialog_idea);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(ctx,
				R.layout.simple_list_item_single_choice, strings);
		listView.setItemsCanFocus(false);
		listView.setAdapter(adapter);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setItemChecked(select, true);
		listView.setSelection(select);
		listView.setSelector(R.drawable.selece_btn_dialog_mid);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (click != null)
					click.call(strings, position);
				myDialog.dismiss();
			}
		});
		myDialog.setOnDismissListener(onDismissListener);
		return myDialog;
	}
	/**
	 * Opens with no row pre-checked, uses plain text rows and a different selector, and sets no
	 * dismiss listener. It is otherwise the same as the variant above.
	 */
	public static AlertDialog showDialog(final Context ctx, String title,
			final String[] strings, final DialogOnClickForIdea click) {
		AlertDialog myDialog;
		myDialog = new AlertDialog.Builder(ctx).create();
		myDialog.show();
		myDialog.getWindow().setContentView(R.layout.list_dialog_idea);

		ListView listView = (ListView) myDialog.findViewById(R.id.list_dialog_idea);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(ctx,
				R.layout.simple_list_item_single_text, strings);
		listView.setItemsCanFocus(false);
		listView.setAdapter(adapter);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setSelector(R.drawable.small_list_selector);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (click != null)
					click.call(strings, position);
				myDialog.dismiss();
			}
		});
		return myDialog;
	}
}
