/*
 * Shows a two-tab screen whose buttons switch between the two fragments held in fields, both
 * placed in one container. findViews sets the layout and registers this activity as click listener
 * for both buttons; init takes the support fragment manager and selects tab 0. Each switch runs a
 * single transaction that hides every fragment already added and then adds or shows the chosen
 * one.
 */
package com.xm.activity.money;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;

import com.yc.lockscreen.activity.main.BaseActivity;
import com.yc.lockscreen.R;
import com.yc.lockscreen.activity.money.ListViewFragment;
import com.yc.lockscreen.activity.money.SignInTaskFragment;

/**
 * Two tabs share R.id.content: ListViewFragment on the left and SignInTaskFragment on the right.
 */
public class MakeMoneyActivity extends BaseActivity {
	/**
	 * Set in init; setTabSelection depends on it, so tab clicks rely on init having run.
	 */
	private FragmentManager fragmentManager;
	private Button leftBtn,rightBtn;
	private ListViewFragment appListFragment;
	private SignInTaskFragment depthFragment;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			rightBtn.setTextColor(Color.BLACK);
			// The chosen button turns main_orange and the other turns black before the fragment is
			// switched.
			leftBtn.setTextColor(getResources().getColorStateList(R.color.main_orange));
			setTabSelection(0);
			break;
		case R.id.btn_right:
			leftBtn.setTextColor(Color.BLACK);
			rightBtn.setTextColor(getResources().getColorStateList(R.color.main_orange));
			setTabSelection(1);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void findViews() {
		setContentView(R.layout.activity_money_main);
		setNavTitleStr(this, getResources().getString(R.string.money_title));
		leftBtn=(Button)findViewById(R.id.btn_left);
		leftBtn.setOnClickListener(this);
		rightBtn=(Button)findViewById(R.id.btn_right);
		rightBtn.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	@Override
	protected void init() {
		fragmentManager = getSupportFragmentManager();
		setTabSelection(0);
	}
	
	@SuppressLint("NewApi")
	private void setTabSelection(int index) {
		clearSelection();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Hiding every added fragment first means that after commit only the chosen fragment is
		// visible.
		hideFragments(transaction);
		switch (index) {
		case 0:
			// Created and added only on first selection; later selections show the same instance,
			// which keeps its state.
			if (appListFragment == null) {
				appListFragment = new ListViewFragment();
				transaction.add(R.id.content, appListFragment);
			} else {
				transaction.show(appListFragment);
			}
			break;
		case 1:
			if (depthFragment == null) {
				depthFragment = new SignInTaskFragment();
				transaction.add(R.id.content, depthFragment);
			} else {
				transaction.show(depthFragment);
			}
			break;
		default:
			break;
		}
		transaction.commit();
	}

	private void clearSelection() {

	}

	@SuppressLint("NewApi")
	private void hideFragments(FragmentTransaction transaction) {
		if (appListFragment != null) {
			transaction.hide(appListFragment);
		}
		if (depthFragment != null) {
			transaction.hide(depthFragment);
		}
	}
	
	@Override
	public void navBack(View view) {
		// The activity is finished before the base navBack runs.
		finish();
		super.navBack(view);
	}
	
}
