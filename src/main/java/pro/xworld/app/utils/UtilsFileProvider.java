/*
 * File provider with all behaviour inherited from androidx FileProvider.
 */
package pro.xworld.app.utils;

import androidx.core.content.FileProvider;

public class UtilsFileProvider extends FileProvider
{
}
