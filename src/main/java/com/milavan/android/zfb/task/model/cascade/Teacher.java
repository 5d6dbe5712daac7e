/*
 * Persists a teacher with an age and a many-to-many link to Students. Because of the collection
 * annotation, the ORM fills that link into a ConcurrentLinkedQueue. toString summarises the linked
 * students instead of printing each one in full.
 */
package com.milavan.android.zfb.task.model.cascade;

import com.milavan.android.zfb.task.model.Person;
import com.litesuits.orm.db.annotation.MapCollection;
import com.litesuits.orm.db.annotation.Mapping;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.Relation;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 教师，与学生为多对多关系
 */
@Table("teacher")
public class Teacher extends Person {
    private int age;
    /**
     * Many-to-many means a student can appear under several teachers and the other way round.
     */
    @Mapping(Relation.ManyToMany)
    @MapCollection(ConcurrentLinkedQueue.class)
    private Queue<Student> studentLinkedQueue;

    public Teacher(String name, int age) {
        super(name);
        this.age = age;
    }

    public Queue<Student> getStudentLinkedQueue() {
        return studentLinkedQueue;
    }

    /**
     * Accepts only the concrete queue type, while the getter exposes it as Queue.
     */
    public void setStudentLinkedQueue(ConcurrentLinkedQueue<Student> studentLinkedQueue) {
        this.studentLinkedQueue = studentLinkedQueue;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (studentLinkedQueue != null) {
            sb.append(",  studentLinkedQueue=[");
            // Only each student's name and hex hash are printed. For example, a student named A
            // yields "A @<hash>, " and the trailing comma remains after the last entry.
            for (Student c : studentLinkedQueue) {
                sb.append(c.getName()).append(" @").append(Integer.toHexString(c.hashCode()))
                        .append(", ");
            }
            sb.append("]  ");
        }
        return "Teacher{" + super.toString() +
                ", age=" + age +
                 sb.toString() +
                "} ";
    }
}
