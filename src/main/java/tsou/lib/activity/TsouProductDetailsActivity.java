package tsou.lib.activity;

import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import tsou.lib.R;
import tsou.lib.bean.ImageListBean;
import tsou.lib.config.StaticConstant;
import tsou.lib.config.TsouConfig;

/**
 * Detail page of a product: the common detail page plus the price (sale price, and the original
 * price struck through when it is higher) and, in shopping apps, the add-to-cart button.
 */
public class TsouProductDetailsActivity extends TsouDetailsActivity {

	private TextView text_current_price, text_original_price;
	private String price2;

	@Override
	protected void initExtraView(LinearLayout container) {
		View.inflate(this, R.layout.detail_product_part, container);
		text_current_price = (TextView) findViewById(R.id.text_current_price);
		text_original_price = (TextView) findViewById(R.id.text_original_price);
		text_original_price.setPaintFlags(text_original_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		Button btn_add_cart = (Button) findViewById(R.id.btn_add_cart);
		btn_add_cart.setOnClickListener(this);
		// Only shopping apps have a cart to put the product in.
		if (!TsouConfig.Category.SHOPPING.equals(TsouConfig.APP_CATEGORY)) {
			btn_add_cart.setVisibility(View.GONE);
		}
		// The list row's prices show until the detail arrives.
		ImageListBean productBean = (ImageListBean) getIntent().getSerializableExtra("productBean");
		if (productBean != null) {
			showPrice(productBean.getPrice1(), productBean.getPrice2());
		}
	}

	@Override
	protected void showDetail() {
		super.showDetail();
		if (bean.getPrice2() != null) {
			showPrice(bean.getPrice1(), bean.getPrice2());
		}
	}

	private void showPrice(String price1, String price2) {
		this.price2 = price2;
		if (priceOf(price2) > 0) {
			text_current_price.setText("￥" + price2);
		} else {
			text_current_price.setText(R.string.no_quotation);
		}
		if (priceOf(price1) > priceOf(price2)) {
			text_original_price.setText("￥" + price1);
			text_original_price.setVisibility(View.VISIBLE);
		} else {
			text_original_price.setVisibility(View.GONE);
		}
	}

	/** The price as a number; an empty or malformed price counts as 0. */
	private float priceOf(String price) {
		try {
			return Float.parseFloat(price);
		} catch (Exception e) {
			return 0;
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_add_cart) {
			addToCart();
		} else {
			super.onClick(view);
		}
	}

	private void addToCart() {
		if (!isUserLogin()) {
			startLogin();
		} else if (priceOf(price2) <= 0) {
			mToastShow.show(getResources().getString(R.string.text_no_price));
		} else {
			// Async toasts the outcome while cartAdd is set and no purchase is running.
			StaticConstant.cartAdd = true;
			StaticConstant.isBuying = false;
			mCommonAsyncTask.taskAddToShoppingCart("0", mID, null);
		}
	}
}
