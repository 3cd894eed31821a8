/*
 * Adds sixteen string columns to TsouBean's fields for such a row. Prices, counts, flags and
 * coordinates are all kept as text, so the code that reads them must do any parsing and handle
 * null or malformed values.
 */
package tsou.lib.bean;

import tsou.lib.base.TsouBean;

/**
 * The list row of company, image, group, product and txt channels.
 */
public class ImageListBean extends TsouBean {
	private static final long serialVersionUID = 1L;
	/**
	 * ContentBean(type, bean) copies only TsouBean's fields, so a detail item built from this row
	 * does not get these prices, the end time, the address or the phone.
	 */
	private String price1;
	private String price2;
	private String endtime;
	/**
	 * These flags are strings, not booleans, so callers compare the text themselves.
	 */
	private String isHot;
	private String isNew;
	private String numsale;
	private String address;
	private String chid1;
	private String cid;
	private String click;
	private String content;
	/**
	 * Latitude and longitude are kept as text and stay null unless set. A caller placing the row
	 * on a map must parse both.
	 */
	private String maplat;
	private String maplng;
	private String score;
	private String sort;
	private String tel;

	public String getPrice1() {
		return price1;
	}

	public void setPrice1(String price1) {
		this.price1 = price1;
	}

	public String getPrice2() {
		return price2;
	}

	public void setPrice2(String price2) {
		this.price2 = price2;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getIsHot() {
		return isHot;
	}

	public void setIsHot(String isHot) {
		this.isHot = isHot;
	}

	public String getIsNew() {
		return isNew;
	}

	public void setIsNew(String isNew) {
		this.isNew = isNew;
	}

	public String getNumsale() {
		return numsale;
	}

	public void setNumsale(String numsale) {
		this.numsale = numsale;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getChid1() {
		return chid1;
	}

	public void setChid1(String chid1) {
		this.chid1 = chid1;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getClick() {
		return click;
	}

	public void setClick(String click) {
		this.click = click;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMaplat() {
		return maplat;
	}

	public void setMaplat(String maplat) {
		this.maplat = maplat;
	}

	public String getMaplng() {
		return maplng;
	}

	public void setMaplng(String maplng) {
		this.maplng = maplng;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}
}
