package tsou.lib.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import tsou.lib.R;
import tsou.lib.bean.ImageListBean;

/**
 * Detail page of a company: the common detail page plus the company's address and telephone; a
 * tap on the telephone row opens the dialler.
 */
public class TsouCompanyDetailsActivity extends TsouDetailsActivity {

	private TextView text_company_tel, text_company_address;
	private String tel;

	@Override
	protected void initExtraView(LinearLayout container) {
		View.inflate(this, R.layout.detail_company_part, container);
		text_company_tel = (TextView) findViewById(R.id.text_company_tel);
		text_company_address = (TextView) findViewById(R.id.text_company_address);
		text_company_tel.setOnClickListener(this);
		// The list row's contact data shows until the detail arrives.
		ImageListBean companyBean = (ImageListBean) getIntent().getSerializableExtra("companyBean");
		if (companyBean != null) {
			showContact(companyBean.getTel(), companyBean.getAddress());
		}
	}

	@Override
	protected void showDetail() {
		super.showDetail();
		if (bean.getTel() != null || bean.getAddress() != null) {
			showContact(bean.getTel(), bean.getAddress());
		}
	}

	private void showContact(String tel, String address) {
		this.tel = tel;
		showInfo(text_company_tel, getString(R.string.label_tel), tel);
		showInfo(text_company_address, getString(R.string.label_address), address);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.text_company_tel) {
			if (!TextUtils.isEmpty(tel)) {
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
			}
		} else {
			super.onClick(view);
		}
	}
}
