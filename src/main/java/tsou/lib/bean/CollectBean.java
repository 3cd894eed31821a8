/*
 * Holds a favourite's infotype and infoid. ContentBean uses infoid as the detail item's id for
 * such a row before any type-based id, and falls back to getId() when it is empty.
 */
package tsou.lib.bean;

import tsou.lib.base.TsouBean;

/**
 * A favourite: the collected item's type and id.
 */
public class CollectBean extends TsouBean {
	private static final long serialVersionUID = 1L;
	private String infotype;
	private String infoid;

	public String getInfotype() {
		return infotype;
	}

	public void setInfotype(String infotype) {
		this.infotype = infotype;
	}

	public String getInfoid() {
		return infoid;
	}

	public void setInfoid(String infoid) {
		this.infoid = infoid;
	}
}
