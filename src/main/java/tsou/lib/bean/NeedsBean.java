package tsou.lib.bean;

import tsou.lib.base.TsouBean;

/**
 * A supply/demand list row.
 */
public class NeedsBean extends TsouBean {
	private static final long serialVersionUID = 1L;
}
