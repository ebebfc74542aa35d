/*
 * Callback for handling an image source choice between gallery and camera.
 */
package com.velvatro.dotodo.essentials.interfaces;

public interface ImageFormCallback {

    public void handleGalleryChosen();
    public void handleCameraChosen();

}
