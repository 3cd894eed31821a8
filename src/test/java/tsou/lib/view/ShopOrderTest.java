/*
 * Robolectric tests drive the shopping screens through the UserSteps helpers, the way a user
 * would. Each test first sets up data on the test server with direct `server(...)` calls: a new
 * user, cart goods, and sometimes an address and an order. It then logs in and taps through the
 * cart, address, order list and order detail screens. Checks compare on-screen text and toasts,
 * and cross-check the server's lists. The fields `host`, `home` and `uid` are shared by the
 * helpers, so `logInNew` or `logIn` must run before any uid-based query. Tests that change static
 * config or the HTTP proxy property restore it in `finally`.
 */
package tsou.lib.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tsou.UserSteps.adapter;
import static tsou.UserSteps.answer;
import static tsou.UserSteps.current;
import static tsou.UserSteps.entries;
import static tsou.UserSteps.launch;
import static tsou.UserSteps.leave;
import static tsou.UserSteps.list;
import static tsou.UserSteps.logInOnTab;
import static tsou.UserSteps.next;
import static tsou.UserSteps.openTile;
import static tsou.UserSteps.row;
import static tsou.UserSteps.server;
import static tsou.UserSteps.show;
import static tsou.UserSteps.tapRow;
import static tsou.UserSteps.tapTab;
import static tsou.UserSteps.texts;
import static tsou.UserSteps.type;
import static tsou.UserSteps.waitToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tsou.AppHost;
import tsou.UserSteps;
import tsou.lib.R;
import tsou.lib.activity.MainHomeActivity;
import tsou.lib.activity.MainOrderActivity;
import tsou.lib.activity.MainTabhostActivity;
import tsou.lib.activity.TsouAddressActivity;
import tsou.lib.activity.TsouListActivity;
import tsou.lib.activity.WebViewShow;
import tsou.lib.base.AppShareData;
import tsou.lib.base.TsouAdapter;
import tsou.lib.bean.OrderBean;
import tsou.lib.config.TsouConfig;
import tsou.lib.config.TypeConstant;
import tsou.lib.util.Skip;
import tsou.widget.numberpicker.NumberPickerDialog;

/**
 * The cart of the shopping channel (filled by the group-buy rush), placing an order at a
 * delivery address, and the orders with their details, payment, receipt and group-buy vouchers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ShopOrderTest {

	/**
	 * The tab host launched fresh for each test in setUp.
	 */
	private MainTabhostActivity host;
	/**
	 * The Home tab's activity that `openTile` starts from; `logIn` replaces it after switching
	 * tabs.
	 */
	private Activity home;
	/**
	 * First the id returned by User_Reg, then overwritten with the logged-in user's id by `logIn`.
	 */
	private String uid;

	@Before
	public void setUp() throws Exception {
		// A phone on WiFi: the app then reloads lists from the server instead of its 5-minute cache.
		UserSteps.onWifi();
		// `current(host)` gives the activity of the tab now shown, which is the Home tab right
		// after launch.
		host = launch();
		home = current(host);
	}

	@Test
	public void theRushFillsTheCartWhereTicksQuantitiesAndDeletesKeepTheTotal() throws Exception {
		logInNew("shop9cart", "2002|0");
		TsouListActivity groups = openTile(home, "团购优惠");
		ListView groupList = list(groups);
		// Lists fill asynchronously, so the test polls until row 1 is bound before reading titles.
		AppHost.waitUntil(() -> text(groupList, 1, R.id.groupTitle) != null);
		assertEquals("孟府大酒店双人自助餐", text(groupList, 1, R.id.groupTitle));
		row(groupList, 1).findViewById(R.id.btnQiang).performClick();
		// The rush button adds group-buy 7001 to the cart on the server; the wait checks Cart_List
		// rather than the screen, because no cart screen is open yet.
		AppHost.waitUntil(() -> server("Cart_List?uid=" + uid + "&page=").contains("\"7001\""));
		leave(groups);

		TsouListActivity cart = openTile(home, "购物车");
		ListView l = list(cart);
		AppHost.waitUntil(() -> text(l, 1, R.id.title) != null);
		assertEquals("孟府家宴酒", text(l, 0, R.id.title));
		// With nothing ticked, ordering only shows a toast; no address screen is started.
		cart.findViewById(R.id.btnOrder).performClick();
		assertEquals("您还没有选择任何商品", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(cart).getNextStartedActivity());

		row(l, 0).findViewById(R.id.checkBox).performClick();
		// Ticking row 0 (item 2002, quantity 1) makes the total 258.00.
		AppHost.waitUntil(() -> "合计：258.00元".equals(total(cart)));
		row(l, 0).findViewById(R.id.num).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		((NumberPicker) picker.findViewById(R.id.number_picker)).setValue(3);
		picker.findViewById(R.id.number_picker_ok).performClick();
		// Quantity 3 × 258.00 = 774.00; both the row and the total must update before the toast is
		// read.
		AppHost.waitUntil(() -> "3".equals(text(l, 0, R.id.num)) && "合计：774.00元".equals(total(cart)));
		assertEquals("购买数量修改成功", ShadowToast.getTextOfLatestToast());

		// Row 1 is the unticked group-buy 7001, so deleting it removes it on the server but leaves
		// the total at 774.00.
		row(l, 1).findViewById(R.id.delete).performClick();
		AppHost.waitUntil(() -> entries(l) == 1 && text(l, 0, R.id.title) != null);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertFalse(server("Cart_List?uid=" + uid + "&page=").contains("\"7001\""));
		assertEquals("孟府家宴酒", text(l, 0, R.id.title));
		assertEquals("合计：774.00元", total(cart));
	}

	@Test
	public void aGroupBuyStaysAtOneAndTicksMoveUpWithTheRowsAfterADelete() throws Exception {
		// "7001|1" adds the item as a group-buy (isgroup 1); "2002|0" as a plain product.
		logInNew("shop9rule", "2002|0", "7001|1");
		TsouListActivity cart = openTile(home, "购物车");
		ListView l = list(cart);
		AppHost.waitUntil(() -> text(l, 1, R.id.title) != null);
		assertEquals("孟府大酒店双人自助餐", text(l, 1, R.id.title));
		// Tapping a group-buy's quantity only toasts; the check confirms no number picker opened.
		row(l, 1).findViewById(R.id.num).performClick();
		assertEquals("团购购买数量只能为1", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog() instanceof NumberPickerDialog);

		row(l, 1).findViewById(R.id.checkBox).performClick();
		// Ticking only the group-buy at row 1 gives a total of 168.00.
		AppHost.waitUntil(() -> "合计：168.00元".equals(total(cart)));
		// Deleting row 0 moves the group-buy up to index 0; its tick must move with it, so the
		// total stays 168.00.
		row(l, 0).findViewById(R.id.delete).performClick();
		AppHost.waitUntil(() -> entries(l) == 1 && text(l, 0, R.id.title) != null);
		assertEquals("孟府大酒店双人自助餐", text(l, 0, R.id.title));
		assertTrue(((CheckBox) row(l, 0).findViewById(R.id.checkBox)).isChecked());
		assertEquals("合计：168.00元", total(cart));
		row(l, 0).findViewById(R.id.checkBox).performClick();
		// With nothing ticked, the total reads "0.0" rather than two decimals.
		AppHost.waitUntil(() -> "合计：0.0元".equals(total(cart)));
	}

	/** A row view that the list hands on to the second item ticks, changes and deletes that item. */
	@Test
	public void aReusedCartRowChangesAndDeletesTheItemItNowShows() throws Exception {
		logInNew("shop9reuse", "2002|0", "2001|0");
		TsouListActivity cart = openTile(home, "购物车");
		ListView l = list(cart);
		AppHost.waitUntil(() -> text(l, 1, R.id.title) != null);
		// The view first bound to 孟府家宴酒, then rebound to item 2001, must act on 2001 only.
		View r = reused(cart);
		assertEquals("邹城煎饼礼盒", ((TextView) r.findViewById(R.id.title)).getText().toString());
		r.findViewById(R.id.checkBox).performClick();
		// Ticking through the reused view ticks 2001 alone: 48.00.
		AppHost.waitUntil(() -> "合计：48.00元".equals(total(cart)));
		r.findViewById(R.id.num).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		((NumberPicker) picker.findViewById(R.id.number_picker)).setValue(3);
		picker.findViewById(R.id.number_picker_ok).performClick();
		// The list's own row 1 shows the new quantity; the total is 3 × 48.00 = 144.00.
		AppHost.waitUntil(() -> "3".equals(text(l, 1, R.id.num)));
		assertEquals("合计：144.00元", total(cart));

		// A freshly reused view deletes 2001, leaving only the unticked 孟府家宴酒, so the total drops
		// to 0.0.
		reused(cart).findViewById(R.id.delete).performClick();
		AppHost.waitUntil(() -> entries(l) == 1 && text(l, 0, R.id.title) != null);
		assertEquals("孟府家宴酒", text(l, 0, R.id.title));
		assertEquals("合计：0.0元", total(cart));
	}

	@Test
	public void theTickedItemsBecomeAnOrderAtANewAddressAndTheOthersStayInTheCart() throws Exception {
		logInNew("shop9order", "2002|0", "7001|1");
		TsouListActivity cart = openTile(home, "购物车");
		ListView l = list(cart);
		AppHost.waitUntil(() -> text(l, 1, R.id.title) != null);
		row(l, 0).findViewById(R.id.checkBox).performClick();
		cart.findViewById(R.id.btnOrder).performClick();
		// Only row 0 (2002) is ticked; ordering opens the address list, which is empty for a new
		// user.
		TsouListActivity addresses = next(cart, TsouListActivity.class);
		AppHost.waitUntil(() -> texts(addresses).contains("暂无数据"));

		// The right button starts the address form for a result.
		addresses.findViewById(R.id.main_right_btn).performClick();
		ShadowActivity.IntentForResult add = shadowOf(addresses).getNextStartedActivityForResult();
		TsouAddressActivity form = show(TsouAddressActivity.class, add.intent);
		// Saving an empty form keeps it open and sends nothing to the server.
		form.findViewById(R.id.main_right_btn).performClick();
		assertFalse(form.isFinishing());
		assertEquals("[]", server("Address_List?uid=" + uid + "&page="));
		type(form, R.id.edit_address_name, "李四");
		type(form, R.id.edit_address_tel, "13900000002");
		type(form, R.id.edit_address_postcode, "273500");
		type(form, R.id.edit_address_address, "邹城市峄山路1号");
		form.findViewById(R.id.main_right_btn).performClick();
		AppHost.waitUntil(() -> form.isFinishing());
		// Hands the form's result back to the address list, as Android would on finish, so the
		// list reloads.
		shadowOf(addresses).receiveResult(add.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		ListView al = list(addresses);
		AppHost.waitUntil(() -> text(al, 0, R.id.address) != null);
		assertEquals("邹城市峄山路1号", text(al, 0, R.id.address));

		// Tapping the row selects that address for the order.
		tapRow(al, 0);
		// The unticked goods can't be taken out of the cart: no order, and the screen says so.
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		try {
			addresses.findViewById(R.id.btnOrder).performClick();
			awaitQueuedTasks();
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		// The failure shows a toast and creates no order on the server.
		waitToast("订单生成失败");
		assertEquals("[]", server("Order_List?uid=" + uid + "&page="));
		addresses.findViewById(R.id.btnOrder).performClick();
		// The second attempt succeeds, closes the address screen and starts the order list.
		AppHost.waitUntil(() -> addresses.isFinishing());
		assertEquals("已成功生成一条订单", ShadowToast.getTextOfLatestToast());
		assertTrue(started(addresses, MainOrderActivity.class));
		String orders = server("Order_List?uid=" + uid + "&page=");
		assertTrue(orders, orders.contains("\"title\":\"孟府家宴酒\"") && orders.contains("\"price\":\"258.0\""));
		// Keeps only the first "id" value: `(?s)` lets `.*?` cross line breaks and the trailing
		// `.*` drops the rest, e.g. `[{"id":"12",...}]` gives "12".
		String addressId = server("Address_List?uid=" + uid + "&page=").replaceAll("(?s).*?\"id\":\"(\\d+)\".*", "$1");
		assertTrue(orders, orders.contains("\"addr\":\"" + addressId + "\""));
		// The unticked group-buy 7001 is still in the cart after the order.
		AppHost.waitUntil(() -> server("Cart_List?uid=" + uid + "&page=").contains("\"7001\""));
	}

	@Test
	public void anOrderShowsItsAddressAndIsPaidOnTheWebPageThenItsVoucherIsUsed() throws Exception {
		// The order holds product 2002 and group-buy 7001 at the address of 李四.
		String ordernum = logInWithOrder("shop9pay");
		TsouListActivity cart = openTile(home, "购物车");
		// The cart's right button starts the order list; its intent is kept so the list can be
		// shown again later.
		cart.findViewById(R.id.main_right_btn).performClick();
		Intent ordersIntent = shadowOf(cart).getNextStartedActivity();
		leave(cart);
		MainOrderActivity orders = show(MainOrderActivity.class, ordersIntent);
		ListView ol = list(orders);
		AppHost.waitUntil(() -> text(ol, 0, R.id.payStatus) != null);
		assertEquals(ordernum, text(ol, 0, R.id.orderNum));
		assertEquals("未付款", text(ol, 0, R.id.payStatus));

		tapRow(ol, 0);
		Intent detailIntent = shadowOf(orders).getNextStartedActivity();
		leave(orders);
		TsouListActivity detail = show(TsouListActivity.class, detailIntent);
		// Waits for the address, both order lines and the visible voucher button, since each loads
		// separately.
		AppHost.waitUntil(() -> texts(detail).contains("邹城市峄山路1号") && entries(list(detail)) == 2
				&& voucher(list(detail)) != null);
		assertTrue(texts(detail).contains("李四"));
		voucher(list(detail)).performClick();
		assertEquals("要确认使用吗？", answer(DialogInterface.BUTTON_POSITIVE));
		// Using the voucher of an unpaid order fails.
		waitToast("使用失败");
		detail.findViewById(R.id.main_right_btn).performClick();
		Intent web = shadowOf(detail).getNextStartedActivity();
		assertEquals(WebViewShow.class.getName(), web.getComponent().getClassName());
		// Payment goes through WebViewShow at Alipay_Send with the order number, and the detail
		// screen finishes.
		assertEquals("http://appserver.example/MobiSoft/Alipay_Send?str=" + ordernum, web.getStringExtra("ExtraWebUrl"));
		assertTrue(detail.isFinishing());
		// The page's confirm link, followed as the payment page's browser would.
		assertTrue(server("Alipay_Send?str=" + ordernum + "&pay=1").contains("付款成功"));

		// Showing the list again from the same intent reloads it, so the paid status appears.
		orders = show(MainOrderActivity.class, ordersIntent);
		ListView paid = list(orders);
		AppHost.waitUntil(() -> "已付款".equals(text(paid, 0, R.id.payStatus)));
		tapRow(paid, 0);
		TsouListActivity paidDetail = next(orders, TsouListActivity.class);
		ListView lines = list(paidDetail);
		AppHost.waitUntil(() -> entries(lines) == 2 && voucher(lines) != null);
		voucher(lines).performClick();
		assertEquals("要确认使用吗？", answer(DialogInterface.BUTTON_POSITIVE));
		waitToast("使用成功");
		// The server now marks the line's voucher as used.
		assertTrue(server("OrderDetail_List?ordernum=" + ordernum).contains("\"isused\":\"1\""));
	}

	@Test
	public void receiptAndVoucherAreConfirmedOnlyAfterAskingFirst() throws Exception {
		// The demo user's orders are queried with uid 501 below.
		logIn("demo", "123456");
		MainOrderActivity orders = show(MainOrderActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainOrderActivity.class));
		ListView ol = list(orders);
		// Waits until at least two orders are listed and the last row is bound; that last row is
		// order 20240601100000001.
		AppHost.waitUntil(() -> entries(ol) >= 2 && text(ol, entries(ol) - 1, R.id.orderNum) != null);
		int first = entries(ol) - 1;
		assertEquals("20240601100000001", text(ol, first, R.id.orderNum));
		tapRow(ol, first);
		TsouListActivity detail = next(orders, TsouListActivity.class);
		ListView lines = list(detail);
		AppHost.waitUntil(() -> voucher(lines) != null);

		voucher(lines).performClick();
		// Answering with the neutral button cancels: receipt stays at sendStatus 1 and the voucher
		// at isused 0.
		assertEquals("要确认使用吗？", answer(DialogInterface.BUTTON_NEUTRAL));
		detail.findViewById(R.id.main_right_btn).performClick();
		assertEquals("要确认收货吗？", answer(DialogInterface.BUTTON_NEUTRAL));
		String order = server("Order_List?uid=501&page=");
		assertTrue(order.contains("\"sendStatus\":\"1\""));
		assertTrue(server("OrderDetail_List?ordernum=20240601100000001").contains("\"isused\":\"0\""));

		voucher(lines).performClick();
		assertEquals("要确认使用吗？", answer(DialogInterface.BUTTON_POSITIVE));
		waitToast("使用成功");
		detail.findViewById(R.id.main_right_btn).performClick();
		// Confirming receipt finishes the detail screen and sets sendStatus to 2 on the server.
		assertEquals("要确认收货吗？", answer(DialogInterface.BUTTON_POSITIVE));
		AppHost.waitUntil(() -> detail.isFinishing());
		assertEquals("确认收货成功", ShadowToast.getTextOfLatestToast());
		assertTrue(server("Order_List?uid=501&page=").contains("\"sendStatus\":\"2\""));
	}

	/** In app 2289 the bottom button of an order at send status 11 reads 退回, and confirms no receipt. */
	@Test
	public void theReturnButtonOfAnOrderConfirmsNoReceipt() throws Exception {
		// The order is built directly, with sendStatus 11, instead of being loaded from the list.
		OrderBean order = new Gson().fromJson("{\"id\":\"0\",\"ordernum\":\"20240601100000001\",\"addr\":\"1\",\"payStatus\":\"1\","
				+ "\"sendStatus\":\"11\",\"regtime\":\"2024-06-01 10:00:00\"}", OrderBean.class);
		String cid = TsouConfig.APP_CID;
		TsouConfig.APP_CID = "2289";
		try {
			// Builds the detail intent as the app's Skip does, with the order bean attached.
			TsouListActivity detail = show(TsouListActivity.class, new Skip(home).getListIntent(TypeConstant.ORDERDETIAL,
					TypeConstant.ID_0, order.getOrdernum(), "订单详情").putExtra("ExtraContentBean", order));
			AppHost.waitUntil(() -> entries(list(detail)) == 2 && texts(detail).contains("邹城市孟子大道100号"));
			Button back = (Button) detail.findViewById(R.id.btnOrder);
			assertEquals("退回", back.getText().toString());
			// Counts toasts before the click; draining the AsyncTask queue and the main looper
			// lets any reply arrive before the count is compared.
			int toasts = ShadowToast.shownToastCount();
			back.performClick();
			awaitQueuedTasks();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(toasts, ShadowToast.shownToastCount());
		} finally {
			TsouConfig.APP_CID = cid;
		}
	}

	@Test
	public void theAlipayStandInLeavesTheOrderUnpaidUntilAPaymentIsReported() throws Exception {
		String ordernum = logInWithOrder("shop9quick");
		// Enables the quick-pay path; it is switched off again in finally.
		TsouConfig.APP_IS_MOBILE_QUICK = true;
		try {
			MainOrderActivity orders = show(MainOrderActivity.class,
					new Intent(RuntimeEnvironment.getApplication(), MainOrderActivity.class));
			ListView ol = list(orders);
			AppHost.waitUntil(() -> text(ol, 0, R.id.payStatus) != null);
			// Keeps the adapter's first item so the later assertSame can prove the list was not
			// reloaded.
			Object shown = ((TsouListView) orders.getView()).getBaseAdapter().getItem(0);
			row(ol, 0).findViewById(R.id.pay).performClick();
			AppHost.waitUntil(() -> payReply() != null);
			// The quick-pay reply broadcasts payState 0, meaning no payment was made.
			assertEquals(0, payReply().getIntExtra("payState", -1));
			shadowOf(Looper.getMainLooper()).idle();
			assertSame(shown, ((TsouListView) orders.getView()).getBaseAdapter().getItem(0));
			assertEquals("未付款", text(ol, 0, R.id.payStatus));

			// What a real payment service would do: the order is paid and payState 1 reported.
			server("Alipay_Send?str=" + ordernum + "&pay=1");
			// After the server records payment, a payState 1 broadcast makes the list reload and
			// show 已付款.
			orders.sendBroadcast(new Intent("Broadcast_alipay").putExtra("payState", 1));
			AppHost.waitUntil(() -> "已付款".equals(text(ol, 0, R.id.payStatus)));
		} finally {
			TsouConfig.APP_IS_MOBILE_QUICK = false;
		}
	}

	// ------------------------------------------------------------------------------------------

	/** A new user on the server with goods (id|isGroup) in the cart, logged in. */
	private void logInNew(String name, String... goods) throws Exception {
		// The reply of User_Reg is used as the new user's id.
		uid = server("User_Reg?obj.username=" + name + "&obj.password=pw9&obj.phone=13900000009&obj.email=" + name
				+ "@example.com&obj.cid=2694");
		for (String g : goods) {
			// split takes a regex, so "|" is escaped: "7001|1" gives id 7001 and isgroup 1. The
			// server answers "1" for each added item.
			String[] idGroup = g.split("\\|");
			assertEquals("1", server("Cart_Add?uid=" + uid + "&id=" + idGroup[0] + "&isgroup=" + idGroup[1]));
		}
		logIn(name, "pw9");
	}

	/** Logs in on the Personal tab and goes back to the Home tab. */
	private void logIn(String name, String password) throws Exception {
		// After logging in on the Personal tab, `home` is reassigned because the tab switch
		// returns the Home activity.
		logInOnTab(host, name, password);
		home = tapTab(host, UserSteps.HOME, MainHomeActivity.class);
		uid = AppShareData.userId;
	}

	/** A new user with an address and an unpaid order of a product and a group-buy; its number. */
	private String logInWithOrder(String name) throws Exception {
		logInNew(name, "2002|0", "7001|1");
		// Calls run in order: address add, then read its id, then Order_Add with that address id.
		assertEquals("1", server("Address_Add?uid=" + uid + "&realname=李四&tel=13900000002&postcode=273500&address=邹城市峄山路1号"));
		String addressId = server("Address_List?uid=" + uid + "&page=").replaceAll("(?s).*?\"id\":\"(\\d+)\".*", "$1");
		assertEquals("1", server("Order_Add?uid=" + uid + "&addrid=" + addressId));
		// Returns the first "ordernum" value in the list, extracted by the same regex method used
		// for the address id.
		return server("Order_List?uid=" + uid + "&page=").replaceAll("(?s).*?\"ordernum\":\"(\\d+)\".*", "$1");
	}

	/** Waits until the tasks the app queued so far have run; AsyncTask runs them one after another. */
	private static void awaitQueuedTasks() throws Exception {
		// The executor runs tasks one at a time in order, so this countdown runs only after the
		// tasks queued before it; the test fails if 20 seconds pass.
		CountDownLatch ran = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(ran::countDown);
		assertTrue(ran.await(20, TimeUnit.SECONDS));
	}

	/** The text of a view in row i, null while the row is not shown. */
	private static String text(ListView l, int i, int id) {
		// Returns null while the row or view is absent, so it can be polled inside waitUntil.
		View r = row(l, i);
		View t = r == null ? null : r.findViewById(id);
		return t == null ? null : ((TextView) t).getText().toString();
	}

	/** A row view bound to the first item and then, as a scrolled list does, to the second. */
	private static View reused(Activity cart) {
		TsouAdapter<?> a = adapter(cart);
		// The fresh view made for position 0 is passed as the recycled view for position 1.
		return a.getView(1, a.getView(0, null, list(cart)), list(cart));
	}

	private static String total(Activity cart) {
		// Reads the total text, e.g. "合计：258.00元".
		return ((TextView) cart.findViewById(R.id.tvTotal)).getText().toString();
	}

	/** The shown "use" button of a group-buy line, or null. */
	private static View voucher(ListView l) {
		// Only rows attached as children are scanned; the first visible use button wins.
		for (int i = 0; i < l.getChildCount(); i++) {
			View use = l.getChildAt(i).findViewById(R.id.group_use);
			if (use != null && use.getVisibility() == View.VISIBLE) {
				return use;
			}
		}
		return null;
	}

	private static boolean started(Activity activity, Class<?> clazz) {
		// Reading started intents consumes them from the queue, so a later call will not see the
		// same intents again.
		for (Intent i = shadowOf(activity).getNextStartedActivity(); i != null; i = shadowOf(activity).getNextStartedActivity()) {
			if (i.getComponent().getClassName().equals(clazz.getName())) {
				return true;
			}
		}
		return false;
	}

	private static Intent payReply() {
		// Returns the first broadcast with the Broadcast_alipay action, or null if none was sent
		// yet.
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("Broadcast_alipay".equals(i.getAction())) {
				return i;
			}
		}
		return null;
	}
}
