package tsou.lib.bean;

import tsou.lib.base.TsouBean;

/**
 * An exhibition list row.
 */
public class ShowBean extends TsouBean {
	private static final long serialVersionUID = 1L;
}
