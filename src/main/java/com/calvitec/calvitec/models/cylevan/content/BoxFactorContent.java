package com.calvitec.calvitec.models.cylevan.content;

import java.util.ArrayList;

import y9.b_2;

/**
 * Top-level fields are returned as stored and may be null. That includes boxesContent and
 * samplesContent, which get no empty-list fallback, unlike BoxFactorBoxContent.
 */
public class BoxFactorContent {
    @b_2("addons")
    private AddOns addOns;
    @b_2("base_box")
    private String baseBoxImageUrl;
    @b_2("box")
    private String boxImageUrlString;
    @b_2("boxes")
    private ArrayList<BoxFactorBoxContent> boxesContent;
    @b_2("choice_entities")
    private String choiceEntitiesHeaderText;
    @b_2("box_color_1")
    private String color1String;
    @b_2("box_color_2")
    private String color2String;
    @b_2("month")
    private String month;
    @b_2("preview")
    private Preview preview;
    @b_2("raf")
    private Raf raf;
    @b_2("sample_choice")
    private SampleChoice sampleChoice;
    @b_2("samples")
    private ArrayList<BoxFactorSampleContent> samplesContent;
    @b_2("skyline")
    private Skyline skyline;

    // Nested getters return null when any object along the path is missing.
    public String getaddOnsBillDate() {
        // The catch covers any Exception, not only the NullPointerException from a missing addOns.
        // A null result therefore looks the same whether the section or just the field is missing.
        String returnValue = null;
        try {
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
    /**
     * The color string is returned as stored. No parsing or validation happens here.
     */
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

    public String getBoxImageUrlString() {
        return boxImageUrlString;
    }

    public ArrayList<BoxFactorBoxContent> getBoxesContent() {
        return boxesContent;
    }

    /**
     * The getter name differs from the field it returns, choiceEntitiesHeaderText.
     */
    public String getChoiceEntititesHeadingText() {
        return choiceEntitiesHeaderText;
    }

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
     * Only the mobile entry of preview.images is exposed. No getter here reads the desktop entry.
     */
    public String getPreviewImageUrl() {
        String returnValue = null;
        try {
            returnValue = this.preview.images.mobile;
        }
        catch (Exception ignored) {}

        return returnValue;
    }
    /**
     * Preview.title is the field tagged "hed", and videoUrl is the one tagged "url".
     */
    public String getPreviewTitle() {
        String returnValue = null;
        try {
            returnValue = this.preview.title;
        }
        catch (Exception ignored) {}

        return returnValue;
    }
    public String getPreviewUrl() {
        String returnValue = null;
        try {
            returnValue = this.preview.videoUrl;
        }
        catch (Exception ignored) {}

        return returnValue;
    }

    /**
     * Two levels deep: null if either raf or raf.promo is missing.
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
     * successMessage is the Raf field tagged "success".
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
     * Despite the getter name, this reads SampleChoice.dek, which is the field tagged "cta".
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
     * Each skyline state (boxShipped, closed, comingSoon, empty, open, preview) is a HedDekPair.
     * Title getters read hed and Text getters read dek, so a null state makes both of its getters
     * return null.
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
     * Skyline images reuse MobileDesktopPair. This getter reads desktop, and
     * getSkylineMobileWebUrlString reads mobile.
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
     * The nested classes have private constructors, so code outside this file cannot create them
     * with new. Their fields are public and can be reassigned through any reference.
     */
    public class AddOns {
        @b_2("bill_date")
        public String billDate;
        @b_2("closed_dek")
        public String closedDek;
        @b_2("dek")
        public String dek;
        @b_2("empty_bg")
        public String emptyBgColor;
        @b_2("empty_cta_text")
        public String emptyCtaText;
        @b_2("empty_cta_url")
        public String emptyCtaUrl;
        @b_2("empty_dek")
        public String emptyDek;
        @b_2("empty_hed")
        public String emptyHed;
        @b_2("hed")
        public String hed;

        private AddOns() {}
    }

    /**
     * Shared by every Skyline state. Per the getters above, hed is the title and dek the body
     * text.
     */
    public class HedDekPair {
        @b_2("dek")
        public String dek;
        @b_2("hed")
        public String hed;

        private HedDekPair() {}
    }

    /**
     * Used by both Preview and Skyline for their image pairs.
     */
    public class MobileDesktopPair {
        @b_2("desktop")
        public String desktop;
        @b_2("mobile")
        public String mobile;

        private MobileDesktopPair() {}
    }

    public class Preview {
        @b_2("images")
        public MobileDesktopPair images;
        @b_2("hed")
        public String title;
        @b_2("url")
        public String videoUrl;

        private Preview() {}
    }

    public class Promo {
        @b_2("desktop")
        public String desktopUrlString;
        @b_2("fine_print")
        public String finePrint;
        @b_2("mobile")
        public String mobileUrlString;

        private Promo() {}
    }

    /**
     * promo is a nested object, so its three getters need both raf and promo present.
     */
    public class Raf {
        @b_2("dek")
        public String dek;
        @b_2("hed")
        public String hed;
        @b_2("promo")
        public Promo promo;
        @b_2("success")
        public String successMessage;

        private Raf() {}
    }

    /**
     * Here dek is tagged "cta", not "dek" as in HedDekPair.
     */
    public class SampleChoice {
        @b_2("cta")
        public String dek;
        @b_2("hed")
        public String hed;
        @b_2("thumbnail")
        public String thumbnailUrlString;

        private SampleChoice() {}
    }

    public class Skyline {
        @b_2("box_shipped")
        public HedDekPair boxShipped;
        @b_2("closed")
        public HedDekPair closed;
        @b_2("coming_soon")
        public HedDekPair comingSoon;
        @b_2("empty")
        public HedDekPair empty;
        @b_2("images")
        public MobileDesktopPair images;
        @b_2("open")
        public HedDekPair open;
        @b_2("preview")
        public HedDekPair preview;

        private Skyline() {}
    }
}
