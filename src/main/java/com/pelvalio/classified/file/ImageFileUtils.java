package com.pelvalio.classified.file;

/**
 * Another name some pages use for FileUtils; every call goes to FileUtils' one implementation.
 */
public class ImageFileUtils extends FileUtils {
}
