/*
 * A student row stored in the student table, with the id and name it inherits from Model.
 */
package com.milavan.android.zfb.task.model.cascade;

import com.litesuits.orm.db.annotation.Table;
import com.milavan.android.zfb.task.model.Person;

/**
 * 学生，与教师为多对多关系
 */
@Table("student")
public class Student extends Person {

    public Student(String name) {
        super(name);
    }
}
