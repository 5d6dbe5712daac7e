package com.milavan.sharesdk;

/** What to share: a title, a text, a link and an image url. */
public class ShareModel {
    public String title;
    public String text;
    public String link;
    public String img_url;
}
