/*
 * Shows the current user's task records in a pull-to-refresh list filled by a Volley POST. init
 * binds the list to an adapter over the shared mList and starts the first load. Each refresh
 * clears mList, notifies the adapter and loads again. loadRecords shows a progress dialog, reads
 * the stored user, and queues a request whose getParams sends that user's cellphone and the app
 * version. The response handler appends the parsed rows to mList and either refreshes the adapter
 * or, when no rows arrived, loads an empty-list image; every listener stops the dialog and ends
 * the refresh.
 */
package com.yc.lockscreen.activity.taskdetail;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.google.gson.JsonArray;
import com.yc.lockscreen.R;
import com.yc.lockscreen.activity.main.XMApplication;
import com.yc.lockscreen.adapter.TaskAllDetailAdapter;
import com.yc.lockscreen.bean.TaskDetailBean;
import com.yc.lockscreen.bean.UserBean;
import com.yc.lockscreen.helper.XMHttpHelper;
import com.yc.lockscreen.util.Log;
import com.yc.lockscreen.util.MyDialog;
import com.yc.lockscreen.util.XMGsonUtil;
import com.yc.lockscreen.util.XmUtil;
import com.yc.lockscreen.util.YcSharedPreference;
import com.yc.lockscreen.util.YcString;
import com.yc.lockscreen.view.CustomListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class MyTaskFragment extends Fragment {

    /**
     * The adapter is given this same list instance in init, so rows appended here appear after
     * notifyDataSetChanged; the list is only cleared and appended, never replaced.
     */
    private List<TaskDetailBean>mList;
    private TaskAllDetailAdapter adapter;
    /**
     * Holds the most recently built request; each loadRecords call replaces it.
     */
    private StringRequest request;
    private CustomListView mListView;
    private ImageView imageView;
    private UserBean bean;
	@Override
	public View onCreateView(LayoutInflater inflater,  ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_task, container, false);
		init(view);
		return view;
	}

    public void init(View view) {

        mListView = (CustomListView) view.findViewById(R.id.listview_all);
        imageView = (ImageView) view.findViewById(R.id.empty_view2);
        mList = new ArrayList<TaskDetailBean>();
        adapter = new TaskAllDetailAdapter(XMApplication.APPcontext, mList);
        // Load-more is off, so only pull-to-refresh and the initial call in init trigger
        // loadRecords.
        mListView.setCanLoadMore(false);
        mListView.setAdapter(adapter);

        mListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without this clear the response would append duplicates of the rows already
                // shown; notifying right away empties the list on screen while the new load runs.
                mList.clear();
                adapter.notifyDataSetChanged();
                loadRecords();
            }
        });
        loadRecords();
    }

    private void loadRecords() {
        // The dialog opened here is stopped by whichever listener fires.
        MyDialog.MyDialogs(getActivity());
        // The user is re-read from preferences on each load. getParams reads this field when
        // Volley builds the body, so a later loadRecords() call replaces the value it sees.
        bean = (UserBean)YcSharedPreference.getObjFromSp(XMApplication.APPcontext, "userkey");
        // The parameters travel in the POST body built from getParams, not in the query string
        // after the appended "?".
        request = new StringRequest(Request.Method.POST, XMHttpHelper.getTaskRecord_URl + "?", new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {

                MyDialog.MyDialogStop();
                Log.debug("d", "success===============voll2" + s);

                // Rows are parsed only when XmUtil.isNotEmpty(s) returns true. Otherwise the list is
                // left as it is and only the refresh is ended.
                if (XmUtil.isNotEmpty(s)) {
                    JsonArray obj;
                    try {
                        // Input that does not parse, or whose top level is not an array, lands in
                        // the catch; it ends the refresh itself because the return skips the
                        // onRefreshComplete at the end of this method.
                        obj = XMGsonUtil.parse(s).getAsJsonArray();
                    } catch (Exception e) {
                        YcString.showToastText("网络异常");
                        mListView.onRefreshComplete();
                        return;
                    }

                    // Each array element is read as an object and mapped to a TaskDetailBean; a
                    // three-element array appends three rows.
                    for (int i = 0; i < obj.size(); i++) {
                        TaskDetailBean sonBean = XMGsonUtil.mGson.fromJson(obj.get(i).getAsJsonObject(), TaskDetailBean.class);
                        mList.add(sonBean);
                        Log.debug("时间" + sonBean.getTime());
                    }

                    // Because a refresh clears mList first, its size here is the number of rows
                    // from this response; zero rows loads the empty-list drawable into imageView
                    // with a cross-fade instead of notifying the adapter.
                    if (mList.size() != 0) {
                        adapter.notifyDataSetChanged();
                    } else {
                        DrawableRequestBuilder requestBuilder = Glide.with(getActivity())
                                .load(R.drawable.list_is_empty);
                        requestBuilder.crossFade();
                        requestBuilder.into(imageView);
                    }
                }
                // Reached after a successful parse and also when the body is empty, so the
                // pull-to-refresh header is always reset on these paths.
                mListView.onRefreshComplete();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                MyDialog.MyDialogStop();
                Log.debug("volley2" + volleyError);
                mListView.onRefreshComplete();
                YcString.showToastText("网络错误");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when it builds the request body, so it reads the bean field as
                // set by the latest loadRecords.
                Map<String, String> map = new HashMap<String, String>();
                map.put("cellphone", bean.getCellPhone());
                map.put("version", XmUtil.getVersionName(XMApplication.APPcontext));
                return map;
            }
        };
        // The tag is set on the same object that was queued, so RequestQueue.cancelAll("f1")
        // matches this request.
        XMApplication.mRequestQueue.add(request);
        request.setTag("f1");
    }


}
