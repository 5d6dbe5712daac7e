package com.milavan.octopussdk.uikit.carousel;

import java.io.Serializable;

/**
 * One picture of a mask-layer carousel and the URL it opens.
 */
public class CarouselModel implements Serializable {

    public String imgUrl;
    public String forwardUrl;

    public CarouselModel(String imgUrl, String forwardUrl) {
        this.imgUrl = imgUrl;
        this.forwardUrl = forwardUrl;
    }
}
