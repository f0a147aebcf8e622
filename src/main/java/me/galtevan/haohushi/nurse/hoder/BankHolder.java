/*
 * List-row holder for a BankBean. initView inflates the card row and caches its views, and
 * refreshView shows the bank name and the card number split into groups of four. tv_delete is
 * public and refreshView leaves it untouched.
 */
package me.galtevan.haohushi.nurse.hoder;

import android.view.View;
import android.widget.TextView;

import me.galtevan.haohushi.nurse.R;
import me.galtevan.haohushi.nurse.bean.BankBean;
import me.galtevan.haohushi.nurse.utils.UIUtils;

public class BankHolder<T> extends BaseHolder<T> {

	private TextView bankcard_cell_bank_name;
	private TextView bankcard_cell_card_id;
	public TextView tv_delete;
	private BankBean bean;

	public void refreshView() {
		bean = (BankBean)getData();
		bankcard_cell_bank_name.setText(bean.bankName);
		bankcard_cell_card_id.setText(getId(bean.cardNo));
	}

	// Splits the card number into groups of four digits
	public String getId(String cardNo) {
		// Example: "1234567890123" (13 chars) gives 3 full groups, each followed by two spaces,
		// then the remainder "3", so the result is "1234  5678  9012  3". A length divisible by
		// four ends in two spaces.
		StringBuffer buffer = new StringBuffer();
		int groups = cardNo.length()/4;
		for(int i = 0; i < groups; i++){
		  buffer.append(cardNo.substring(i*4,(i+1)*4));
		  buffer.append("  ");
		}
		if(cardNo.length()%4 > 0)
	    buffer.append(cardNo.substring(cardNo.length()/4*4, cardNo.length()));
		return buffer.toString();
	}

	public View initView() {
		View view = View.inflate(UIUtils.getContext(), R.layout.list_cell_backcard, null);
		bankcard_cell_bank_name = (TextView)view.findViewById(R.id.bankcard_cell_bank_name);
		tv_delete = (TextView)view.findViewById(R.id.bankcard_cell_delete_button);
		bankcard_cell_card_id = (TextView)view.findViewById(R.id.bankcard_cell_card_id);
		return view;
	}
}
