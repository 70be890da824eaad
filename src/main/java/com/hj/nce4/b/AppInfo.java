/*
 * Plain data holder for one entry of the app list that AppListAdapter shows: name, icon url,
 * description, version, download url and link url.
 */
package com.hj.nce4.b;

public final class AppInfo
{
	private String appName, appIcon, desc, version, downUrl, linkUrl;

	public String getAppName() { return appName; }
	public void setAppName(String appName) { this.appName = appName; }
	public String getAppIcon() { return appIcon; }
	public void setAppIcon(String appIcon) { this.appIcon = appIcon; }
	public String getDesc() { return desc; }
	public void setDesc(String desc) { this.desc = desc; }
	public String getVersion() { return version; }
	public void setVersion(String version) { this.version = version; }
	/**
	 * The download url is what a tap on the row opens, through an ACTION_VIEW intent.
	 */
	public String getDownUrl() { return downUrl; }
	public void setDownUrl(String downUrl) { this.downUrl = downUrl; }
	public void setLinkUrl(String linkUrl) { this.linkUrl = linkUrl; }
}
