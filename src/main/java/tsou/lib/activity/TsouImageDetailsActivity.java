package tsou.lib.activity;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tsou.lib.R;
import tsou.lib.config.StaticConstant;
import tsou.lib.tools.MyGallery;
import tsou.lib.tools.TsouConstants;
import tsou.lib.view.PhotoView;

/**
 * Detail page of a picture set: the common detail page plus a full-page picture preview (a
 * gallery of the set's pictures, opened from the "浏览图片" button) with a button that saves the
 * picture shown. Back closes the preview before the page.
 */
public class TsouImageDetailsActivity extends TsouDetailsActivity {

	private RelativeLayout rl_image;
	private PhotoView photoView;
	private ProgressDialog progressDialog;

	@Override
	protected void initExtraView(LinearLayout container) {
		View.inflate(this, R.layout.detail_image_part, container);
		findViewById(R.id.btn_image_preview).setOnClickListener(this);

		// The preview covers the page below the title bar.
		rl_image = (RelativeLayout) View.inflate(this, R.layout.detail_image_preview, null);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.BELOW, R.id.rl_detail_news);
		((RelativeLayout) findViewById(R.id.detail_root)).addView(rl_image, params);
		rl_image.findViewById(R.id.btn_save).setOnClickListener(this);
		photoView = new PhotoView(this, mType, mID, rl_image, (MyGallery) rl_image.findViewById(R.id.gallery_view),
				(TextView) rl_image.findViewById(R.id.text_title), bean);

		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(getResources().getString(R.string.text_dialog_wait));
		progressDialog.setMessage(getResources().getString(R.string.text_is_save));
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_image_preview) {
			showPreview();
		} else if (view.getId() == R.id.btn_save) {
			// Saves the picture the gallery shows now.
			TsouConstants.asynImageLoaderCouponList.saveBitMap(StaticConstant.currentImageUrl, 1000, progressDialog,
					mToastShow);
		} else {
			super.onClick(view);
		}
	}

	/** Opens the preview at the set's first picture. */
	private void showPreview() {
		rl_image.setVisibility(View.VISIBLE);
		setTitleBar(false, getString(R.string.title_preview));
		photoView.initGalleryView(0);
	}

	@Override
	protected boolean closePreview() {
		if (rl_image.getVisibility() != View.VISIBLE) {
			return false;
		}
		rl_image.setVisibility(View.GONE);
		setTitleBar(true, mTitle);
		return true;
	}
}
