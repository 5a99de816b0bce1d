/*
 * Groups a piece of text with its display style, a FormatUtils.FontFace typeface, an int color and
 * a float text size, so these values can travel together. It only stores and returns them; nothing
 * here applies the style. The constructor takes string, typeface, color and size in that order.
 */
package com.calvitec.calvitec.models.general;

import com.calvitec.calvitec.controllers.FormatUtils;

public class StyledString
{
    private int color;
    private String string;
    /**
     * Stored as given; no unit or conversion is applied here.
     */
    private float textSize;
    private FormatUtils.FontFace type;

    public StyledString(String string, FormatUtils.FontFace typeface, int color, float textSize)
    {
        this.string = string;
        this.type = typeface;
        this.color = color;
        this.textSize = textSize;
    }

    public int getColor()
    {
        return color;
    }

    public String getString()
    {
        return string;
    }

    public float getTextSize()
    {
        return textSize;
    }

    public FormatUtils.FontFace getType()
    {
        return type;
    }

    public void setColor(int color)
    {
        this.color = color;
    }

    public void setString(String string)
    {
        this.string = string;
    }

    public void setTextSize(float textSize)
    {
        this.textSize = textSize;
    }

    public void setType(FormatUtils.FontFace type)
    {
        this.type = type;
    }
}
