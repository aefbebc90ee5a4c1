/*
 * Plain holder for one promoted app's display name, package name, logo address and store or web
 * URL, filled through setters and read by MoreAppsAdapter when it builds each row.
 */
package com.privano.mcode.Activity;

public class AppInfo {
    private int Id;

	public void setId(int id) {
		Id = id;
	}

	private String AppName;
	private String PkgName;
	private String AppLogo;
	private String AppURL;
	private String Description;

	public String getAppName() {
		return AppName;
	}
	public void setAppName(String appName) {
		AppName = appName;
	}
	public String getPkgName() {
		return PkgName;
	}
	public void setPkgName(String pkgName) {
		PkgName = pkgName;
	}

	public String getAppLogo() {
		return AppLogo;
	}
	public void setAppLogo(String appLogo) {
		AppLogo = appLogo;
	}
	public String getAppURL() {
		return AppURL;
	}
	public void setAppURL(String appURL) {
		AppURL = appURL;
	}

}
