/*
 * Common contract for listing SD card mount paths and reading the storage state of a path, with
 * one implementation per platform range.
 */
package jp.co.telvezo.bizagent.storage;

import java.util.Set;

interface IStorageManagerCompat {
    Set<String> getSdCardPath();
    
    String getExternalStorageState(String path);
}
