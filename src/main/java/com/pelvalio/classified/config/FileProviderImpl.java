/*
 * Empty subclass of FileProvider; all of its behavior comes unchanged from the androidx class.
 */
package com.pelvalio.classified.config;

import androidx.core.content.FileProvider;

public class FileProviderImpl extends FileProvider {
}
