/*
 * Lists priced items in one of two layouts chosen by mTypeID: a single-item row with a countdown
 * and a buy button, or a grid row holding two items. getCount and getView pick the layout from the
 * same check. onClick reads the item index from the tag each layout stores, then opens the item's
 * content page. The buy button moves from not started to active to ended by comparing start and
 * end times with now and through TimeView over listeners. An active click adds the item to the
 * shopping cart after a login check and a price check.
 */
package tsou.lib.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

import tsou.lib.R;
import tsou.lib.activity.LoadOrRegister;
import tsou.lib.base.AppShareData;
import tsou.lib.base.TsouAdapter;
import tsou.lib.bean.ImageListBean;
import tsou.lib.common.Async;
import tsou.lib.config.TsouConfig;
import tsou.lib.config.TypeConstant;
import tsou.lib.util.HelpClass;
import tsou.lib.util.Skip;
import tsou.lib.util.ToastShow;
import tsou.widget.TimeView;
import tsou.widget.XImageView;

public class GroupAdapter extends TsouAdapter<ImageListBean> {
	private Async mCommonAsyncTask;

	private ToastShow mToastShow;

	public GroupAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {

		// In two-per-row mode the count is the item count halved and rounded up, e.g. 5 items give
		// 3 rows.
		return TypeConstant.ID_1.equals(mTypeID) ? mData.size() : mData.size() % 2 == 0 ? mData.size() / 2 : (mData.size()) / 2 + 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return TypeConstant.ID_1.equals(mTypeID) ? getView1(position, convertView, parent) : getView0(position, convertView, parent);

	}

	private View getView0(int position, View convertView, ViewGroup parent) {
		HolderView0 holder;
		if (convertView == null) {
			holder = new HolderView0();
			convertView = View.inflate(mContext, R.layout.group_0_item, null);
			holder.imageViewList = (XImageView) convertView.findViewById(R.id.imageViewList);
			holder.imageViewList1 = (XImageView) convertView.findViewById(R.id.imageViewList1);
			holder.textViewList = (TextView) convertView.findViewById(R.id.textViewList);
			holder.textViewList1 = (TextView) convertView.findViewById(R.id.textViewList1);

			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.price1 = (TextView) convertView.findViewById(R.id.price1);

			if (TsouConfig.APP_CATEGORY.equals(TsouConfig.Category.SHOPPING)) {
				holder.price.setVisibility(View.VISIBLE);
				holder.price1.setVisibility(View.VISIBLE);
			}
			convertView.setTag(holder);
		} else {
			holder = (HolderView0) convertView.getTag();
		}

		// Row r shows items 2r and 2r+1, e.g. row 2 shows items 4 and 5.
		position = position * 2;

		// A recycled row may have a cell hidden by an earlier bind, so both cells are shown again
		// first.
		try {
			((View) holder.textViewList.getParent()).setVisibility(View.VISIBLE);
			((View) holder.textViewList1.getParent()).setVisibility(View.VISIBLE);

		} catch (Exception e) {

		}
		try {

			holder.textViewList.setText(mData.get(position).getTitle());

			String image_url = mData.get(position).getLogo();
			String Price = mData.get(position).getPrice2();
			// A null price shows nothing, "0.0" shows the no-price text, and anything else is
			// prefixed with the currency sign.
			if (Price != null) {
				if (!Price.equals(null)) {
					if ("0.0".equals(Price)) {
						holder.price.setText("暂无报价");
					} else {
						holder.price.setText("￥" + Price);
					}
				}
			} else {
				holder.price.setText("");
			}
			holder.imageViewList.setImageURL(image_url, true);
			// In this layout onClick reads the item index from this plain tag.
			holder.imageViewList.setTag(position);

			holder.imageViewList.setOnClickListener(this);
		} catch (Exception e) {
			try {
				((View) holder.textViewList.getParent()).setVisibility(View.INVISIBLE);

			} catch (Exception e1) {
			}
		}

		// For an odd count the last row's second index is past the end, so get throws and the
		// catch hides that cell; e.g. with 5 items, row 2 asks for item 5.
		try {
			holder.textViewList1.setText(mData.get(position + 1).getTitle());

			String Price1 = mData.get(position + 1).getPrice2();
			if (Price1 != null) {
				if (!Price1.equals(null)) {
					if ("0.0".equals(Price1)) {
						holder.price1.setText("暂无报价");
					} else {

						holder.price1.setText("￥" + Price1);
					}
				}
			} else {
				holder.price1.setText("");
			}
			String image_url1 = mData.get(position + 1).getLogo();
			holder.imageViewList1.setImageURL(image_url1, true);
			holder.imageViewList1.setTag(position + 1);
			holder.imageViewList1.setOnClickListener(this);
		} catch (Exception e) {
			try {
				((View) holder.textViewList1.getParent()).setVisibility(View.INVISIBLE);
			} catch (Exception e1) {
			}
		}
		if (TypeConstant.ID_1.equals(mTypeID) && TypeConstant.IMAGE.equals(mType)) {
			holder.textViewList1.setVisibility(View.GONE);
			holder.textViewList.setVisibility(View.GONE);
		}
		return convertView;
	}

	public View getView1(int position, View convertView, ViewGroup parent) {
		HolderView1 holder;
		if (convertView == null) {
			holder = new HolderView1();
			convertView = View.inflate(mContext, R.layout.group_1_item, null);

			holder.groupLogo = (XImageView) convertView.findViewById(R.id.groupLogo);
			holder.groupTitle = (TextView) convertView.findViewById(R.id.groupTitle);
			holder.groupPriceNow = (TextView) convertView.findViewById(R.id.groupPriceNow);
			holder.groupPriceOld = (TextView) convertView.findViewById(R.id.groupPriceOld);
			holder.groupPriceOldTag = (TextView) convertView.findViewById(R.id.groupPriceOldTag);
			holder.tvTime = (TimeView) convertView.findViewById(R.id.tvTime);
			holder.btnQiang = (Button) convertView.findViewById(R.id.btnQiang);

			convertView.setTag(holder);
		} else {
			holder = (HolderView1) convertView.getTag();
		}

		// In the single-item layout the whole row is the click target and carries its index in the
		// keyed tag.
		convertView.setOnClickListener(this);
		convertView.setTag(R.id.groupLogo, position);

		final ImageListBean bean = mData.get(position);
		holder.groupLogo.setImageURL(bean.getLogo(), true);
		holder.groupTitle.setText(bean.getTitle());
		holder.groupPriceNow.setText(bean.getPrice2());
		holder.groupPriceOld.setText(bean.getPrice1());
		// Both the old price and its label are drawn struck through.
		TextPaint p = holder.groupPriceOld.getPaint();
		p.setAntiAlias(true);
		p.setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);// 中划线
		p = holder.groupPriceOldTag.getPaint();
		p.setAntiAlias(true);
		p.setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);// 中划线
		// The button carries its bean so the click handler set by startQiang knows what to add.
		holder.btnQiang.setTag(mData.get(position));

		// Three states. Before the start time the countdown runs to the start and then switches to
		// the end time with buying enabled. Between start and end it counts down to the end in red
		// with buying on. After the end, buying is off.
		if (isOver(bean.getRegtime())) {
			if (isOver(bean.getEndtime())) {
				holder.tvTime.setSeed(bean.getEndtime(), 2);
				endQiang(holder.btnQiang);
			} else {
				holder.tvTime.setSeed(bean.getEndtime(), 2);
				startQiang(holder.btnQiang);
				final HolderView1 view = holder;
				TimeView.OnTimeOverListener overListener = new TimeView.OnTimeOverListener() {

					@Override
					public void over() {
						endQiang(view.btnQiang);
					}
				};
				holder.tvTime.setOverListener(overListener);
				holder.tvTime.setTextColor(Color.RED);
			}
		} else {
			holder.tvTime.setTextColor(Color.GRAY);
			holder.tvTime.setSeed(bean.getRegtime(), 1);
			holder.btnQiang.setBackgroundResource(R.drawable.qiang_not);
			// Before the start, the button only toasts that the sale has not begun.
			holder.btnQiang.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ToastShow.getInstance(mContext).show("抢购还未开始，敬请期待！");
				}
			});
			final HolderView1 view = holder;
			// When the start countdown ends, the row switches to counting down to the end and
			// enables the button; a nested listener disables the button when that countdown ends.
			TimeView.OnTimeOverListener overListener = new TimeView.OnTimeOverListener() {

				@Override
				public void over() {
					view.tvTime.setSeed(bean.getEndtime(), 2);
					startQiang(view.btnQiang);
					TimeView.OnTimeOverListener overListener = new TimeView.OnTimeOverListener() {

						@Override
						public void over() {
							endQiang(view.btnQiang);
						}

					};
					view.tvTime.setOverListener(overListener);
					view.tvTime.setTextColor(Color.RED);
				}
			};
			holder.tvTime.setOverListener(overListener);
		}

		return convertView;
	}

	@Override
	public void onClick(View v) {
		int position;
		if (TypeConstant.ID_1.equals(mTypeID)) {
			// Which tag holds the index depends on the layout, matching what each getView branch
			// stored.
			position = (Integer) v.getTag(R.id.groupLogo);
		} else {
			position = (Integer) v.getTag();
		}
		ImageListBean bean = mData.get(position);

		String mChid = bean.getIid();
		// Opens the content page with the item's iid, passing the bean for both trailing
		// arguments.
		new Skip(mContext).skipToGroupContentActivity(mChid, mType, mTypeID, "", bean, bean);
	}

	/**
	 * 加入购物车
	 * 
	 * @param bean
	 */
	private void addToShoppingCart(ImageListBean bean) {
		// Without a user id, the login screen opens with its extras and nothing is added.
		if (!isUserLogin()) {
			mContext.startActivity(new Intent(mContext, LoadOrRegister.class).putExtra("Extra", LoadOrRegister.TASK_FINISH)
					.putExtra("ExtraHasBack", true));

		} else {
			// A price of "0", or "0.0" that the list shows as no price, blocks the purchase; a null
			// price would throw here.
			if (bean.getPrice2().equals("0") || bean.getPrice2().equals("0.0")) {
				if (mToastShow == null) {
					mToastShow = new ToastShow(mContext);
				}
				mToastShow.show("暂无报价，不能购买，敬请期待！");
			} else {
				int isGroup = 0;
				// The cart request flags items of the group type with "1" and all others with "0".
				if (TypeConstant.GROUP.equals(mType)) {
					isGroup = 1;
				}

				// Created on first use and reused for later cart requests.
				if (mCommonAsyncTask == null) {
					mCommonAsyncTask = new Async(mContext);
				}

				mCommonAsyncTask.taskAddToShoppingCart(isGroup + "", bean.getGid() + "", null);
			}
		}
	}

	/**
	 * A user counts as logged in when the shared user id is not empty.
	 */
	protected boolean isUserLogin() {
		return !(HelpClass.isEmpty(AppShareData.userId));
	}

	/**
	 * true:已过时
	 * 
	 * @param time
	 * @return
	 */
	private boolean isOver(String time) {
		// Parses the time string and compares it with now in milliseconds; a time equal to now
		// counts as over.
		Date date = HelpClass.getDateByString(time);
		long m;

		Calendar c = Calendar.getInstance();
		long lonM = c.getTimeInMillis();

		c.setTime(date);
		m = c.getTimeInMillis();
		return m <= lonM;
	}

	/**
	 * Removes the click handler and shows the disabled button image.
	 */
	private void endQiang(Button btnQiang) {
		btnQiang.setOnClickListener(null);
		btnQiang.setBackgroundResource(R.drawable.qiang_not);
	}

	/**
	 * Shows the active image; a click adds the bean from the button's tag to the cart.
	 */
	private void startQiang(Button btnQiang) {
		btnQiang.setBackgroundResource(R.drawable.qiang);
		btnQiang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageListBean bean = (ImageListBean) v.getTag();
				addToShoppingCart(bean);
			}
		});
	}

	class HolderView0 {
		public XImageView imageViewList;
		public XImageView imageViewList1;
		public TextView textViewList;
		public TextView textViewList1;
		public TextView price;
		public TextView price1;
		public LinearLayout llFather;
		public LinearLayout llFather1;
	}

	class HolderView1 {
		public Button btnQiang;
		public XImageView groupLogo;
		public TextView groupTitle;
		public TextView groupPriceNow;
		public TextView groupPriceOld;
		public TextView groupPriceOldTag;
		public TimeView tvTime;
	}
}
