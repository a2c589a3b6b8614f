package com.pelvalio.classified.post.model;

import com.pelvalio.classified.moudle.other.bean.ImageBean;

import java.util.List;

/**
 * Plain data holder with no validation. The setters store the given lists by reference, so later
 * changes to those lists show through the getters.
 */
public class PostDetail {
    private int productType;
    private List<ImageBean> albums;
    private List<ImageBean> contentImages;
    private String coverImage;
    private int dailyCount;
    private int dailyLimit;
    private String encode;
    private String id;
    private String name;
    private int point;
    private boolean signed;
	private int totalCount;
	private int pageIndex;
	private List<ImageBean> images;
	private List<ImageBean> thumbnails;
	private String title;
	private String description;
	private int viewCount;
	private int priority;
	private boolean topped;
	private String category;
	/**
	 * A raw long with no unit or zone conversion applied here.
	 */
	private long timestamp;
	private String contact;
	private String salary;

	public int getViewCount() {
		return viewCount;
	}

	public void setImages(List<ImageBean> images) {
		this.images = images;
	}

	public List<ImageBean> getThumbnails() {
		return thumbnails;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public List<ImageBean> getImages() {
		return images;
	}

	public int getPriority() {
		return priority;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public String getSalary() {
		return salary;
	}

	public String getCategory() {
		return category;
	}

	public boolean isTopped() {
		return topped;
	}

	public void setViewCount(int viewCount) {
		this.viewCount = viewCount;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setThumbnails(List<ImageBean> thumbnails) {
		this.thumbnails = thumbnails;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setSalary(String salary) {
		this.salary = salary;
	}

	public void setTopped(boolean topped) {
		this.topped = topped;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

    public int getProductType() {
        return productType;
    }

    public void setAlbums(List<ImageBean> albums) {
        this.albums = albums;
    }

    public void setContentImages(List<ImageBean> contentImages) {
        this.contentImages = contentImages;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public void setDailyCount(int dailyCount) {
        this.dailyCount = dailyCount;
    }

    public void setDailyLimit(int dailyLimit) {
        this.dailyLimit = dailyLimit;
    }

    public void setEncode(String encode) {
        this.encode = encode;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public void setSigned(boolean signed) {
        this.signed = signed;
    }

	public void setCategory(int category) {
		setCategory(String.valueOf(category));
	}
}
