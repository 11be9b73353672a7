/*
 * Shows a list screen whose rows come from LevelAdapter, built from the "level" int carried by the
 * launching intent. init sets the adapter on mListView, which findViews assigns, so findViews must
 * run before init.
 */
package com.xm.activity.home;

import android.view.View;
import android.widget.ListView;

import com.yc.lockscreen.activity.main.BaseActivity;
import com.yc.lockscreen.adapter.LevelAdapter;
import com.yc.lockscreen.R;

public class LevelActivity extends BaseActivity{

	private ListView mListView;
	private LevelAdapter adapter;
	private int level = 0;
	@Override
	protected void findViews() {
		setContentView(R.layout.activity_home_level);
		this.setNavTitleStr(this, getResources().getString(R.string.level_title));
		mListView = (ListView) findViewById(R.id.list_level);
	}

	@Override
	protected void init() {
		// A missing extra gives 0, which is also the field's initial value.
		level=getIntent().getIntExtra("level",0);
		adapter = new LevelAdapter(this,level);
		mListView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {

	}
	
	@Override
	public void navBack(View view) {
		finish();
		super.navBack(view);
	}
}
