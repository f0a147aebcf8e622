/*
 * Robolectric tests for the account area: the me tab of the main screen, profile, withdrawal,
 * income records, the bank card list, bank card creation and editing, the invite share and the
 * information pages. Most tests log in, open an activity with the extras its caller would pass,
 * and act on its views. They then compare the shown texts, joined with ts, and the records kept by
 * the local server.
 */
package me.galtevan.haohushi.nurse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import me.galtevan.haohushi.nurse.bean.BankBean;
import me.galtevan.haohushi.nurse.bean.MySpaceBean;
import me.galtevan.haohushi.nurse.http.HttpConstants;
import me.galtevan.haohushi.nurse.utils.SPutils;
import me.galtevan.haohushi.nurse.utils.UIUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.NurseServer;

public class MeTest extends AppTestBase {

	static Intent to(Class<?> c) {
		return new Intent(RuntimeEnvironment.getApplication(), c);
	}

	static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	static void type(View v, int id, String s) {
		((EditText) v.findViewById(id)).setText(s);
	}

	/**
	 * Returns the list only once its adapter holds exactly n rows, so the row lookups that follow
	 * see server data.
	 */
	static ListView list(Activity a, int id, int n) throws Exception {
		ListView l = (ListView) a.findViewById(id);
		waitCount(l, n);
		return l;
	}

	/**
	 * A profile with a balance of 500.00, passed as the extra that the profile and withdrawal
	 * screens read.
	 */
	static MySpaceBean me() {
		MySpaceBean b = new MySpaceBean();
		b.name = "王丽";
		b.nickName = "小王护士";
		b.account = "500.00";
		return b;
	}

	/** CreateBankActivity can pick or send only once its bank list has come. */
	static void banksLoaded(final CreateBankActivity c) throws Exception {
		// The private list field is read by reflection and stays null until the bank list reply
		// has been handled.
		final Field f = CreateBankActivity.class.getDeclaredField("list");
		f.setAccessible(true);
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return f.get(c) != null;
			}
		});
	}

	@Test
	public void meTabShowsServerDataAndOpensEachScreen() throws Exception {
		logIn();
		IndexActivity a = open(IndexActivity.class, null);
		// Idling the looper after switching to the me tab lets the tab's views come up before they
		// are looked up.
		a.findViewById(R.id.rb_my).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View v = root(a);
		// The balance text appears only after the profile request returns, so the test waits for
		// it before any other check.
		waitText(v, R.id.tv_leftmoney, "500.00 元");
		assertEquals("王丽", ts(v, R.id.tv_name));
		int[] ids = {R.id.rl_myspace, R.id.bt_getmoney, R.id.rl_incomedetail, R.id.rl_bankcard, R.id.rl_invite,
				R.id.rl_huodong, R.id.rl_setting};
		Class<?>[] cls = {MyDetailActivity.class, GetMoneyActivity.class, MoneyDetailActivity.class, MybankActivity.class,
				InviteActivity.class, InformationActivity.class, SettingActivity.class};
		Intent[] in = new Intent[7];
		// Each row is clicked in turn and its started intent is taken at once, because started
		// consumes intents in order.
		for (int i = 0; i < 7; i++) {
			v.findViewById(ids[i]).performClick();
			in[i] = started(cls[i]);
		}
		// The profile and withdrawal screens receive the loaded profile object, and the bank card
		// screen is opened with flag 1. The activities row opens InformationActivity with a
		// message extra.
		assertEquals("王丽 500.00 1 true", ((MySpaceBean) in[0].getSerializableExtra("mydetail")).name + " "
				+ ((MySpaceBean) in[1].getSerializableExtra("money")).account + " " + in[3].getStringExtra("flag") + " "
				+ in[5].hasExtra("message"));
	}

	@Test
	public void myDetailShowsProfile() throws Exception {
		View v = root(open(MyDetailActivity.class, to(MyDetailActivity.class).putExtra("mydetail", me())));
		assertEquals("王丽|小王护士|500.00 元", ts(v, R.id.tv_name, R.id.tv_nickname, R.id.tv_balance));
	}

	@Test
	public void withdrawChecksAmountThenPaysToPickedCard() throws Exception {
		logIn();
		// The balance shown here comes from the profile extra, not from the server.
		GetMoneyActivity a = open(GetMoneyActivity.class, to(GetMoneyActivity.class).putExtra("money", me()));
		View v = root(a);
		assertEquals("500.00 元", ts(v, R.id.tv_balance));
		v.findViewById(R.id.bt_getmoney).performClick();
		waitToast("请输入提现金额");
		v.findViewById(R.id.ll_bank).performClick();
		Intent pick = started(MybankActivity.class);
		// With flag 2, clicking a card finishes the list, and its result intent is handed back to
		// the withdrawal screen as an activity result.
		assertEquals("2", pick.getStringExtra("flag"));
		MybankActivity m = open(MybankActivity.class, pick);
		list(m, R.id.lv_bank, 2).performItemClick(null, 0, 0);
		assertTrue(m.isFinishing());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(m).getResultIntent());
		assertEquals("中国工商银行|6222020200112233445", ts(v, R.id.tv_bankname, R.id.tv_cardno));
		// 600 exceeds the 500.00 balance and is refused. 120.50 then leaves 379.50 on the server,
		// compared with toPlainString so the two decimal places are kept.
		type(v, R.id.et_amount, "600");
		v.findViewById(R.id.bt_getmoney).performClick();
		waitToast("余额不足");
		type(v, R.id.et_amount, "120.50");
		v.findViewById(R.id.bt_getmoney).performClick();
		waitToast("提现成功");
		assertEquals("379.50", server.nurse.balance.toPlainString());
		server.nurse.balance = null; // the server fails: an error body without "error"
		v.findViewById(R.id.bt_getmoney).performClick();
		// A failed request shows the network-error toast and must not start any screen.
		waitToast("网络连接异常");
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void incomeDetailListsRecords() throws Exception {
		logIn();
		// The server holds three income records. The first two rows show a payment with a plus
		// sign and a withdrawal with a minus sign, each dated by the server's accountTime.
		ListView l = list(open(MoneyDetailActivity.class, null), R.id.lv_moneydetail, 3);
		int[] ids = {R.id.tv_title, R.id.tv_hopital, R.id.tv_value, R.id.tv_date};
		assertEquals("陪诊收入|订单PZ201700001007陪诊费|+235.00|" + server.incomes.get(0).accountTime, ts(row(l, 0), ids));
		assertEquals("提现|提现到中国工商银行（尾号3445）|-300.00|" + server.incomes.get(1).accountTime, ts(row(l, 1), ids));
	}

	@Test
	public void bankCardsListGroupedDeleteAndEdit() throws Exception {
		logIn();
		// With flag 1, clicking a row opens the card for editing instead of returning it as flag 2
		// does in the withdrawal test.
		MybankActivity m = open(MybankActivity.class, to(MybankActivity.class).putExtra("flag", "1"));
		ListView l = list(m, R.id.lv_bank, 2);
		// Card numbers are shown in groups of four separated by two spaces, with the last group
		// holding the remaining digits.
		assertEquals("中国工商银行|6222  0202  0011  2233  445",
				ts(row(l, 0), R.id.bankcard_cell_bank_name, R.id.bankcard_cell_card_id));
		row(l, 0).findViewById(R.id.bankcard_cell_delete_button).performClick();
		Dialog d = dialogWith(R.id.btn_pos);
		assertEquals("确定删除该银行卡？", text(d, R.id.txt_msg));
		// Confirming deletes the card on the server, and the list reloads to one row, leaving card
		// 2002.
		click(d, R.id.btn_pos);
		list(m, R.id.lv_bank, 1);
		assertEquals("2002", server.cards.get(0).id);
		l.performItemClick(null, 0, 0);
		assertEquals("2002", ((BankBean) started(CreateBankActivity.class).getSerializableExtra("bankbean")).id);
	}

	@Test
	public void createBankPicksChecksCreatesAndEdits() throws Exception {
		logIn();
		CreateBankActivity c;
		View v;
		// Holding the server's monitor delays its reply, so the first ll_bank click happens while
		// the bank list is still missing. The second click, made after banksLoaded, opens the
		// picker.
		synchronized (server) { // the server answers only after the click
			c = open(CreateBankActivity.class, null);
			v = root(c);
			v.findViewById(R.id.ll_bank).performClick();
		}
		banksLoaded(c);
		v.findViewById(R.id.ll_bank).performClick();
		// The picker dialog's content holds a layout whose second child is the bank list, and
		// position 4 is chosen from it.
		Dialog p = ShadowDialog.getLatestDialog();
		((ListView) ((ViewGroup) ((ViewGroup) p.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1))
				.performItemClick(null, 4, 0);
		assertEquals("招商银行", ts(v, R.id.bankcard_bank_name_text));
		type(v, R.id.bankcard_owner_name_input, "王丽");
		type(v, R.id.bankcard_card_id_input, "6214");
		// The checks run in order: an empty branch field gives the incomplete-form toast, then a
		// short card number gives the format toast, and only a full number is created.
		v.findViewById(R.id.bankcard_create_button).performClick();
		waitToast("信息填写不完整");
		type(v, R.id.et_zhihang, "北京海淀支行");
		v.findViewById(R.id.bankcard_create_button).performClick();
		waitToast("银行卡号格式不正确");
		type(v, R.id.bankcard_card_id_input, "6214830100001234");
		v.findViewById(R.id.bankcard_create_button).performClick();
		waitToast("创建成功");
		NurseServer.Card k = server.cards.get(2);
		// The new card gets the id after the two existing ones and stores the picked bank's code
		// along with the branch text.
		assertEquals("2003 6214830100001234 招商银行 5 北京海淀支行",
				k.id + " " + k.cardNo + " " + k.bankName + " " + k.bankCode + " " + k.branchBankInfo);
		// The server's card record is round-tripped through Gson to build the BankBean extra that
		// the list screen would pass, so edit mode starts from the server's own field values.
		BankBean b = new Gson().fromJson(new Gson().toJson(server.cards.get(1)), BankBean.class);
		synchronized (server) {
			// In edit mode the title changes, and the bank and card number are filled in from the
			// extra.
			c = open(CreateBankActivity.class, to(CreateBankActivity.class).putExtra("bankbean", b));
			v = root(c);
			assertEquals("修改银行卡|招商银行|6225880112345678", ts(v, R.id.tv_title, R.id.bankcard_bank_name_text,
					R.id.bankcard_card_id_input));
			type(v, R.id.et_zhihang, "北京西城支行");
			v.findViewById(R.id.bankcard_create_button).performClick();
		}
		banksLoaded(c);
		// The update keeps the card's id and bank and changes only the branch.
		v.findViewById(R.id.bankcard_create_button).performClick();
		waitToast("更新成功");
		k = server.cards.get(1);
		assertEquals("2002 招商银行 5 北京西城支行", k.id + " " + k.bankName + " " + k.bankCode + " " + k.branchBankInfo);
	}

	@Test
	public void inviteSharesSavedText() throws Exception {
		// The invite text and link come from preferences, not from the server. Share wraps an
		// ACTION_SEND intent in a chooser, which is read back through EXTRA_INTENT.
		SPutils.put(UIUtils.getContext(), "desc", "小趣好护士");
		SPutils.put(UIUtils.getContext(), "urlshare", "http://x.example/s");
		View v = root(open(InviteActivity.class, null));
		assertEquals("小趣好护士|http://x.example/s", ts(v, R.id.tv_desc, R.id.tv_url));
		v.findViewById(R.id.bt_share).performClick();
		Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
				.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND + " 小趣好护士 http://x.example/s",
				send.getAction() + " " + send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void informationLoadsAboutHelpOrMessages() throws Exception {
		String[] key = {"html", "help", "message"};
		String[] url = {HttpConstants.URLABOUT, HttpConstants.HELP, HttpConstants.MESSAGE};
		// Each extra key selects which fixed server page the WebView loads, checked through its
		// last loaded URL.
		for (int i = 0; i < 3; i++) {
			Activity a = open(InformationActivity.class, to(InformationActivity.class).putExtra(key[i], "1"));
			assertEquals(url[i], shadowOf((WebView) a.findViewById(R.id.wv_information)).getLastLoadedUrl());
		}
	}
}
