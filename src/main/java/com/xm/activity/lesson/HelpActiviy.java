/*
 * Builds a help screen entirely in code, with no layout resource. construct stacks an empty top
 * image, a ScrollView holding the question list, and a bottom image. loadData reads the asset
 * helpcontent.txt and splits it into titles and answers. It then adds one clickable title per
 * question, each followed by its answer (hidden at first) and a one-pixel divider. Tapping a title
 * shows or hides the answer directly below it.
 */
package com.xm.activity.lesson;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.yc.lockscreen.activity.main.BaseActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HelpActiviy extends BaseActivity implements View.OnClickListener {

	//主布局
	private LinearLayout mainLayout;
	//滚动布局
	private ScrollView sv;
	//帮助项目id
	private static final int BTNLEFT_ID = 0x1;
	private static final int LIST_ID = 0x2;
	
	
	/**
	 * Holds one list per section: index i has the titles of section i, and index i+2 has the
	 * matching answers, in the same order.
	 */
	private List<String> []helpList;
	
	private void construct(){
		
		//设置主布局
		LinearLayout.LayoutParams mainParam =
				new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		mainLayout = new LinearLayout(this);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setLayoutParams(mainParam);
		
		//帮助图片
		LinearLayout.LayoutParams helpLp =
				new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		android.view.View ivHelp = new ImageView(this);
		ivHelp.setLayoutParams(helpLp);
		mainLayout.addView(ivHelp);
		
		//ScrollView
		sv = new ScrollView(this);
		mainLayout.addView(sv);
		
		//问题列表
		LayoutParams listParam =
				new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		//构建问题列表
		LinearLayout listLayout = new LinearLayout(this);
		// The id gives the list a fixed reference that the bottom image's BELOW rule can name.
		listLayout.setId(LIST_ID);
		listLayout.setOrientation(LinearLayout.VERTICAL);
		listLayout.setLayoutParams(listParam);
		
		
		//初始化问题内容
		sv.addView(listLayout);
		// loadData must run after listLayout is inside the ScrollView, so that the rows it adds
		// become scrollable.
		loadData(listLayout);

		//底部背景图片
		android.view.View ivBottom = new ImageView(this);
		RelativeLayout.LayoutParams ivParam =
				new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		ivParam.addRule(RelativeLayout.BELOW, LIST_ID);
		ivBottom.setLayoutParams(ivParam);
		mainLayout.addView(ivBottom);
	}

	/**
	 * Returns a title row whose tap toggles hindText: a shown answer becomes GONE and a hidden one
	 * becomes VISIBLE. d1 and d2 go to the left and right compound drawables, and null leaves a
	 * side empty.
	 */
	private TextView listText(Context context, Drawable d1, Drawable d2, String content, final TextView hindText) {
		TextView tv = new TextView(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		tv.setText(content);
		tv.setCompoundDrawablesWithIntrinsicBounds(d1, null, d2, null);
		tv.setLayoutParams(lp);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setOnClickListener(new View.OnClickListener(){

			public void onClick(View arg0) {
				if(hindText.isShown()){
					hindText.setVisibility(View.GONE);
				}else{
					hindText.setVisibility(View.VISIBLE);
				}
			}

		});
		return tv;
	}
	
	private TextView createTv(Context context, String content){
		TextView tv = new TextView(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setText(content);
		// Answers start as GONE, so the screen first shows only titles.
		tv.setVisibility(View.GONE);
		return tv;
	}
	
	@Override
	protected void findViews() {
		construct();
		setContentView(mainLayout);
	}

	@Override
	protected void init() {
		
	}

	@Override
	public void onClick(View v) {
		// Every id falls through to default, so clicks routed here do nothing.
		int viewId = v.getId();
		switch (viewId) {
		default:
			break;
		}
	}
	
	/**
	 * Reads the whole asset as UTF-8 text. It splits the text into sections at "Help>" followed by
	 * optional whitespace and "<About>", then extracts title and answer pairs from each section.
	 * Only section 0, the text before the first separator, is turned into rows.
	 */
	public void loadData(LinearLayout listLayout){
		 String helpText = null;
		 try {
		         InputStream is = getAssets().open("helpcontent.txt");
		         int size = is.available();
		         byte[] buffer = new byte[size];
		         is.read(buffer);
		         is.close();
		         helpText = new String(buffer, "UTF-8");
		 } catch (IOException e) {
		         e.printStackTrace();
		 }
		String[] aboutAndHelp = helpText.split("Help>\\s*<About>");
		helpList = new List[aboutAndHelp.length * 2];
				
		for(int i=0;i<aboutAndHelp.length;i++){
			helpList[i] = new ArrayList<String>(9);
			helpList[i+2] = new ArrayList<String>(9);
			// Each match is an opening tag, then a title without '(', '<', '/' or ')', then a
			// closing tag, then all text up to the next '<'.
			String reg = "<\\w*>[^(</)]*</\\w*>[^<]*";
			Pattern pattern = Pattern.compile(reg);
			Matcher matcher = pattern.matcher(aboutAndHelp[i]);
			while (matcher.find()){
				String result = matcher.group();
				// Splitting at the closing tag and the whitespace after it leaves the tagged title
				// and the answer. For example, "<Q1>How?</Q1>\r\nAnswer\r\n" gives "<Q1>How?" and
				// "Answer\r\n".
				String[] titleAndContent = result.split("</\\w*>\\s*");
				String title = titleAndContent[0];
				title = title.replaceAll("\r\n", "");
				// Drops everything through the first '>', so "<Q1>How?" becomes "How?".
				title = title.substring(title.indexOf(">")+1);
				String content = titleAndContent[1]; 
				// Removes one trailing CRLF, then turns the remaining CRLFs into newlines, so
				// "Answer\r\n" becomes "Answer".
				if(content.endsWith("\r\n")){
					content = content.substring(0,content.length()-2);
				}
				content = content.replaceAll("\r\n", "\n");
				helpList[i].add(title);
				helpList[i+2].add(content);
			}
		}
		
		// helpList[0] and helpList[2] were filled in step by the same matches, so index i pairs a
		// title with its own answer.
		for(int i=0;i<helpList[0].size();i++){
			TextView tvContent = createTv(this,helpList[2].get(i).toString().replaceAll("\r\n", ""));
			TextView tvTitle = listText(this, null, null, helpList[0].get(i).toString(),tvContent);
			listLayout.addView(tvTitle);
			listLayout.addView(tvContent);
			View line = new View(this);
			LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 
    	    		1);
			line.setLayoutParams(lineLp);
			listLayout.addView(line);
		}
	}

}
