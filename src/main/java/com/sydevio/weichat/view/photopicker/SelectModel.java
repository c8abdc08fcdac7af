/*
 * Selection modes for the photo picker; only single selection exists.
 */
package com.sydevio.weichat.view.photopicker;

public enum SelectModel {
    SINGLE
}
