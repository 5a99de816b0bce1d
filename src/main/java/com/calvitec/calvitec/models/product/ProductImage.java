package com.calvitec.calvitec.models.product;

import com.calvitec.calvitec.models.general.BBXImage;
import com.calvitec.calvitec.models.general.Tuple;
import com.calvitec.calvitec.models.product.v2.ProductMediaContentV2;
import com.calvitec.calvitec.models.product.v2.ProductOptionV2;
import com.calvitec.calvitec.models.product.v2.ProductV2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class ProductImage {
    public enum Size {
        SMALL, LARGE, XLARGE
    }

    public enum Type {
        PRIMARY, SWATCH, OTHER;

        /**
         * Matching ignores case. Null and any unrecognized value map to OTHER, so this never
         * returns null.
         */
        public static Type convert(String value) {
            if (value == null) {
                return OTHER;
            } else if (value.equalsIgnoreCase("primary")) {
                return PRIMARY;
            } else if (value.equalsIgnoreCase("swatch")) {
                return SWATCH;
            } else {
                return OTHER;
            }
        }
    }

    private BBXImage largeImage;
    private HashMap<Integer, BBXImage> largeImages = new HashMap<Integer, BBXImage>();
    private BBXImage smallImage;
    private HashMap<Integer, BBXImage> smallImages = new HashMap<Integer, BBXImage>();
    private Type type = Type.OTHER;
    private BBXImage xLargeImage;
    private HashMap<Integer, BBXImage> xLargeImages = new HashMap<Integer, BBXImage>();

    /**
     * All three sizes share one image and no per-option images are stored, so getImage returns
     * this image for every size and option.
     */
    public ProductImage(BBXImage image, ProductImage.Type type) {
        smallImage = image; // TODO: not sure if we should use this or the larger image for the swatch
        largeImage = image;
        xLargeImage = image;
        this.type = type;
    }

    /**
     * Builds one entry per usable product image, attaching option images that share its key, then
     * appends the leftover option images as entries of their own. Sorts the image lists of the
     * options and the product in place and overwrites their positions.
     */
    public static ArrayList<ProductImage> generateImages(ProductV2 product, ArrayList<ProductOptionV2> options) {
        HashMap<String, ArrayList<Tuple<Integer, ProductMediaContentV2>>> map = new HashMap<String, ArrayList<Tuple<Integer, ProductMediaContentV2>>>();

        if (options != null) {
            // This must run before keys are built, because an option image without a type is keyed
            // by its renumbered position. For example, positions 3, null, 1 become 0, 1, 2, giving
            // keys "0", "1" and "2".
            normalize(options);

            // Lets keep track of all the option images between all our options. We can then loop through these images to attach them to product images
            for (ProductOptionV2 option : options) {
                if (option.getOptionId() != null) {
                    for (ProductMediaContentV2 optionImage : option.getImages()) {
                        // Sample and swatch option images never enter the map.
                        if ((optionImage.getType() != null && (optionImage.getType().equalsIgnoreCase("sample") || optionImage.getType().equalsIgnoreCase("swatch")) ? false : true)) {
                            if (optionImage.isValid()) {
                                // An image with neither a type nor a position has no key and is
                                // dropped.
                                if (optionImage.getType() != null || optionImage.getPosition() != null) {
                                    String imageKey = optionImage.getType() == null ? optionImage.getPosition().toString() : optionImage.getType();

                                    // Add the images to the hash map

                                    if (map.get(imageKey) == null) {
                                        map.put(imageKey, new ArrayList<Tuple<Integer, ProductMediaContentV2>>());
                                    }

                                    map.get(imageKey).add(new Tuple<Integer, ProductMediaContentV2>(option.getOptionId(), optionImage));
                                }
                            }
                        }
                    }
                }
            }

            if (product.getImages() != null) {
                // Renumbered the same way as the options, so the product image at index i lines up
                // with each option's image keyed "i". This only happens when options is non-null.
                Collections.sort(product.getImages(), getImageComparator());

                for (int i = 0; i < product.getImages().size(); i++) {
                    product.getImages().get(i).setPosition(i);
                }
            }
        }

        // This is the return value
        ArrayList<ProductImage> ret = new ArrayList<ProductImage>();

        if (product.getImages() != null) {
            // Now loop through our main product images and attempt to attach our options images to it
            for (ProductMediaContentV2 image : product.getImages()) {
                if (image.isValid()) {
                    if (image.getType() != null) {
                        // Special, take out swatches and samples
                        if (!image.getType().equalsIgnoreCase("sample") && !image.getType().equalsIgnoreCase("swatch")) {
                            ret.add(new ProductImage(image, map.get(image.getType())));
                        }

                        // The key is removed even for skipped sample or swatch images, so option
                        // images under it are not appended again as standalone entries below.
                        map.remove(image.getType());
                    } else if (product.getType() != null && !product.getType().equalsIgnoreCase("configurable")) {
                        // The product is not configurable so lets just add it. Type should be NULL for all intents and purposes at this point.
                        ret.add(new ProductImage(image, null));
                    } else if (product.getType() != null && product.getType().equalsIgnoreCase("configurable")) {
                        // Use the type of the image as our lookup key if it is set;
                        // otherwise use the position as the key instead

                        String imageKey = image.getType() == null ? image.getPosition().toString() : image.getType();

                        // Now lets add the image of the current option to the list, and add in any additional images from the other options
                        ret.add(new ProductImage(image, map.get(imageKey)));

                        // Now we can remove it from the map so we can add additional images where applicable
                        map.remove(imageKey);
                    }
                }
            }
        }

        // Add the option images that were not attached to any product image
        for (ArrayList<Tuple<Integer, ProductMediaContentV2>> imageTuple : map.values()) {
            if (imageTuple.size() > 0) {
                ret.add(new ProductImage(imageTuple.get(0).y, imageTuple));
            }
        }

        return ret;
    }

    private static Comparator<ProductMediaContentV2> getImageComparator() {
        return new Comparator<ProductMediaContentV2>() {
            @Override
            public int compare(ProductMediaContentV2 imageA, ProductMediaContentV2 imageB) {
                if (imageA.getPosition() == null || imageB.getPosition() == null) {
                    // If imageA's position is null, then it's higher in order [ A, B, THEN C (Null type) ]
                    // If imageB's position is null, then it's lower in order [ A, C(Null type), THEN B ]
                    // If both imageA and imageB have null positions, we can technically say that they're equal.
                    return imageA.getPosition() != null ? -1 : imageB.getPosition() != null ? 1 : 0;
                }
                return imageA.getPosition().compareTo(imageB.getPosition());
            }
        };
    }

    /*
     * Sorts each option's images by position (null positions last)
     * and renumbers the positions starting from zero.
     */
    private static void normalize(ArrayList<ProductOptionV2> options) {
        for (ProductOptionV2 option : options) {
            if (option.getImages() != null) {
                Collections.sort(option.getImages(), getImageComparator());

                for (int i = 0; i < option.getImages().size(); i++) {
                    option.getImages().get(i).setPosition(i);
                }
            }
        }
    }

    /**
     * Returns an option-specific image only when one is stored for that option and size. Otherwise
     * the base image for the size is returned, which may be null. size must not be null, because
     * switching on a null enum throws NullPointerException.
     */
    public BBXImage getImage(Size size, Integer optionId) {
        if (optionId != null) {
            switch (size) {
                case SMALL:
                    if (smallImages.get(optionId) != null) {
                        return smallImages.get(optionId);
                    }
                    break;
                case LARGE:
                    if (largeImages.get(optionId) != null) {
                        return largeImages.get(optionId);
                    }
                    break;
                case XLARGE:
                    if (xLargeImages.get(optionId) != null) {
                        return xLargeImages.get(optionId);
                    }
                    break;
            }
        }

        // fall back on product image if no option specific override found
        switch (size) {
            case SMALL:
                return smallImage;
            case LARGE:
                return largeImage;
            case XLARGE:
                return xLargeImage;
        }

        // Reached only if a Size constant is added without a matching case above.
        return largeImage;
    }

    public boolean hasOptionImage(Size size, Integer optionId) {
        if (optionId == null) {
            return false;
        }

        switch (size) {
            case SMALL:
                return smallImages.get(optionId) != null;
            case LARGE:
                return largeImages.get(optionId) != null;
            case XLARGE:
                return xLargeImages.get(optionId) != null;
        }

        return false;
    }

    /**
     * Base images come from the main image. Each option image then adds per-size entries keyed by
     * the option id its tuple was built with, skipping null sizes so getImage falls back for
     * those. A later tuple with the same id overwrites an earlier one. If image is null, nothing
     * is set and type stays OTHER.
     */
    public ProductImage(ProductMediaContentV2 image, ArrayList<Tuple<Integer, ProductMediaContentV2>> optionImages) {
        if (image != null) {
            smallImage = image.getSmallObj();
            largeImage = image.getLargeObj();
            xLargeImage = image.getxLargeObj();
            type = Type.convert(image.getType());

            if (optionImages != null) {
                for (Tuple<Integer, ProductMediaContentV2> optionImage : optionImages) {
                    if (optionImage.y != null && optionImage.y.getSmallObj() != null) {
                        smallImages.put(optionImage.x, optionImage.y.getSmallObj());
                    }
                    if (optionImage.y != null && optionImage.y.getLargeObj() != null) {
                        largeImages.put(optionImage.x, optionImage.y.getLargeObj());
                    }
                    if (optionImage.y != null && optionImage.y.getxLargeObj() != null) {
                        xLargeImages.put(optionImage.x, optionImage.y.getxLargeObj());
                    }
                }
            }
        }
    }
}
