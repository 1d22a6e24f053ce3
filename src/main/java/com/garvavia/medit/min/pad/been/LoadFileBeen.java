/*
 * Mutable record for a selectable local file, carrying media metadata such as title, duration,
 * artist and album alongside the file path. Only title, duration, artist and path have getters;
 * id, album, album id and display name can only be set. The pitch flag holds the selection state
 * and is false until set.
 */
package com.garvavia.medit.min.pad.been;

/**
 * 可选取的本地文件（文档或音频），pitch表示是否选中
 */
public class LoadFileBeen {
	private String title;
	private String duration;
	private String artist;
	private int id;
	private String album;
	private int album_id;
	private String display_name;
	private String path;
	private boolean pitch;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public void setAlbum_id(int album_id) {
		this.album_id = album_id;
	}

	public void setDisplay_name(String display_name) {
		this.display_name = display_name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean isPitch() {
		return pitch;
	}

	public void setPitch(boolean pitch) {
		this.pitch = pitch;
	}
}
