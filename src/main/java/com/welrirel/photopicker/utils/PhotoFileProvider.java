/*
 * Empty FileProvider subclass, giving the picker a provider class of its own.
 */
package com.welrirel.photopicker.utils;

import androidx.core.content.FileProvider;

public class PhotoFileProvider extends FileProvider {
}
