/*
 * Empty serializable base type that subclasses extend to become Serializable.
 */
package com.milavan.wireless.middleware.pay.mpos.bean;

import java.io.Serializable;

public class BaseModel implements  Serializable{
}
