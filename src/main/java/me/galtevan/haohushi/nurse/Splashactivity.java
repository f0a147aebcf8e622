/*
 * Shows a splash layout, then after one second asks for a token and posts this app's version to
 * the update endpoint. A successful reply is parsed into bean, its hotline and share fields are
 * saved to preferences, and bean.isuse picks an optional update dialog, a forced update dialog, or
 * going straight on. Going on means getInformation, which opens CheckStatusActivity with the
 * certification status or falls back to LoginActivity. A downloaded APK is installed only when its
 * package name and signatures match the running app. After a skipped, failed or finished update, a
 * stored "token" preference other than "null" leads to getInformation, and otherwise to login.
 */
package me.galtevan.haohushi.nurse;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import me.galtevan.haohushi.nurse.application.BaseApplication;
import me.galtevan.haohushi.nurse.bean.UpdateBean;
import me.galtevan.haohushi.nurse.http.ApiClientHelper;
import me.galtevan.haohushi.nurse.http.ApiHttpClient;
import me.galtevan.haohushi.nurse.http.HttpConstants;
import me.galtevan.haohushi.nurse.utils.SPutils;
import me.galtevan.haohushi.nurse.utils.UIUtils;
import me.galtevan.haohushi.nurse.view.MyAlertDialog;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class Splashactivity extends BaseActivity{
	private ApiHttpClient mclient;
	private StringEntity entity;
	/**
	 * Filled only by a successful update reply; the dialogs and downloadApk read title, descripe,
	 * url and isuse from it, so they must run after that reply.
	 */
	private UpdateBean bean;
	/**
	 * Stays 0 if the package lookup below fails, and 0 is then sent as roleversion.
	 */
	private int mVersionCode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splashctivity);
		  PackageManager manager=getPackageManager();
		  PackageInfo info;
		try {
			info = manager.getPackageInfo(getPackageName(), 0);
			mVersionCode= info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Posting with a 1000 ms delay on the main handler keeps the splash on screen for at least
		// a second before any request starts.
		BaseApplication.getMainHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				
				initData();
							
			}
		}, 1000);
	}

	private void initData() {
		ApiClientHelper.getToken();
		checkUpdata();
	}

	private void checkUpdata() {
		JSONObject json=new JSONObject();
		try {
			
			json.put("os", "android");
			// Build.VERSION.SDK is a string, so Integer.valueOf turns, for example, "19" into the
			// number 19 in the JSON body.
			json.put("osversion", Integer.valueOf(Build.VERSION.SDK));
			json.put("role", "nurse");
			json.put("roleversion", mVersionCode);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			// If encoding fails, entity keeps its earlier value, which is null on the first call,
			// and that value is posted.
			entity=new StringEntity(json.toString());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		ApiHttpClient.postJsonWithoutToken(HttpConstants.UPDATE, entity,  new JsonHttpResponseHandler(){
			public void onSuccess(int statusCode, Header[] headers,org.json.JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// Only the exact string "SUCCESS" counts; any other status takes the message
					// branch below.
					if(response.get("status").equals("SUCCESS")){
							Gson gson=new Gson();
							// The data object is parsed three times: once as the whole bean, then
							// its nested service and share objects on their own. A missing one
							// raises JSONException, which leads to getInformation.
							bean = gson.fromJson(response.getJSONObject("data").toString(),UpdateBean.class);	
	                        UpdateBean.service service = gson.fromJson(response.getJSONObject("data").getJSONObject("service").toString(),UpdateBean.service.class);	 
	                        UpdateBean.share share = gson.fromJson(response.getJSONObject("data").getJSONObject("share").toString(),UpdateBean.share.class);	
	                        SPutils.put(UIUtils.getContext(), "hotline", service.telnum);
					        SPutils.put(UIUtils.getContext(), "desc", share.desc);
					        SPutils.put(UIUtils.getContext(), "urlshare", share.url);
							// isuse "1" offers an optional update, "2" forces one and "0" skips
							// it; any other value leaves the splash open with no navigation.
							if (bean.isuse.equals("1")) {
								showUpdata();
							} else if (bean.isuse.equals("2")) {
								showForceUpdata();
							} else if (bean.isuse.equals("0")) {
								getInformation();
							}
					}else{
						// On a non-success status the server message is shown, and
						// BaseApplication.isdeadline then decides between fetching information and
						// going to login.
						UIUtils.showToastSafe(response.get("message").toString());
						if(BaseApplication.isdeadline){
							getInformation();
						}else{	
							startActivity(new Intent(UIUtils.getContext(), LoginActivity.class));
							finish();
						}
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					getInformation();
				} catch (JSONException e) {		
					e.printStackTrace();
					getInformation();
				}
			}
			// On a network failure the error is shown and the splash closes without opening
			// another screen.
			public void onFailure(int statusCode, org.apache.http.Header[] headers, java.lang.Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				UIUtils.showToastSafe("网络连接失败");
				ApiClientHelper.ShowNetUnused(errorResponse);
				finish();
			}
			

		});

	}

	/**
	 * Posts with no body through the token-carrying client; every success or failure path ends by
	 * starting the next screen, except a reply with no readable status.
	 */
	private void getInformation() {
		ApiHttpClient.postJson(HttpConstants.GETINFORMATION, null, new JsonHttpResponseHandler(){
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					if(response.getString("status").equals("SUCCESS")){
						Intent intent = new Intent(UIUtils.getContext(),CheckStatusActivity.class);
						try {
							// certificationStatus arrives as a string and is parsed to an int: "2"
							// becomes 2 under the extra "idntification". A non-numeric value
							// throws NumberFormatException, which sends the user to login.
							int idntification = Integer.parseInt(response.getJSONObject("data").getString("certificationStatus"));
							intent.putExtra("idntification", idntification);	
							UIUtils.startActivity(intent);
							finish();
						} catch (JSONException e) {
							e.printStackTrace();
							startActivity(new Intent(UIUtils.getContext(), LoginActivity.class));
							finish();
						}
					}else{
						startActivity(new Intent(UIUtils.getContext(), LoginActivity.class));
						finish();
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
					startActivity(new Intent(UIUtils.getContext(), LoginActivity.class));
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			public void onFailure(int statusCode, Header[] headers,java.lang.Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				startActivity(new Intent(UIUtils.getContext(), LoginActivity.class));
				finish();
			}
		});
		
	}
	/**
	 * The dialog cannot be cancelled, so the user must choose one of its two buttons.
	 */
	private void showUpdata() {
		new MyAlertDialog(UIUtils.getActivity()).builder()
				.setTitle(bean.title)
				.setMsg(bean.descripe)
				.setCancelable(false)
				.setPositiveButton("下载", new OnClickListener() {

					@Override
					public void onClick(View v) {
						downloadApk();
					}

				}).setNegativeButton("取消", new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The token is read with the default string "null", so any stored value
						// other than "null" counts as logged in.
						if(!SPutils.get(UIUtils.getContext(), "token", "null").equals("null")){
							getInformation();
						}else{	
							startActivity(new Intent(UIUtils.getContext(), LoginActivity.class));
							finish();
						}	
					}
					
				}).show();
		
	}
	
	protected void downloadApk() {
		// Downloading needs mounted external storage; otherwise the user is told and the flow
		// continues as if they had cancelled.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			final ProgressDialog progressDialog = new ProgressDialog(this);
			progressDialog.setTitle("正在下载");
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			HttpUtils http = new HttpUtils();
			String target = Environment.getExternalStorageDirectory()+ "/小趣好护士.apk";
					http.download(bean.url, target,new RequestCallBack<File>() {

								@Override
								public void onStart() {
									super.onStart();
									progressDialog.show();
								}

								@Override
								public void onLoading(long total,
										long current,
										boolean isUploading) {
									super.onLoading(total, current,isUploading);
									// total and current are cast to int, so sizes above
									// Integer.MAX_VALUE wrap and the bar shows wrong values.
									progressDialog.setMax((int) total);
									progressDialog.setProgress((int) current);
								}

								@Override
								public void onSuccess(ResponseInfo<File> responseInfo) {
									progressDialog.dismiss();
									System.out.println("contentLength: " + responseInfo.contentLength);
									// A file that fails the signature check is deleted and is not
									// installed, and the flow then continues as after a cancel.
									if (isSignedLikeThisApp(responseInfo.result)) {
										installApk(responseInfo.result);
									} else {
										if (responseInfo.result != null) {
											responseInfo.result.delete();
										}
										if(!SPutils.get(UIUtils.getContext(), "token", "null").equals("null")){
											getInformation();
										}else{
											startActivity(new Intent(UIUtils.getContext(), LoginActivity.class));
											finish();	
										}
									}
								}

								@Override
								public void onFailure(HttpException e, String error) {
									progressDialog.dismiss();
									e.printStackTrace();
									System.out.println(error);
									// 强制更新下载失败时不能继续使用
									if (bean.isuse.equals("2")) {
										finish();
									} else if(!SPutils.get(UIUtils.getContext(), "token", "null").equals("null")){
										getInformation();
									}else{
										startActivity(new Intent(UIUtils.getContext(), LoginActivity.class));
										finish();	
									}
								}
							});
		} else {
			Toast.makeText(getApplicationContext(), "SD卡不可用", Toast.LENGTH_SHORT).show();
			if(!SPutils.get(UIUtils.getContext(), "token", "null").equals("null")){
				getInformation();
			}else{	
				startActivity(new Intent(UIUtils.getContext(), LoginActivity.class));
				finish();	
			}
		}
	}

	/**
	 * Returns true only if the file exists, its archive lists at least one signature, its package
	 * name equals this app's, and the two signature arrays are equal element by element. A failed
	 * lookup of this app's own info gives false.
	 */
	private boolean isSignedLikeThisApp(File apk) {
		if (apk == null || !apk.isFile()) {
			return false;
		}
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return getPackageName().equals(archive.packageName)
					&& Arrays.equals(own.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Uses request code 100 so that onActivityResult can resume the flow once the installer screen
	 * returns.
	 */
	protected void installApk(File result) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setDataAndType(Uri.fromFile(result),
				"application/vnd.android.package-archive");
		startActivityForResult(intent, 100);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is ignored: whether the install succeeded or was cancelled, the flow
		// goes on to getInformation or login.
		if (requestCode == 100) {
			if(!SPutils.get(UIUtils.getContext(), "token", "null").equals("null")){
				getInformation();
			}else{	
				startActivity(new Intent(UIUtils.getContext(), LoginActivity.class));
				finish();	
			}
		}
	}
	/**
	 * Unlike showUpdata, cancelling here closes the splash and goes to no other screen, so the app
	 * cannot be used without updating.
	 */
	private void showForceUpdata() {
		new MyAlertDialog(UIUtils.getActivity()).builder()
				.setTitle(bean.title)
				.setMsg(bean.descripe)
				.setCancelable(false)
				.setPositiveButton("下载", new OnClickListener() {

					@Override
					public void onClick(View v) {
						downloadApk();
					}

				}).setNegativeButton("取消", new OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}

				}).show();

	}
}
