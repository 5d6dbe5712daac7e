package com.milavan.middleware.common.utils;

public class EmojiFilter implements android.text.InputFilter {
}
