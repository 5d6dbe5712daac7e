/*
 * A class row of the cascade sample, stored in the class table; toString wraps the inherited id
 * and name in Classes{...}.
 */
package com.milavan.android.zfb.task.model.cascade;

import com.litesuits.orm.db.annotation.Table;
import com.milavan.android.zfb.task.model.Model;

/**
 * 班级
 */
@Table("class")
public class Classes extends Model {

    public Classes(String name) {
        super(name);
    }

    @Override
    public String toString() {
        return "Classes{" + super.toString() + "} ";
    }
}
