package com.milavan.android.zfb.task.model;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

/**
 * A row of the local offline task table: its id, assigned by the database.
 */
public abstract class BaseTaskModel implements Serializable {

    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
