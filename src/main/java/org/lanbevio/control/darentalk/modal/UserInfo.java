package org.lanbevio.control.darentalk.modal;

import java.io.Serializable;

/**
 * A user account, a row of UserRecordOperator's user_tbl.
 */
public class UserInfo implements Serializable {
	private static final long serialVersionUID = 7894304737275772560L;

	/**
	 * Stored by ordinal in the is_login column, so the order must stay.
	 */
	public enum USER_STATUS {
		LOGOUT, LOGIN
	}

	private String userAccount;
	private String password;
	private int currentDayDownloadCount;
	private USER_STATUS userStatus = USER_STATUS.LOGOUT;
	private LoginResponse loginResponse;

	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getCurrentDayDownloadCount() {
		return currentDayDownloadCount;
	}

	public void setCurrentDayDownloadCount(int currentDayDownloadCount) {
		this.currentDayDownloadCount = currentDayDownloadCount;
	}

	public USER_STATUS getUserStatus() {
		return userStatus;
	}

	public void setUserStatus(USER_STATUS userStatus) {
		this.userStatus = userStatus;
	}

	public LoginResponse getLoginResponse() {
		return loginResponse;
	}

	public void setLoginResponse(LoginResponse loginResponse) {
		this.loginResponse = loginResponse;
	}

	public static class LoginResponse implements Serializable {
		private static final long serialVersionUID = 5655915020197870511L;
		private String userId;
		public String uname;
		public String cookie_qencry;
		public Vip vip;

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}
	}

	public static class Vip implements Serializable {
		private static final long serialVersionUID = -3141139216582412507L;
		public String deadline;
	}
}
