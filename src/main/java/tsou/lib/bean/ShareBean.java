package tsou.lib.bean;

import tsou.lib.base.TsouBean;

/**
 * One entry of the user's share list: the shared item's type and id.
 */
public class ShareBean extends TsouBean {
	private static final long serialVersionUID = 1L;

	private String infoid;

	public String getInfoid() {
		return infoid;
	}
}
