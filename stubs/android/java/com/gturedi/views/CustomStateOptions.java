// Stand-in for the stateful-layout library's CustomStateOptions: the message and image of a
// custom state shown by StatefulLayout.showCustom.
package com.gturedi.views;

public class CustomStateOptions {

    private String message;
    private int imageRes;

    public CustomStateOptions message(String message) {
        this.message = message;
        return this;
    }

    public CustomStateOptions image(int imageRes) {
        this.imageRes = imageRes;
        return this;
    }

    public String getMessage() {
        return message;
    }

    /** The drawable resource id, 0 when none was given. */
    public int getImageRes() {
        return imageRes;
    }
}
