/*
 * Persisted company whose primary key is the name column, stored as "_name". It holds a
 * one-to-many list of Man records, and toString gives a short debug text.
 */
package com.milavan.android.zfb.task.model.single;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Mapping;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;
import com.litesuits.orm.db.enums.Relation;

import java.util.ArrayList;

/**
 * 公司自定定义主键，
 * 私有属性，注解可以写在属性上
 */
@Table("company")
public class Company extends BaseModel {

    private static final long serialVersionUID = 488472653927186781L;
    @PrimaryKey(AssignType.BY_MYSELF)    // 你自己来控制主键的唯一性
    @Column("_name")
    //主键,公司名称是唯一的
    public String name;

    @Mapping(Relation.OneToMany)
    private ArrayList<Man> list;

    public Company(String name,ArrayList<Man> list) {
        this.name = name;
        // The list reference is stored as passed.
        this.list=list;
    }

    @Override
    public String
    toString() {
        // For name X with men A and B the result is "Company [ name=X, man=A, B, " with no closing
        // bracket. A null list prints only the name part.
        StringBuilder sb = new StringBuilder("Company [ name=" + name);
        if(list!=null){
            sb.append(", man=");
            for (Man i : list) {
                sb.append(i.getName()+ ", ");
            }
        }
        return sb.toString();
    }
}
