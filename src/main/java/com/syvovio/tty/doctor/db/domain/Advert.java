/*
 * Plain mutable bean for one advert, holding its id, name, intro, image URL, type, target URL and
 * creation time. It has no persistence annotations and no logic beyond its accessors.
 */
package com.syvovio.tty.doctor.db.domain;

/**
 * 广告模型
 * 
 */
public class Advert {

	private int id;
	private String name;
	private String intro;
	private String imageUrl;
	private String type;
	private String toUrl;
	private long createTime;
	
	public long getCreateTime() {
		return createTime;
	}
	public int getId() {
		return id;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public String getIntro() {
		return intro;
	}
	public String getName() {
		return name;
	}
	public String getToUrl() {
		return toUrl;
	}
	public String getType() {
		return type;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setToUrl(String toUrl) {
		this.toUrl = toUrl;
	}
	public void setType(String type) {
		this.type = type;
	}
	@Override
	public String toString() {
		// Lists every field on one line, so it is meant for logs and debugging.
		return "Advert [id=" + id + ", name=" + name + ", intro=" + intro
				+ ", imageUrl=" + imageUrl + ", type=" + type + ", toUrl="
				+ toUrl + ", createTime=" + createTime + "]";
	}
}
