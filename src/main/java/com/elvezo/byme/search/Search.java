/*
 * Shared base for the search tabs. onCreate wires the submit button and the text field, and a
 * submit tap reads and validates the field. Subclasses supply toSearch to act on a non-empty key.
 * onRestart puts focus and the cursor back into the text field.
 */
package com.elvezo.byme.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.elvezo.byme.app.BymeState;

import org.apache.commons.lang3.StringUtils;
import org.elvezo.android.R;

public abstract class Search extends BymeState implements View.OnClickListener {

	EditText search_text;
	View search_submit;

	public Search(Context context, View v, ViewGroup container) {
		super(context, v, container);
	}

	@Override
	public boolean isTopLevel() {
		return true;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		search_submit = getActivity().findViewById(R.id.search_submit);
		search_submit.setOnClickListener(this);
		search_text = (EditText) getActivity().findViewById(R.id.search_text);

	}

	protected void toSearchList(String key) {
		// StringUtils.isEmpty treats null and "" as empty, so a key of only spaces still reaches
		// toSearch.
		if (StringUtils.isEmpty(key)) {
			Toast.makeText(getActivity(), "请填上关键字", Toast.LENGTH_SHORT).show();
		} else {
			toSearch(key);
			hideKeyboard();
		}
	}

	protected abstract void toSearch(String key);

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is only asked to hide while the input method manager reports an active
		// input.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(search_text.getApplicationWindowToken(),
					0);

		}
	}

	@Override
	public void onClick(View v) {
		String key = search_text.getText().toString();
		toSearchList(key);
	}

	@Override
	public void onRestart() {
		// Clearing focus from the whole window first lets requestFocus move it onto the text
		// field.
		getActivity().getWindow().getDecorView().clearFocus();// 清除焦点
		search_text.requestFocus();
		int size = search_text.getText().length();
		// Places the cursor after the last character, for example at 4 for the text "cafe".
		search_text.setSelection(size);// 光标到后面
		super.onRestart();
	}
}
