/*
 * Shows order rows, each with a button whose action depends on the order's pay status. When the
 * status is "0", the button starts a payment. If APP_IS_MOBILE_QUICK is set, it first fetches the
 * order's detail items into the shared list field, builds a description from their titles in Des,
 * then calls PayUtils. Otherwise it opens WebViewShow on a server payment page. For any other pay
 * status, it sends an order-status request by order id and shows a toast with the outcome. The
 * Async task runs a request described by Params and shows a toast for a delete or a quantity
 * change, calling reflushListener after a successful delete.
 */
package tsou.lib.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alipay.sdk.pay.lib.PayUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import luki.base.AppException;

import tsou.lib.R;
import tsou.lib.activity.WebViewShow;
import tsou.lib.base.AppShareData;
import tsou.lib.base.TsouAdapter;
import tsou.lib.bean.AsyncResult;
import tsou.lib.bean.OrderBean;
import tsou.lib.config.NetworkConstant;
import tsou.lib.config.TsouConfig;
import tsou.lib.config.TypeConstant;
import tsou.lib.protocol.Protocol;
import tsou.lib.util.ServersPort;
import tsou.lib.util.ToastShow;
import tsou.lib.util.Utils;

//订单适配器
public class OrderAdapter extends TsouAdapter<OrderBean>
{
	private String httpUrl;
	private String deleteCode;
	private OrderReflushListener reflushListener;
	/**
	 * Detail items fetched for the order being paid. Each pay task clears and refills this list,
	 * so it holds only the latest fetch.
	 */
	private List<OrderBean> list = new ArrayList<OrderBean>();
	/**
	 * Payment description, rebuilt from the fetched titles on each pay attempt.
	 */
	private StringBuffer Des = new StringBuffer("");
	private ToastShow mToastShow;
	public OrderAdapter(Context context)
	{
		super(context);
		mToastShow = ToastShow.getInstance(context);
	}
	
	public void setReflushListener(OrderReflushListener reflushListener)
	{
		this.reflushListener = reflushListener;
	}
	
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final OrderBean data = getItem(position);
		ViewHolder holder;
		if(convertView == null)
		{
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_product_order, null);
			holder.mTitle = (TextView)convertView.findViewById(R.id.title);
			holder.mOrderNum = (TextView)convertView.findViewById(R.id.orderNum);
			holder.mPrice = (TextView)convertView.findViewById(R.id.price);
			holder.mTime = (TextView)convertView.findViewById(R.id.time);
			holder.mNum = (TextView)convertView.findViewById(R.id.num);
			holder.mPayStatus = (TextView)convertView.findViewById(R.id.payStatus);
			holder.mOrderStatus = (TextView)convertView.findViewById(R.id.orderStatus);
			holder.mBtnPay = (Button)convertView.findViewById(R.id.pay);
			// The click listener is created once per inflated view and reads the order from the
			// button's tag at click time, so the tag must be reset on every bind.
			holder.mBtnPay.setTag(data);
			//支付
			holder.mBtnPay.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					final OrderBean data = (OrderBean) v.getTag();
					if(data.getPayStatus().equals("0"))
					{
						if(TsouConfig.APP_IS_MOBILE_QUICK)
						{
							//增加一个支付宝的
							new AsyncTask<String,Void,Integer>()
							{
								@Override
								@SuppressLint("NewApi")
								protected Integer doInBackground(String... params)
								{
									// Starts at -1, so a failed request or an AppException leaves
									// -1.
									int result = -1;
									String httpUrl = ServersPort.getInstance().OrderDetail_List(params[0]);
									try{
										String newsListString = Protocol.getInstance(mContext).getJsonData(httpUrl);
										// Null, empty or "[]" counts as no detail items; anything
										// else is parsed as a list of OrderBean.
										if(newsListString != null && !newsListString.equals("") && !newsListString.equals("[]"))
										{
											Type listType = new TypeToken<ArrayList<OrderBean>>(){}.getType();
											Gson gson = new Gson();
											list.clear();
											list.addAll(gson.fromJson(newsListString, listType));
											result = 1;
										}else
											result = -1;
									}catch(AppException e)
									{
										e.printStackTrace();
									}
									return result;
								}
								
								@Override
								protected void onPostExecute(Integer result)
								{
									// Runs on the UI thread and closes the progress dialog opened
									// in onPreExecute.
									Utils.onfinishDialog();
									Des.setLength(0);
									// If the detail fetch failed, Des stays empty but the payment
									// still starts. Titles A and B give the description "A  B  ".
									if(result == 1)
									{
										for(OrderBean bean : list)
											Des.append(bean.getTitle() + "  ");
									}
									PayUtils payUtil = new PayUtils((Activity)mContext);
									// 第一个参数： 产品的名称
									// 第二个参数： 产品的描述
									// 第三个参数： 产品的价格
									// 第四个参数： 商户订单号
									// 第五个参数： 商户ID
									// 第六个参数： 商户收款帐号
									// 第七个参数： 商户的私钥
									payUtil.pay(mContext.getString(R.string.app_name),Des.toString(),data.getPrice(),data.getOrdernum(),
										TsouConfig.PARTNER,TsouConfig.SELLER,TsouConfig.RSA_PRIVATE);
								}
								
								@Override
								protected void onPreExecute()
								{
									Utils.onCreateDialog(mContext);
								}
							}.execute(data.getOrdernum());
						}else
						{
							// The order number is passed as the str query parameter of the
							// server's Alipay_Send endpoint.
							String url = NetworkConstant.sPortServe() + "Alipay_Send?str="+data.getOrdernum();
		       			// contentSign is set before WebViewShow starts.
		       			AppShareData.contentSign = TypeConstant.TXT;
		        		Intent intent = new Intent(mContext,WebViewShow.class);
						intent.putExtra("ExtraWebUrl", url);
						intent.putExtra("ExtraTitle", "支付宝");
						mContext.startActivity(intent);
						}
					}else
					{
						new AsyncTask<String,Void,Integer>()
						{
							
							@Override
							@SuppressLint("NewApi")
							protected Integer doInBackground(String... params)
							{
								int result = -1;
									// The request is keyed by the order id, not by the order
									// number used for payment.
									String httpUrl = ServersPort.getInstance().Order_Status(params[0]);
									try{
										String JSONString = Protocol.getInstance(mContext).getJsonData(httpUrl);
										if(JSONString != null)
										{
											if(!JSONString.isEmpty() && !JSONString.equals("[]"))
											{
												// Success only when the body is exactly "1"; null,
												// empty, "[]" or any other text leaves -1.
												if(JSONString.equals("1"))
													result = 1;
												else
													result = -1;
											}
										}else
											result = -1;
									}catch(AppException e)
									{
										e.printStackTrace();
									}
								return result;
							}
							
							@Override
							protected void onPostExecute(Integer result)
							{
								// Shows a toast saying whether confirming receipt succeeded or
								// failed.
								if(result == 1)
									mToastShow.show("确认收货成功");
								else
									mToastShow.show("确认收货失败");
							}
						}.execute(data.getId());
					}
				}
			});
			holder.mNum = (TextView)convertView.findViewById(R.id.num);
			convertView.setTag(holder);
		}else
			holder = (ViewHolder)convertView.getTag();
		// 复用的行需要绑定当前订单
		holder.mBtnPay.setTag(data);
		holder.mPayStatus.setText(data.getPayStatusString());
		// Pay status "0" is shown in red and every other value in blue.
		if("0".equals(data.getPayStatus()))
			holder.mPayStatus.setTextColor(mContext.getResources().getColor(R.color.red));
		else
			holder.mPayStatus.setTextColor(mContext.getResources().getColor(R.color.blue));		//设置支付状态的颜色
		String str = data.getSendStatus();
        // Send status "0" is red and "1", "2" and "11" are blue. Any other value leaves the color
        // from the row's previous bind.
        if(str.equals("0"))
        	holder.mOrderStatus.setTextColor(mContext.getResources().getColor(R.color.red));
        else if(str.equals("1"))
        	holder.mOrderStatus.setTextColor(mContext.getResources().getColor(R.color.blue));
        else if(str.equals("2"))
        	holder.mOrderStatus.setTextColor(mContext.getResources().getColor(R.color.blue));
        else if(str.equals("11"))
        	holder.mOrderStatus.setTextColor(mContext.getResources().getColor(R.color.blue));
		holder.mOrderStatus.setText(data.getSendStatusString());		//设置发货状态的颜色
		// The bean decides whether the button is shown and what label it carries.
		if(data.isPayBtnVisible())
		{
			holder.mBtnPay.setVisibility(View.VISIBLE);
			holder.mBtnPay.setText(data.getPayBtnString());
		}else
			holder.mBtnPay.setVisibility(View.GONE);
		holder.mTitle.setText(data.getTitle());
		holder.mOrderNum.setText(data.getOrdernum());
		holder.mPrice.setText("￥" + data.getPrice());
		// Shows only the first 16 characters of regtime, so regtime must be at least that long or
		// substring throws.
		holder.mTime.setText(data.getRegtime().substring(0,16));
		holder.mNum.setText(data.getNum());

		return convertView;
	}
	
	class ViewHolder
	{
		private TextView mTitle;
		private TextView mOrderNum;
		private TextView mPrice;
		private TextView mTime;
		private TextView mNum;
		private TextView mPayStatus;
		private TextView mOrderStatus;
		private Button mBtnPay;
	}
	
	/**
	 * 用来刷新订单删除之后数据的接口
	 */
	public interface OrderReflushListener
	{
		/**
		 * Called after a delete succeeds, so the owner can reload the order list.
		 */
		void reflush();
	}
	class Params{
		String url;
		/**
		 * 1 means delete; any other value is reported as a quantity change.
		 */
		int task;
		AsyncResult.ResultType type;
	}
	
	class Async extends AsyncTask<Params,Void,Integer>{
		Params mParams;
		@Override
		@SuppressLint("NewApi")
		protected Integer doInBackground(Params... params) {
			// Params is kept in a field so onPostExecute knows which operation ran.
			mParams = params[0];
			String JSONString;
			int result = -1;
			try {
				JSONString = Protocol.getInstance(mContext).getJsonData(mParams.url);
				if(JSONString != null)
				{
					if(!JSONString.isEmpty() && !JSONString.equals("[]"))
					{
						// As with the order-status request, only a body of exactly "1" counts as
						// success.
						if(JSONString.equals("1"))
							result = 1;
						else
							result = -1;
					}
				}else
					result = -1;
			} catch (AppException e) {
				e.printStackTrace();
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			ToastShow toastShow = ToastShow.getInstance(mContext);
			// The refresh callback fires only after a successful delete, and only if a listener
			// has been set.
			if(mParams.task == 1)
			{
				if(result == 1)
				{
					toastShow.show(R.string.deleteSuccess);
					if(reflushListener != null)
						reflushListener.reflush();
				}else
					toastShow.show(R.string.delete_error);
			}else
			{
				if(result == 1)
				{
					toastShow.show("购买数量修改成功");
				}else
					toastShow.show("购买数量修改失败");
			}
		}
	}
}
