package com.pelvalio.classified.json;

/**
 * Another name some pages use for ImageUtils; every call goes to ImageUtils' one implementation.
 */
public class ImagePicker extends ImageUtils {
}
