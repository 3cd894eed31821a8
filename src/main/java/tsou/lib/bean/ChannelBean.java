/*
 * Holds the channel's area, chid1, chstep and content as strings next to TsouBean's common fields.
 * Getters and setters store and return values as given, without copying or checks.
 */
package tsou.lib.bean;

import java.util.List;

import tsou.lib.base.TsouBean;

/**
 * A channel of the portal; son holds its sub-channels, so the channel list is a tree.
 */
public class ChannelBean extends TsouBean {
	private static final long serialVersionUID = 1L;
	/**
	 * Stays null until setSon is called. The list is kept by reference, so edits made through
	 * getSon() change this channel's subtree.
	 */
	private List<ChannelBean> son;
	private String area;
	private String chid1;
	private String chstep;
	private String content;

	public List<ChannelBean> getSon() {
		return son;
	}

	public void setSon(List<ChannelBean> son) {
		this.son = son;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getChid1() {
		return chid1;
	}

	public void setChid1(String chid1) {
		this.chid1 = chid1;
	}

	public String getChstep() {
		return chstep;
	}

	public void setChstep(String chstep) {
		this.chstep = chstep;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
