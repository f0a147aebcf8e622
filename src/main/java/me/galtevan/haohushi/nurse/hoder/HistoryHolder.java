/*
 * Row holder for HistoryOrderBean. initView inflates the history row and caches seven views.
 * refreshView fills the order number, hospital, type, status, patient name and portrait from the
 * bound bean. The escort time span is shown only for status "4" orders that have both times.
 */
package me.galtevan.haohushi.nurse.hoder;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import me.galtevan.haohushi.nurse.R;
import me.galtevan.haohushi.nurse.bean.HistoryOrderBean;
import me.galtevan.haohushi.nurse.utils.ImageloaderOptions;
import me.galtevan.haohushi.nurse.utils.UIUtils;

public class HistoryHolder<T> extends BaseHolder<T> {

	private TextView tv_ordernum;
	private TextView tv_status;
	private ImageView iv_iconportrait;
	private TextView tv_username;
	private TextView tv_ordertype;
	private TextView tv_address;
	private TextView tv_nursetime;
	private HistoryOrderBean bean;
	
	@SuppressLint("SimpleDateFormat")
	public void refreshView() {
		bean = (HistoryOrderBean)getData();
		tv_ordernum.setText("订单号："+bean.orderNo);
		tv_address.setText("陪诊地址："+bean.hospitalName);
		// Cleared first so a reused row never keeps the previous item's time span when this item
		// shows none.
		tv_nursetime.setText("");
		if(bean.orderStatus.equals("4")){
			if(bean.startTime!=null && bean.endTime!=null){
				// Both times are expected as "yyyy-MM-dd HH:mm:ss" and are shown as "MM-dd HH:mm",
				// joined by "--".
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				try {
					// The whole string is built before setText runs. If either parse throws, the
					// stack trace is printed and the text stays empty.
					tv_nursetime.setText("陪诊时间："+new SimpleDateFormat("MM-dd HH:mm").format(format.parse(bean.startTime))
							+"--"+new SimpleDateFormat("MM-dd HH:mm").format(format.parse(bean.endTime)));
				} catch (ParseException e) {
					
					e.printStackTrace();
				}
			}
		}
		tv_ordertype.setText(bean.getOrderType());
		tv_status.setText(bean.getStatus());
		tv_username.setText(bean.patientName);
		// Uses the shared fade-in display options; ImageLoader must already have been initialised
		// by the application.
		ImageLoader.getInstance().displayImage(bean.pictureUrl, iv_iconportrait,ImageloaderOptions.fadein_options);
	}

	public View initView() {
		View view = View.inflate(UIUtils.getContext(), R.layout.item_historyorder, null);
		tv_ordernum = (TextView)view.findViewById(R.id.tv_ordernum);
		tv_status = (TextView)view.findViewById(R.id.tv_status);
		iv_iconportrait = (ImageView)view.findViewById(R.id.iv_iconportrait);
		tv_username = (TextView)view.findViewById(R.id.tv_username);
		tv_ordertype = (TextView)view.findViewById(R.id.tv_ordertype);
		tv_address = (TextView)view.findViewById(R.id.tv_address);
		tv_nursetime = (TextView)view.findViewById(R.id.tv_nursetime);
		return view;
	}
}
