/*
 * Shows the FamilyEntity list passed in as the serializable extra "list" in a plain ListView
 * through ListaAdapter; the refresh and load-more callbacks do nothing.
 */
package com.dralarex.doctor.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dralarex.doctor.R;
import com.dralarex.doctor.entity.FamilyEntity;
import com.dralarex.doctor.ui.adapter.ListaAdapter;
import com.dralarex.doctor.ui.custom.barcode.xlistview.UpAndDownListView;

import java.util.ArrayList;

public class ListActivity extends BaseActivity implements UpAndDownListView.IXListViewListener{

	
	ArrayList<FamilyEntity> list;
	ListView list_view;
	ListaAdapter listAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.famail_dialog);
		 // When the launching intent has no extra under "list", this is null, and that null is
		 // handed to ListaAdapter in initUi.
		 list = (ArrayList<FamilyEntity>) getIntent().getSerializableExtra("list");
		initUi();
	}

	@Override
	void initUi() {
		list_view=(ListView) findViewById(R.id.list_view);
		// The adapter is built and set on list_view here.
		listAdapter=new ListaAdapter(this, list);
		list_view.setAdapter(listAdapter);
	}

	@Override
	void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_bar_left:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Nothing is reloaded here: the data comes only from the launching intent.
	 */
	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		
	}

}
