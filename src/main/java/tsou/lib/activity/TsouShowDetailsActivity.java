package tsou.lib.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import tsou.lib.R;

/**
 * Detail page of an exhibition: the common detail page plus the venue address, the contact
 * telephone and the closing time, when the server's detail gives them.
 */
public class TsouShowDetailsActivity extends TsouDetailsActivity {

	private TextView text_show_address, text_show_tel, text_show_endtime;

	@Override
	protected void initExtraView(LinearLayout container) {
		View.inflate(this, R.layout.detail_show_part, container);
		text_show_address = (TextView) findViewById(R.id.text_show_address);
		text_show_tel = (TextView) findViewById(R.id.text_show_tel);
		text_show_endtime = (TextView) findViewById(R.id.text_show_endtime);
	}

	@Override
	protected void showDetail() {
		super.showDetail();
		showInfo(text_show_address, getString(R.string.label_address), bean.getAddress());
		showInfo(text_show_tel, getString(R.string.label_tel), bean.getTel());
		showInfo(text_show_endtime, getString(R.string.label_endtime), bean.getEndtime());
	}
}
