package com.milavan.wireless.cdss;

/** Gives the id of the user the data is synced for, asked each time it is needed. */
public interface IUserReceiver {
    String getBindUserId();
}
