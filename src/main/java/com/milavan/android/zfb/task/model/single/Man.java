/*
 * An employee row stored in the man table. It declares its own auto-incremented _id and _name
 * columns; name is set only by the constructor and read back by getName.
 */
package com.milavan.android.zfb.task.model.single;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

/**
 * 公司的员工
 */
@Table("man")
public class Man extends BaseModel {

    @PrimaryKey(AssignType.AUTO_INCREMENT)
    @Column("_id")
    private long id;

    @Column("_name")
    private String name;

    public Man(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
