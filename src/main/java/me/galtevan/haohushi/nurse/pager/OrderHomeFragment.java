/*
 * Shows the nurse's order list in a pull-to-refresh list. It posts a request for the orders,
 * parses the JSON "data" array with Gson into a fresh list, points the adapter at that list and
 * redraws. A tap on a row, or either of the adapter's two detail callbacks, opens
 * BeginNurseActivity with the chosen OrderMessageBean, and the header button opens order history.
 * The fetch runs on creation, on every resume and on each pull. Each successful fetch replaces
 * mOrderListbean, so refreshAdapter must follow any replacement.
 */
package me.galtevan.haohushi.nurse.pager;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.galtevan.haohushi.nurse.BeginNurseActivity;
import me.galtevan.haohushi.nurse.HistoryOrderActivity;
import me.galtevan.haohushi.nurse.R;
import me.galtevan.haohushi.nurse.adapter.OrderAdapter;
import me.galtevan.haohushi.nurse.bean.OrderMessageBean;
import me.galtevan.haohushi.nurse.http.ApiClientHelper;
import me.galtevan.haohushi.nurse.http.ApiHttpClient;
import me.galtevan.haohushi.nurse.http.HttpConstants;
import me.galtevan.haohushi.nurse.utils.UIUtils;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderHomeFragment extends Fragment implements AdapterView.OnItemClickListener{
	private View mOrderView;
	public PullToRefreshListView mListview;

	public TextView tv_message,tv_title,tv_work,iv_work;
	public LinearLayout ll_work;
	private OrderAdapter<OrderMessageBean> mAdapter;
	public ArrayList<OrderMessageBean> mOrderListbean;
	private LinearLayout ll_orderempty;
	private ACProgressFlower dialog_loading;
	StringEntity entity2;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mOrderView = View.inflate(UIUtils.getContext(), R.layout.fragment_order, null);
		initView();
		initData();
		return mOrderView;
	}
	private void initData() {
		mOrderListbean = new ArrayList<OrderMessageBean>();
		// Sent before the adapter exists. The response callback is delivered on the main thread
		// after initData has returned, so mAdapter is set by the time refreshAdapter runs.
		getOrderfromhttp();
		mAdapter = new OrderAdapter<OrderMessageBean>(mListview,mOrderListbean) {
			

			@Override
			public void showGetOrderDetail(OrderMessageBean bean) {
				// Both adapter callbacks open the same screen with the order under "content", the
				// key onItemClick also uses.
				Intent intent = new Intent(UIUtils.getContext(),BeginNurseActivity.class);
				intent.putExtra("content", bean);
				UIUtils.startActivity(intent);
			}

			@Override
			public void showOrderDetail(OrderMessageBean bean) {
				Intent intent = new Intent(UIUtils.getContext(),BeginNurseActivity.class);
				intent.putExtra("content", bean);
				UIUtils.startActivity(intent);
			}
		};
		
		mListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					// The request and the animation timer run independently, so the spinner stops
					// after GetDataTask's delay whether or not the orders have arrived.
					getOrderfromhttp();
					new GetDataTask(refreshView).execute();
			}
		});
		
		mListview.setOnItemClickListener(this);
		tv_work.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UIUtils.startActivity(new Intent(UIUtils.getContext(),HistoryOrderActivity.class));
				
			}
		});
		mListview.setAdapter(mAdapter);
		// The list shows this view when the adapter has no rows, such as before the first response
		// or when the server returns an empty array.
		mListview.setEmptyView(View.inflate(UIUtils.getContext(), R.layout.item_null_order, null));
	}

	private void initView() {
		mListview = (PullToRefreshListView) mOrderView.findViewById(R.id.lv_index);
		tv_message = (TextView) mOrderView.findViewById(R.id.iv_message);
		tv_title = (TextView) mOrderView.findViewById(R.id.tv_title);
		tv_work = (TextView) mOrderView.findViewById(R.id.tv_work);
		iv_work = (TextView) mOrderView.findViewById(R.id.iv_work);
		ll_work = (LinearLayout) mOrderView.findViewById(R.id.ll_work);
		ll_orderempty = (LinearLayout) mOrderView.findViewById(R.id.ll_orderempty);
		tv_title.setText("订单");
		// The history button shows only its icon, set as its background, and the companion iv_work
		// view is hidden.
		tv_work.setText("");
		tv_work.setBackgroundResource(R.drawable.ic_history);
		iv_work.setVisibility(View.GONE);
		
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(UIUtils.getContext(),BeginNurseActivity.class);
		// Subtracts one because the pull-to-refresh list counts its refresh header row in
		// positions. For example, a tap on the first order arrives as position 1 and reads index
		// 0.
		intent.putExtra("content",mOrderListbean.get(position-1));
		UIUtils.startActivity(intent);
	
	}
	
	public void refreshAdapter(){
		// Needed because each successful fetch assigns a new list to mOrderListbean instead of
		// filling the old one; without this the adapter would keep drawing the previous list.
		mAdapter.mDatas =mOrderListbean;
		mAdapter.notifyDataSetChanged();
	}
	
	public void getOrderfromhttp() {
		ApiHttpClient.postParams2(HttpConstants.ORDERLIST, null, new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// Any status other than SUCCESS is passed, with the whole response, to
					// ApiClientHelper.jumpLogin. A missing "status" key throws JSONException,
					// which is caught below.
					if(response.get("status").equals("SUCCESS")){
						Gson gson = new Gson();
						Type OrderBeanType = new TypeToken<List<OrderMessageBean>>(){}.getType();
						try {
							// On a malformed array the old list stays in place, and the
							// refreshAdapter call below still runs.
							mOrderListbean = gson.fromJson(response.getJSONArray("data").toString(), OrderBeanType);
							refreshAdapter();
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
							
						refreshAdapter();
					}else{
						dealTokenUnused(response);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				
				// A failure with no body passes null through to ApiClientHelper.ShowNetUnused.
				dealNetUnused(errorResponse);
			}
			
		});

	}
	
	
	
	private void dealTokenUnused(JSONObject response) {
		ApiClientHelper.jumpLogin(response);
	}

	private void dealNetUnused(JSONObject response) {
		ApiClientHelper.ShowNetUnused(response);
	}
	
	// Waits briefly, then ends the pull-to-refresh animation
	public static class GetDataTask extends AsyncTask<Void, Void, Void> {

		PullToRefreshBase<?> mRefreshedView;

		public GetDataTask(PullToRefreshBase<?> mRefreshedView) {

			this.mRefreshedView = mRefreshedView;
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				// The sleep happens on the background thread, so the UI thread is not blocked.
				// onPostExecute then runs on the UI thread, where onRefreshComplete can touch the
				// view.
				Thread.sleep(500);
			} catch (InterruptedException e) {

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			mRefreshedView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// onResume follows onCreateView, so a freshly created fragment requests the list twice;
		// later resumes fetch it once.
		getOrderfromhttp();
	}
	
}
