package tsou.lib.util;

import java.util.List;

import tsou.lib.bean.ChannelBean;

/**
 * A channel together with the list shown under it (its sub-channels or the areas).
 */
public class MyChannelUtil {

	private ChannelBean channelBean;

	private List<ChannelBean> mList;

	public ChannelBean getChannelBean() {
		return channelBean;
	}

	public void setChannelBean(ChannelBean channelBean) {
		this.channelBean = channelBean;
	}

	public List<ChannelBean> getmList() {
		return mList;
	}

	public void setmList(List<ChannelBean> mList) {
		this.mList = mList;
	}
}
