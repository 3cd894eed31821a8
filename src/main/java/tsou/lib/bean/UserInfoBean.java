/*
 * A plain class outside TsouBean that does not implement Serializable. Score is kept as text, so
 * callers parse it.
 */
package tsou.lib.bean;

/**
 * The profile of a user, from User_Json.
 */
public class UserInfoBean {
	private String realname;
	private String score;

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}
}
