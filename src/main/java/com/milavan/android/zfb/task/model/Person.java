package com.milavan.android.zfb.task.model;

/**
 * A person of the cascade sample models (teachers and students).
 */
public class Person extends Model {

    public Person(String name) {
        super(name);
    }
}
