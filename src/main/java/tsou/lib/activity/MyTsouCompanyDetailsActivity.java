package tsou.lib.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import tsou.lib.R;

/**
 * Company detail page in this app's own style (the company channel 89189): the comment button
 * reads "查看评论(n)", the send button "发送", and the content page sits on the product content
 * background.
 */
public class MyTsouCompanyDetailsActivity extends TsouCompanyDetailsActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.news_webview).setBackgroundResource(R.drawable.product_content_bg);
		((Button) findViewById(R.id.btn_express)).setText("发送");
	}

	@Override
	protected void showCommentCount(String count) {
		((TextView) findViewById(R.id.text_comment_count)).setText("查看评论(" + count + ")");
	}
}
