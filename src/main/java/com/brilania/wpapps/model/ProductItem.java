package com.brilania.wpapps.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * One product entry. All values, including sizes and counts, are kept as Strings exactly as set.
 */
public class ProductItem implements Serializable
{
    private String message;
    private String ID;
    private String postName;
    private String icon;
    private String packageSize;
    private String downloadCount;
    private String viewCount;
    private String post_date;
    private String postTitle;
    private String postContent;

    public String getPostName()
    {
        return postName;
    }

    public void setPostName(String postName)
    {
        this.postName = postName;
    }

    /**
     * A null message is replaced by "" and stored in the field, so this never returns null. An
     * empty message is returned unchanged.
     */
    public String getMessage()
    {
        if(TextUtils.isEmpty(message))
            message = "";
        return message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    /**
     * @return the iD
     */
    public String getID()
    {
        return ID;
    }

    /**
     * @param iD
     *            the iD to set
     */
    public void setID(String iD)
    {
        this.ID = iD;
    }

    /**
     * @return the icon
     */
    public String getIcon()
    {
        return icon;
    }

    /**
     * @param icon
     *            the icon to set
     */
    public void setIcon(String icon)
    {
        this.icon = icon;
    }

    /**
     * @return the package_size
     */
    public String getPackage_size()
    {
        return packageSize;
    }

    /**
     * @param package_size
     *            the package_size to set
     */
    public void setPackageSize(String package_size)
    {
        this.packageSize = package_size;
    }

    /**
     * @return the download_count
     */
    public String getDownloadCount()
    {
        return downloadCount;
    }

    /**
     * @param download_count
     *            the download_count to set
     */
    public void setDownloadCount(String download_count)
    {
        this.downloadCount = download_count;
    }

    /**
     * @return the view_count
     */
    public String getViewCount()
    {
        return viewCount;
    }

    /**
     * @param view_count
     *            the view_count to set
     */
    public void setViewCount(String view_count)
    {
        this.viewCount = view_count;
    }

    /**
     * @return the post_date
     */
    public String getPostDate()
    {
        return post_date;
    }

    /**
     * @param post_date
     *            the post_date to set
     */
    public void setPostDate(String post_date)
    {
        this.post_date = post_date;
    }

    /**
     * @return the post_title
     */
    public String getPostTitle()
    {
        return postTitle;
    }

    /**
     * @param post_title
     *            the post_title to set
     */
    public void setPostTitle(String post_title)
    {
        this.postTitle = post_title;
    }

    /**
     * @return the post_content
     */
    public String getPostContent()
    {
        return postContent;
    }

    /**
     * @param post_content
     *            the post_content to set
     */
    public void setPostContent(String post_content)
    {
        this.postContent = post_content;
    }

}
