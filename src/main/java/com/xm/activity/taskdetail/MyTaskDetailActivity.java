/*
 * Hosts five record tabs in one container and switches between them by hiding every fragment and
 * then adding or showing the chosen one. findViews sets the layout and points the five buttons at
 * onClick. init takes the fragment manager and opens tab 0. Each click sets the pressed button to
 * orange, sets the other four to black, and calls setTabSelection with the matching index from 0
 * to 4. A tab's fragment is created on its first selection and kept in a field, so its records
 * load once and later selections only show it again.
 */
package com.xm.activity.taskdetail;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.yc.lockscreen.activity.main.BaseActivity;
import com.yc.lockscreen.util.ActivityCollector;
import com.yc.lockscreen.activity.taskdetail.AllTaskFragment;
import com.yc.lockscreen.activity.taskdetail.MyTaskFragment;
import com.yc.lockscreen.activity.taskdetail.MyApprenticeFragment;
import com.yc.lockscreen.activity.taskdetail.MyConvertFragment;
import com.yc.lockscreen.R;

public class MyTaskDetailActivity extends BaseActivity{

	/**
	 * setTabSelection begins a transaction on this manager, so init must set it before any tab is
	 * selected.
	 */
	private FragmentManager fragmentManager;// fragement管理器对象
	/**
	 * Each tab fragment stays null until its tab is first chosen; hideFragments and
	 * setTabSelection read null as "not added yet".
	 */
	private AllTaskFragment allTaskFragment;
	private MyTaskFragment myTaskFragment;
	private MyApprenticeFragment myApprenticeFragment;
	private MyConvertFragment myConvertFragment;
	private LockMoneyFragment lockMoneyFragment;
	/**
	 * These buttons map in order to tab indexes 0 to 4.
	 */
	private Button oneBtn,twoBtn,threeBtn,fourBtn,fiveBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is paired with removeActivity in onDestroy, which runs before super.onDestroy.
		ActivityCollector.addActivity(this);
	}
	
	@Override
	protected void onDestroy() {
		ActivityCollector.removeActivity(this);
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		// Each case sets only the pressed button to the main_orange colour list and the rest to
		// black, then selects its tab. Ids not listed here are ignored.
		switch (v.getId()) {
		case R.id.btn_one:
			oneBtn.setTextColor(getResources().getColorStateList(R.color.main_orange));
			twoBtn.setTextColor(Color.BLACK);
			threeBtn.setTextColor(Color.BLACK);
			fourBtn.setTextColor(Color.BLACK);
			fiveBtn.setTextColor(Color.BLACK);
			setTabSelection(0);
			break;
		case R.id.btn_two:
			oneBtn.setTextColor(Color.BLACK);
			twoBtn.setTextColor(getResources().getColorStateList(R.color.main_orange));
			threeBtn.setTextColor(Color.BLACK);
			fourBtn.setTextColor(Color.BLACK);
			fiveBtn.setTextColor(Color.BLACK);
			setTabSelection(1);
			break;
		case R.id.btn_three:
			oneBtn.setTextColor(Color.BLACK);
			twoBtn.setTextColor(Color.BLACK);
			threeBtn.setTextColor(getResources().getColorStateList(R.color.main_orange));
			fourBtn.setTextColor(Color.BLACK);
			fiveBtn.setTextColor(Color.BLACK);
			setTabSelection(2);
			break;
		case R.id.btn_four:
			oneBtn.setTextColor(Color.BLACK);
			twoBtn.setTextColor(Color.BLACK);
			threeBtn.setTextColor(Color.BLACK);
			fourBtn.setTextColor(getResources().getColorStateList(R.color.main_orange));
			fiveBtn.setTextColor(Color.BLACK);
			setTabSelection(3);
			break;
		case R.id.btn_five:
			oneBtn.setTextColor(Color.BLACK);
			twoBtn.setTextColor(Color.BLACK);
			threeBtn.setTextColor(Color.BLACK);
			fourBtn.setTextColor(Color.BLACK);
			fiveBtn.setTextColor(getResources().getColorStateList(R.color.main_orange));
			setTabSelection(4);
			break;
		default:
			break;
		}
	}

	@Override
	protected void findViews() {
		// The content view must be set before the findViewById calls below, which would otherwise
		// return null.
		setContentView(R.layout.activity_taskdetail_main);
		setNavTitleStr(MyTaskDetailActivity.this, getResources().getString(R.string.task_title));
		oneBtn = (Button)findViewById(R.id.btn_one);
		// The activity itself is the listener, so every button press goes to onClick.
		oneBtn.setOnClickListener(this);
		twoBtn = (Button)findViewById(R.id.btn_two);
		twoBtn.setOnClickListener(this);
		threeBtn = (Button)findViewById(R.id.btn_three);
		threeBtn.setOnClickListener(this);
		fourBtn = (Button)findViewById(R.id.btn_four);
		fourBtn.setOnClickListener(this);
		fiveBtn = (Button)findViewById(R.id.btn_five);
		fiveBtn.setOnClickListener(this);
	}

	@SuppressLint("NewApi") @Override
	protected void init() {
		fragmentManager = getFragmentManager();
		// Tab 0 is opened without a click, so no button colour is changed here; only onClick sets
		// the colours.
		setTabSelection(0);
	}

	/**
	 * 根据传入的index参数来设置选中的tab页。
	 * 
	 * @param index
	 *            每个tab页对应的下标，0到4。
	 */
	@SuppressLint("NewApi") private void setTabSelection(int index) {
		// 每次选中之前先清楚掉上次的选中状态
		clearSelection();
		// The hides and the add or show share one transaction, so the switch is applied as a
		// single step at commit.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
		hideFragments(transaction);
		// For example, the first time index 2 is chosen, MyApprenticeFragment is added to
		// R.id.content; choosing 2 again only shows that same instance, so no new request is sent.
		// An index outside 0 to 4 matches no case, which leaves every fragment hidden.
		switch (index) {
		case 0:
			if (allTaskFragment == null) {
				// 如果AllTaskFragment为空，则创建一个并添加到界面上
				allTaskFragment = new AllTaskFragment();
				transaction.add(R.id.content, allTaskFragment);
			} else {
				// 如果AllTaskFragment不为空，则直接将它显示出来
				transaction.show(allTaskFragment);
			}
			break;
		case 1:
			if (myTaskFragment == null) {
				// 如果MyTaskFragment为空，则创建一个并添加到界面上
				myTaskFragment = new MyTaskFragment();
				transaction.add(R.id.content, myTaskFragment);
			} else {
				// 如果MyTaskFragment不为空，则直接将它显示出来
				transaction.show(myTaskFragment);
			}
			break;
		case 2:
			if (myApprenticeFragment == null) {
				// 如果MyApprenticeFragment为空，则创建一个并添加到界面上
				myApprenticeFragment = new MyApprenticeFragment();
				transaction.add(R.id.content, myApprenticeFragment);
			} else {
				// 如果MyApprenticeFragment不为空，则直接将它显示出来
				transaction.show(myApprenticeFragment);
			}
			break;
		case 3:
			if (myConvertFragment == null) {
				// 如果MyConvertFragment为空，则创建一个并添加到界面上
				myConvertFragment = new MyConvertFragment();
				transaction.add(R.id.content, myConvertFragment);
			} else {
				// 如果MyConvertFragment不为空，则直接将它显示出来
				transaction.show(myConvertFragment);
			}
			break;
		case 4:
			if (lockMoneyFragment == null) {
				// 如果LockMoneyFragment为空，则创建一个并添加到界面上
				lockMoneyFragment = new LockMoneyFragment();
				transaction.add(R.id.content, lockMoneyFragment);
			} else {
				// 如果LockMoneyFragment不为空，则直接将它显示出来
				transaction.show(lockMoneyFragment);
			}
			break;
		}
		// commit schedules the transaction; it does not run the changes synchronously.
		transaction.commit();
	}

	@SuppressLint("NewApi") private void clearSelection() {
	}

	/**
	 * 将所有的Fragment都置为隐藏状态。
	 * 
	 * @param transaction
	 *            用于对Fragment执行操作的事务
	 */
	@SuppressLint("NewApi") private void hideFragments(FragmentTransaction transaction) {
		// The null checks skip tabs that were never selected, since only fragments that have been
		// added can be hidden.
		if (allTaskFragment != null) {
			transaction.hide(allTaskFragment);
		}
		if (myTaskFragment != null) {
			transaction.hide(myTaskFragment);
		}
		if (myApprenticeFragment != null) {
			transaction.hide(myApprenticeFragment);
		}
		if (myConvertFragment != null) {
			transaction.hide(myConvertFragment);
		}
		if (lockMoneyFragment != null) {
			transaction.hide(lockMoneyFragment);
		}
	}
	
	@Override
	public void navBack(View view) {
		// finish is called before the base navBack, so the activity is already finishing when the
		// base class handles the back action.
		finish();
		super.navBack(view);
	}
}
