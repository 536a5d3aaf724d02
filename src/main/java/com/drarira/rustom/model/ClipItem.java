/*
 * Plain mutable holder for one clip's title, link, thumbnail URL and description; fields start
 * null and setters accept any value without checks.
 */
package com.drarira.rustom.model;

/**
 * One entry of the clip feed.
 */
public class ClipItem {
	private String title, link, thumb, desc;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
