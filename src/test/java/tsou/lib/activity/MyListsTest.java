package tsou.lib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import tsou.AppHost;
import tsou.lib.R;
import tsou.lib.base.AppShareData;

/** J27 favourites, J28 comments, J29 shares and J30 addresses of a user, from the personal centre. */
@RunWith(RobolectricTestRunner.class)
public class MyListsTest {
	private static final String SERVER = "http://appserver.example/MobiSoft/";

	@Before
	public void setUp() throws Exception {
		AppHost.start();
		AppShareData.userId = "";
	}

	@Test
	public void favouritesOpenAndDeleteAfterTheConfirmation() throws Exception {
		PersonalCenterActivity centre = PersonalTab.registerAndLogIn(PersonalTab.startApp(), "fav7user", "secret7");
		String uid = AppShareData.userId;
		for (String item : new String[] { "news&id=1003", "company&id=4002", "image&id=3002" }) {
			assertEquals("1", ProfileAndPasswordTest.get(SERVER + "Fav_Add?uid=" + uid + "&type=" + item));
		}
		centre.findViewById(R.id.my_collect).performClick();
		MainCollectionActivity favourites = PersonalTab.follow(centre, MainCollectionActivity.class);
		ListView list = rows(favourites, 3);

		assertOpens(favourites, list, 0, TsouImageDetailsActivity.class, "3002");
		assertOpens(favourites, list, 1, TsouCompanyDetailsActivity.class, "4002");
		assertOpens(favourites, list, 2, TsouNewsDetailsActivity.class, "1003");

		longPress(list, 1);
		confirmDelete("是否删除当前数据？");
		AppHost.waitUntil(() -> entries(list) == 2);
		String left = ProfileAndPasswordTest.get(SERVER + "Fav_List?uid=" + uid + "&page=1");
		assertTrue(left, left.contains("\"infoid\":\"1003\"") && !left.contains("\"infoid\":\"4002\""));
	}

	@Test
	public void ownCommentsOpenTheirItemAndDelete() throws Exception {
		PersonalCenterActivity centre = PersonalTab.registerAndLogIn(PersonalTab.startApp(), "com7user", "secret7");
		String uid = AppShareData.userId;
		post(SERVER + "DisAll_Add", "obj.type=news&obj.linkid=1005&obj.title=&obj.content=说得好&obj.uid=" + uid
				+ "&obj.cid=2694&obj.score=0&obj.logo=0.gif");
		post(SERVER + "DisAll_Add", "obj.type=product&obj.linkid=2002&obj.title=&obj.content=很实惠&obj.uid=" + uid
				+ "&obj.cid=2694&obj.score=8&obj.logo=0.gif");
		centre.findViewById(R.id.my_message_comment).performClick();
		MainCommentActivity comments = PersonalTab.follow(centre, MainCommentActivity.class);
		ListView list = rows(comments, 2);
		assertTrue(AppHost.texts(list).contains("很实惠"));

		assertOpens(comments, list, 0, TsouProductDetailsActivity.class, "2002");
		assertOpens(comments, list, 1, TsouNewsDetailsActivity.class, "1005");

		longPress(list, 0);
		confirmDelete("是否删除当前数据？");
		AppHost.waitUntil(() -> entries(list) == 1);
		String left = ProfileAndPasswordTest.get(SERVER + "Comment_List?chid=&typeid=0&extra=&uid=" + uid + "&page=1");
		assertTrue(left, left.contains("说得好") && !left.contains("很实惠"));
	}

	@Test
	public void sharesOpenTheSharedItem() throws Exception {
		PersonalCenterActivity centre = PersonalTab.registerAndLogIn(PersonalTab.startApp(), "share7user", "secret7");
		post(SERVER + "Share_Add", "obj.infoid=1006&obj.title=&obj.type=news&obj.uid=" + AppShareData.userId
				+ "&obj.cid=2694");
		centre.findViewById(R.id.my_share).performClick();
		TsouListActivity shares = PersonalTab.follow(centre, TsouListActivity.class);
		ListView list = rows(shares, 1);
		assertOpens(shares, list, 0, TsouDetailsActivity.class, "1006");
	}

	@Test
	public void addressesAddAndDelete() throws Exception {
		PersonalCenterActivity centre = PersonalTab.registerAndLogIn(PersonalTab.startApp(), "addr7user", "secret7");
		// On mobile data the app serves list pages from a five-minute cache; this phone is on WiFi.
		ConnectivityManager network = (ConnectivityManager) centre.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		centre.findViewById(R.id.my_message_address).performClick();
		TsouListActivity addresses = PersonalTab.follow(centre, TsouListActivity.class);
		ListView list = (ListView) addresses.findViewById(R.id.xListView);
		Button add = (Button) addresses.findViewById(R.id.btnOrder);
		AppHost.waitUntil(() -> "暂无数据".equals(PersonalTab.text(addresses, R.id.listHelpText)));
		assertEquals("添加新地址", add.getText().toString());
		assertTrue(add.isShown());

		add.performClick();
		Intent request = shadowOf(addresses).getNextStartedActivityForResult().intent;
		TsouAddressActivity form = Robolectric.buildActivity(TsouAddressActivity.class, request).setup().get();
		PersonalTab.type(form, R.id.edit_address_name, "李四");
		PersonalTab.type(form, R.id.edit_address_tel, "13900000002");
		PersonalTab.type(form, R.id.edit_address_address, "邹城市铁西街道1号");
		form.findViewById(R.id.main_right_btn).performClick();
		assertEquals("请输入邮政编码", PersonalTab.dialogMessage());
		PersonalTab.type(form, R.id.edit_address_postcode, "273500");
		form.findViewById(R.id.main_right_btn).performClick();
		PersonalTab.waitToast("地址添加成功");
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

		shadowOf(addresses).receiveResult(request, Activity.RESULT_OK, null);
		rows(addresses, 1);
		assertTrue(AppHost.texts(list).contains("邹城市铁西街道1号"));
		row(list, 0).findViewById(R.id.delete).performClick();
		PersonalTab.waitToast("删除成功");
		AppHost.waitUntil(() -> entries(list) == 0);
		assertTrue(add.isShown());
	}

	/** Waits until the screen's list shows count entries. */
	private static ListView rows(Activity screen, final int count) throws Exception {
		final ListView list = (ListView) screen.findViewById(R.id.xListView);
		AppHost.waitUntil(() -> list.getAdapter() != null && entries(list) == count);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		return list;
	}

	private static int entries(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static View row(ListView list, int position) {
		return list.getChildAt(list.getHeaderViewsCount() + position - list.getFirstVisiblePosition());
	}

	/** Taps a row and checks the detail screen that opens, once the app's look-ups are done. */
	private static void assertOpens(final Activity screen, ListView list, int position, Class<?> detail, String id)
			throws Exception {
		int at = list.getHeaderViewsCount() + position;
		list.performItemClick(row(list, position), at, list.getItemIdAtPosition(at));
		AppHost.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(detail.getName(), intent.getComponent().getClassName());
		assertEquals(id, intent.getStringExtra("ExtraID"));
	}

	private static void longPress(ListView list, int position) {
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), position, position);
	}

	private static void confirmDelete(String message) throws Exception {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	private static void post(String url, String form) throws Exception {
		StringBuilder body = new StringBuilder();
		for (String pair : form.split("&")) {
			String[] kv = pair.split("=", 2);
			body.append(body.length() == 0 ? "" : "&").append(kv[0]).append('=')
					.append(URLEncoder.encode(kv[1], "UTF-8"));
		}
		HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
		http.setRequestMethod("POST");
		http.setDoOutput(true);
		OutputStream out = http.getOutputStream();
		out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		out.close();
		assertTrue(Integer.parseInt(ProfileAndPasswordTest.read(http.getInputStream())) > 0);
	}
}
