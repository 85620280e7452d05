/*
 * showDir is the only method that rebuilds the screen. It resets mCurrentDir, the path label and
 * two parallel lists, mFiles and mAdapter. These lists must stay index-aligned, because a tapped
 * row's position is looked up in mFiles. initData must run after initUi, since showDir writes to
 * the views and adapter created there.
 */
package com.dralarex.doctor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dralarex.doctor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * 选择文档：从SD卡根目录起逐级浏览文件夹，点击文件后把它的完整路径以 "path" 返回(RESULT_OK)。
 * Folders come first, each group sorted by name; the "../" row and the back key go up one level,
 * and back at the root closes the screen without a result.
 */
public class FileListActivity1 extends BaseActivity {

	/**
	 * Shown only in the adapter; the matching entry in mFiles is null.
	 */
	private static final String PARENT = "../";

	private TextView tv_file_path;
	private ListView lv_file;
	private ArrayAdapter<String> mAdapter;
	private File mRoot;
	private File mCurrentDir;
	/**
	 * Row i of the adapter and entry i here always describe the same item, so both lists are
	 * always cleared and filled together.
	 */
	private List<File> mFiles = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_list);
		initUi();
		initData();
	}

	@Override
	void initUi() {
		findViewById(R.id.tv_file_back).setOnClickListener(this);
		tv_file_path = (TextView) findViewById(R.id.tv_file_path);
		lv_file = (ListView) findViewById(R.id.lv_file);
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		lv_file.setAdapter(mAdapter);
		lv_file.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				File file = mFiles.get(position);
				// A null entry is the "../" row, which showDir adds only below the root, so this
				// step never goes above the storage root.
				if (file == null) {
					showDir(mCurrentDir.getParentFile());
				} else if (file.isDirectory()) {
					showDir(file);
				} else {
					Intent data = new Intent();
					// The full absolute path is returned, so the caller does not need to know the
					// root.
					data.putExtra("path", file.getAbsolutePath());
					setResult(RESULT_OK, data);
					finish();
				}
			}
		});
	}

	@Override
	void initData() {
		mRoot = Environment.getExternalStorageDirectory();
		showDir(mRoot);
	}

	/**
	 * Lists the folder; a row of null in mFiles stands for the "../" entry.
	 */
	private void showDir(File dir) {
		mCurrentDir = dir;
		tv_file_path.setText(dir.getAbsolutePath());
		mFiles.clear();
		mAdapter.clear();
		// Only the root gets no "../" row, so the listing cannot go above the external storage
		// directory.
		if (!dir.equals(mRoot)) {
			mFiles.add(null);
			mAdapter.add(PARENT);
		}
		File[] files = dir.listFiles();
		// listFiles returns null when the folder can't be read; the screen then shows only the
		// "../" row, or nothing at all at the root.
		if (files != null) {
			Arrays.sort(files, new Comparator<File>() {
				@Override
				public int compare(File f1, File f2) {
					// Example: the folder "b" sorts before the file "a.txt" because folders come
					// first; the files "B.pdf" and "a.doc" sort as a.doc, then B.pdf, because case
					// is ignored.
					if (f1.isDirectory() != f2.isDirectory()) {
						return f1.isDirectory() ? -1 : 1;
					}
					return f1.getName().compareToIgnoreCase(f2.getName());
				}
			});
			for (File f : files) {
				// Entries whose names start with a dot are skipped before either list is filled,
				// so the two lists stay aligned.
				if (f.getName().startsWith(".")) {
					continue;
				}
				mFiles.add(f);
				mAdapter.add(f.isDirectory() ? f.getName() + "/" : f.getName());
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onBackPressed() {
		// Below the root, back steps up one level instead of closing the screen.
		if (mCurrentDir != null && !mCurrentDir.equals(mRoot)) {
			showDir(mCurrentDir.getParentFile());
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_file_back:
			// Finishing without setResult leaves the result as RESULT_CANCELED, so the caller gets
			// no path.
			finish();
			break;
		default:
			break;
		}
	}
}
