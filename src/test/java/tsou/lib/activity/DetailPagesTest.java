package tsou.lib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tsou.DetailSteps.callFromPage;
import static tsou.DetailSteps.find;
import static tsou.DetailSteps.indexOf;
import static tsou.DetailSteps.list;
import static tsou.DetailSteps.open;
import static tsou.DetailSteps.openChannel;
import static tsou.DetailSteps.server;
import static tsou.DetailSteps.tapRow;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Gallery;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import photoview.AlbumActivity;
import photoview.AlbumData;
import tsou.AppHost;
import tsou.DetailSteps;
import tsou.lib.R;
import tsou.lib.bean.ImageListBean;
import tsou.lib.config.StaticConstant;
import tsou.lib.util.Skip;

/** J12 detail pages and J15 pictures, reached from the channel lists. */
@RunWith(RobolectricTestRunner.class)
public class DetailPagesTest {

	@Before
	public void setUp() throws Exception {
		DetailSteps.freshStart();
	}

	private static List<String> texts(Activity activity) {
		return AppHost.texts(activity.getWindow().getDecorView());
	}

	/** Waits until the detail page shows the text. */
	private static void waitFor(final Activity activity, final String text) throws Exception {
		AppHost.waitUntil(() -> texts(activity).contains(text));
	}

	@Test
	public void aNewsRowOpensItsPageWithTheServersItemAndCommentCount() throws Exception {
		Activity list = openChannel("新闻资讯");
		Activity detail = tapRow(list, "邹城召开全市经济工作会议");

		assertTrue(detail instanceof TsouNewsDetailsActivity);
		waitFor(detail, server("DisAll_Count?type=news&id=1001", null) + "条评论");
		List<String> texts = texts(detail);
		assertTrue(texts.containsAll(Arrays.asList("资讯详情", "邹城召开全市经济工作会议", "2024-06-12 09:30:00")));
		WebView page = find(detail.getWindow().getDecorView(), WebView.class);
		assertEquals("http://appserver.example/MobiSoft/News_Content?id=1001", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void eachChannelTypeOpensItsOwnDetailScreen() throws Exception {
		Activity home = DetailSteps.home();

		// Products sit two to a row; the picture of the item is what a user taps.
		Activity products = openChannel(home, "特色商品");
		tapProduct(products, "邹城煎饼礼盒");
		checkDetail(open(products), TsouProductDetailsActivity.class, "2001", "Pro_Page?id=", "￥68.0");
		tapProduct(products, "手工粗布床单");
		checkDetail(open(products), TsouProductDetailsActivity.class, "2004", "Pro_Page?id=", "暂无报价");

		checkDetail(tapRow(openChannel(home, "美图欣赏"), "孟庙古柏"), TsouImageDetailsActivity.class, "3001",
				"News_Page?id=", "浏览图片");
		Activity companies = openChannel(home, "企业黄页");
		checkDetail(tapRow(companies, "孟府大酒店"), TsouCompanyDetailsActivity.class, "4001", "Company_Page?id=",
				"电话：0537-5200001");
		checkDetail(tapRow(openChannel(home, "会展活动"), "邹城农产品展销会"), TsouShowDetailsActivity.class, "5001",
				"Show_Page?id=", "结束时间：2024-07-05 18:00:00");
		checkDetail(tapRow(openChannel(home, "邹城论坛"), "周末去峄山爬山的攻略"), TsouBlogDetailsActivity.class, "6001",
				"News_Page?id=", "作者：张三");

		// Group-buy rows open on a tap anywhere in the row.
		Activity groups = openChannel(home, "团购优惠");
		list(groups).getAdapter().getView(list(groups).getHeaderViewsCount() + indexOf(groups, "峄山景区门票"), null,
				list(groups)).performClick();
		checkIntent(shadowOf(groups).getNextStartedActivity(), TsouGroupDetailsActivity.class, "7002", "Group_Page?id=");
		// Supply/demand: the menu's first page lists the supply channel.
		Activity needs = openChannel(home, "供求信息");
		list(needs).performItemClick(null, list(needs).getHeaderViewsCount() + indexOf(needs, "供应新鲜蔬菜"), 0);
		checkIntent(shadowOf(needs).getNextStartedActivity(), TsouNeedsDetailsActivity.class, "8005", "Needs_Page?id=");

		// A type without a screen of its own (here a news advert on the list's banner) opens the
		// common detail page.
		final Activity news = openChannel(home, "新闻资讯");
		AppHost.waitUntil(() -> find(news.getWindow().getDecorView(), Gallery.class).getCount() > 0);
		Gallery banner = find(news.getWindow().getDecorView(), Gallery.class);
		banner.performItemClick(banner.getSelectedView(), banner.getSelectedItemPosition(), 0);
		checkDetail(open(news), TsouDetailsActivity.class, "1001", "News_Page?id=", "邹城召开全市经济工作会议");

		// Companies of the channel 89189 have a screen of their own.
		ImageListBean company = (ImageListBean) list(companies).getAdapter().getItem(1);
		new Skip(companies).skipToCompanyContentActivity("89189", "company", "0", "", company, company);
		Activity own = open(companies);
		checkDetail(own, MyTsouCompanyDetailsActivity.class, company.getId(), "Company_Page?id=", company.getTitle());
		waitFor(own, "查看评论(" + server("DisAll_Count?type=company&id=" + company.getId(), null) + ")");
	}

	private static void tapProduct(Activity products, String title) {
		int at = indexOf(products, title);
		View row = list(products).getAdapter().getView(list(products).getHeaderViewsCount() + at / 2, null,
				list(products));
		row.findViewById(at % 2 == 0 ? R.id.imageViewList : R.id.imageViewList1).performClick();
	}

	private static void checkIntent(Intent intent, Class<?> screen, String id, String pageUrl) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		assertEquals(id, intent.getStringExtra("ExtraID"));
		assertEquals(pageUrl, intent.getStringExtra("ExtraPageURL"));
	}

	private static void checkDetail(Activity detail, Class<?> screen, String id, String pageUrl, String shown)
			throws Exception {
		checkIntent(detail.getIntent(), screen, id, pageUrl);
		waitFor(detail, shown);
	}

	@Test
	public void aPictureTappedInAContentPageOpensTheAlbumThere() throws Exception {
		Activity news = tapRow(openChannel("新闻资讯"), "邹城召开全市经济工作会议");
		AlbumActivity album = tapPicture(news, 1);
		AlbumData data = (AlbumData) album.getIntent().getSerializableExtra("EXTRA_ALBUM_DATA");
		assertEquals(1, data.getIndex());
		assertEquals("http://appserver.example/MobiSoftManage/upload/news/1001-2.png", data.getAlbumPics().get(1).getUrl());
		assertTrue(texts(album).contains("邹城召开全市经济工作会议  (2/2)"));

		// The group-buy and supply/demand pages lend the page the same bridge.
		Activity groups = openChannel("团购优惠");
		list(groups).getAdapter().getView(list(groups).getHeaderViewsCount() + indexOf(groups, "孟府大酒店双人自助餐"), null,
				list(groups)).performClick();
		Activity group = open(groups);
		waitFor(group, "168.0元");
		assertTrue(texts(tapPicture(group, 1)).contains("孟府大酒店双人自助餐  (2/2)"));
		Activity needs = tapRow(openChannel("供求信息"), "供应优质小麦五十吨");
		waitFor(needs, "张三");
		assertTrue(texts(tapPicture(needs, 0)).contains("供应优质小麦五十吨  (1/1)"));
	}

	private static AlbumActivity tapPicture(final Activity detail, int index) throws Exception {
		callFromPage(find(detail.getWindow().getDecorView(), WebView.class), "js2java", "imageIndex", index);
		AppHost.waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
		return open(detail);
	}

	@Test
	public void thePreviewShowsTheSetsPicturesAndSavesTheOneOnScreen() throws Exception {
		final Activity detail = tapRow(openChannel("美图欣赏"), "孟庙古柏");
		detail.findViewById(R.id.btn_image_preview).performClick();
		waitFor(detail, "孟庙古柏  (1/3)");
		assertFalse(texts(detail).contains("分享"));

		((Gallery) detail.findViewById(R.id.gallery_view)).setSelection(2);
		waitFor(detail, "孟庙古柏  (3/3)");
		assertEquals("http://appserver.example/MobiSoftManage/upload/image/3001-3.png", StaticConstant.currentImageUrl);
		detail.findViewById(R.id.btn_save).performClick();
		AppHost.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片已保存到"));
		File saved = new File(ShadowToast.getTextOfLatestToast().substring("图片已保存到".length()));
		assertEquals("3001-3.png", saved.getName());
		assertTrue(saved.length() > 0);

		// Back closes the preview first, then the page.
		detail.onBackPressed();
		assertTrue(texts(detail).contains("分享"));
		assertFalse(detail.isFinishing());
		detail.onBackPressed();
		assertTrue(detail.isFinishing());
	}
}
