/*
 * Drives the app from its home tiles and channel lists into detail screens, then checks which
 * screen opens, the extras its intent carries and the text it shows once data arrives. The
 * checkIntent and checkDetail helpers compare an intent's target class with its ExtraID and
 * ExtraPageURL extras, and checkDetail also waits for a text on the opened screen. The tapProduct
 * and tapPicture helpers turn a title or a picture index into the tap a user would make. Other
 * tests cover the album opened from a page's picture bridge, the image preview with saving and
 * Back, and two widgets tested on their own.
 */
package tsou.lib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tsou.UserSteps.callFromPage;
import static tsou.UserSteps.find;
import static tsou.UserSteps.indexOf;
import static tsou.UserSteps.list;
import static tsou.UserSteps.next;
import static tsou.UserSteps.openRow;
import static tsou.UserSteps.openTile;
import static tsou.UserSteps.row;
import static tsou.UserSteps.server;
import static tsou.UserSteps.tapBanner;
import static tsou.UserSteps.tapRow;
import static tsou.UserSteps.texts;
import static tsou.UserSteps.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.SpannableString;
import android.view.View;
import android.webkit.WebView;
import android.widget.Gallery;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import photoview.AlbumActivity;
import photoview.AlbumData;
import tsou.AppHost;
import tsou.UserSteps;
import tsou.lib.R;
import tsou.lib.bean.ImageListBean;
import tsou.lib.config.StaticConstant;
import tsou.lib.util.Skip;
import tsou.widget.VerticalTextView;
import tsou.widget.XImageView;

/** Detail pages and pictures, reached from the channel lists. */
@RunWith(RobolectricTestRunner.class)
public class DetailPagesTest {

	/**
	 * Runs before every test, so each one starts from the network state that UserSteps.onWifi
	 * sets.
	 */
	@Before
	public void setUp() throws Exception {
		UserSteps.onWifi();
	}

	@Test
	public void aNewsRowOpensItsPageWithTheServersItemAndCommentCount() throws Exception {
		Activity list = openTile("新闻资讯");
		Activity detail = openRow(list, "邹城召开全市经济工作会议");

		assertTrue(detail instanceof TsouNewsDetailsActivity);
		// The count is not fixed in the test: it is the value server gives for the same
		// DisAll_Count query, so the screen must show that value followed by 条评论.
		waitFor(detail, server("DisAll_Count?type=news&id=1001") + "条评论");
		List<String> texts = texts(detail);
		assertTrue(texts.containsAll(Arrays.asList("资讯详情", "邹城召开全市经济工作会议", "2024-06-12 09:30:00")));
		WebView page = find(detail, WebView.class);
		// The content page is loaded from a URL built with the row's id, 1001.
		assertEquals("http://appserver.example/MobiSoft/News_Content?id=1001", shadowOf(page).getLastLoadedUrl());

		// A dial link and an app link of the page go to the phone; the page stays.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "tel:05375200001");
		// The tel: link must produce a dial intent instead of being loaded into the page.
		assertEquals(Intent.ACTION_DIAL, shadowOf(detail).getNextStartedActivity().getAction());
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "intent://m.example.org/a#Intent;scheme=http;end");
		assertEquals("http://m.example.org/a", shadowOf(detail).getNextStartedActivity().getDataString());
		// The last loaded URL is checked again to show that neither link replaced the content
		// page.
		assertEquals("http://appserver.example/MobiSoft/News_Content?id=1001", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void eachChannelTypeOpensItsOwnDetailScreen() throws Exception {
		Activity home = UserSteps.current(UserSteps.launch());

		// Products sit two to a row; the picture of the item is what a user taps.
		Activity products = openTile(home, "特色商品");
		tapProduct(products, "邹城煎饼礼盒");
		// The opened screen must show the product's price, here ￥68.0.
		checkDetail(next(products), TsouProductDetailsActivity.class, "2001", "Pro_Page?id=", "￥68.0");
		tapProduct(products, "手工粗布床单");
		// For this product the screen is expected to show 暂无报价 in place of a price.
		checkDetail(next(products), TsouProductDetailsActivity.class, "2004", "Pro_Page?id=", "暂无报价");

		checkDetail(openRow(openTile(home, "美图欣赏"), "孟庙古柏"), TsouImageDetailsActivity.class, "3001",
				"News_Page?id=", "浏览图片");
		Activity companies = openTile(home, "企业黄页");
		checkDetail(openRow(companies, "孟府大酒店"), TsouCompanyDetailsActivity.class, "4001", "Company_Page?id=",
				"电话：0537-5200001");
		checkDetail(openRow(openTile(home, "会展活动"), "邹城农产品展销会"), TsouShowDetailsActivity.class, "5001",
				"Show_Page?id=", "结束时间：2024-07-05 18:00:00");
		checkDetail(openRow(openTile(home, "邹城论坛"), "周末去峄山爬山的攻略"), TsouBlogDetailsActivity.class, "6001",
				"News_Page?id=", "作者：张三");

		// Group-buy rows open on a tap anywhere in the row.
		Activity groups = openTile(home, "团购优惠");
		// The row index is looked up by its title, so the test does not depend on where the row
		// sits in the list.
		tapRow(list(groups), indexOf(groups, "峄山景区门票"));
		// Only the started intent is checked here, so the group-buy screen is never launched by
		// this test.
		checkIntent(shadowOf(groups).getNextStartedActivity(), TsouGroupDetailsActivity.class, "7002", "Group_Page?id=");
		// Supply/demand: the menu's first page lists the supply channel.
		Activity needs = openTile(home, "供求信息");
		tapRow(list(needs), indexOf(needs, "供应新鲜蔬菜"));
		checkIntent(shadowOf(needs).getNextStartedActivity(), TsouNeedsDetailsActivity.class, "8005", "Needs_Page?id=");

		// A type without a screen of its own (here a news advert on the list's banner) opens the
		// common detail page.
		final Activity news = openTile(home, "新闻资讯");
		// The banner gallery is read only after it holds at least one item; tapping an empty
		// gallery would open nothing.
		AppHost.waitUntil(() -> find(news, Gallery.class).getCount() > 0);
		tapBanner(find(news, Gallery.class));
		checkDetail(next(news), TsouDetailsActivity.class, "1001", "News_Page?id=", "邹城召开全市经济工作会议");

		// Companies of the channel 89189 have a screen of their own.
		ImageListBean company = (ImageListBean) list(companies).getAdapter().getItem(1);
		new Skip(companies).skipToCompanyContentActivity("89189", "company", "0", "", company, company);
		Activity own = next(companies);
		checkDetail(own, MyTsouCompanyDetailsActivity.class, company.getId(), "Company_Page?id=", company.getTitle());
		// The comment count inside 查看评论(…) is again taken from server for this company's id.
		waitFor(own, "查看评论(" + server("DisAll_Count?type=company&id=" + company.getId()) + ")");

		// A group-buy item whose end time comes without the time of day still shows its detail.
		ImageListBean group = new Gson().fromJson(server("Group_Json?id=7005"), ImageListBean.class);
		// The bean is parsed with Gson from the server's Group_Json answer for id 7005, so its end
		// time is exactly what the server sends.
		new Skip(companies).skipToGroupContentActivity("7005", "group", "1", "", group, group);
		waitFor(next(companies), "99.0元", "温泉度假村门票");
	}

	/**
	 * Products sit two to a row, so index at maps to row at / 2, with the left picture
	 * (imageViewList) for an even index and the right one (imageViewList1) for an odd index; index
	 * 3, for example, is the right picture of row 1.
	 */
	private static void tapProduct(Activity products, String title) {
		int at = indexOf(products, title);
		row(list(products), at / 2).findViewById(at % 2 == 0 ? R.id.imageViewList : R.id.imageViewList1).performClick();
	}

	/**
	 * Compares the intent's target class name and its ExtraID and ExtraPageURL extras with the
	 * expected values.
	 */
	private static void checkIntent(Intent intent, Class<?> screen, String id, String pageUrl) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		assertEquals(id, intent.getStringExtra("ExtraID"));
		assertEquals(pageUrl, intent.getStringExtra("ExtraPageURL"));
	}

	/**
	 * Checks the intent the detail activity was started with, then waits until the screen shows
	 * the given text.
	 */
	private static void checkDetail(Activity detail, Class<?> screen, String id, String pageUrl, String shown)
			throws Exception {
		checkIntent(detail.getIntent(), screen, id, pageUrl);
		waitFor(detail, shown);
	}

	@Test
	public void aPictureTappedInAContentPageOpensTheAlbumThere() throws Exception {
		Activity news = openRow(openTile("新闻资讯"), "邹城召开全市经济工作会议");
		// Index 1 picks the second picture of the page.
		AlbumActivity album = tapPicture(news, 1);
		AlbumData data = (AlbumData) album.getIntent().getSerializableExtra("EXTRA_ALBUM_DATA");
		// The album receives the tapped index unchanged.
		assertEquals(1, data.getIndex());
		assertEquals("http://appserver.example/MobiSoftManage/upload/news/1001-2.png", data.getAlbumPics().get(1).getUrl());
		// The title with (2/2) shows the second of two pictures.
		assertTrue(texts(album).contains("邹城召开全市经济工作会议  (2/2)"));

		// The group-buy and supply/demand pages lend the page the same bridge.
		Activity group = openRow(openTile("团购优惠"), "孟府大酒店双人自助餐");
		// The price is waited for so that the page has loaded before its picture is tapped.
		waitFor(group, "168.0元");
		assertTrue(texts(tapPicture(group, 1)).contains("孟府大酒店双人自助餐  (2/2)"));
		Activity needs = openRow(openTile("供求信息"), "供应优质小麦五十吨");
		waitFor(needs, "张三");
		assertTrue(texts(tapPicture(needs, 0)).contains("供应优质小麦五十吨  (1/1)"));

		// Two taps before the album opens leave no loading dialog behind.
		callFromPage(find(needs, WebView.class), "js2java", "imageIndex", 0);
		callFromPage(find(needs, WebView.class), "js2java", "imageIndex", 0);
		// The test passes only once no dialog that was shown is still showing.
		AppHost.waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
	}

	/**
	 * Calls the page's js2java bridge method imageIndex as the page's script would, waits until an
	 * activity start is queued and returns that activity.
	 */
	private static AlbumActivity tapPicture(final Activity detail, int index) throws Exception {
		callFromPage(find(detail, WebView.class), "js2java", "imageIndex", index);
		AppHost.waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
		return next(detail);
	}

	@Test
	public void thePreviewShowsTheSetsPicturesAndSavesTheOneOnScreen() throws Exception {
		final Activity detail = openRow(openTile("美图欣赏"), "孟庙古柏");
		detail.findViewById(R.id.btn_image_preview).performClick();
		// The preview opens on the first of three pictures.
		waitFor(detail, "孟庙古柏  (1/3)");
		// 分享 is not shown while the preview is open.
		assertFalse(texts(detail).contains("分享"));

		((Gallery) detail.findViewById(R.id.gallery_view)).setSelection(2);
		waitFor(detail, "孟庙古柏  (3/3)");
		// StaticConstant.currentImageUrl follows the picture on screen.
		assertEquals("http://appserver.example/MobiSoftManage/upload/image/3001-3.png", StaticConstant.currentImageUrl);
		detail.findViewById(R.id.btn_save).performClick();
		// String.valueOf turns a missing toast into the text "null", so the wait does not throw
		// before the save toast appears.
		AppHost.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片已保存到"));
		// The saved path is the toast text after its prefix; the file takes its name from the
		// picture URL's last segment, and a non-zero length shows bytes were written.
		File saved = new File(ShadowToast.getTextOfLatestToast().substring("图片已保存到".length()));
		assertEquals("3001-3.png", saved.getName());
		assertTrue(saved.length() > 0);

		// Back closes the preview first, then the page.
		detail.onBackPressed();
		// The first Back closes only the preview: 分享 shows again and the activity keeps running.
		assertTrue(texts(detail).contains("分享"));
		assertFalse(detail.isFinishing());
		detail.onBackPressed();
		// The second Back finishes the page.
		assertTrue(detail.isFinishing());
	}

	/** A picture given by a full https address, or by none, is asked for as given, not under the server's folder. */
	@Test
	public void aPictureIsAskedForByTheAddressGiven() {
		final List<String> asked = new ArrayList<String>();
		// The subclass records every URI handed to onLoadingStarted, including a null one.
		XImageView picture = new XImageView(RuntimeEnvironment.getApplication()) {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				asked.add(imageUri);
			}
		};
		picture.setImageURL("https://img.example/a.png");
		picture.setBlogBackgroundURL("https://img.example/b.png");
		picture.setImageURL(null);
		assertEquals(Arrays.asList("https://img.example/a.png", "https://img.example/b.png", null), asked);
	}

	/** Vertical text is drawn in black unless a colour is set, styled text too. */
	@Test
	public void verticalTextIsDrawnInBlack() {
		final List<Integer> colors = new ArrayList<Integer>();
		// The view is built with null attributes, so no colour comes from XML.
		VerticalTextView text = new VerticalTextView(RuntimeEnvironment.getApplication(), null);
		text.setText(new SpannableString("竖排"));
		// Exact 100 by 400 measure specs give the view a size to draw into.
		text.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		// The canvas records the paint colour of each drawText call instead of drawing anything.
		text.draw(new Canvas() {
			@Override
			public void drawText(String glyph, float x, float y, Paint paint) {
				colors.add(paint.getColor());
			}
		});
		// The two characters give two calls, each expected in black.
		assertEquals(Arrays.asList(Color.BLACK, Color.BLACK), colors);
	}
}
