package tsou.lib.bean;

import tsou.lib.base.TsouBean;

/**
 * An order of the user. payStatus and sendStatus are "0" (not yet) or "1" (done); the
 * String and button getters turn them into the words shown.
 */
public class OrderBean extends TsouBean {
	private static final long serialVersionUID = 1L;
	public String price;
	private String ordernum;
	private String payStatus;
	private String sendStatus;
	private String payInfo;
	private String payTime;
	private String addr;

	public String getPrice() {
		return price;
	}

	public String getOrdernum() {
		return ordernum;
	}

	public String getPayStatus() {
		return payStatus;
	}

	public String getSendStatus() {
		return sendStatus;
	}

	public String getPayInfo() {
		return payInfo;
	}

	public String getPayTime() {
		return payTime;
	}

	public String getAddr() {
		return addr;
	}

	public String getPayStatusString() {
		return "1".equals(payStatus) ? "已付款" : "未付款";
	}

	public String getSendStatusString() {
		if ("2".equals(sendStatus)) {
			return "已收货";
		}
		return "1".equals(sendStatus) ? "已发货" : "未发货";
	}

	/** An unpaid order offers payment, a sent one the receipt. */
	public String getPayBtnString() {
		return "1".equals(payStatus) ? "确认收货" : "付款";
	}

	public boolean isPayBtnVisible() {
		return !"1".equals(payStatus) || "1".equals(sendStatus);
	}
}
