package com.brilania.wpapps.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * One post as parsed from the posts response. Every field is a String, including counts and flags,
 * so the is* accessors return text rather than booleans and callers must compare the strings
 * themselves.
 */
public class PostItem implements Serializable
{
    private String found;
    private String ID;
    private String thumnail;
    private String siteID;
    private String date;
    private String modified;
    private String title;
    private String uRL;
    private String shortURL;
    private String content;
    private String slug;
    private String guid;
    private String status;
    private PostThumbnail postThumbnail;
    private String commentCount;
    private String likeCount;
    private String description;
    private String type;
    private Author author;
    private String excerpt;
    private String format;
    private String geo;
    private String i_like;
    private String isFollowing;
    private String isReblogged;
    private String likesEnabled;
    private String menuOrder;
    private Meta meta;
    private String parent;
    private String password;
    private String pings_open;
    private String sharingEnabled;
    private String sticky;
    private String commentsOpen;
    private TagsItem tags;
    private String featuredImage;
    private String globalID;

    /**
     * This thumnail field is separate from postThumbnail. Setting one does not change the other.
     */
    public String getThumnail()
    {
        return thumnail;
    }

    public void setThumnail(String thumnail)
    {
        this.thumnail = thumnail;
    }

    /**
     * PostParser fills this from the post content passed through
     * AppUtils.getDescriptionFromContent. The unprocessed text is kept in content.
     */
    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    /**
     * @return the found
     */
    public String getFound()
    {
        return found;
    }

    /**
     * @param found
     *            the found to set
     */
    public void setFound(String found)
    {
        this.found = found;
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
        ID = iD;
    }

    /**
     * @return the uRL
     */
    public String getuRL()
    {
        return uRL;
    }

    /**
     * @param uRL
     *            the uRL to set
     */
    public void setURL(String uRL)
    {
        this.uRL = uRL;
    }

    /**
     * @return the author
     */
    public Author getAuthor()
    {
        return author;
    }

    /**
     * @param author
     *            the author to set
     */
    public void setAuthor(Author author)
    {
        this.author = author;
    }

    /**
     * @return the comment_count
     */
    public String getCommentCount()
    {
        if(TextUtils.isEmpty(commentCount))
            commentCount = "0";
        return commentCount;
    }

    /**
     * @param comment_count
     *            the comment_count to set
     */
    public void setCommentCount(String comment_count)
    {
        this.commentCount = comment_count;
    }

    /**
     * @return the comments_open
     */
    public String isCommentsOpen()
    {
        return commentsOpen;
    }

    /**
     * @param comments_open
     *            the comments_open to set
     */
    public void setCommentsOpen(String comments_open)
    {
        this.commentsOpen = comments_open;
    }

    /**
     * @return the content
     */
    public String getContent()
    {
        return content;
    }

    /**
     * @param content
     *            the content to set
     */
    public void setContent(String content)
    {
        this.content = content;
    }

    /**
     * @return the date
     */
    public String getDate()
    {
        return date;
    }

    /**
     * @param date
     *            the date to set
     */
    public void setDate(String date)
    {
        this.date = date;
    }

    /**
     * @return the excerpt
     */
    public String getExcerpt()
    {
        return excerpt;
    }

    /**
     * @param excerpt
     *            the excerpt to set
     */
    public void setExcerpt(String excerpt)
    {
        this.excerpt = excerpt;
    }

    /**
     * @return the featured_image
     */
    public String getFeatured_image()
    {
        return featuredImage;
    }

    /**
     * @param featured_image
     *            the featured_image to set
     */
    public void setFeaturedImage(String featured_image)
    {
        this.featuredImage = featured_image;
    }

    /**
     * @return the format
     */
    public String getFormat()
    {
        return format;
    }

    /**
     * @param format
     *            the format to set
     */
    public void setFormat(String format)
    {
        this.format = format;
    }

    /**
     * @return the geo
     */
    public String isGeo()
    {
        return geo;
    }

    /**
     * @param geo
     *            the geo to set
     */
    public void setGeo(String geo)
    {
        this.geo = geo;
    }

    /**
     * @return the global_ID
     */
    public String getGlobal_ID()
    {
        return globalID;
    }

    /**
     * @param global_ID
     *            the global_ID to set
     */
    public void setGlobalID(String global_ID)
    {
        this.globalID = global_ID;
    }

    /**
     * @return the guid
     */
    public String getGuid()
    {
        return guid;
    }

    /**
     * @param guid
     *            the guid to set
     */
    public void setGuid(String guid)
    {
        this.guid = guid;
    }

    /**
     * @return the i_like
     */
    public String isIlike()
    {
        return i_like;
    }

    /**
     * @param i_like
     *            the i_like to set
     */
    public void setIlike(String i_like)
    {
        this.i_like = i_like;
    }

    /**
     * @return the is_following
     */
    public String isIsFollowing()
    {
        return isFollowing;
    }

    /**
     * @param is_following
     *            the is_following to set
     */
    public void setIsFollowing(String is_following)
    {
        this.isFollowing = is_following;
    }

    /**
     * @return the is_reblogged
     */
    public String isIsReblogged()
    {
        return isReblogged;
    }

    /**
     * @param is_reblogged
     *            the is_reblogged to set
     */
    public void setIsReblogged(String is_reblogged)
    {
        this.isReblogged = is_reblogged;
    }

    /**
     * @return the like_count
     */
    public String getLikeCount()
    {
        if(TextUtils.isEmpty(likeCount))
            likeCount = "0";
        return likeCount;
    }

    /**
     * @param like_count
     *            the like_count to set
     */
    public void setLikeCount(String like_count)
    {
        this.likeCount = like_count;
    }

    /**
     * @return the likes_enabled
     */
    public String isLikesEnabled()
    {
        return likesEnabled;
    }

    /**
     * @param likes_enabled
     *            the likes_enabled to set
     */
    public void setLikesEnabled(String likes_enabled)
    {
        this.likesEnabled = likes_enabled;
    }

    /**
     * @return the menu_order
     */
    public String getMenuOrder()
    {
        return menuOrder;
    }

    /**
     * @param menu_order
     *            the menu_order to set
     */
    public void setMenuOrder(String menu_order)
    {
        this.menuOrder = menu_order;
    }

    /**
     * @return the meta
     */
    public Meta getMeta()
    {
        return meta;
    }

    /**
     * @param meta
     *            the meta to set
     */
    public void setMeta(Meta meta)
    {
        this.meta = meta;
    }

    /**
     * @return the modified
     */
    public String getModified()
    {
        return modified;
    }

    /**
     * @param modified
     *            the modified to set
     */
    public void setModified(String modified)
    {
        this.modified = modified;
    }

    /**
     * @return the parent
     */
    public String isParent()
    {
        return parent;
    }

    /**
     * @param parent
     *            the parent to set
     */
    public void setParent(String parent)
    {
        this.parent = parent;
    }

    /**
     * @return the password
     */
    public String getPassword()
    {
        return password;
    }

    /**
     * @param password
     *            the password to set
     */
    public void setPassword(String password)
    {
        this.password = password;
    }

    /**
     * @return the pings_open
     */
    public String isPingsOpen()
    {
        return pings_open;
    }

    /**
     * @param pings_open
     *            the pings_open to set
     */
    public void setPingsOpen(String pings_open)
    {
        this.pings_open = pings_open;
    }

    /**
     * @return the post_thumbnail
     */
    public PostThumbnail getPostThumbnail()
    {
        return postThumbnail;
    }

    /**
     * @param post_thumbnail
     *            the post_thumbnail to set
     */
    public void setPostThumbnail(PostThumbnail post_thumbnail)
    {
        this.postThumbnail = post_thumbnail;
    }

    /**
     * @return the sharing_enabled
     */
    public String isSharingEnabled()
    {
        return sharingEnabled;
    }

    /**
     * @param sharing_enabled
     *            the sharing_enabled to set
     */
    public void setSharingEnabled(String sharing_enabled)
    {
        this.sharingEnabled = sharing_enabled;
    }

    /**
     * @return the shortURL
     */
    public String getShortURL()
    {
        return shortURL;
    }

    /**
     * @param short_URL
     *            the shortURL to set
     */
    public void setShortURL(String short_URL)
    {
        this.shortURL = short_URL;
    }

    /**
     * @return the siteID
     */
    public String getSiteID()
    {
        return siteID;
    }

    /**
     * @param site_ID
     *            the siteID to set
     */
    public void setSiteID(String site_ID)
    {
        this.siteID = site_ID;
    }

    /**
     * @return the slug
     */
    public String getSlug()
    {
        return slug;
    }

    /**
     * @param slug
     *            the slug to set
     */
    public void setSlug(String slug)
    {
        this.slug = slug;
    }

    /**
     * @return the status
     */
    public String getStatus()
    {
        return status;
    }

    /**
     * @param status
     *            the status to set
     */
    public void setStatus(String status)
    {
        this.status = status;
    }

    /**
     * @return the sticky
     */
    public String isSticky()
    {
        return sticky;
    }

    /**
     * @param sticky
     *            the sticky to set
     */
    public void setSticky(String sticky)
    {
        this.sticky = sticky;
    }

    /**
     * @return the tags
     */
    public TagsItem getTags()
    {
        return tags;
    }

    /**
     * @param tags
     *            the tags to set
     */
    public void setTags(TagsItem tags)
    {
        this.tags = tags;
    }

    /**
     * @return the title
     */
    public String getTitle()
    {
        return title;
    }

    /**
     * @param title
     *            the title to set
     */
    public void setTitle(String title)
    {
        this.title = title;
    }

    /**
     * @return the type
     */
    public String getType()
    {
        return type;
    }

    /**
     * @param type
     *            the type to set
     */
    public void setType(String type)
    {
        this.type = type;
    }

}
