/*
 * Carries one delivery address as four plain strings alongside TsouBean's shared fields. Each
 * setter stores its value as given, with no trimming or checks, so null stays null.
 */
package tsou.lib.bean;

import tsou.lib.base.TsouBean;

/**
 * A delivery address of the user.
 */
public class AddressBean extends TsouBean {
	/**
	 * Fixed so that cached, serialized copies stay readable while the fields remain compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String realname;
	private String tel;
	private String postcode;
	private String address;

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
