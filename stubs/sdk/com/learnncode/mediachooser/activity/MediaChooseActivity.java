// Stand-in for the media chooser: lists the pictures under DCIM and Pictures and returns the chosen paths.
package com.learnncode.mediachooser.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

public class MediaChooseActivity extends Activity {

	private final ArrayList<String> pictures = new ArrayList<String>();
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 0 单选（点一张即返回），1 多选（最多 limit 张，点确定返回）
		final boolean multiple = getIntent().getIntExtra("intent_key_choice_mode", 0) == 1;
		final int limit = getIntent().getIntExtra("intent_key_pic_limit ", 9);
		findPictures(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
		findPictures(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		listView = new ListView(this);
		listView.setAdapter(new ArrayAdapter<String>(this, multiple ? android.R.layout.simple_list_item_multiple_choice
				: android.R.layout.simple_list_item_1, pictures));
		layout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		if (multiple) {
			listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			listView.setOnItemClickListener((parent, view, position, id) -> {
				if (listView.getCheckedItemCount() > limit) listView.setItemChecked(position, false);
			});
			Button ok = new Button(this);
			ok.setText("确定");
			ok.setOnClickListener(v -> {
				ArrayList<String> chosen = new ArrayList<String>();
				SparseBooleanArray checked = listView.getCheckedItemPositions();
				for (int i = 0; i < pictures.size(); i++) {
					if (checked.get(i)) chosen.add(pictures.get(i));
				}
				finishWith(chosen);
			});
			layout.addView(ok);
		} else {
			listView.setOnItemClickListener((parent, view, position, id) -> {
				ArrayList<String> chosen = new ArrayList<String>();
				chosen.add(pictures.get(position));
				finishWith(chosen);
			});
		}
		setContentView(layout);
	}

	private void findPictures(File dir) {
		File[] files = dir.listFiles();
		if (files == null) return;
		for (File file : files) {
			String name = file.getName().toLowerCase();
			if (file.isDirectory()) {
				findPictures(file);
			} else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".gif") || name.endsWith(".webp")) {
				pictures.add(file.getAbsolutePath());
			}
		}
	}

	private void finishWith(ArrayList<String> chosen) {
		setResult(chosen.isEmpty() ? RESULT_CANCELED : RESULT_OK, new Intent().putStringArrayListExtra("intent_key_select_pics", chosen));
		finish();
	}
}
