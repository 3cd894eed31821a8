/*
 * Shows the shopping cart list, keeps a running price total, and passes the cart on to an address
 * screen for ordering. onCreate builds the views, then setListData shows a dialog and submits
 * CollectListTask. That task fetches JSON on a worker thread, parses it with Gson into the shared
 * list, and posts a message that mHandler handles on the UI thread. While the activity is resumed,
 * a receiver for "Broadcast_price" adds price deltas to sum and may call flushData, which rewrites
 * the checks array, stores it in SharedPreferences and reloads the list.
 */
package tsou.lib.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import luki.base.AppException;

import org.json.JSONArray;

import tsou.lib.R;
import tsou.lib.adapter.ShoppingAdapter;
import tsou.lib.base.TsouAdapter;
import tsou.lib.base.TsouProtocolActivity;
import tsou.lib.bean.ShoppingBean;
import tsou.lib.config.StaticConstant;
import tsou.lib.config.TsouConfig;
import tsou.lib.config.TypeConstant;
import tsou.lib.task.Task;
import tsou.lib.task.TaskManager;
import tsou.lib.util.HelpClass;
import tsou.lib.util.Skip;
import tsou.lib.util.Utils;
import tsou.widget.XListView;

public class MainShopcartActivity extends TsouProtocolActivity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		View.OnClickListener {
	
	/**
	 * Message codes posted to mHandler; 1000 means an empty response and 0 means a failed request.
	 */
	public static final int DELETE_DATA_END = 1003;
	public static final int NEWSLISTBEAN_DATA_END = 1001;
	private XListView mXListView;
	private String httpUrl;
	private List<ShoppingBean> list;
	private TsouAdapter mAdapter;
	boolean isRefresh = false;
	boolean isFirstRun = true;
	private RelativeLayout rlFooter;
	private TextView tvTotal;
	private Button btnOrder;
    private MyBroadcastreceiver receiver;
    /**
     * Public and static, so other classes can reach the per-row flags through the class; sized N
     * in onCreate, zeroed in onActivityResult and shifted left by delete.
     */
    public static int [] checks;
    private static int check;
    /**
     * Rebuilt on each CheckedCount call and sent with the order intent.
     */
    private static List<ShoppingBean>uncheckedList;//未选中的商品集合
    
    
	public MainShopcartActivity() {
		list = new ArrayList<ShoppingBean>();
	}
	private String deleteCode;
	/**
	 * -100 marks "no row chosen": DELETE_DATA_END removes a row only when item differs from it.
	 */
	private int item = -100;
	private boolean ifFinish = false;
	/**
	 * Capacity of checks and array, and the length of every array getCheckArray returns.
	 */
	private int N = 100;
	private int zeroCount;
	public static int[] array;
	public ShoppingAdapter.ReflushListener reflushListener = new ShoppingAdapter.ReflushListener() {
		
		
		@Override
		public void reflush(int task, int position) {
		}
		
		@Override
		public void reflush() {
			
		}
	};
	/**
	 * Shifts entries left from num, overwriting array[num]; e.g. [5,6,7,0,...] with num 1 and n
	 * 100 becomes [5,7,0,...]. The loop stops before index n-2, and an out-of-range num leaves the
	 * array unchanged.
	 */
	private void delete(int [] array,int num,int n){
		if (num < 0 || num >= array.length) {
			return;
		}
		for(int i = num;i<n-2 && i+1<array.length;i++){
			array[i] = array[i+1];
		}
	}
	/**
	 * Writes each int as one element of a JSON array string under the key "checkarray"; commit
	 * writes synchronously before returning.
	 */
	public void saveCheckArray(int[] array) {
		SharedPreferences sp = getSharedPreferences("checkarray", MODE_PRIVATE);
		JSONArray jsonArray = new JSONArray();
		for (int i : array) {
			jsonArray.put(i);
		}
		SharedPreferences.Editor ed = sp.edit();
		Log.i("dong", jsonArray.toString());
		ed.putString("checkarray", jsonArray.toString());
		ed.commit();
	}
	/**
	 * Returns an N-length array whose leading slots hold the stored values and whose other slots
	 * are zero. If parsing fails, or the stored array has more than N entries, the catch returns
	 * the values filled so far.
	 */
	public int[] getCheckArray() {
		SharedPreferences sp = getSharedPreferences("checkarray", MODE_PRIVATE);
		int[] res = new int[N];
		Arrays.fill(res, 0);

		try {
			JSONArray jsonArray = new JSONArray(sp.getString("checkarray", "[]"));
			for (int i = 0; i < jsonArray.length(); i++) {
				res[i] = jsonArray.getInt(i);
			}
			return res;
		} catch (Exception e) {
			e.printStackTrace();
			return res;
		}
	}
	/**
	 * Created while the activity is constructed, so handleMessage runs on that thread. Each
	 * message ends the request, closes the dialog and stops load-more, whatever its code.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ifFinish = false;
			switch (msg.what) {
			
			case NEWSLISTBEAN_DATA_END:
				mAdapter.refresh(list);
				// An empty cart hides the footer with the total and the order button.
				if(list.size() == 0){
					rlFooter.setVisibility(GONE);
				}
				break;
			case DELETE_DATA_END:
				if (deleteCode.equals("0")) {
					mToastShow.show(R.string.delete_error);
				} else if (deleteCode.equals("1") && item != -100) {
					mAdapter.getList().remove(item);
					mAdapter.notifyDataSetChanged();
				}
				break;
			case 1000:
				mToastShow.show(R.string.not_data);
				break;
			}
			Utils.onfinishDialog();
			mXListView.stopLoadMore();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_shopcart);
		 // Both arrays are reallocated, all zero, on each create.
		 checks = new int[N];
		 array = new int[N];
		try {
			initView();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		setListData();
	}

	/**
	 * Without a connection nothing is shown or loaded. httpUrl is kept in a field so the task can
	 * read it.
	 */
	public void setListData() {
		if (Utils.isConnect(this)) {
			Utils.onCreateDialog(this);
			httpUrl = mServersPort.Cart_List();
			ifFinish = true;
			TaskManager.getInstance().submit(new CollectListTask(Task.TASK_PRIORITY_HEIGHT));
		}
	}

	class CollectListTask extends Task {

		public CollectListTask(int priority) {
			super(priority);
		}

		@Override
		protected void doTask() {
			String newsListString;
			try {
				// The adapter's page index is appended straight onto the cart URL.
				newsListString = mProtocol.getJsonData(httpUrl
						+ mAdapter.getPageIndex());
				// Null, empty and "[]" count as no data; list then keeps its old contents.
				if (newsListString == null || newsListString.equals("") || newsListString.equals("[]")) {
					MainShopcartActivity.this.mHandler.sendEmptyMessage(1000);
				}else{
					Type genricType = new TypeToken<ArrayList<ShoppingBean>>() {
					}.getType();
					Gson gson = new Gson();
					// Clearing before addAll replaces the cart instead of appending a page; the
					// adapter is given the new list on the handler thread.
					list.clear();
					list.addAll(gson.fromJson(
							newsListString, genricType));
					MainShopcartActivity.this.mHandler
							.sendEmptyMessage(NEWSLISTBEAN_DATA_END);
				}
			} catch (AppException e) {
				e.printStackTrace();
				// No case takes 0: the handler only ends the request and closes the dialog.
				MainShopcartActivity.this.mHandler.sendEmptyMessage(0);
			}

		}
	}
	@SuppressWarnings("unchecked")
	private void initView() throws IllegalArgumentException,
			InstantiationException, IllegalAccessException,
			InvocationTargetException, NoSuchMethodException {
		// getParent is non-null when this activity is embedded in a parent activity, so the back
		// button is hidden there.
		if (this.getParent()!=null) {
			mMainLeftView.setVisibility(View.GONE);
		}else{
			mMainLeftView.setVisibility(View.VISIBLE);
		}
		mMainTitleView.setText("购物车");
		mMainRightView.setVisibility(View.VISIBLE);
		mMainRightView.setText("订单");
		mMainRightView.setOnClickListener(this);
		if(HelpClass.isEqual(TsouConfig.APP_CID, "2289","2361")){
			mMainRightView.setVisibility(View.GONE);
		}
		mMainLeftView.setOnClickListener(this);
		mXListView = (XListView) findViewById(R.id.xListView);
		
		// The adapter class comes from config and is built by reflection through its Context
		// constructor; the reflective exceptions are the ones onCreate catches.
		mAdapter = TsouConfig.ADAPTER_SHOPPING.getConstructor(
				Context.class).newInstance(this);
		mAdapter.setmXListView(mXListView);
		mXListView.setAdapter(mAdapter);
		rlFooter = (RelativeLayout) findViewById(R.id.shopping_footer);
		rlFooter.setVisibility(VISIBLE);
		tvTotal = (TextView) findViewById(R.id.tvTotal);
		// sum is still 0.0f here, so the label starts at the zero total.
		tvTotal.setText(mContext.getString(R.string.total) + sum
				+ mContext.getString(R.string.yuan));
		btnOrder = (Button) findViewById(R.id.btnOrder);
		btnOrder.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ShoppingBean item = (ShoppingBean) mAdapter.getList().get(position);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {

		return false;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.main_left_img) {
			finish();
		} else if (v.getId() == R.id.main_right_btn) {
			Intent intent = new Intent(this,MainOrderActivity.class);
			intent.putExtra("ExtraHasBack", true);
			startActivity(intent);
		}else if(v.getId() == R.id.btnOrder){
			if(mAdapter.isEmpty()){
				mToastShow.show("您还没有选择任何商品");
				return;
			}
			// Refreshes check and uncheckedList before the test below.
			CheckedCount();
			if(check == 0){
				mToastShow.show("您还没有选择任何商品");
			}else{
				Intent intent = new Skip(MainShopcartActivity.this).getListIntent(TypeConstant.ADDRESS, TypeConstant.ID_0, "", getString(R.string.address)).putExtra("ExtraHasRight", true);
				Bundle bundle = new Bundle();
				// The unchecked goods go to the next screen. Request code 100 brings the result
				// back to onActivityResult, which reloads the cart.
				bundle.putSerializable("uncheckedList", (Serializable)uncheckedList);
				intent.putExtras(bundle);
				intent.putExtra("total", sum);
				startActivityForResult(intent, 100);
			}
		}
	}
	/**
	 * Counts checked items and collects the rest; e.g. three items with only the first checked
	 * gives check 1 and two items in uncheckedList.
	 */
	public int CheckedCount(){
		check = 0;
		uncheckedList = new ArrayList<ShoppingBean>();
		for(int i=0;i<list.size();i++){
			ShoppingBean data = list.get(i);
			if(data.isIschecked()){
				check++;
			}else{
				uncheckedList.add(data);
			}
		}
		return check;
	}
	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the register call in onResume, so price broadcasts count only while this
		// screen is in front.
		unregisterReceiver(receiver);
	}
	public float sum = 0.0f;
	@Override
	public void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter("Broadcast_price");
        // A new receiver is made on each resume, matching the unregister in onPause.
        receiver = new MyBroadcastreceiver();//创建这个类的对象  
        registerReceiver(receiver,filter);
	}
	
	/**
	 * Adds a price delta to sum. A negative delta is dropped while sum is 0, so removing items
	 * from an empty total cannot go below zero. E.g. 10 + 2.5 shows "12.50"; 2.5 - 2.5 reaches the
	 * else branch, showing 0.0.
	 */
	public void setTotalMoney(float temp) {
		if (sum == 0 && temp < 0) {
			return;
		}
		sum += temp;
		if (sum != 0) {
			tvTotal.setText(getString(R.string.total)
					+ String.format("%.2f", sum) + getString(R.string.yuan));
		}else{
			tvTotal.setText(getString(R.string.total)+ 0d
					+ getString(R.string.yuan));
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		Log.i("dong", "--MainShopcartActivity----resultCode------" + resultCode
				+ "---requestCode-------" + requestCode);
		// FINISH_CODE leaves the cart as it is; any other result clears the flags and reloads.
		if(resultCode == StaticConstant.FINISH_CODE){
			return;
		}
		for(int i = 0;i<checks.length;i++){
			checks[i] = 0;
		}
		mAdapter.clear();
		flushData(2, 0);
		super.onActivityResult(requestCode, resultCode, data);
	}
	public class MyBroadcastreceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The defaults make a broadcast with no extras add 0 to the total and skip reloading.
			// The position default of 100 equals N, so delete would return at once.
			float price = intent.getFloatExtra("price", 0);
			setTotalMoney(price);
			int reflush = intent.getIntExtra("reflush", 0);
			int position = intent.getIntExtra("position", 100);
			if(reflush == 1){
				flushData(1, position);
			}else if(reflush == 2){
				flushData(2, 0);
			}
		}
	}
	/**
	 * Task 1 removes the flag at position before saving; any other task only saves and reloads.
	 * When all N stored flags are zero, the total is reset and relabelled before the list is
	 * cleared and fetched again.
	 */
	public void flushData(int task, int position) {
		if(task == 1){
			delete(checks, position,N);
		}
		saveCheckArray(checks);
		array = getCheckArray();
		zeroCount = 0;
		for(int i=0;i<array.length;i++){
			if(array[i] == 0){
				zeroCount++;
			}
		}
		if(zeroCount == N){
			sum = 0.0f;
			setTotalMoney(sum);
		}
		mAdapter.clear();
		setListData();;
		
	}
	
}
