/*
 * Application subclass whose onCreate, run on the main thread, captures the main Handler, Looper,
 * Thread and thread id, and builds the process-wide HTTP client, KJDB database and ImageLoader
 * setup. Static getters then hand these out, and each returns null (or 0) until onCreate has run.
 */
package me.galtevan.haohushi.nurse.application;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import me.galtevan.haohushi.nurse.bean.OrderMessageBean;

import org.kymjs.kjframe.KJDB;

public class BaseApplication extends Application {

	private  static BaseApplication mMainThreadContext;
	private  static Handler mMainThreadHandler;
	private  static Looper mMainThreadLooper;
	private static Thread mMainThread;
	private static int mMainThreadId;
	private static AsyncHttpClient mClient;
	private static KJDB mDb;
	public static boolean isdeadline = false;
	public static int position;
	public static int offset;	
	public static Activity activity;
	private static ArrayList<OrderMessageBean> mOrderList;
	
	
	public void onCreate() {
		super.onCreate();
		System.out.println("当前的线程----"+Thread.currentThread().getName());
		mMainThreadContext = this;
		// Created here on the main thread, so the no-argument Handler binds to the main looper and
		// its posts run on the UI thread.
		mMainThreadHandler = new Handler();
		mMainThreadLooper = getMainLooper();
		mMainThread = Thread.currentThread();
		// myTid gives the Linux thread id, which is not the same number as Thread.getId.
		mMainThreadId = android.os.Process.myTid();
		// Per the loopj constructor, false leaves the no-response workaround off, and 8080 and
		// 8443 are the plain and TLS ports.
		mClient = new AsyncHttpClient(false,8080,8443);
		mDb = KJDB.create(this);
		// ImageLoader has to be initialised before any displayImage call, such as those made by
		// the list holders.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
	
	public static ArrayList<OrderMessageBean> getOrderList(){
		return mOrderList;
	}

	public static BaseApplication getApplication() {
		return mMainThreadContext;
	}

	public static Handler getMainHandler() {
		return mMainThreadHandler;
	}

	public static Looper getMainThreadLooper() {
		return mMainThreadLooper;
	}

	public static Thread getMainThread() {
		return mMainThread;
	}

	public static int getMainThreadId() {
		return mMainThreadId;
	}

	public static AsyncHttpClient getHttpClient() {
		return mClient;
	}
	
	public static KJDB getDb(){
		return mDb;
	}
}
