/*
 * Stores each form entry as given, with no trimming or validation. Comparing pw with pwAgain and
 * testing email or phone is left to its users.
 */
package tsou.lib.bean;

/**
 * What the registration form holds while it is checked.
 */
public class UserInfor {
	private String name;
	/**
	 * The password stays in memory as plain text for as long as this object lives.
	 */
	private String pw;
	private String pwAgain;
	private String email;
	private String phone;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPw() {
		return pw;
	}

	public void setPw(String pw) {
		this.pw = pw;
	}

	public String getPwAgain() {
		return pwAgain;
	}

	public void setPwAgain(String pwAgain) {
		this.pwAgain = pwAgain;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
