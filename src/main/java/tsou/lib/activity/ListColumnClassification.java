/*
 * Shows a channel list under an ad header and opens the chosen channel. onCreate reads the channel
 * id, builds the list and its adapter, replaces missing intent extras with empty strings, then
 * starts async loads for the ad and the channel list. The channel result fills mData and binds the
 * adapter. A row click maps back into mData and either stores an area and opens the home screen or
 * opens that channel's list screen.
 */
package tsou.lib.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import tsou.lib.R;
import tsou.lib.adapter.ListColumnAdapter;
import tsou.lib.base.AppShareData;
import tsou.lib.base.TsouAdapter;
import tsou.lib.base.TsouProtocolActivity;
import tsou.lib.bean.AsyncResult;
import tsou.lib.bean.ChannelBean;
import tsou.lib.common.Async;
import tsou.lib.config.TsouConfig;
import tsou.lib.util.Skip;
import tsou.lib.util.Utils;
import tsou.widget.ADLayout;
import tsou.widget.XListView;

/**
 * 栏目列表<br/>
 */
@Deprecated
public class ListColumnClassification extends TsouProtocolActivity implements AdapterView.OnItemClickListener{

	private ListView mXListView;
	private ADLayout mADLayout;
	private String mChid;

	private String mType;
	private String mTypeID;
	private String mExtra;
	
	private TsouAdapter<ChannelBean> mAdapter;
	private List<ChannelBean> mData = new ArrayList<ChannelBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		mChid = intent.getExtras().getString("ExtraChid");
		setContentView(R.layout.main_collection);
		init();
		initData();
		setListData();
	}

	private void init(){
		if(TsouConfig.APP_CID.equals("535"))
			mContainerLayout.setBackgroundResource(R.drawable.bg_inbody);
		
		mXListView = (ListView) findViewById(R.id.xListView);
		mADLayout = new ADLayout(mContext);
        ListView.LayoutParams p = new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, ListView.LayoutParams.MATCH_PARENT);
        mADLayout.setLayoutParams(p);
        mADLayout.setVisibility(View.GONE);
        // The header is added here, before setAdapter runs in the load callback, and starts hidden
        // as GONE.
        mXListView.addHeaderView(mADLayout);
        
		mXListView.setOnItemClickListener(this);
		
		try {
            //调用默认样式，如果有的话
            mAdapter = TsouConfig.ADAPTER_LISTCOLUMN.getConstructor(Context.class).newInstance(this);
            // Only a ListColumnAdapter gets calc2, which receives the list cast to XListView.
            if(mAdapter instanceof ListColumnAdapter)
            	((ListColumnAdapter)mAdapter).calc2((XListView) mXListView, 3);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	private void initData(){
		Intent intent = getIntent();
		mType = intent.getStringExtra("ExtraType");
		mTypeID = intent.getStringExtra("ExtraTypeID");
		// Overwrites the id read in onCreate, so a missing channel id becomes an empty string
		// before setListData passes it to both loads.
		mChid = intent.getStringExtra("ExtraChid");
		mExtra = intent.getStringExtra("Extra");
		mType = mType == null ? "" : mType; 
		mTypeID = mTypeID == null ? "" : mTypeID; 
		mChid = mChid == null ? "" : mChid; 
		mExtra = mExtra == null ? "" : mExtra;
	}

	public void setListData() {
		Utils.onCreateDialog(this);
		mCommonAsyncTask.taskInitAD(mADLayout, mChid, null);
		
		mCommonAsyncTask.taskInitChannel(mServersPort.Channel_List(mChid), new Async.TaskStatusListener<AsyncResult<ChannelBean>>() {

			@Override
			public void onResult(AsyncResult.ResultType status, AsyncResult<ChannelBean> result,Async.LoadedFrom loadedFrom) {
				// The loading dialog is closed on every result.
				if(status == AsyncResult.ResultType.SUCCESS){
					// Results are appended, so each successful load adds rows to what mData
					// already holds.
					mData.addAll(result.list);
					// The type and type id from the intent are set on the adapter before refresh
					// hands it the rows.
					mAdapter.setType(mType, mTypeID);
					mAdapter.refresh(mData);
					mXListView.setAdapter(mAdapter);
				}
				Utils.onfinishDialog();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The ADLayout header occupies row 0, so the clicked row is shifted back by the header
		// count to index mData; a click on the header itself gives a negative position and is
		// ignored.
		position -=  mXListView.getHeaderViewsCount();
		if(position < 0) return;
		// When contentSign marks the first home screen, the row's area is stored in shared data
		// and the home activity opens instead of the channel list.
		if(AppShareData.contentSign.equals("FirstMainHomeActivity")){
			String area = mData.get(position).getArea();
			AppShareData.area = area;
			Intent intent = new Intent(mContext,MainHomeActivity.class);
			startActivity(intent);
			return;
		}
		
		new Skip(this).skipToListActivity(mData.get(position));
	}
}
