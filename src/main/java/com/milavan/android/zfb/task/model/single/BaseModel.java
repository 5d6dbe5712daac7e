/*
 * Serializable base class for persisted models. Its public bm column is stored with a NOT NULL
 * check and starts from a fixed text, while the ignore field is kept out of the table.
 */
package com.milavan.android.zfb.task.model.single;

import com.litesuits.orm.db.annotation.Check;
import com.litesuits.orm.db.annotation.Ignore;

import java.io.Serializable;

/**
 * 基类测试。使用继承机制。
 */
public class BaseModel implements Serializable {
    private static final long serialVersionUID = 923873468857059417L;
    @Check("bm NOT NULL")
    public String bm = "全都有";
    @Ignore
    private String ignore = " 这个属性不会出现在数据库里的。因为被标记了ignore";

    @Override
    public String toString() {
        return "BaseModel{" +
                "bm='" + bm + '\'' +
                '}';
    }


}
