package tsou.lib.bean;

import tsou.lib.base.TsouBean;

/**
 * A banner picture row, drawn by BananerItemAdapter.
 */
public class BannerListBean extends TsouBean {
	private static final long serialVersionUID = 1L;
}
