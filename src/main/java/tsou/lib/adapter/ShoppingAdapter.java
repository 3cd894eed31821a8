/*
 * Binds shopping-cart items to list rows and lets the user delete an item, change its quantity
 * through a number picker, tick it for the total, or, when editing is off, redeem a group-buy
 * item. Server calls run in AsyncTasks that count only a response of exactly "1" as success.
 * Results go out as an intent with action "Broadcast_price" that carries a price delta and a
 * "reflush" kind (0 checkbox, 1 delete, 2 quantity), and a ReflushListener is told to reload.
 * Check state is shared by position with MainShopcartActivity's static checks and array arrays.
 * Per-position counts are kept in currentNums and originalNums.
 */
package tsou.lib.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import luki.base.AppException;

import org.json.JSONArray;

import tsou.lib.R;
import tsou.lib.activity.MainShopcartActivity;
import tsou.lib.base.TsouAdapter;
import tsou.lib.bean.AsyncResult;
import tsou.lib.bean.OrderBean;
import tsou.lib.bean.ShoppingBean;
import tsou.lib.config.TsouConfig;
import tsou.lib.protocol.Protocol;
import tsou.lib.util.HelpClass;
import tsou.lib.util.ServersPort;
import tsou.lib.util.ToastShow;
import tsou.widget.XImageView;
import tsou.widget.numberpicker.NumberPickerDialog;

public class ShoppingAdapter extends TsouAdapter<ShoppingBean> {

	/**
	 * Intent action of every broadcast this adapter sends; receivers read the "price" and
	 * "reflush" extras and, for some kinds, "position" and "num".
	 */
	public static final String action = "Broadcast_price";
	protected Protocol mProtocol;
	protected ServersPort mServersPort;
	private int currentNum;
	private int originalNum;
	private ReflushListener reflushListener;
	/**
	 * Capacity of the per-position count arrays; getView writes currentNums[position], so a
	 * position of 100 or more throws ArrayIndexOutOfBoundsException.
	 */
	private int N = 100;
	/**
	 * Count per row position that checkbox and delete price deltas are multiplied by.
	 */
	private int[] currentNums;
	/**
	 * Last confirmed count per position; a quantity change is priced as the difference from this
	 * value.
	 */
	private int[] originalNums;
	/**
	 * Read only while editing is off and TsouConfig.GROUP_ORDER_ISUSE is true, where its send and
	 * pay status decide whether the group-use button is hidden.
	 */
	private OrderBean orderbean;

	public void setReflushListener(ReflushListener reflushListener) {
		this.reflushListener = reflushListener;
	}

	/**
	 * When false, rows inflated afterwards hide the delete button and get a disabled quantity
	 * field with no background.
	 */
	private boolean mEnableItemOption = true;

	/**
	 * Editable-cart constructor: turns edit mode on and takes the Protocol and ServersPort
	 * singletons.
	 */
	public ShoppingAdapter(Context context) {
		super(context);
		mEnable = true;
		mProtocol = Protocol.getInstance(context);
		mServersPort = ServersPort.getInstance();
		currentNums = new int[N];
		originalNums = new int[N];
	}

	/**
	 * Leaves mEnable at its default false, so rows bind in read-only mode with the group-use logic
	 * until enableEdit(true) is called.
	 */
	public ShoppingAdapter(Context context, boolean enableItemOption) {
		super(context);
		mEnableItemOption = enableItemOption;
		currentNums = new int[N];
		originalNums = new int[N];
	}

	private boolean mEnable;

	/**
	 * Takes effect for each row the next time getView binds it.
	 */
	public void enableEdit(boolean enable) {
		mEnable = enable;
	}

	public void setOrderBean(OrderBean orderbean) {
		this.orderbean = orderbean;
	}

	/**
	 * Resets the bean's checked flag, reloads both counts from the bean's num string, and inflates
	 * or reuses the row. It then restores check state from MainShopcartActivity.array and sets
	 * texts and the logo; a non-numeric num makes parseInt throw NumberFormatException.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		final ShoppingBean data = mData.get(position);
		data.setChecked(0);

		// Both counts are reset from the bean on every bind, so the next quantity change is
		// measured from the count shown now.
		currentNums[position] = Integer.parseInt(data.getNum());
		originalNums[position] = Integer.parseInt(data.getNum());

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.list_item_shop_cart, null);

			holder.mLogo = (XImageView) convertView.findViewById(R.id.logo);
			holder.mTitle = (TextView) convertView.findViewById(R.id.title);
			holder.mPrice = (TextView) convertView.findViewById(R.id.price);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.checkBox);

			holder.group_use = (Button) convertView
					.findViewById(R.id.group_use);

			// 设置删除按钮点击事件
			holder.mBtnDelete = convertView.findViewById(R.id.delete);
			// Listeners are attached only when the row view is first inflated, so the click
			// handlers read the position of the row now shown from the holder and the data from
			// mData or the view tag at click time.
			holder.mBtnDelete.setTag(data);
			holder.mBtnDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Skips the click if the list has shrunk below this row's position.
					if (holder.position < mData.size()) {
						ShoppingBean data = mData.get(holder.position);
						Params params = new Params();
						// Task 1 sends onPostExecute to the delete branch; priceDelete and num
						// carry what the receiver needs to correct the total.
						params.url = "Cart_Del?id=" + data.getId();
						params.task = 1;
						params.priceDelete = data.getPrice();
						params.num = Integer.parseInt(data.getNum());
						params.position = holder.position;
						params.check = data.getChecked();
						Async async = new Async();
						async.execute(params);
					}
				}
			});

			holder.mNum = (EditText) convertView.findViewById(R.id.num);
			holder.mNum.setTag(data);
			holder.mNum.setEnabled(true);
			holder.mNum.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					if (holder.position < mData.size()) {
						ShoppingBean data = (ShoppingBean) v.getTag();
						// Group-buy items (isGroup "1") must stay at quantity 1, so the picker is
						// not opened.
						if (data.getIsGroup().equals("1")) {
							ToastShow.getInstance(mContext).show("团购购买数量只能为1");
						} else {
							int num = Integer.valueOf(data.getNum());
							NumberPickerDialog dialog = new NumberPickerDialog(
									mContext, android.R.style.Theme_Dialog, num);
							dialog.setOnNumberSetListener(new NumberPickerDialog.OnNumberSetListener() {

								@Override
								public void onNumberSet(int selectedNumber) {
									// Reads the tag again when a number is chosen, because the tag
									// is refreshed on each bind and may now hold another row's
									// bean.
									ShoppingBean data = (ShoppingBean) v
											.getTag();
									Params params = new Params();
									// Task 2 sends onPostExecute to the quantity branch, which
									// prices the change using params.price.
									params.url = "Cart_Num?id=" + data.getId()
											+ "&num=" + selectedNumber;
									params.task = 2;
									params.num = selectedNumber;
									params.price = data.getPrice();
									params.position = holder.position;
									params.check = data.getChecked();
									Async async = new Async();
									async.execute(params);
								}
							});
							dialog.show();
						}
					}
				}
			});

			holder.checkBox.setTag(data);

			// Read-only rows.
			if (!mEnableItemOption) {
				holder.mNum.setBackgroundDrawable(null);
				holder.mBtnDelete.setVisibility(View.GONE);
				holder.mNum.setEnabled(false);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Reattached on every bind so position always matches the row now shown.
		holder.checkBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CheckBox check = (CheckBox) v;
				ShoppingBean data = mData.get(position);
				float temp;
				// Ticking with price "12.5" and currentNums 3 broadcasts 37.5; unticking the same
				// row broadcasts -37.5, both with reflush 0.
				if (check.isChecked()) {
					data.setChecked(1);
					// array drives the checkbox state on rebind, and checks decides in Async
					// whether a delete or quantity change alters the total.
					MainShopcartActivity.checks[position] = 1;
					MainShopcartActivity.array[position] = 1;
					data.setIschecked(true);
					temp = Float.parseFloat(data.getPrice())
							* currentNums[position];
				} else {
					data.setChecked(0);
					MainShopcartActivity.checks[position] = 0;
					MainShopcartActivity.array[position] = 0;
					temp = -Float.parseFloat(data.getPrice())
							* currentNums[position];
					data.setIschecked(false);
				}
				Intent it = new Intent(action);
				it.putExtra("price", temp);
				it.putExtra("reflush", 0);
				mContext.sendBroadcast(it);
			}
		});

		if (mEnable) {
			holder.mBtnDelete.setVisibility(View.VISIBLE);
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.mNum.setEnabled(true);
			// Restores the checkbox from the shared array so a recycled view does not keep another
			// row's tick.
			if (MainShopcartActivity.array[position] == 0) {
				holder.checkBox.setChecked(false);
				MainShopcartActivity.checks[position] = 0;
				data.setIschecked(false);
			} else {
				holder.checkBox.setChecked(true);
				data.setIschecked(true);
				MainShopcartActivity.checks[position] = 1;
			}

		} else {
			holder.mBtnDelete.setVisibility(View.GONE);
			holder.checkBox.setVisibility(View.GONE);
			holder.mNum.setEnabled(false);
			// Because of short-circuiting, orderbean is only read when GROUP_ORDER_ISUSE is true;
			// the use button is hidden when both status checks pass.
			if (TsouConfig.GROUP_ORDER_ISUSE
					&& HelpClass.isEqual(orderbean.getSendStatus(), "0", "1")
					&& orderbean.getPayStatus().equals("0")) {
				holder.group_use.setVisibility(View.GONE);
			} else if (data.getIsGroup().equals("1")) {
				// Items whose isused passes the HelpClass check against "0" and "-1" get an active
				// use button; any other group-buy item shows a non-clickable 已使用 label.
				if (HelpClass.isEqual(data.getIsused(), "0", "-1")) {
					holder.group_use.setVisibility(View.VISIBLE);
					holder.group_use.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							AlertDialog.Builder b = new AlertDialog.Builder(
									mContext).setTitle("提示").setMessage(
									"要确认使用吗？");
							b.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@SuppressWarnings("unchecked")
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											// Calls OrderDetail_Use with the item id and use pass;
											// the result is 1 only for an exact "1" response, and
											// null, empty, "[]" or an AppException give -1.
											new AsyncTask<String, Void, Integer>() {

												@SuppressLint("NewApi")
												@Override
												protected Integer doInBackground(
														String... params) {
													String httpUrl = ServersPort
															.getInstance()
															.OrderDetail_Use(
																	params[0],
																	params[1]);
													try {
														String JSONString = Protocol
																.getInstance(
																		mContext)
																.getJsonData(
																		httpUrl);
														if (JSONString != null) {
															if (!JSONString
																	.isEmpty()
																	&& !JSONString
																			.equals("[]")) {
																if (JSONString
																		.equals("1")) {
																	return 1;
																} else {
																	return -1;
																}
															} else {
																return -1;
															}
														} else {
															return -1;
														}
													} catch (AppException e) {
														e.printStackTrace();
														return -1;
													}
												}

												@Override
												protected void onPostExecute(
														Integer result) {
													if (result == 1) {
														ToastShow
																.getInstance(
																		mContext)
																.show("使用成功");
													} else {
														ToastShow
																.getInstance(
																		mContext)
																.show("使用失败");
													}

													// The listener is told to reload whether the use
													// succeeded or failed.
													if (reflushListener != null) {
														reflushListener
																.reflush();
													}
												};
											}.execute(data.getId(),
													data.getUsepass());

										}
									}).setNeutralButton("取消",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int whichButton) {
													dialog.cancel();
												}
											}).show();
						}
					});
				} else {
					holder.group_use.setVisibility(View.VISIBLE);
					holder.group_use.setClickable(false);
					holder.group_use.setText("已使用");
				}
			} else {
				holder.group_use.setVisibility(View.GONE);
			}
		}

		// Set last so the delete and quantity handlers, attached only at inflation, act on the row
		// this view now shows.
		holder.position = position;
		holder.mBtnDelete.setTag(data);
		holder.mNum.setTag(data);
		holder.mNum.setText(data.getNum());
		holder.mTitle.setText(data.getTitle());
		holder.mPrice.setText(data.getPrice());
		String image_url = data.getLogo();
		holder.mLogo.setImageURL(image_url);

		return convertView;
	}

	/**
	 * Caches a row's views plus the position it was last bound to.
	 */
	public static class ViewHolder {
		private XImageView mLogo;
		private TextView mTitle, mPrice;
		private View mBtnDelete;
		private EditText mNum;
		private Button group_use;
		private CheckBox checkBox;
		private int position;
	}

	/**
	 * Runs one cart request off the UI thread. doInBackground returns 1 only when the body is
	 * exactly "1", and -1 otherwise or on AppException; onPostExecute then updates totals by task.
	 */
	class Async extends AsyncTask<Params, Void, Integer> {

		Params mParams;

		@SuppressLint("NewApi")
		@Override
		protected Integer doInBackground(Params... params) {
			// Kept for onPostExecute, which reads task, position, prices and num from it.
			mParams = params[0];
			try {
				String JSONString = Protocol.getInstance(mContext).getJsonData(
						mParams.url);
				if (JSONString != null) {
					if (!JSONString.isEmpty() && !JSONString.equals("[]")) {
						if (JSONString.equals("1")) {
							return 1;
						} else {
							return -1;
						}
					} else {
						return -1;
					}
				} else {
					return -1;
				}
			} catch (AppException e) {
				e.printStackTrace();
				return -1;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			ToastShow show = ToastShow.getInstance(mContext);
			if (mParams.task == 1) {
				if (result == 1) {
					show.show(R.string.deleteSuccess);
					float temp = 0;
					// Only a ticked row lowers the total; price "8" with currentNums 2 sends -16,
					// an unticked row sends 0.
					if (MainShopcartActivity.checks[mParams.position] == 1) {
						temp = -Float.parseFloat(mParams.priceDelete)
								* currentNums[mParams.position];
					}
					Intent it = new Intent(action);
					it.putExtra("price", temp);
					// Kind 1 with the position tells the receiver to drop that row; the listener
					// gets (1, position).
					it.putExtra("reflush", 1);
					it.putExtra("position", mParams.position);
					it.putExtra("num", mParams.num);
					mContext.sendBroadcast(it);
					if (reflushListener != null) {
						reflushListener.reflush(1, mParams.position);
					}
				} else {
					show.show(R.string.delete_error);
				}
			} else {
				if (result == 1) {
					show.show("购买数量修改成功");
					Intent it = new Intent(action);
					float temp = 0;
					// Price "2.0" with originalNums 5: new count 3 sends -4.0, count 7 sends 4.0,
					// and an unchanged count sends 0. An unticked row sends no price extra.
					if (MainShopcartActivity.checks[mParams.position] == 1) {
						if (mParams.num < originalNums[mParams.position]) {
							temp = -Float.parseFloat(mParams.price)
									* (originalNums[mParams.position] - mParams.num);
						} else if (mParams.num != originalNums[mParams.position]) {
							temp = Float.parseFloat(mParams.price)
									* (mParams.num - originalNums[mParams.position]);
						}

						it.putExtra("price", temp);
					}
					it.putExtra("reflush", 2);
					it.putExtra("num", mParams.num);
					mContext.sendBroadcast(it);
					// After success the new count becomes both the current count and the original
					// that the next change is measured from.
					currentNums[mParams.position] = mParams.num;
					originalNums[mParams.position] = mParams.num;
					if (reflushListener != null) {
						reflushListener.reflush(2, 0);
					}
				} else {
					show.show("购买数量修改失败");
				}
			}
		}
	}

	/**
	 * The two-argument form is called after a delete with (1, position) and after a quantity
	 * change with (2, 0); the no-argument form after a group-use attempt.
	 */
	public interface ReflushListener {
		public void reflush(int reflushType, int position);

		public void reflush();
	}

	/**
	 * Settings for one Async request; task 1 means delete and any other value means quantity
	 * change.
	 */
	class Params {
		private AsyncResult.ResultType type;
		int task;
		String url;
		int position;
		String priceDelete;
		String price;
		int num;
		private int check;
	}

	/**
	 * Writes the array as a JSON string, for example {1,0,1} as "[1,0,1]", under key "checkarray"
	 * in the prefs file of the same name, replacing the previous value; commit writes
	 * synchronously.
	 */
	public void saveCheckArray(int[] array) {
		SharedPreferences prefs = mContext.getSharedPreferences("checkarray",
				Context.MODE_PRIVATE);
		JSONArray jsonArray = new JSONArray();
		for (int b : array) {
			jsonArray.put(b);
		}
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("checkarray", jsonArray.toString());
		editor.commit();
	}
}
