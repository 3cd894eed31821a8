package tsou.lib.bean;

import tsou.lib.base.TsouBean;

/**
 * A line of the shopping cart or of an order's details. checked is the server's tick, ischecked
 * the tick on screen.
 */
public class ShoppingBean extends TsouBean {
	private static final long serialVersionUID = 1L;
	private String price;
	private String isGroup;
	private String isused;
	private String usepass;
	private int checked;
	private boolean ischecked;

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getIsGroup() {
		return isGroup;
	}

	public void setIsGroup(String isGroup) {
		this.isGroup = isGroup;
	}

	public String getIsused() {
		return isused;
	}

	public void setIsused(String isused) {
		this.isused = isused;
	}

	public String getUsepass() {
		return usepass;
	}

	public void setUsepass(String usepass) {
		this.usepass = usepass;
	}

	public int getChecked() {
		return checked;
	}

	public void setChecked(int checked) {
		this.checked = checked;
	}

	public boolean isIschecked() {
		return ischecked;
	}

	public void setIschecked(boolean ischecked) {
		this.ischecked = ischecked;
	}
}
