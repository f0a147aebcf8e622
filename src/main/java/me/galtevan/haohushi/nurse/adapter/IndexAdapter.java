/*
 * Adapts a list of order beans for a pull-to-refresh list, building each row with IndexHoder. Rows
 * whose assignFlag is "1" get a button that posts the order id to RECEIVEORDER. Other rows get a
 * button that shows a loading dialog and posts to GETORDER. Server results reach a subclass
 * through three abstract callbacks. Every element is cast to OrderMessageBean, so the list must
 * hold only those.
 */
package me.galtevan.haohushi.nurse.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.List;

import me.galtevan.haohushi.nurse.R;
import me.galtevan.haohushi.nurse.bean.OrderMessageBean;
import me.galtevan.haohushi.nurse.hoder.IndexHoder;
import me.galtevan.haohushi.nurse.http.ApiClientHelper;
import me.galtevan.haohushi.nurse.http.ApiHttpClient;
import me.galtevan.haohushi.nurse.http.HttpConstants;
import me.galtevan.haohushi.nurse.utils.UIUtils;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class  IndexAdapter<T> extends BaseAdapter{
	/**
	 * Overwritten by each getView call, so it holds the last row built, not the one clicked; the
	 * click handlers read mDatas again by position.
	 */
	public OrderMessageBean bean;
	public List<T> mDatas;
	public PullToRefreshListView mListView;
	public IndexHoder<T> holder;
	private StringEntity entity2;//获取订单
	public String FailMessage=null;//失败原因
	/**
	 * Starts at 2 and is set to 1 when a grab attempt gets a FAIL status; nothing shown here
	 * resets it.
	 */
	int flag=2;
	boolean flag2=false;
	private Activity activity;
	private ACProgressFlower dialog;//获取订单的进度条
	private ACProgressFlower dialog_loading;
	/**
	 * Keeps the caller's list by reference, so later changes to it appear after
	 * notifyDataSetChanged.
	 */
	public IndexAdapter(PullToRefreshListView mListview,List<T> mDatas, Activity activity) {
		this.mListView=mListview;
		this.mDatas=mDatas;
		this.activity=activity;
	}
	public List<T> getData(){
		return mDatas;
	}
	@Override
	public int getCount() {
		return mDatas.size();
	}
	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@SuppressWarnings("unchecked")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView !=null){//判断convertView是否被重服用，如果没有被重复使用，则为null
			holder=(IndexHoder<T>) convertView.getTag();
		}
		bean = (OrderMessageBean) mDatas.get(position);
		holder=new IndexHoder<T>();
		holder.setData(mDatas.get(position));
		if(bean.assignFlag.equals("1")){
			holder.iv_order.setVisibility(View.VISIBLE);
			holder.bt_confirm.setText("我知道了");
			holder.bt_confirm.setBackgroundResource(R.drawable.shape_bt_order);
			holder.bt_confirm.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					receiveOrder((OrderMessageBean) mDatas.get(position));
				}
			});
		}else {
			holder.iv_order.setVisibility(View.GONE);
			holder.bt_confirm.setText("抢单");
			holder.bt_confirm.setBackgroundResource(R.drawable.shape_bt_getorder);
			holder.bt_confirm.setOnClickListener(new OnClickListener() {	
				@Override
				public void onClick(View v) {
					// A new dialog is stored in the shared field on each click; the response
					// handler dismisses whatever the field holds when the reply arrives.
					dialog = new ACProgressFlower.Builder(activity)
					.text("加载中")
					.build();
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
					getOrder((OrderMessageBean) mDatas.get(position));
				}
			});
		}
		
		return holder.getRootView();
	}
	/**
	 * Sends {"orderId": id}. SUCCESS calls showGetOrderCallback, and FAIL stores the server
	 * message and calls showGetOrderCallback_fail; any other status only dismisses the dialog.
	 */
	private int getOrder(final OrderMessageBean choosebean) {		
		JSONObject json=new JSONObject();		
		try {
			json.put("orderId", choosebean.id);
			entity2= new StringEntity(json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {		
			e.printStackTrace();
		}
		ApiHttpClient.postJson(HttpConstants.GETORDER, entity2, new JsonHttpResponseHandler(){
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// The dialog is dismissed before the status is read, so it closes even when
				// parsing fails.
				dialog.dismiss();
				try {
					Log.i("护士抢单",(String)response.get("status"));
					if(response.get("status").equals("SUCCESS")){	
						showGetOrderCallback(choosebean);
					}else if(response.getString("status").equals("FAIL")){
						flag=1;
						FailMessage =response.getString("message");
						showGetOrderCallback_fail(FailMessage);
						Log.i("护士抢单", "未抢到");
					}	
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			public void onFailure(int statusCode, org.apache.http.Header[] headers, java.lang.Throwable throwable, JSONObject response) {
				super.onFailure(statusCode, headers, throwable, response);
				dialog.dismiss();
				ApiClientHelper.ShowNetUnused(response);
			}
		});
		return flag;
	}
	/**
	 * Sends the same orderId body to RECEIVEORDER without a loading dialog; only a SUCCESS status
	 * reaches endOderCallback, and other statuses do nothing.
	 */
	private boolean receiveOrder(final OrderMessageBean choosebean) {		
		JSONObject json=new JSONObject();		
		try {
			json.put("orderId", choosebean.id);
			entity2= new StringEntity(json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {		
			e.printStackTrace();
		}
		ApiHttpClient.postJson(HttpConstants.RECEIVEORDER, entity2, new JsonHttpResponseHandler(){
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {		
					if(response.get("status").equals("SUCCESS")){	
						endOderCallback(choosebean);
					}	
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			public void onFailure(int statusCode, org.apache.http.Header[] headers, Throwable throwable,JSONObject response) {
				super.onFailure(statusCode, headers, throwable, response);
				try {
					// An invalid_token error asks for a new token but does not resend this
					// request; every other failure, including a null body, shows a network error.
					if (response != null && response.has("error") && response.get("error").equals("invalid_token")) {
						ApiClientHelper.getToken();
					} else {
						UIUtils.showToastSafe("网络连接失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		return flag2;
	}
	/**
	 * Hooks the subclass supplies; choosebean is the bean read from mDatas at the moment the
	 * button was clicked.
	 */
	public abstract void showGetOrderCallback(OrderMessageBean choosebean);
	public abstract void endOderCallback(OrderMessageBean choosebean);
	public abstract void showGetOrderCallback_fail(String FailMessage);
}
