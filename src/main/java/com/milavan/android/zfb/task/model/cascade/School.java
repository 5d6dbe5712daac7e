/*
 * Persists a school that owns a one-to-many list of Classes through the ORM mapping annotations,
 * and prints it for debugging.
 */
package com.milavan.android.zfb.task.model.cascade;

import com.milavan.android.zfb.task.model.Model;
import com.litesuits.orm.db.annotation.Mapping;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.Relation;

import java.util.ArrayList;

/**
 * 学校
 */
@Table("school")
public class School extends Model {
    public School(String name) {
        super(name);
    }

    // 一对多
    @Mapping(Relation.OneToMany)
    public ArrayList<Classes> classesList;


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // A null list leaves the section out entirely; an empty list prints "classesList=["
        // followed by a newline and "]".
        if (classesList != null) {
            sb.append(" classesList=[");
            for (Classes s : classesList) {
                sb.append("\n");
                sb.append(s.toString());
                sb.append(" @ ");
                // Each class's hashCode is printed in hex after its text, so repeated instances
                // can be recognised in the output.
                sb.append(Integer.toHexString(s.hashCode()));
            }
            sb.append("\n");
            sb.append("]  ");
        }
        return "School{" +
                super.toString() +
                sb.toString() +
                "} ";
    }
}
