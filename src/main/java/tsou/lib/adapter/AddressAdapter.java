/*
 * Shows a list of addresses (name, phone, postcode, address) with one checked row and a delete
 * button per row, and deletes an address on the server in the background. getView binds each
 * AddressBean and reads mCheckedPosition to set the check box. A delete click resets that index if
 * needed and starts AddressDelAsync. On success the task toasts and calls the refresh listener so
 * the owner can reload the list. The checked index is state shared by getView, the delete click,
 * setCheckedPosiiton and getCheckedAddressId.
 */
package tsou.lib.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import luki.base.AppException;

import tsou.lib.R;
import tsou.lib.base.TsouAdapter;
import tsou.lib.bean.AddressBean;
import tsou.lib.config.TsouConfig;
import tsou.lib.protocol.Protocol;
import tsou.lib.util.HelpClass;
import tsou.lib.util.ServersPort;
import tsou.lib.util.ToastShow;

public class AddressAdapter extends TsouAdapter<AddressBean> {

	/**
	 * Index the selection falls back to (the first row), both at start and after the checked row
	 * is deleted.
	 */
	private static final int INIT_CHECKED_POSITION = 0;

	private int mCheckedPosition = INIT_CHECKED_POSITION;

	private ShoppingAdapter.ReflushListener reflushListener;

	public void setReflushListener(ShoppingAdapter.ReflushListener reflushListener) {
		this.reflushListener = reflushListener;
	}

	public AddressAdapter(Context context) {
		super(context);
	}

	@Override
	public boolean isNeedOnItemClick() {
		return true;
	}

	public void setCheckedPosiiton(int pos) {
		mCheckedPosition = pos;
	}

	/**
	 * Returns the id of the checked row's address; the list must hold at least mCheckedPosition +
	 * 1 items, or get throws.
	 */
	public String getCheckedAddressId() {
		return mData.get(mCheckedPosition).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final AddressBean data = getItem(position);

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_address, null);

			holder.mRealname = (TextView) convertView.findViewById(R.id.realname);
			holder.mPhone = (TextView) convertView.findViewById(R.id.tel);
			holder.mPostcode = (TextView) convertView.findViewById(R.id.postcode);
			holder.mAddress = (TextView) convertView.findViewById(R.id.address);
			holder.mCheckBox = (CheckBox) convertView.findViewById(R.id.checkBox);
			holder.mBtnDelete = (ImageView) convertView.findViewById(R.id.delete);
			// Created once per inflated row; it reads the row index from the button's tag, which
			// every bind rewrites, so a recycled row deletes the item it now shows.
			holder.mBtnDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int position = (Integer) v.getTag();
					// Deleting the checked row moves the check back to the first row; the list
					// itself is not changed here, only the server is asked to delete.
					if (mCheckedPosition == position) {
						mCheckedPosition = INIT_CHECKED_POSITION;
					}
					AddressBean data = mData.get(position);
					AddressDelAsync task = new AddressDelAsync();
					task.execute(data.getId());
				}
			});

			// The holder goes in the keyed tag because the plain tag is given the row position
			// just below.
			convertView.setTag(R.id.realname, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.realname);
		}
		convertView.setTag(Integer.valueOf(position));
		holder.mRealname.setText(data.getRealname());
		holder.mPhone.setText(data.getTel());
		holder.mPostcode.setText(data.getPostcode());
		holder.mAddress.setText(data.getAddress());

		// 处理CheckBox的状态
		if (position == mCheckedPosition) {
			/******** 2289 需要当前选中的地址高亮显示 */
			if (HelpClass.isEqual(TsouConfig.APP_CID, "2289","2361")) {
				// When APP_CID matches either listed id, the checked row shows its check box on a
				// gray background and other rows hide it on white; for other apps only the checked
				// state changes.
				holder.mCheckBox.setVisibility(View.VISIBLE);
				convertView.setBackgroundColor(Color.rgb(132, 132, 132));
			}
			holder.mCheckBox.setChecked(true);
		} else {
			if (HelpClass.isEqual(TsouConfig.APP_CID, "2289","2361")) {
				holder.mCheckBox.setVisibility(View.INVISIBLE);
				convertView.setBackgroundColor(Color.rgb(255, 255, 255));
			}
			holder.mCheckBox.setChecked(false);
		}

		// 设置删除按钮的位置
		holder.mBtnDelete.setTag(Integer.valueOf(position));

		return convertView;
	}

	class ViewHolder {
		private TextView mRealname;
		private TextView mPhone;
		private TextView mPostcode;
		private TextView mAddress;
		private ImageView mBtnDelete;
		private CheckBox mCheckBox;
	}

	class AddressDelAsync extends AsyncTask<String, Void, Integer> {

		@SuppressLint("NewApi")
		@Override
		protected Integer doInBackground(String... params) {
			int succes = -1;
			// Builds the delete URL from the address id passed to execute.
			String httpUrl = ServersPort.getInstance().Address_Del(params[0]);
			try {
				String JSONString = Protocol.getInstance(mContext).getJsonData(httpUrl);
				// Only a body of exactly "1" counts as success; null, empty, "[]" or any other
				// text leaves -1, as does an AppException from the request.
				if (JSONString == null || JSONString.isEmpty() || JSONString.equals("[]") || !JSONString.equals("1")) {

				} else {
					succes = 1;
				}
			} catch (AppException e) {
				e.printStackTrace();
			}
			return succes;
		}

		@Override
		protected void onPostExecute(Integer result) {
			ToastShow show = ToastShow.getInstance(mContext);
			// Runs on the UI thread; only a result of 1 toasts success and notifies the listener,
			// and only if one is set.
			if (result == 1) {
				show.show(R.string.deleteSuccess);
				if (reflushListener != null)
					reflushListener.reflush();
			} else {
				show.show(R.string.delete_error);
			}
		}
	}

}
