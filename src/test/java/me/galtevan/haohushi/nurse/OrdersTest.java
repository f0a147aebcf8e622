package me.galtevan.haohushi.nurse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import me.galtevan.haohushi.nurse.application.BaseApplication;
import me.galtevan.haohushi.nurse.bean.OrderMessageBean;
import me.galtevan.haohushi.nurse.hoder.IndexHoder;
import me.galtevan.haohushi.nurse.pager.IndexFragment;
import me.galtevan.haohushi.nurse.pager.MainMyFragment;
import me.galtevan.haohushi.nurse.pager.OrderHomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.NurseServer;

public class OrdersTest extends AppTestBase {

	static final String HER = "13800000000";

	OrderMessageBean bean(String id) {
		return new Gson().fromJson(new Gson().toJson(server.orders.get(id)), OrderMessageBean.class);
	}

	Intent with(Class<?> c, String id) {
		return new Intent(RuntimeEnvironment.getApplication(), c).putExtra("content", bean(id));
	}

	static String content(Class<?> c) throws Exception {
		return ((OrderMessageBean) started(c).getSerializableExtra("content")).id;
	}

	static void counting(final BeginNurseActivity a, final String time) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.tv_counttime.getText().toString().startsWith(time);
			}
		});
	}

	@Test
	public void tabsShowTheirFragments() throws Exception {
		logIn();
		IndexActivity a = open(IndexActivity.class, null);
		assertSame(a, BaseApplication.activity);
		int[] rb = {R.id.rb_order, R.id.rb_my, R.id.rb_index};
		Class<?>[] f = {OrderHomeFragment.class, MainMyFragment.class, IndexFragment.class};
		String[] title = {"订单", "我的", "首页"};
		for (int i = 0; i < 3; i++) {
			a.findViewById(rb[i]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertSame(f[i], a.getSupportFragmentManager().findFragmentById(R.id.fl_content).getClass());
			assertEquals(title[i], ts(a.getWindow().getDecorView(), R.id.tv_title));
		}
	}

	@Test
	public void grabListWorksPullsGrabsReceivesAndOpens() throws Exception {
		logIn();
		IndexActivity a = open(IndexActivity.class, null);
		PullToRefreshListView p = (PullToRefreshListView) a.findViewById(R.id.lv_index);
		ListView l = p.getRefreshableView();
		a.findViewById(R.id.ll_work).performClick();
		waitCount(l, 4);
		assertEquals("1", server.nurse.workFlag);
		NurseServer.Order o = new Gson().fromJson(new Gson().toJson(server.orders.get("1001")), NurseServer.Order.class);
		o.id = "1010";
		synchronized (server) {
			server.orders.put("1010", o);
		}
		for (int act : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
			p.dispatchTouchEvent(MotionEvent.obtain(0, 0, act, 0, act == 0 ? 10 : 300, 0));
		}
		waitCount(l, 5);
		l.performItemClick(null, 1, 0);
		assertEquals("1001", content(GetorderActivity.class));
		l.performItemClick(null, 3, 0);
		assertEquals("1003", content(OrderActivity.class));
		row(l, 1).findViewById(R.id.bt_confirm).performClick();
		Dialog d = dialogWith(R.id.txt_title);
		assertEquals("恭喜您抢单成功", text(d, R.id.txt_title));
		assertEquals(HER + "1", server.orders.get("1001").nursePhone + server.orders.get("1001").orderStatus);
		click(d, R.id.btn_pos);
		waitCount(l, 4);
		server.orders.get("1002").nursePhone = "13900000001"; // taken meanwhile
		row(l, 1).findViewById(R.id.bt_confirm).performClick();
		d = dialogWith(R.id.txt_title);
		assertEquals("抢单失败|订单已被抢", text(d, R.id.txt_title) + "|" + text(d, R.id.txt_msg));
		click(d, R.id.btn_neg);
		waitCount(l, 3);
		View r = row(l, 1);
		assertEquals("我知道了", ts(r, R.id.bt_confirm));
		r.findViewById(R.id.bt_confirm).performClick();
		waitToast("已成功添加订单");
		waitCount(l, 2);
		assertEquals("1", server.orders.get("1003").orderStatus);
		a.findViewById(R.id.ll_work).performClick();
		waitCount(l, 1);
		assertEquals("0", server.nurse.workFlag);
	}

	@Test
	public void orderAgeIsMinutesHoursOrDays() throws Exception {
		TimeZone tz = TimeZone.getDefault();
		long now = System.currentTimeMillis();
		// a zone where it is noon now: no midnight in between
		TimeZone.setDefault(new SimpleTimeZone((int) (43200000 - now % 86400000), "noon"));
		try {
			IndexHoder<OrderMessageBean> h = new IndexHoder<OrderMessageBean>();
			OrderMessageBean b = bean("1001");
			String[] want = {"59分钟之前", "3小时之前", "2天以前"};
			long[] ago = {59, 180, 2880};
			for (int i = 0; i < 3; i++) {
				b.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now - ago[i] * 60000));
				h.setData(b);
				assertEquals(want[i], h.tv_orderdate.getText().toString());
			}
		} finally {
			TimeZone.setDefault(tz);
		}
	}

	@Test
	public void assignedOrderShowsDetailsAndIsReceived() throws Exception {
		logIn();
		OrderActivity a = open(OrderActivity.class, with(OrderActivity.class, "1003"));
		View v = a.getWindow().getDecorView();
		waitText(v, R.id.tv_hospital, "中日友好医院");
		assertEquals("PZ201700001003|陈静|女|北京市朝阳区樱花东街2号",
				ts(v, R.id.tv_ordernum, R.id.tv_username, R.id.tv_usersex, R.id.tv_hospital_addresss));
		a.bt_confirm.performClick();
		assertEquals("您已成功获得订单", text(dialogWith(R.id.txt_title), R.id.txt_title));
		assertEquals("1", server.orders.get("1003").orderStatus);
	}

	@Test
	public void grabScreenShowsDetailsGrabsOrIsRefused() throws Exception {
		logIn();
		GetorderActivity a = open(GetorderActivity.class, with(GetorderActivity.class, "1001"));
		View v = a.getWindow().getDecorView();
		waitText(v, R.id.tv_hospital, "北京协和医院");
		assertEquals("张伟|男|特需陪诊|李明", ts(v, R.id.tv_username, R.id.tv_usersex, R.id.tv_type, R.id.tv_doc_name));
		a.bt_confirm.performClick();
		Dialog d = dialogWith(R.id.txt_title);
		assertEquals("恭喜您抢单成功", text(d, R.id.txt_title));
		assertEquals(HER + "1", server.orders.get("1001").nursePhone + server.orders.get("1001").orderStatus);
		click(d, R.id.btn_pos);
		a = open(GetorderActivity.class, with(GetorderActivity.class, "1002"));
		waitText(a.getWindow().getDecorView(), R.id.tv_hospital, "北京大学第一医院");
		server.orders.get("1002").nursePhone = "13900000001"; // taken meanwhile
		a.bt_confirm.performClick();
		d = dialogWith(R.id.txt_title);
		assertEquals("抢单失败|订单已被抢", text(d, R.id.txt_title) + "|" + text(d, R.id.txt_msg));
	}

	@Test
	public void myOrdersListUnfinishedAndOpenServiceOrHistory() throws Exception {
		logIn();
		IndexActivity a = open(IndexActivity.class, null);
		a.findViewById(R.id.rb_order).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView l = ((PullToRefreshListView) a.findViewById(R.id.lv_index)).getRefreshableView();
		waitCount(l, 4);
		assertEquals("未开始|陪诊中|已完成-未支付", ts(row(l, 1), R.id.tv_orderdate) + "|" + ts(row(l, 2), R.id.tv_orderdate)
				+ "|" + ts(row(l, 3), R.id.tv_orderdate));
		l.performItemClick(null, 1, 0);
		assertEquals("1004", content(BeginNurseActivity.class));
		a.findViewById(R.id.tv_work).performClick();
		started(HistoryOrderActivity.class);
	}

	@Test
	public void serviceStartsTimesEndsAndCalls() throws Exception {
		logIn();
		BeginNurseActivity a = open(BeginNurseActivity.class, with(BeginNurseActivity.class, "1004"));
		a.bt_call.performClick();
		click(dialogWith(R.id.btn_pos), R.id.btn_pos);
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL + " tel:13911110004", call.getAction() + " " + call.getDataString());
		a.bt_confirm.performClick();
		Dialog d = dialogWith(R.id.btn_pos);
		assertEquals("确认开始服务？", text(d, R.id.txt_title));
		click(d, R.id.btn_pos);
		counting(a, "计时：00:00:0");
		assertEquals("2", server.orders.get("1004").orderStatus);
		a.bt_confirm.performClick();
		click(dialogWith(R.id.btn_pos), R.id.btn_pos);
		assertEquals("1004", started(CostDetailActivity.class).getStringExtra("orderId"));
		assertEquals("3", server.orders.get("1004").orderStatus);
	}

	@Test
	public void serviceScreenFollowsOrderState() throws Exception {
		logIn();
		ActivityController<BeginNurseActivity> c = Robolectric.buildActivity(BeginNurseActivity.class,
				with(BeginNurseActivity.class, "1005")).setup();
		BeginNurseActivity a = c.get();
		counting(a, "计时：01:30:");
		assertEquals("结束服务", a.bt_confirm.getText().toString());
		c.destroy(); // the timer stops with the screen
		shadowOf(Looper.getMainLooper()).idle();
		String shown = a.tv_counttime.getText().toString();
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(shown, a.tv_counttime.getText().toString());
		a = open(BeginNurseActivity.class, with(BeginNurseActivity.class, "1006"));
		assertEquals("等待支付", a.bt_confirm.getText().toString());
		assertFalse(a.bt_confirm.isEnabled());
	}

	@Test
	public void costShowsAmountsAndTotal() throws Exception {
		logIn();
		View v = open(CostDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), CostDetailActivity.class)
				.putExtra("orderId", "1006")).getWindow().getDecorView();
		waitText(v, R.id.tv_totalamount, "合计：230.00元");
		assertEquals("订单号：PZ201700001006|患者：周敏 女|医院：北京天坛医院|套餐费用：200.00元|超时费用：50.00元|优惠券：20.00元",
				ts(v, R.id.tv_orderno, R.id.tv_patient, R.id.tv_hospital, R.id.tv_setamount, R.id.tv_overtimeamount,
						R.id.tv_couponvalue));
	}

	@Test
	public void historyListsDoneAndCancelled() throws Exception {
		logIn();
		ListView l = (ListView) open(HistoryOrderActivity.class, null).findViewById(R.id.lv_history);
		waitCount(l, 2);
		assertEquals("订单号：PZ201700001007|已完成|订单号：PZ201700001008|取消订单",
				ts(row(l, 0), R.id.tv_ordernum, R.id.tv_status) + "|" + ts(row(l, 1), R.id.tv_ordernum, R.id.tv_status));
		View done = row(l, 0);
		assertTrue(ts(done, R.id.tv_nursetime).startsWith("陪诊时间："));
		assertEquals("", ts(l.getAdapter().getView(1, done, l), R.id.tv_nursetime));
	}
}
