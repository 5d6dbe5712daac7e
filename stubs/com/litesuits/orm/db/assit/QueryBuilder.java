/* Stand-in for LiteOrm (com.litesuits.orm, not served): the WHERE clause of a query, with its values as parameters. */
package com.litesuits.orm.db.assit;

import java.util.ArrayList;
import java.util.List;

public class QueryBuilder<T> {

    private final Class<T> mClass;
    private final StringBuilder mWhere = new StringBuilder();
    private final List<Object> mArgs = new ArrayList<>();

    public QueryBuilder(Class<T> clazz) {
        mClass = clazz;
    }

    public Class<T> getQueryClass() {
        return mClass;
    }

    /** Sets the clause (with ? for each value). */
    public QueryBuilder<T> where(String where, Object... args) {
        mWhere.setLength(0);
        mArgs.clear();
        mWhere.append(where);
        if (args != null) {
            for (Object a : args) {
                mArgs.add(a);
            }
        }
        return this;
    }

    public QueryBuilder<T> whereEquals(String column, Object value) {
        return append(column + " = ?", value);
    }

    public QueryBuilder<T> whereLessThan(String column, Object value) {
        return append(column + " < ?", value);
    }

    public QueryBuilder<T> whereAppendAnd() {
        mWhere.append(" AND ");
        return this;
    }

    private QueryBuilder<T> append(String clause, Object value) {
        mWhere.append(clause);
        mArgs.add(value);
        return this;
    }

    public String getWhere() {
        return mWhere.toString();
    }

    /** The values as text, in order. */
    public String[] getArgs() {
        String[] out = new String[mArgs.size()];
        for (int i = 0; i < out.length; i++) {
            Object a = mArgs.get(i);
            out[i] = a instanceof Boolean ? (((Boolean) a) ? "1" : "0") : String.valueOf(a);
        }
        return out;
    }
}
