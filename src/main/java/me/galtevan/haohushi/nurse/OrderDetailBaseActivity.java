/*
 * Abstract base for order detail screens. onCreate inflates activity_order_detail_base, binds
 * every view to a public field in initview, and wires the back arrow to finish. It then calls the
 * subclass's initdata. Because initdata runs after initview, a subclass can read and fill any
 * field there directly.
 */
package me.galtevan.haohushi.nurse;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

//BaseActivity: 订单详情基本界面
public abstract class OrderDetailBaseActivity extends BaseActivity {
	public ImageView iv_back;
	public TextView tv_ordernum;
	public TextView tv_username;
	public TextView tv_usersex;
	public TextView tv_userage;
	public TextView tv_counttime;
	public TextView tv_type;
	public TextView tv_hospital;
	public TextView tv_hospital_addresss;
	public TextView tv_date;
	public Button bt_confirm;
	public Button bt_call;
	/**
	 * Bound to R.id.ll_doctor; subclasses decide whether it is shown.
	 */
	public LinearLayout ll_doc;
	public TextView tv_title;
	/**
	 * Bound to R.id.tv_makeordertime, an id spelled differently from the field.
	 */
	public TextView tv_makordertime;
	public TextView tv_doc_name;
	public TextView tv_doc_title;
	public ImageView iv_docpic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail_base);
		// The order matters: initview must assign the fields before the subclass's initdata uses
		// them.
		initview();
		initdata();
	}

	/**
	 * 给父类主视图设置数据时，会有不同
	 */
	public abstract void initdata();

	/**
	 * 初始化父类视图
	 */
	private void initview() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		// 订单号
		tv_ordernum = (TextView) findViewById(R.id.tv_ordernum);
		// 预约人姓名
		tv_username = (TextView) findViewById(R.id.tv_username);
		// 就诊人性别
		tv_usersex = (TextView) findViewById(R.id.tv_usersex);
		// 就诊人年龄
		tv_userage = (TextView) findViewById(R.id.tv_userage);
		// 医院预约服务类型
		tv_type = (TextView) findViewById(R.id.tv_type);
		// 预约医院
		tv_hospital = (TextView) findViewById(R.id.tv_hospital);
		// 预约医院地址
		tv_hospital_addresss = (TextView) findViewById(R.id.tv_hospital_addresss);
		// 预约时间
		tv_date = (TextView) findViewById(R.id.tv_date);
		// 确定按钮
		bt_confirm = (Button) findViewById(R.id.bt_confirm);
		// 医生模块
		ll_doc = (LinearLayout) findViewById(R.id.ll_doctor);
		// 标题
		tv_title = (TextView) findViewById(R.id.tv_title);
		// 倒计时时间
		tv_counttime = (TextView) findViewById(R.id.tv_counttime);
		// 拨打电话
		bt_call = (Button) findViewById(R.id.bt_call);
		// 下单时间
		tv_makordertime = (TextView) findViewById(R.id.tv_makeordertime);
		// 医生姓名
		tv_doc_name = (TextView) findViewById(R.id.tv_doc_name);
		// 预约医生职称
		tv_doc_title = (TextView) findViewById(R.id.tv_doc_title);
		// 医生头像
		iv_docpic = (ImageView) findViewById(R.id.iv_docpic);
		// 返回按钮
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}
}
