/*
 * Base list adapter for TsouBean items that accumulates pages of data. Each refresh appends a
 * batch and advances the page counter, and clear empties the list and resets the counter. onClick
 * reads the tapped view's tag and hands it to Skip to open a list or content screen, using the
 * type set through setType.
 */
package tsou.lib.base;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import tsou.lib.bean.ChannelBean;
import tsou.lib.util.Skip;
import tsou.widget.XListView;

public abstract class  TsouAdapter<T extends TsouBean> extends BaseAdapter implements View.OnClickListener {

	protected String TAG = "MainListViewAdapter";

	protected Context mContext;

	protected List<T> mData;
	
	/**
	 * Counter increments on every refresh, including the constructor's empty one. Example: new
	 * TsouAdapter(ctx) leaves 1; loading one page makes it 2; clear resets it to 1.
	 */
	protected int mPageIndex;
	
	protected String mType;	
	protected String mTypeID;
	
	/**
	 * 搜索Str
	 */
	protected String mSearchStr;
	
	public String getmSearchStr() {
		return mSearchStr;
	}

	public void setmSearchStr(String mSearchStr) {
		this.mSearchStr = mSearchStr;
	}

	public TsouAdapter(Context context) {
		mContext = context;
		mData = new ArrayList<T>();

		TAG = this.getClass().getSimpleName();
		// Even an empty refresh advances mPageIndex, so the one-argument constructor starts at 1
		// and the two-argument one at 2.
		refresh(new ArrayList<T>());
	}

	public TsouAdapter(Context context, List<T> dataSource) {
		this(context);
		refresh(dataSource);
	}

	public TsouAdapter<T> refresh(List<T> dataSource) {
		// A null batch is logged and treated as empty, so the page counter still advances.
		if (null == dataSource) {
			Log.e(TAG, "Adapter dataSource is null");
			dataSource = new ArrayList<T>();
		}
		mPageIndex++;
		mData.addAll(dataSource);
		notifyDataSetChanged();
		return this;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public T getItem(int position) {
		return mData.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Returns the live list, so edits through it change what the adapter shows without notifying
	 * it.
	 */
	public final List<T> getList() {
		return null != mData ? mData : new ArrayList<T>();
	}

	public final TsouAdapter<T> clear() {
		mPageIndex = 1;
		mData.clear();
		notifyDataSetChanged();
		return this;
	}

	public final int getPageIndex() {
		return mPageIndex;
	}

	public final TsouAdapter<T> setType(String type,String typeId) {
		this.mType = type;
		this.mTypeID=typeId;
		return this;
	}

	public boolean isNeedOnItemClick() {
		return true;
	}

	public  Type getTypeToken() {
		return new TypeToken<ArrayList<T>>() {
		}.getType();
	};

	@Override
	public void onClick(View v) {
		Skip skip=new Skip(mContext);
		Object data = v.getTag();
		if (null != data) {
			// ChannelBean tags are tested before the general TsouBean case and open a list screen.
			// Other TsouBean tags open content using mType. Null or other tags do nothing.
			if (data instanceof ChannelBean) {
				skip.skipToListActivity((ChannelBean) v.getTag());
			} else if (data instanceof TsouBean) {
				TsouBean bean = (TsouBean) data;
				skip.skipToContentActivity(mType, "", bean);
			}
		}

	}

	protected XListView mXListView;

	public XListView getmXListView() {
		return mXListView;
	}

	public void setmXListView(XListView mXListView) {
		this.mXListView = mXListView;
	}
	
	private boolean ismyneedsdata;
	private boolean isHome;
	/****
	 * 由子类按需实现
	 * @param xListView
	 * @param position
	 */
	public void calc2(XListView xListView,int position){
		
	}

	public boolean isIsmyneedsdata() {
		return ismyneedsdata;
	}

	public void setIsmyneedsdata(boolean ismyneedsdata) {
		this.ismyneedsdata = ismyneedsdata;
	}

	public boolean isHome() {
		return isHome;
	}

	public void setHome(boolean isHome) {
		this.isHome = isHome;
	}
	
	
}
