/*
 * Serializable holder for one resume or user entry, with a plain getter and setter for every
 * field. The alias accessors at the end read and write four of the same fields under other names,
 * so a change made through either name is seen through both. ResumeItemAdapter reads the image
 * URL, job title, subtitle and address.
 */
package com.pelvalio.classified.resume.model;

import com.pelvalio.classified.moudle.other.bean.ImageBean;
import com.pelvalio.classified.moudle.other.bean.OAuth;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing the bean requires ImageBean, OAuth and the list contents to be serializable as well.
 */
public class ResumeBean implements Serializable{

	/**
	 * Also exposed as the user id through getUserId and setId.
	 */
	private int status;
	private int rating;
	private boolean online;
	private boolean verified;
	private int sortOrder;

	private String name;
	private String time;
	private int level;
	private int views;
	private String phone;
	private int count;
	private String subtitle;
	private String address;
	private List<ImageBean> images;

	private double distance;
	private String description;
	/**
	 * Also returned by getActiveTime, which has no setter of its own, so setTimestamp updates
	 * both.
	 */
	private long timestamp;

	/**
	 * Shared with the avatar accessors.
	 */
	private String imageUrl;
	private List<String> tags;
	private OAuth auth;
	/**
	 * Shared with the nickname accessors.
	 */
	private String jobTitle;

	public void setOnline(boolean online) {
		this.online = online;
	}

	public void setVerified(boolean verified) {
		this.verified = verified;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public void setRating(int rating) {
		this.rating = rating;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public int getRating() {
		return rating;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public List<String> getTags() {
		return tags;
	}

	public double getDistance() {
		return distance;
	}

	public OAuth getAuth() {
		return auth;
	}

	public int getCount() {
		return count;
	}

	public String getAddress() {
		return address;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public String getName() {
		return name;
	}

	public int getStatus() {
		return status;
	}

	public String getJobTitle() {
		return jobTitle;
	}

	public boolean isOnline() {
		return online;
	}

	public boolean isVerified() {
		return verified;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setTags(List<String> tags) {
		this.tags = tags;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setTime(String time) {
		this.time = time;
	}
	
	public int getLevel() {
		return level;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getViews() {
		return views;
	}

	public List<ImageBean> getImages() {
		return images;
	}

	public void setImages(List<ImageBean> images) {
		this.images = images;
	}

	public String getPhone() {
		return phone;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public void setViews(int views) {
		this.views = views;
	}


	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setJobTitle(String jobTitle) {
		this.jobTitle = jobTitle;
	}

	public void setAuth(OAuth auth) {
		this.auth = auth;
	}

	
	public String getTime() {
		return time;
	}

    // The forum parsers and screens name the fields above this way: the user's avatar is
    // imageUrl, the nickname jobTitle, the user id status and the last active time timestamp.

    public long getActiveTime() {
        return timestamp;
    }

    public String getAvatar() {
        return imageUrl;
    }

    public void setAvatar(String avatar) {
        // setAvatar and setImageUrl write the same field, so whichever is called last decides what
        // both getters return.
        this.imageUrl = avatar;
    }

    public String getNickname() {
        return jobTitle;
    }

    public void setNickname(String nickname) {
        this.jobTitle = nickname;
    }

    public int getUserId() {
        return status;
    }

    public void setId(int id) {
        // After setId(42), both getUserId and getStatus return 42.
        this.status = id;
    }
}
