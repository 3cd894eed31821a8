package tsou.lib.bean;

import android.graphics.Bitmap;

import tsou.lib.base.TsouBean;

/**
 * A comment: linkid is the commented item, realname the author. The author's avatar is kept in
 * memory only, so cached comment lists stay serializable.
 */
public class MyCommentsBean extends TsouBean {
	private static final long serialVersionUID = 1L;
	private String linkid;
	private String realname;
	private String content;
	private transient Bitmap userlogo;

	public String getLinkid() {
		return linkid;
	}

	public void setLinkid(String linkid) {
		this.linkid = linkid;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Bitmap getUserlogo() {
		return userlogo;
	}

	public void setUserlogo(Bitmap userlogo) {
		this.userlogo = userlogo;
	}
}
