/*
 * Sets up shared app state when the process starts and keeps it in static fields that other
 * classes read after onCreate. This covers a handler that turns messages into toasts, the Volley
 * request queue and two image loaders taken from one VolleySingleton, and three SQLite databases,
 * each wrapped in its own DaoMaster.
 */
package com.yc.lockscreen.activity.main;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.yc.lockscreen.util.Log;
import com.yc.lockscreen.util.VolleySingleton;
import com.yc.lockscreen.util.YcString;

import my_zhuanfa.dao.DaoMaster;

/**
 * Application单例
 */
public class XMApplication extends Application {

    //默认存储用户信息的表
    final public String PREF_USERNAME = "username";


    //获取整个应用的上下文
    public static Context APPcontext;

    public static VolleySingleton volleyNET;
    public static RequestQueue mRequestQueue;
    public static ImageLoader mImageLoader;//缓存用的imageloader
    public static ImageLoader maxImageLoader;//直接访问网络用的imageloader


    public static SQLiteDatabase db;
    public static DaoMaster daoMaster;


    public static SQLiteDatabase db2;
    public static beltarix.dao.DaoMaster daoMaster2;


    public static SQLiteDatabase db3;
    public static my_listqiandao.dao.DaoMaster daoMaster3;

    @Override
    public void onCreate() {
        super.onCreate();


        // msgHandler is a field initializer, so it already exists when onCreate runs and can be
        // handed to YcString first.
        YcString.initHandler(msgHandler);

        APPcontext = getApplicationContext();


        // Each call asks the singleton again with the same context; the queue and both loaders are
        // read from it once and cached in static fields.
        volleyNET= VolleySingleton.getVolleySingleton(getApplicationContext());

        mRequestQueue= VolleySingleton.getVolleySingleton(getApplicationContext()).getRequestQueue();
        mImageLoader= VolleySingleton.getVolleySingleton(getApplicationContext()).getImageLoader();
        maxImageLoader= VolleySingleton.getVolleySingleton(getApplicationContext()).getmaxImageLoader();


        // Each helper opens its own database file, so the three DaoMasters never share tables;
        // getWritableDatabase opens or creates the file here, inside Application.onCreate on the
        // main thread.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(XMApplication.APPcontext, "ZhuanFaBean-db", null);
        db = helper.getWritableDatabase();
        daoMaster = new DaoMaster(db);


        beltarix.dao.DaoMaster.DevOpenHelper helper2 = new beltarix.dao.DaoMaster.DevOpenHelper(XMApplication.APPcontext, "AppList-db", null);
        db2 = helper2.getWritableDatabase();
        daoMaster2 = new beltarix.dao.DaoMaster(db2);


        my_listqiandao.dao.DaoMaster.DevOpenHelper helper3 = new my_listqiandao.dao.DaoMaster.DevOpenHelper(XMApplication.APPcontext, "AppQianDaoList-db", null);
        db3 = helper3.getWritableDatabase();
        daoMaster3 = new my_listqiandao.dao.DaoMaster(db3);
    }



    /************************handler*******************************/
    private Handler msgHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            Log.debug("msg--" + msg);

            // arg1 selects the action: 0 shows msg.obj as a short toast, so obj must be non-null;
            // any other value is only logged.
            switch (msg.arg1) {
                case 0:
                    Toast.makeText(getApplicationContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
        }
    };


    /********************************************************************
     *                           对外接口
     ********************************************************************/
    /**
     * 释放数据接口
     */
    public void releaseAllTheData() {

    }


}
