/*
 * Empty subclass of the AndroidX FileProvider that inherits all its behaviour unchanged.
 */
package com.dradania.mdc.expert.util;

public class FileProvider extends androidx.core.content.FileProvider {
}
