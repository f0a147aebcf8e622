/*
 * Row holder for an OrderMessageBean in the order list. It shows the hospital, schedule time and
 * order type, plus an age label derived from createTime. The patient views and buttons are cached
 * and public, but refreshView does not fill them.
 */
package me.galtevan.haohushi.nurse.hoder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.galtevan.haohushi.nurse.R;
import me.galtevan.haohushi.nurse.bean.OrderMessageBean;
import me.galtevan.haohushi.nurse.utils.TimerUtils;
import me.galtevan.haohushi.nurse.utils.UIUtils;

public  class IndexHoder<T> extends BaseHolder<T> {

	public LinearLayout ll_userdetail;
	public ImageView iv_iconportrait;
	public TextView tv_username;
	public TextView tv_usersex;
	public TextView tv_userage;
	public Button bt_confirm;
	public TextView tv_adress;
	public TextView tv_orderdate;
	public TextView tv_type;
	public TextView tv_peihudate;
	public TextView iv_order;
	public TextView bt_call;
	public OrderMessageBean bean;

	public  void refreshView() {
		bean = (OrderMessageBean)getData();
		tv_adress.setText(bean.hospitalName);
		tv_peihudate.setText(bean.scheduleTime);
		tv_type.setText(bean.getOrderType());
		String date = TimerUtils.getStringDateShort();
		// createTime must hold a date and a time separated by a space. Its date part is compared
		// with today's short date, and its time part with the current short time.
		int day = TimerUtils.getTwoDay(date, bean.createTime.split(" ")[0]);
		int time = TimerUtils.getTwoMin(TimerUtils.getTimeShort(), bean.createTime.split(" ")[1]);
		// Days take precedence over minutes. At one day or more, the label is the day count.
		// Otherwise a minute value under 60 shows minutes and 60 or more shows whole hours; for
		// example, 135 gives 135/60 = 2 "小时之前".
		if(day>=1){
			tv_orderdate.setText(day+"天以前");
		}else	if(time<60){
			tv_orderdate.setText(time+"分钟之前");
		}else	if(time>=60){
			tv_orderdate.setText((time/60)+"小时之前");
		}
	}

	public  View initView() {
		View view = UIUtils.inflate(R.layout.item_index_list_bean);
		ll_userdetail = (LinearLayout)view.findViewById(R.id.ll_userdetail);
		iv_iconportrait = (ImageView)view.findViewById(R.id.iv_iconportrait);
		tv_username = (TextView)view.findViewById(R.id.tv_username);
		tv_usersex = (TextView)view.findViewById(R.id.tv_usersex);
		tv_userage = (TextView)view.findViewById(R.id.tv_userage);
		bt_confirm = (Button)view.findViewById(R.id.bt_confirm);
		tv_adress = (TextView)view.findViewById(R.id.tv_adress);
		tv_peihudate = (TextView)view.findViewById(R.id.tv_peihudate);
		tv_orderdate = (TextView)view.findViewById(R.id.tv_orderdate);
		tv_type = (TextView)view.findViewById(R.id.tv_type);
		iv_order = (TextView)view.findViewById(R.id.iv_getorder);
		bt_call = (TextView)view.findViewById(R.id.tv_call);
		return view;
	}
}
