/*
 * Hosts four task-list tabs in the R.id.content container and switches between them with four
 * buttons. Each fragment is created and added on its first selection, then only hidden and shown
 * afterwards, so its view and loaded list survive tab changes. Because of that, each fragment's
 * initial request runs once, on first display, and later only through pull-to-refresh. The
 * activity registers itself with ActivityCollector for its lifetime.
 */
package com.yc.lockscreen.activity.taskdetail;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.yc.lockscreen.R;
import com.yc.lockscreen.activity.main.BaseActivity;
import com.yc.lockscreen.util.ActivityCollector;

/**
 * 
 * 我的任务显示界面 包含 全部任务 我的任务 我的徒弟 我的转化
 * 
 * 
 */
public class MyTaskDetailActivity extends BaseActivity  {

	private Button oneBtn,twoBtn,threeBtn,fourBtn;
	private FragmentManager fragmentManager; 
	private AllTaskFragment allTaskFragment;
	private MyTaskFragment myTaskFragment;
	private MyApprenticeFragment myMentoringFragment;
	private MyConvertFragment myConvertFragment;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered on creation and removed in onDestroy, so the collector holds it only while it
		// exists.
		ActivityCollector.addActivity(this);
	}
	
	
	@Override
	protected void onDestroy() {
		 ActivityCollector.removeActivity(this);
		 super.onDestroy();
	}


	/**
	 * The tapped button turns orange and the other three black, then its index picks the fragment:
	 * one→0 all tasks, two→1 MyTaskFragment, three→2 apprentices, four→3 conversions.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_one:
			oneBtn.setTextColor(getResources()
					.getColorStateList(R.color.main_orange));
			twoBtn.setTextColor(Color.BLACK);
			threeBtn.setTextColor(Color.BLACK);
			fourBtn.setTextColor(Color.BLACK);
			setTabSelection(0); // 为初始界面
			break;
		case R.id.btn_two:
			oneBtn.setTextColor(Color.BLACK);
			twoBtn.setTextColor(getResources()
					.getColorStateList(R.color.main_orange));
			threeBtn.setTextColor(Color.BLACK);
			fourBtn.setTextColor(Color.BLACK);
			setTabSelection(1); 
			break;
		case R.id.btn_three:
			oneBtn.setTextColor(Color.BLACK);
			twoBtn.setTextColor(Color.BLACK);
			threeBtn.setTextColor(getResources()
					.getColorStateList(R.color.main_orange));
			fourBtn.setTextColor(Color.BLACK);
			setTabSelection(2);
			break;
		case R.id.btn_four:
			oneBtn.setTextColor(Color.BLACK);
			twoBtn.setTextColor(Color.BLACK);
			threeBtn.setTextColor(Color.BLACK);
			fourBtn.setTextColor(getResources()
					.getColorStateList(R.color.main_orange));
			setTabSelection(3);
			break;
		default:
			break;
		}
	}

	@Override
	protected void findViews() {
		setContentView(R.layout.activity_taskdetail_main);
		setNavTitleStr(this, getResources().getString(R.string.task_title));
		oneBtn = (Button) findViewById(R.id.btn_one);
		// Each button uses the activity itself as its listener, so every tap goes to onClick
		// above.
		oneBtn.setOnClickListener(this);
		twoBtn = (Button) findViewById(R.id.btn_two);
		twoBtn.setOnClickListener(this);
		threeBtn = (Button) findViewById(R.id.btn_three);
		threeBtn.setOnClickListener(this);
		fourBtn = (Button) findViewById(R.id.btn_four);
		fourBtn.setOnClickListener(this);
	}

	@SuppressLint("NewApi") @Override
	protected void init() {
		// fragmentManager must be set before setTabSelection, which uses it to begin every
		// transaction.
		fragmentManager = getFragmentManager();//用碎片管理者来添加碎片布局
		// The first tab is shown by default.
		setTabSelection(0);
	}

	@SuppressLint("NewApi") 
	private void setTabSelection(int index) {
		clearSelection();
		FragmentTransaction transaction = fragmentManager.beginTransaction();  //开启一个碎片事务
		// Every fragment created so far is hidden first, so only the chosen one is visible after
		// the commit.
		hideFragments(transaction);
		switch (index) {
		case 0:
			// Example: the first tap on btn_three finds myMentoringFragment null, creates it and
			// adds it; a later tap only shows it, so its list is not reloaded.
			if (null == allTaskFragment) { //如果刚点击就先创建碎片，再添加一个布局
				allTaskFragment = new AllTaskFragment();
				transaction.add(R.id.content, allTaskFragment);
			} else { //第二次进来已有碎片，直接显示这个碎片就可以了
				transaction.show(allTaskFragment);
			}
			break;
		case 1:
			if (null == myTaskFragment) {
				myTaskFragment = new MyTaskFragment();
				transaction.add(R.id.content, myTaskFragment);
			} else {
				transaction.show(myTaskFragment);
			}
			break;
		case 2:
			if (null == myMentoringFragment) {
				myMentoringFragment = new MyApprenticeFragment();
				transaction.add(R.id.content, myMentoringFragment);
			} else {
				transaction.show(myMentoringFragment);
			}
			break;
		case 3:
			if (null == myConvertFragment) {
				myConvertFragment = new MyConvertFragment();
				transaction.add(R.id.content, myConvertFragment);
			} else {
				transaction.show(myConvertFragment);
			}
			break;
		}
		// The hide, add and show steps are applied together once the manager executes this commit.
		transaction.commit();//提交事务后才会执行
	}

	// 碎片隐藏
	@SuppressLint("NewApi") 
	private void hideFragments(FragmentTransaction transaction) {

		// Null checks skip fragments that have not been created yet, since hide needs an added
		// fragment.
		if (allTaskFragment != null) {
			transaction.hide(allTaskFragment);
		}
		if (myTaskFragment != null) {
			transaction.hide(myTaskFragment);
		}
		if (myMentoringFragment != null) {
			transaction.hide(myMentoringFragment);
		}
		if (myConvertFragment != null) {
			transaction.hide(myConvertFragment);
		}
	}

	
	@Override
	public void navBack(View view) {
		// finish is called before the base class's back-navigation handling.
		finish();
		super.navBack(view);
	}

	@Override
	public void onBackPressed(){
		finish();
		super.onBackPressed();
	}

	private void clearSelection() {
	}

}
