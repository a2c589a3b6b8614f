/*
 * Plain data holder for a post; its getters and setters read and write private fields with no
 * checks. The alias setters near the end write the same fields as the post setters, so whichever
 * setter runs last for a field sets its value. productType is written only by setCategory(int).
 */
package com.pelvalio.classified.post.model;

import com.pelvalio.classified.moudle.other.bean.ImageBean;

import java.util.List;

public class PostDetail {
    /**
     * Set only by setCategory(int); setCategory(String) and setEncode change category without
     * touching it.
     */
    private int productType;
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

    // The points screens fill the fields above under these names: an id is title, a name is
    // salary, a summary or remark is contact, points are pageIndex, the signed-in flag is topped, a cover image is description, album
    // images are images and content images thumbnails, a task's code is category, its daily
    // limit totalCount and its count today priority.

    public int getProductType() {
        return productType;
    }

    /**
     * The album and content-image setters reuse setImages and setThumbnails, so they replace any
     * list set earlier; the list reference is stored as given.
     */
    public void setAlbums(List<ImageBean> albums) {
        setImages(albums);
    }

    public void setContentImages(List<ImageBean> contentImages) {
        setThumbnails(contentImages);
    }

    public void setCoverImage(String coverImage) {
        setDescription(coverImage);
    }

    public void setDailyCount(int dailyCount) {
        setPriority(dailyCount);
    }

    public void setDailyLimit(int dailyLimit) {
        setTotalCount(dailyLimit);
    }

    public void setEncode(String encode) {
        setCategory(encode);
    }

    public void setId(String id) {
        setTitle(id);
    }

    public void setName(String name) {
        setSalary(name);
    }

    public void setPoint(int point) {
        setPageIndex(point);
    }

    public void setSigned(boolean signed) {
        setTopped(signed);
    }

	/**
	 * The int overload keeps both fields in step: setCategory(7) sets productType to 7 and
	 * category to "7". A later setCategory(String) or setEncode changes only category.
	 */
	public void setCategory(int category) {
		this.productType = category;
		setCategory(String.valueOf(category));
	}
}
