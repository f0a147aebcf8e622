/*
 * Adapts a list of order beans for a pull-to-refresh list, building each row with OrderHolder and
 * binding its two buttons through position-bound listeners. The call button asks for confirmation
 * and then dials the patient's number. The detail button goes to showOrderDetail or
 * showGetOrderDetail, depending on whether assignFlag was "1" when the row was built. Every
 * element is cast to OrderMessageBean, so the list must hold only those.
 */
package me.galtevan.haohushi.nurse.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import me.galtevan.haohushi.nurse.R;
import me.galtevan.haohushi.nurse.bean.OrderMessageBean;
import me.galtevan.haohushi.nurse.hoder.OrderHolder;
import me.galtevan.haohushi.nurse.utils.UIUtils;
import me.galtevan.haohushi.nurse.view.MyAlertDialog;

import org.apache.http.entity.StringEntity;

public abstract class OrderAdapter<T> extends BaseAdapter{
	/**
	 * Overwritten by each getView call with the row being built; the listeners do not use it and
	 * read mDatas by position instead.
	 */
	public OrderMessageBean bean;
	private StringEntity entity2;
	public OrderHolder<T> holder;
	int flag=2;
	boolean flag2=false;
	public List<T> mDatas;
	public PullToRefreshListView mListView;
	/**
	 * Keeps the caller's list by reference; changes show after notifyDataSetChanged.
	 */
	public OrderAdapter(PullToRefreshListView mListview,List<T> mDatas) {
		this.mDatas=mDatas;
		this.mListView=mListview;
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
			holder=(OrderHolder<T>) convertView.getTag();
		}
		bean = (OrderMessageBean) mDatas.get(position);
		holder=new OrderHolder<T>();
		holder.setData(mDatas.get(position));
		// Each call makes a new holder and new listeners bound to this position, so a row's
		// buttons act on whatever element is at that index when clicked.
		holder.bt_call.setOnClickListener(new MyCallAdapterListener(position));
		if(bean.assignFlag.equals("1")){
			holder.iv_order.setVisibility(View.VISIBLE);
			holder.bt_confirm.setText("查看派单详情");
			holder.bt_confirm.setBackgroundResource(R.drawable.shape_bt_order);
			holder.bt_confirm.setOnClickListener(new MyAdapterListener(position,true));
		}else{
			holder.iv_order.setVisibility(View.GONE);
			holder.bt_confirm.setText("查看抢单详情");
			holder.bt_confirm.setBackgroundResource(R.drawable.shape_bt_getorder);
			holder.bt_confirm.setOnClickListener(new MyAdapterListener(position,false));
		}
		return holder.getRootView();
	}
	/**
	 * flag is fixed when the row is built (true when assignFlag is "1") and chooses which abstract
	 * detail hook the click calls.
	 */
	class MyAdapterListener implements OnClickListener{
		private int position;
		private boolean flag;
		public MyAdapterListener(int pos, boolean flag) {
			position=pos;
			this.flag=flag;
		}
		@Override
		public void onClick(View v) {
			if (flag) {
				showOrderDetail((OrderMessageBean) mDatas.get(position));
			} else {
				showGetOrderDetail((OrderMessageBean) mDatas.get(position));
			}
		}
	}
	/**
	 * Shows a confirmation dialog before dialling, so a single tap does not place a call.
	 */
	class MyCallAdapterListener implements OnClickListener{
		private int position;
		public MyCallAdapterListener( int pos) {
			position=pos;
		}
		@Override
		public void onClick(View v) {
			new MyAlertDialog(UIUtils.getActivity()).builder()
			   .setTitle("确定拨打")
			   .setMsg("")
			   .setPositiveButton("确定", new OnClickListener() {					
				@Override
				public void onClick(View v) {
					// ACTION_CALL dials at once instead of opening the dialer, which needs the
					// CALL_PHONE permission; the number is appended after "tel:".
					Intent in =  new Intent().setAction(Intent.ACTION_CALL);
					in.setData(Uri.parse("tel:"+((OrderMessageBean) mDatas.get(position)).patientPhoneNumber));
					UIUtils.startActivity(in);
				}
			}).setNegativeButton("取消", new OnClickListener() {					
				// Cancel places no call.
				@SuppressWarnings("static-access")
				@Override
				public void onClick(View v) {

				}
			}).show();
		}
	}
	/**
	 * Hooks the subclass supplies to show an assigned order's details or a grabbed order's
	 * details.
	 */
	public abstract void showOrderDetail(OrderMessageBean choosebean);
	public abstract void showGetOrderDetail(OrderMessageBean choosebean);
}
