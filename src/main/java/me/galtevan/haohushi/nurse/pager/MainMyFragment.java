/*
 * Shows the signed-in user's profile page. It builds the view, wires its rows and withdraw button
 * to one click handler, and posts a request whose JSON "data" field Gson turns into a MySpaceBean
 * that fills the name, balance and photo views. The bean is shared state: the network callback
 * replaces it and the click handler forwards it to the detail and withdraw screens. onCreateView
 * must run initView before initData, and onResume fetches again so the page updates after
 * returning from other screens.
 */
package me.galtevan.haohushi.nurse.pager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import me.galtevan.haohushi.nurse.GetMoneyActivity;
import me.galtevan.haohushi.nurse.InformationActivity;
import me.galtevan.haohushi.nurse.InviteActivity;
import me.galtevan.haohushi.nurse.MoneyDetailActivity;
import me.galtevan.haohushi.nurse.MyDetailActivity;
import me.galtevan.haohushi.nurse.MybankActivity;
import me.galtevan.haohushi.nurse.R;
import me.galtevan.haohushi.nurse.SettingActivity;
import me.galtevan.haohushi.nurse.bean.MySpaceBean;
import me.galtevan.haohushi.nurse.http.ApiClientHelper;
import me.galtevan.haohushi.nurse.http.ApiHttpClient;
import me.galtevan.haohushi.nurse.http.HttpConstants;
import me.galtevan.haohushi.nurse.utils.ImageloaderOptions;
import me.galtevan.haohushi.nurse.utils.UIUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MainMyFragment extends Fragment implements View.OnClickListener{
	private View mSpaceView;
	private RelativeLayout rl_myspace,rl_incomedetail,rl_invite,rl_setting,rl_bankcard;
	private RelativeLayout rl_message;
	private TextView tv_title,tv_name,tv_leftmoney;
	private Button bt_getmone;
	/**
	 * Starts as an empty bean so a tap before the first response still forwards a non-null object;
	 * each successful fetch replaces it with a new instance.
	 */
	private MySpaceBean bean;
	private ImageView  iv_icon,iv_namecetification;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with the application context and no parent, so the container argument is unused
		// and no parent layout params are applied.
		mSpaceView = View.inflate(UIUtils.getContext(), R.layout.fragment_space, null);
		// Must run before initData, which attaches listeners to the views found here.
		initView();
		initData();
		return mSpaceView;

	}

	private void initData() {
		bean = new MySpaceBean();
	
		rl_myspace.setOnClickListener(this);
		rl_incomedetail.setOnClickListener(this);
		rl_invite.setOnClickListener(this);
		rl_setting.setOnClickListener(this);
		rl_bankcard.setOnClickListener(this);
		bt_getmone.setOnClickListener(this);
		rl_message.setOnClickListener(this);
		// This is the first fetch; onResume issues another, so a newly shown fragment requests the
		// data twice.
		showMyInformation();
	}



	private void initView() {
		tv_title = (TextView) mSpaceView.findViewById(R.id.tv_title);
		rl_myspace = (RelativeLayout) mSpaceView.findViewById(R.id.rl_myspace);
		iv_icon = (ImageView) mSpaceView.findViewById(R.id.iv_icon);
		tv_name = (TextView) mSpaceView.findViewById(R.id.tv_name);
		iv_namecetification = (ImageView) mSpaceView.findViewById(R.id.iv_namecetification);
		tv_leftmoney  = (TextView) mSpaceView.findViewById(R.id.tv_leftmoney);
		rl_incomedetail = (RelativeLayout) mSpaceView.findViewById(R.id.rl_incomedetail);
		rl_bankcard  = (RelativeLayout) mSpaceView.findViewById(R.id.rl_bankcard);
		rl_invite  = (RelativeLayout) mSpaceView.findViewById(R.id.rl_invite);
		rl_setting = (RelativeLayout) mSpaceView.findViewById(R.id.rl_setting);
		bt_getmone = (Button) mSpaceView.findViewById(R.id.bt_getmoney);
		// The message and activity row is looked up under rl_huodong, the same id onClick switches
		// on for it.
		rl_message = (RelativeLayout) mSpaceView.findViewById(R.id.rl_huodong);
	}
	
	public void showMyInformation(){
		// No request parameters are sent, and the callbacks run later, after this method has
		// returned.
		ApiHttpClient.postParams2(HttpConstants.GETMY, null, new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					org.json.JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					Gson gson = new Gson();
					// getString throws JSONException when "data" is absent; that is caught below
					// and leaves the previous bean and views unchanged.
					bean = gson.fromJson(response.getString("data"), MySpaceBean.class);
					setBean();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, org.json.JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				try {
					// Only an "error" value equal to the string invalid_token triggers a token
					// refresh. This callback does not request the profile again; the next onResume
					// does.
					if(errorResponse != null && errorResponse.has("error") && errorResponse.get("error") .equals("invalid_token")){
						ApiClientHelper.getToken();
					}else {
						
						// Any other failure, including one with a null error body, shows a
						// network-failure toast.
						UIUtils.showToastSafe("网络连接失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		
		});

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.rl_myspace:
			Intent intent = new Intent(UIUtils.getContext(),MyDetailActivity.class);
			// putExtra accepts the bean only because MySpaceBean is Serializable or Parcelable; it
			// is stored under the key "mydetail".
			intent.putExtra("mydetail", bean);
			UIUtils.startActivity(intent);
			break;
		case R.id.bt_getmoney:
			//提现
			Intent intent_getmoney = new Intent(UIUtils.getContext(),GetMoneyActivity.class);
			intent_getmoney.putExtra("money", bean);
			UIUtils.startActivity(intent_getmoney);
			break;
			
		case R.id.rl_incomedetail:
			UIUtils.startActivity(new Intent(UIUtils.getContext(),MoneyDetailActivity.class));
			break;

		case R.id.rl_bankcard:
			Intent intent_bank = new Intent(UIUtils.getContext(),MybankActivity.class);
			intent_bank.putExtra("flag", "1");
			UIUtils.startActivity(intent_bank);
			break;
		case R.id.rl_invite:
			UIUtils.startActivity(new Intent(UIUtils.getContext(), InviteActivity.class));
			break;

		case R.id.rl_huodong:
			//点击消息和活动界面
			Intent intent_message = new Intent(UIUtils.getContext(),InformationActivity.class);
			intent_message.putExtra("message", "2");
			UIUtils.startActivity(intent_message);
			break;
			
		case R.id.rl_setting:
			//点击设置属性
			UIUtils.startActivity(new Intent(UIUtils.getContext(),SettingActivity.class));
			break;
			
		default:
			break;
		}

	}

	private void setBean(){
		// Skips the update when Gson produced null, so the views keep their previous values.
		if(bean !=null){
		tv_leftmoney.setText(bean.getCount());
		tv_name.setText(bean.name);
		ImageLoader.getInstance().displayImage(bean.photo, iv_icon,ImageloaderOptions.fadein_options);
		}
	}
	
	public void refreshView(){
		
		showMyInformation();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Fetches again on every resume, so values changed in other screens appear once this
		// fragment is shown again.
		refreshView();
	}
	
}
