/*
 * Serializable data holder with plain getters and setters for string and number fields plus a
 * drawable resource id; only setType adds a rule of its own.
 */
package tsou.lib.base;

import java.io.Serializable;

import tsou.lib.util.HelpClass;

public class TsouBean implements Serializable {
	/**
	 * Fixed so serialized copies stay readable after compatible class changes; if instances are
	 * stored through saveObject, changing it makes readObject discard those earlier files.
	 */
	private static final long serialVersionUID = 1802954404782915393L;
	private String title;
	/**
	 * Integer rather than int, so an unset value reads as null.
	 */
	private Integer gid;
	private String num;
	private String logo;
	private String id;
	private int logoResources;
	private String type;
	private String uid;
	private String iid;
	private String des;
	private String bid;
	private String proid;
	private String chid;
	private String regtime;
	private String typeid;
	
	public String getTypeid() {
		return typeid;
	}
	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}
	public String getChid() {
		return chid;
	}
	public void setChid(String chid) {
		this.chid = chid;
	}
	public String getRegtime() {
		return regtime;
	}
	public void setRegtime(String regtime) {
		this.regtime = regtime;
	}
	public String getDes() {
		return des;
	}
	public void setDes(String des) {
		this.des = des;
	}
	public String getProid() {
		return proid;
	}
	public void setProid(String proid) {
		this.proid = proid;
	}
	public String getBid() {
		return bid;
	}
	public void setBid(String bid) {
		this.bid = bid;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getType() {
		return type;
	}
	public String getIid() {
		return iid;
	}
	public void setIid(String iid) {
		this.iid = iid;
	}
	/**
	 * Empty values are ignored, keeping any earlier type; type stays null until a non-empty value
	 * is set.
	 */
	public void setType(String type) {
		if (!HelpClass.isEmpty(type)) {
			this.type = type;
		}
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public Integer getGid() {
		return gid;
	}
	public void setGid(Integer gid) {
		// logoResources below defaults to 0 when never set.
		this.gid = gid;
	}
	public int getLogoResources() {
		return logoResources;
	}
	public void setLogoResources(int logoResources) {
		this.logoResources = logoResources;
	}
	

	}
