package tsou.lib.bean;

import tsou.lib.base.TsouBean;

/**
 * A community (forum) list row.
 */
public class BlogBean extends TsouBean {
	private static final long serialVersionUID = 1L;
}
