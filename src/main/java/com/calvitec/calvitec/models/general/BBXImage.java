/*
 * Image model read from the JSON keys url, width, height and is_placeholder, or built locally from
 * either a drawable resource id or a URL. Both constructors set width and height to 384.
 */
package com.calvitec.calvitec.models.general;

import com.google.gson.annotations.SerializedName;

public class BBXImage
{
    @SerializedName("url")
    private String  mURL;

    @SerializedName("width")
    private Integer mWidth;

    @SerializedName("height")
    private Integer mHeight;

    @SerializedName("is_placeholder")
    private Boolean isPlaceholder;

    /**
     * Instance-level constant, not static, applied by both constructors as the default size.
     */
    private final Integer DEFAULT_DIMENSION = 384;

    private int resId;

    public BBXImage(int resId)
    {
        this.resId = resId;
        this.mHeight = DEFAULT_DIMENSION;
        this.mWidth = DEFAULT_DIMENSION;
    }

    /**
     * Leaves resId at 0 and isPlaceholder null, so only the URL identifies the image.
     */
    public BBXImage(String url)
    {
        this.mURL = url;
        this.mHeight = DEFAULT_DIMENSION;
        this.mWidth = DEFAULT_DIMENSION;
    }

    public Integer getHeight()
    {
        return mHeight;
    }

    public Boolean getIsPlaceholder()
    {
        return isPlaceholder;
    }

    public int getResId()
    {
        return resId;
    }

    public String getUrl()
    {
        return mURL;
    }

    public Integer getWidth()
    {
        return mWidth;
    }

    public void setHeight(Integer height)
    {
        mHeight = height;
    }

    public void setIsPlaceholder(Boolean isPlaceholder)
    {
        this.isPlaceholder = isPlaceholder;
    }

    public void setResId(int resId)
    {
        this.resId = resId;
    }

    public void setUrl(String URL)
    {
        mURL = URL;
    }

    public void setUrl(Integer width)
    {
        this.mWidth = width;
    }
}
