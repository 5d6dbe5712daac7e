/* Stand-in for LiteOrm (com.litesuits.orm, not served): the kind of a relation between entities. */
package com.litesuits.orm.db.enums;

public enum Relation {
    OneToOne, OneToMany, ManyToOne, ManyToMany
}
