/*
 * Filters a password field after every edit so that it keeps only printable ASCII from 0x21 to
 * 0x7E, and writes the result back into the EditText passed to the constructor.
 */
package com.fendatro.base.common;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 密码输入只保留可见的ASCII字符（去掉空格、中文等）
 */
public class PasswordTextWatcher implements TextWatcher {
	private EditText editText;

	public PasswordTextWatcher(EditText editText) {
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String text = s.toString();
		// Removes everything outside '!'..'~', including space (0x20), control characters and
		// non-ASCII. For example, "ab c中" becomes "abc".
		String clean = text.replaceAll("[^\\x21-\\x7E]", "");
		// This check ends the recursion: setText fires this watcher again, but the second pass
		// finds nothing to strip.
		if (!clean.equals(text)) {
			editText.setText(clean);
			editText.setSelection(clean.length());
		}
	}
}
