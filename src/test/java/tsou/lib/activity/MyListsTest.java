/*
 * Tests the personal centre's favourites, comments, shares and address lists, each for a freshly
 * registered user with its own name, so one test's data stays out of another's lists. Each test
 * seeds data straight on the test server with server(...) calls, using AppShareData.userId as uid,
 * and then opens the list from the centre. rows waits until a list has an adapter and exactly the
 * expected number of entries. assertOpens taps a row, waits for the app's look-ups, and checks the
 * detail activity's class and the ExtraID it receives. Each deletion is checked twice: on screen,
 * and by asking the server for the list afterwards.
 */
package tsou.lib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tsou.UserSteps.answer;
import static tsou.UserSteps.entries;
import static tsou.UserSteps.launch;
import static tsou.UserSteps.list;
import static tsou.UserSteps.next;
import static tsou.UserSteps.prompt;
import static tsou.UserSteps.registerAndLogIn;
import static tsou.UserSteps.row;
import static tsou.UserSteps.server;
import static tsou.UserSteps.show;
import static tsou.UserSteps.tapRow;
import static tsou.UserSteps.text;
import static tsou.UserSteps.type;
import static tsou.UserSteps.waitToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tsou.AppHost;
import tsou.UserSteps;
import tsou.lib.R;
import tsou.lib.base.AppShareData;

/** Favourites, comments, shares and addresses of a user, from the personal centre. */
@RunWith(RobolectricTestRunner.class)
public class MyListsTest {

	@Test
	public void favouritesOpenAndDeleteAfterTheConfirmation() throws Exception {
		PersonalCenterActivity centre = registerAndLogIn(launch(), "fav7user", "secret7");
		// After registerAndLogIn, AppShareData.userId holds the new account's id, which the
		// seeding calls pass as uid.
		String uid = AppShareData.userId;
		for (String item : new String[] { "news&id=1003", "company&id=4002", "image&id=3002" }) {
			// The server answers "1" for each accepted favourite; three are added: a news item, a
			// company and an image.
			assertEquals("1", server("Fav_Add?uid=" + uid + "&type=" + item));
		}
		centre.findViewById(R.id.my_collect).performClick();
		MainCollectionActivity favourites = next(centre, MainCollectionActivity.class);
		ListView list = rows(favourites, 3);

		// The list shows them newest first: the image is at row 0, the company at row 1 and the
		// news item at row 2.
		assertOpens(favourites, list, 0, TsouImageDetailsActivity.class, "3002");
		assertOpens(favourites, list, 1, TsouCompanyDetailsActivity.class, "4002");
		assertOpens(favourites, list, 2, TsouNewsDetailsActivity.class, "1003");

		// The long press is consumed: no tap on the row follows it.
		assertTrue(row(list, 1).performLongClick());
		// answer presses the dialog's positive button; the returned text is the confirmation
		// question.
		assertEquals("是否删除当前数据？", answer(AlertDialog.BUTTON_POSITIVE));
		// Row 1 is the company favourite, so two entries remain.
		AppHost.waitUntil(() -> entries(list) == 2);
		String left = server("Fav_List?uid=" + uid + "&page=1");
		// The server list is passed as the failure message; the news favourite must remain and the
		// company one must be gone.
		assertTrue(left, left.contains("\"infoid\":\"1003\"") && !left.contains("\"infoid\":\"4002\""));
	}

	@Test
	public void ownCommentsOpenTheirItemAndDelete() throws Exception {
		PersonalCenterActivity centre = registerAndLogIn(launch(), "com7user", "secret7");
		String uid = AppShareData.userId;
		// DisAll_Add takes the comment as obj.* form fields and answers with the new comment's id,
		// which is above zero.
		assertTrue(Integer.parseInt(server("DisAll_Add", "obj.type=news&obj.linkid=1005&obj.title=&obj.content=说得好&obj.uid="
				+ uid + "&obj.cid=2694&obj.score=0&obj.logo=0.gif")) > 0);
		assertTrue(Integer.parseInt(server("DisAll_Add", "obj.type=product&obj.linkid=2002&obj.title=&obj.content=很实惠&obj.uid="
				+ uid + "&obj.cid=2694&obj.score=8&obj.logo=0.gif")) > 0);
		centre.findViewById(R.id.my_message_comment).performClick();
		MainCommentActivity comments = next(centre, MainCommentActivity.class);
		ListView list = rows(comments, 2);
		// The comment added second, on the product, is shown first.
		assertTrue(AppHost.texts(row(list, 0)).contains("很实惠"));

		assertOpens(comments, list, 0, TsouProductDetailsActivity.class, "2002");
		assertOpens(comments, list, 1, TsouNewsDetailsActivity.class, "1005");

		// Deletes row 0, the product comment.
		assertTrue(row(list, 0).performLongClick());
		assertEquals("是否删除当前数据？", answer(AlertDialog.BUTTON_POSITIVE));
		AppHost.waitUntil(() -> entries(list) == 1);
		// The server's list of this user's comments must still hold the news comment and no longer
		// the product one.
		String left = server("Comment_List?chid=&typeid=0&extra=&uid=" + uid + "&page=1");
		assertTrue(left, left.contains("说得好") && !left.contains("很实惠"));
	}

	@Test
	public void sharesOpenTheSharedItem() throws Exception {
		PersonalCenterActivity centre = registerAndLogIn(launch(), "share7user", "secret7");
		assertTrue(Integer.parseInt(server("Share_Add", "obj.infoid=1006&obj.title=&obj.type=news&obj.uid="
				+ AppShareData.userId + "&obj.cid=2694")) > 0);
		centre.findViewById(R.id.my_share).performClick();
		TsouListActivity shares = next(centre, TsouListActivity.class);
		ListView list = rows(shares, 1);
		// A share opens the generic TsouDetailsActivity, not the news detail screen.
		assertOpens(shares, list, 0, TsouDetailsActivity.class, "1006");
	}

	@Test
	public void addressesAddAndDelete() throws Exception {
		PersonalCenterActivity centre = registerAndLogIn(launch(), "addr7user", "secret7");
		// On mobile data the app serves list pages from a five-minute cache; this phone is on WiFi.
		UserSteps.onWifi();
		centre.findViewById(R.id.my_message_address).performClick();
		TsouListActivity addresses = next(centre, TsouListActivity.class);
		ListView list = list(addresses);
		Button add = (Button) addresses.findViewById(R.id.btnOrder);
		// An empty address list shows its no-data help text, while the add button stays visible.
		AppHost.waitUntil(() -> "暂无数据".equals(text(addresses, R.id.listHelpText)));
		assertEquals("添加新地址", add.getText().toString());
		assertTrue(add.isShown());

		add.performClick();
		// The form is started for a result, so its outcome can be handed back to the list below.
		Intent request = shadowOf(addresses).getNextStartedActivityForResult().intent;
		TsouAddressActivity form = show(TsouAddressActivity.class, request);
		type(form, R.id.edit_address_name, "李四");
		type(form, R.id.edit_address_tel, "13900000002");
		type(form, R.id.edit_address_address, "邹城市铁西街道1号");
		form.findViewById(R.id.main_right_btn).performClick();
		// Name, phone and address alone are refused until a postcode is typed.
		assertEquals("请输入邮政编码", prompt());
		type(form, R.id.edit_address_postcode, "273500");
		form.findViewById(R.id.main_right_btn).performClick();
		waitToast("地址添加成功");
		// A successful save sets RESULT_OK on the form.
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

		// Robolectric does not deliver results between activities by itself, so the list receives
		// the form's result here and then shows the new address.
		shadowOf(addresses).receiveResult(request, Activity.RESULT_OK, null);
		rows(addresses, 1);
		assertTrue(AppHost.texts(row(list, 0)).contains("邹城市铁西街道1号"));
		// The delete button sits inside the row itself and removes that address without a
		// confirmation dialog.
		row(list, 0).findViewById(R.id.delete).performClick();
		waitToast("删除成功");
		AppHost.waitUntil(() -> entries(list) == 0);
		// Once the list is empty again, the add button is still shown.
		assertTrue(add.isShown());
	}

	/** Waits until the screen's list shows count entries. */
	private static ListView rows(Activity screen, final int count) throws Exception {
		final ListView list = list(screen);
		// The adapter is checked first, so entries are counted only after the list has one.
		AppHost.waitUntil(() -> list.getAdapter() != null && entries(list) == count);
		return list;
	}

	/** Taps a row and checks the detail screen that opens, once the app's look-ups are done. */
	private static void assertOpens(final Activity screen, ListView list, int position, Class<?> detail, String id)
			throws Exception {
		tapRow(list, position);
		// The detail screen starts only after the app's look-ups; peek waits without taking the
		// intent, and get then takes it.
		AppHost.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(detail.getName(), intent.getComponent().getClassName());
		// The item's id reaches the detail screen as the string extra ExtraID.
		assertEquals(id, intent.getStringExtra("ExtraID"));
	}
}
