package com.milavan.y2.android.transition.mtop.dto;

import com.milavan.y2.android.y2library.component.proguard.NoProguard;

/**
 * The login answer's payload. No field of it is read.
 */
public class UserData implements NoProguard {
}
