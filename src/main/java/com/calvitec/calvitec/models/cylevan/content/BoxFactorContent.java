/*
 * Maps a box-content JSON object onto fields through Gson SerializedName keys. Top-level strings
 * and lists are plain fields, while the addons, preview, raf, sample_choice and skyline sections
 * become inner classes. Flat values come back directly from their getters. Section values come
 * from getters that follow a chain of references such as skyline.boxShipped.dek inside try/catch,
 * so a null link at any depth yields null rather than an exception. No getter returns a section
 * object itself, and nothing in the class writes a field after parsing.
 */
package com.calvitec.calvitec.models.cylevan.content;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class BoxFactorContent {
    /**
     * Section object for the add-on area. Each getaddOns getter returns null when this is null.
     */
    @SerializedName("addons")
    private AddOns addOns;
    /**
     * The "base_box" key here and the "base_box_image" key in each box entry are separate values.
     * They are never merged or used as fallbacks for each other.
     */
    @SerializedName("base_box")
    private String baseBoxImageUrl;
    @SerializedName("box")
    private String boxImageUrlString;
    /**
     * Per-box entries, returned as stored. This is null when "boxes" is absent; it is not replaced
     * with an empty list.
     */
    @SerializedName("boxes")
    private ArrayList<BoxFactorBoxContent> boxesContent;
    @SerializedName("choice_entities")
    private String choiceEntitiesHeaderText;
    @SerializedName("box_color_1")
    private String color1String;
    @SerializedName("box_color_2")
    private String color2String;
    /**
     * Kept as the raw JSON string, with no date parsing.
     */
    @SerializedName("month")
    private String month;
    @SerializedName("preview")
    private Preview preview;
    @SerializedName("raf")
    private Raf raf;
    @SerializedName("sample_choice")
    private SampleChoice sampleChoice;
    /**
     * The top-level samples list is returned as is, so it is null when the key is missing. The
     * getter on each box entry substitutes an empty list instead.
     */
    @SerializedName("samples")
    private ArrayList<BoxFactorSampleContent> samplesContent;
    @SerializedName("skyline")
    private Skyline skyline;

    // Nested getters return null when any object along the path is missing.
    public String getaddOnsBillDate() {
        // Preset to null so this value is what comes back when the read below throws.
        String returnValue = null;
        try {
            // The catch accepts any Exception, but a plain field read can only fail here with a
            // NullPointerException from a null addOns. For example, with no "addons" key the
            // method returns null, and with {"addons": {"bill_date": "x"}} it returns "x".
            returnValue = this.addOns.billDate;
        }
        catch (Exception ignored) {}

        return returnValue;
    }
    public String getaddOnsClosedSubtitle() {
        String returnValue = null;
        try {
            returnValue = this.addOns.closedDek;
        }
        catch (Exception ignored) {}

        return returnValue;
    }
    public String getaddOnsEmptyBackgroundHexColorString() {
        String returnValue = null;
        try {
            returnValue = this.addOns.emptyBgColor;
        }
        catch (Exception ignored) {}

        return returnValue;
    }
    public String getaddOnsEmptyCtaText() {
        String returnValue = null;
        try {
            returnValue = this.addOns.emptyCtaText;
        }
        catch (Exception ignored) {}

        return returnValue;
    }
    public String getaddOnsEmptySubtitle() {
        String returnValue = null;
        try {
            returnValue = this.addOns.emptyDek;
        }
        catch (Exception ignored) {}

        return returnValue;
    }
    public String getaddOnsEmptyTitle() {
        String returnValue = null;
        try {
            returnValue = this.addOns.emptyHed;
        }
        catch (Exception ignored) {}

        return returnValue;
    }
    public String getaddOnsEmtyCtaUrlString() {
        String returnValue = null;
        try {
            returnValue = this.addOns.emptyCtaUrl;
        }
        catch (Exception ignored) {}

        return returnValue;
    }
    /**
     * Across this class, a section's "dek" value comes back through a getter named Subtitle or
     * Text, and its "hed" value through one named Title.
     */
    public String getaddOnsSubtitle() {
        String returnValue = null;
        try {
            returnValue = this.addOns.dek;
        }
        catch (Exception ignored) {}

        return returnValue;
    }
    public String getaddOnsTitle() {
        String returnValue = null;
        try {
            returnValue = this.addOns.hed;
        }
        catch (Exception ignored) {}

        return returnValue;
    }

    public String getBaseBoxImageUrl() {
        return baseBoxImageUrl;
    }

    /**
     * Filled from the "box" key. This is a separate value from "base_box" and from each entry's
     * "base_box_image".
     */
    public String getBoxImageUrlString() {
        return boxImageUrlString;
    }

    public ArrayList<BoxFactorBoxContent> getBoxesContent() {
        return boxesContent;
    }

    public String getChoiceEntititesHeadingText() {
        return choiceEntitiesHeaderText;
    }

    /**
     * Box colors stay as raw strings; this class never parses them into a color value.
     */
    public String getColor1String() {
        return color1String;
    }

    public String getColor2String() {
        return color2String;
    }

    public String getMonth() {
        return month;
    }

    /**
     * Follows preview.images.mobile, so it returns null if the preview, its images pair or the
     * mobile value is missing.
     */
    public String getPreviewImageUrl() {
        String returnValue = null;
        try {
            returnValue = this.preview.images.mobile;
        }
        catch (Exception ignored) {}

        return returnValue;
    }
    public String getPreviewTitle() {
        String returnValue = null;
        try {
            returnValue = this.preview.title;
        }
        catch (Exception ignored) {}

        return returnValue;
    }
    /**
     * videoUrl is filled from the "url" key inside "preview".
     */
    public String getPreviewUrl() {
        String returnValue = null;
        try {
            returnValue = this.preview.videoUrl;
        }
        catch (Exception ignored) {}

        return returnValue;
    }

    /**
     * Two-level walk fed by "raf" → "promo" → "desktop". It returns null if either raf or promo is
     * missing.
     */
    public String getreferAFriendPromoDesktopUrlString() {
        String returnValue = null;
        try {
            returnValue = this.raf.promo.desktopUrlString;
        }
        catch (Exception ignored) {}

        return returnValue;
    }
    public String getreferAFriendPromoFinePrint() {
        String returnValue = null;
        try {
            returnValue = this.raf.promo.finePrint;
        }
        catch (Exception ignored) {}

        return returnValue;
    }
    public String getreferAFriendPromoMobileUrlString() {
        String returnValue = null;
        try {
            returnValue = this.raf.promo.mobileUrlString;
        }
        catch (Exception ignored) {}

        return returnValue;
    }

    public String getreferAFriendSubtitle() {
        String returnValue = null;
        try {
            returnValue = this.raf.dek;
        }
        catch (Exception ignored) {}

        return returnValue;
    }
    /**
     * successMessage is mapped from the "success" key of "raf".
     */
    public String getreferAFriendSuccessMessage() {
        String returnValue = null;
        try {
            returnValue = this.raf.successMessage;
        }
        catch (Exception ignored) {}

        return returnValue;
    }
    public String getreferAFriendTitle() {
        String returnValue = null;
        try {
            returnValue = this.raf.hed;
        }
        catch (Exception ignored) {}

        return returnValue;
    }

    /**
     * Returns the field filled from the "cta" key of "sample_choice", even though its Java name is
     * dek.
     */
    public String getSampleChoiceCtaTitle() {
        String returnValue = null;
        try {
            returnValue = this.sampleChoice.dek;
        }
        catch (Exception ignored) {}

        return returnValue;
    }
    public String getSampleChoiceThumbnailUrlString() {
        String returnValue = null;
        try {
            returnValue = this.sampleChoice.thumbnailUrlString;
        }
        catch (Exception ignored) {}

        return returnValue;
    }
    public String getSampleChoiceTitle() {
        String returnValue = null;
        try {
            returnValue = this.sampleChoice.hed;
        }
        catch (Exception ignored) {}

        return returnValue;
    }

    public ArrayList<BoxFactorSampleContent> getSamplesContent() {
        return samplesContent;
    }

    /**
     * Skyline getters go three references deep: skyline, then a pair object, then the string. For
     * {"skyline": {"box_shipped": {"hed": "A"}}}, this returns null and getSkylineBoxShippedTitle
     * returns "A".
     */
    public String getSkylineBoxShippedText() {
        String returnValue = null;
        try {
            returnValue = this.skyline.boxShipped.dek;
        }
        catch (Exception ignored) {}

        return returnValue;
    }
    public String getSkylineBoxShippedTitle() {
        String returnValue = null;
        try {
            returnValue = this.skyline.boxShipped.hed;
        }
        catch (Exception ignored) {}

        return returnValue;
    }
    public String getSkylineClosedText() {
        String returnValue = null;
        try {
            returnValue = this.skyline.closed.dek;
        }
        catch (Exception ignored) {}

        return returnValue;
    }
    public String getSkylineClosedTitle() {
        String returnValue = null;
        try {
            returnValue = this.skyline.closed.hed;
        }
        catch (Exception ignored) {}

        return returnValue;
    }
    public String getSkylineComingSoonText() {
        String returnValue = null;
        try {
            returnValue = this.skyline.comingSoon.dek;
        }
        catch (Exception ignored) {}

        return returnValue;
    }
    public String getSkylineComingSoonTitle() {
        String returnValue = null;
        try {
            returnValue = this.skyline.comingSoon.hed;
        }
        catch (Exception ignored) {}

        return returnValue;
    }
    /**
     * This getter and getSkylineMobileWebUrlString read the two halves of the same skyline images
     * pair.
     */
    public String getSkylineDesktopUrlString() {
        String returnValue = null;
        try {
            returnValue = this.skyline.images.desktop;
        }
        catch (Exception ignored) {}

        return returnValue;
    }
    public String getSkylineEmptyText() {
        String returnValue = null;
        try {
            returnValue = this.skyline.empty.dek;
        }
        catch (Exception ignored) {}

        return returnValue;
    }
    public String getSkylineEmptyTitle() {
        String returnValue = null;
        try {
            returnValue = this.skyline.empty.hed;
        }
        catch (Exception ignored) {}

        return returnValue;
    }
    public String getSkylineMobileWebUrlString() {
        String returnValue = null;
        try {
            returnValue = this.skyline.images.mobile;
        }
        catch (Exception ignored) {}

        return returnValue;
    }
    public String getSkylineOpenText() {
        String returnValue = null;
        try {
            returnValue = this.skyline.open.dek;
        }
        catch (Exception ignored) {}

        return returnValue;
    }
    public String getSkylineOpenTitle() {
        String returnValue = null;
        try {
            returnValue = this.skyline.open.hed;
        }
        catch (Exception ignored) {}

        return returnValue;
    }
    public String getSkylinePreviewText() {
        String returnValue = null;
        try {
            returnValue = this.skyline.preview.dek;
        }
        catch (Exception ignored) {}

        return returnValue;
    }
    public String getSkylinePreviewTitle() {
        String returnValue = null;
        try {
            returnValue = this.skyline.preview.hed;
        }
        catch (Exception ignored) {}

        return returnValue;
    }

    /**
     * The private constructors stop code outside BoxFactorContent from creating section objects.
     * Gson fills the public fields while parsing.
     */
    public class AddOns {
        @SerializedName("bill_date")
        public String billDate;
        @SerializedName("closed_dek")
        public String closedDek;
        @SerializedName("dek")
        public String dek;
        @SerializedName("empty_bg")
        public String emptyBgColor;
        @SerializedName("empty_cta_text")
        public String emptyCtaText;
        @SerializedName("empty_cta_url")
        public String emptyCtaUrl;
        @SerializedName("empty_dek")
        public String emptyDek;
        @SerializedName("empty_hed")
        public String emptyHed;
        @SerializedName("hed")
        public String hed;

        private AddOns() {}
    }

    /**
     * Shared shape for each skyline state: one hed/dek pair per key, such as "open" or "closed".
     */
    public class HedDekPair {
        @SerializedName("dek")
        public String dek;
        @SerializedName("hed")
        public String hed;

        private HedDekPair() {}
    }

    /**
     * Used for the "images" object of both preview and skyline.
     */
    public class MobileDesktopPair {
        @SerializedName("desktop")
        public String desktop;
        @SerializedName("mobile")
        public String mobile;

        private MobileDesktopPair() {}
    }

    /**
     * The Java names differ from the keys here: title comes from "hed" and videoUrl comes from
     * "url".
     */
    public class Preview {
        @SerializedName("images")
        public MobileDesktopPair images;
        @SerializedName("hed")
        public String title;
        @SerializedName("url")
        public String videoUrl;

        private Preview() {}
    }

    /**
     * The promo values are stored under the plain "desktop" and "mobile" keys, but the outer
     * getters expose them with UrlString names.
     */
    public class Promo {
        @SerializedName("desktop")
        public String desktopUrlString;
        @SerializedName("fine_print")
        public String finePrint;
        @SerializedName("mobile")
        public String mobileUrlString;

        private Promo() {}
    }

    public class Raf {
        @SerializedName("dek")
        public String dek;
        @SerializedName("hed")
        public String hed;
        @SerializedName("promo")
        public Promo promo;
        @SerializedName("success")
        public String successMessage;

        private Raf() {}
    }

    /**
     * dek holds the "cta" key, not a "dek" key. Changing this mapping changes what
     * getSampleChoiceCtaTitle returns.
     */
    public class SampleChoice {
        @SerializedName("cta")
        public String dek;
        @SerializedName("hed")
        public String hed;
        @SerializedName("thumbnail")
        public String thumbnailUrlString;

        private SampleChoice() {}
    }

    /**
     * Six hed/dek states plus one images pair. The outer class reads each state through a Title
     * getter and a Text getter.
     */
    public class Skyline {
        @SerializedName("box_shipped")
        public HedDekPair boxShipped;
        @SerializedName("closed")
        public HedDekPair closed;
        @SerializedName("coming_soon")
        public HedDekPair comingSoon;
        @SerializedName("empty")
        public HedDekPair empty;
        @SerializedName("images")
        public MobileDesktopPair images;
        @SerializedName("open")
        public HedDekPair open;
        @SerializedName("preview")
        public HedDekPair preview;

        private Skyline() {}
    }
}
