package tsou.lib.bean;

import tsou.lib.base.TsouBean;

/**
 * A news list row; str is a hot search keyword when the list is SchKey_Cid.
 */
public class NewsListBean extends TsouBean {
	private static final long serialVersionUID = 1L;
	private String str;

	public String getStr() {
		return str;
	}

	public void setStr(String str) {
		this.str = str;
	}
}
