/*
 * Holds up to three product images that Gson fills from the JSON keys box_feature, box_list and
 * pdp; any field whose key is absent stays null.
 */
package com.calvitec.calvitec.models.product;

import com.calvitec.calvitec.models.general.BBXImage;

import com.google.gson.annotations.SerializedName;

public class BBXProductImageSet {
  @SerializedName("box_feature")
  private BBXImage boxFeatureImage;

  @SerializedName("box_list")
  private BBXImage boxListImage;

  /**
   * BBXProductItem.generateFeedItem reads only this image when it turns a product into a feed
   * item.
   */
  @SerializedName("pdp")
  private BBXImage pdpImage;

  public BBXImage getBoxFeatureImage() {
    return boxFeatureImage;
  }

  public BBXImage getBoxListImage() {
    return boxListImage;
  }

  public BBXImage getPdpImage() {
    return pdpImage;
  }

  public void setBoxFeatureImage(BBXImage boxFeatureImage) {
    this.boxFeatureImage = boxFeatureImage;
  }

  public void setBoxListImage(BBXImage boxListImage) {
    this.boxListImage = boxListImage;
  }

  public void setPdpImage(BBXImage pdpImage) {
    this.pdpImage = pdpImage;
  }
}
