package tsou.lib.bean;

import tsou.lib.base.TsouBean;

/**
 * A booking option of a channel, sent with Book_Add.
 */
public class BookChannelBean extends TsouBean {
	private static final long serialVersionUID = 1L;
}
