package tsou.lib.bean;

import tsou.lib.base.TsouBean;

/**
 * One entry of the user's share list.
 */
public class ShareBean extends TsouBean {
	private static final long serialVersionUID = 1L;
}
