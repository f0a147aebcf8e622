/*
 * Row holder for MessageBean. initView inflates the message row and caches the title, date and
 * content views, and refreshView copies the bean's three fields into them on every setData.
 */
package me.galtevan.haohushi.nurse.hoder;

import android.view.View;
import android.widget.TextView;

import me.galtevan.haohushi.nurse.R;
import me.galtevan.haohushi.nurse.bean.MessageBean;
import me.galtevan.haohushi.nurse.utils.UIUtils;

public class MessageHolder<T>  extends BaseHolder<T> {

	private TextView tv_title;
	private TextView tv_date;
	private TextView tv_content;
	private MessageBean bean;
	
	public void refreshView() {
		// The cast assumes setData was given a MessageBean.
		bean = (MessageBean)getData();
		tv_title.setText(bean.title);
		tv_date.setText(bean.date);
		tv_content.setText(bean.content);
	}

	public View initView() {
		View view = View.inflate(UIUtils.getContext(), R.layout.item_message, null);
		tv_title = (TextView)view.findViewById(R.id.tv_title);
		tv_date = (TextView)view.findViewById(R.id.tv_date);
		tv_content = (TextView)view.findViewById(R.id.tv_content);
		return view;
	}

}
