package tsou.lib.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import tsou.lib.R;
import tsou.lib.bean.AsyncResult;
import tsou.lib.bean.BlogBean;
import tsou.lib.bean.UserInfoBean;
import tsou.lib.util.Utils;
import tsou.widget.XImageView;

/**
 * Detail page of a community (forum) post: the common detail page plus the author's name, looked
 * up from the author's user id. Post pictures live in the community upload folder.
 */
public class TsouBlogDetailsActivity extends TsouDetailsActivity {

	private TextView text_blog_author;
	private String userId;

	@Override
	protected void initExtraView(LinearLayout container) {
		View.inflate(this, R.layout.detail_blog_part, container);
		text_blog_author = (TextView) findViewById(R.id.text_blog_author);
		// The author comes with the intent, else from the list row, else from the detail.
		userId = getIntent().getStringExtra("userId");
		BlogBean blogBean = (BlogBean) getIntent().getSerializableExtra("blogBean");
		if (TextUtils.isEmpty(userId) && blogBean != null) {
			userId = blogBean.getUid();
		}
		loadAuthor();
	}

	@Override
	protected void showDetail() {
		super.showDetail();
		if (TextUtils.isEmpty(userId) && !TextUtils.isEmpty(bean.getUid())) {
			userId = bean.getUid();
			loadAuthor();
		}
	}

	@Override
	protected void showLogo(XImageView view, String logo) {
		view.setBlogBackgroundURL(logo);
	}

	private void loadAuthor() {
		if (TextUtils.isEmpty(userId)) {
			return;
		}
		Utils.getUserInfo(null, this, userId, new Utils.UtilsTaskStatusListener() {
			@Override
			public void onResult(AsyncResult result) {
				String name = result.t == null ? null : ((UserInfoBean) result.t).getRealname();
				showInfo(text_blog_author, getString(R.string.label_author), name);
			}
		});
	}
}
