/*
 * Row holder for MoneyDetailBean. initView inflates the money-detail row and caches four text
 * views, and refreshView copies accountTime, content, amount and title into them.
 */
package me.galtevan.haohushi.nurse.hoder;

import android.view.View;
import android.widget.TextView;

import me.galtevan.haohushi.nurse.R;
import me.galtevan.haohushi.nurse.bean.MoneyDetailBean;
import me.galtevan.haohushi.nurse.utils.UIUtils;

public class MoneyDetaiHolder<T> extends BaseHolder<T> {

	private TextView tv_title;
	private TextView tv_date;
	private TextView tv_hopital;
	private TextView tv_value;
	private MoneyDetailBean bean;
	
	public void refreshView() {
		bean = (MoneyDetailBean)getData();
		tv_date.setText(bean.accountTime);
		// The content string is shown in the view named tv_hopital. amount is displayed as given,
		// with no formatting.
		tv_hopital.setText(bean.content);
		tv_value.setText(bean.amount);
		tv_title.setText(bean.title);
	}

	public View initView() {
		View view = View.inflate(UIUtils.getContext(), R.layout.item_money_detail, null);
		tv_title = (TextView)view.findViewById(R.id.tv_title);
		tv_date = (TextView)view.findViewById(R.id.tv_date);
		tv_hopital = (TextView)view.findViewById(R.id.tv_hopital);
		tv_value = (TextView)view.findViewById(R.id.tv_value);
		return view;
	}
}
