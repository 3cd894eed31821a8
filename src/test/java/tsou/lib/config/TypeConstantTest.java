/*
 * Feeds hand-written JSON replies to Gson with the types that TypeConstant.getListType returns. It
 * checks which bean class each type or search label parses into, and that nested sub-channels
 * survive.
 */
package tsou.lib.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.google.gson.Gson;

import tsou.lib.bean.BlogBean;
import tsou.lib.bean.ChannelBean;
import tsou.lib.bean.NewsListBean;

/** The server's list replies, parsed as the app parses them: Gson with TypeConstant.getListType. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TypeConstantTest {

	@Test
	public void channelListKeepsItsSubChannels() {
		String reply = "[{\"chid\":\"1\",\"title\":\"新闻\",\"type\":\"menu\",\"typeid\":\"0\","
				+ "\"son\":[{\"chid\":\"11\",\"title\":\"本地\",\"type\":\"news\",\"typeid\":\"2\"}]},"
				+ "{\"chid\":\"2\",\"title\":\"天气\",\"type\":\"txt\",\"typeid\":\"1000\"}]";
		// An empty type gives the channel list type, so the nested son arrays parse as channels
		// too; a channel without son is left null, not an empty list.
		List<ChannelBean> channels = new Gson().fromJson(reply, TypeConstant.getListType("", ""));
		assertEquals(2, channels.size());
		assertEquals("menu", channels.get(0).getType());
		assertEquals("本地", channels.get(0).getSon().get(0).getTitle());
		assertEquals("news", channels.get(0).getSon().get(0).getType());
		assertNull(channels.get(1).getSon());
	}

	@Test
	public void searchParsesTheBeanOfTheTypeAfterTheBars() {
		// For a search, the bean class is picked from the part of the label after the double bar,
		// here blog.
		List<?> blogs = new Gson().fromJson("[{\"bid\":\"7\",\"title\":\"帖子\"}]", TypeConstant.getListType(TypeConstant.SEARCH, "帖||blog"));
		assertTrue(blogs.get(0) instanceof BlogBean);
		assertEquals("7", ((BlogBean) blogs.get(0)).getBid());
		// A label with no bar still resolves, here to the news list bean.
		List<?> news = new Gson().fromJson("[{\"iid\":\"3\"}]", TypeConstant.getListType(TypeConstant.SEARCH, "新闻"));
		assertTrue(news.get(0) instanceof NewsListBean);
		// An unrecognised type gives null rather than a default list type.
		assertNull(TypeConstant.getListType("unknown", ""));
	}
}
