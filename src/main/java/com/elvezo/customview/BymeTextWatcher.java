/*
 * Caps the text length of an EditText at max_length. beforeTextChanged measures each edit; when
 * the edit would overflow, it records where the edit starts and how many of its characters fit.
 * afterTextChanged then deletes the rest of the inserted text and puts the cursor after the kept
 * part. onTextChanged updates an optional "length/max" counter, but only for edits within the
 * limit.
 */
package com.elvezo.customview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 限制编辑框输入字数的监听器
 */
public class BymeTextWatcher implements TextWatcher {
	private int max_length;
	private EditText editText;
	private TextView length_prompt;
	private boolean inputPermission;
	private int inputLength;
	private int selectionPosition;
	private int keepLength;
	private Context context;

	public BymeTextWatcher(Context context, EditText editText,
			TextView length_prompt, int max_length) {
		this.context = context;
		this.editText = editText;
		this.length_prompt = length_prompt;
		this.max_length = max_length;
	}

	public void afterTextChanged(Editable s) {

		if (!inputPermission) {
			// 超过限定大小的文字从编辑框中右边开始删除
			int delStart = selectionPosition + keepLength;
			int delEnd = selectionPosition + inputLength;
			s.delete(delStart,delEnd);
			editText.setText(s);
			//删除后光标的位置之前的位置
			editText.setSelection(delStart);
		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// 输入的字数大小
		inputLength = after - count;
		// 编辑框中输入的文字加上输入的文字大小
		int afterLen = s.length() + inputLength;
		if (afterLen > max_length) {
			Toast.makeText(context, "输入的字数不能超过" + max_length, Toast.LENGTH_SHORT)
					.show();
			inputPermission = false;
			selectionPosition = start;
			// 输入的字数中可以保存的字数( after - count) - (afterLen - max_length)
			keepLength = (inputLength) - (afterLen - max_length);
		} else {
			inputPermission = true;
		}
	}

	// 文字变化后更新字数提示

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (inputPermission) {
			if (length_prompt != null) {
				length_prompt.setText(s.length() + "/" + max_length);
			}
		}
	}
}
