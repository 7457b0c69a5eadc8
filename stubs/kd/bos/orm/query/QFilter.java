/*
 * Stand-in for the host platform's QFilter: a condition on one property (=, !=, in, not in) joined
 * with others by and/or, evaluated against in-memory rows. The property "1" stands for the constant 1.
 */
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {

    private String property;

    private final String cp;

    private Object value;

    private final List<QFilterNest> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        nests.add(new QFilterNest("and", filter));
        return this;
    }

    public QFilter or(QFilter filter) {
        nests.add(new QFilterNest("or", filter));
        return this;
    }

    public String getProperty() {
        return property;
    }

    public void __setProperty(String property) {
        this.property = property;
    }

    public void __setValue(Object value) {
        this.value = value;
    }

    public List<QFilterNest> getNests(boolean recursive) {
        List<QFilterNest> all = new ArrayList<>(nests);
        if (recursive) {
            nests.forEach(nest -> all.addAll(nest.getFilter().getNests(true)));
        }
        return all;
    }

    /** Whether the row meets this condition and its nests, taken from left to right. */
    public boolean test(DynamicObject row) {
        boolean result = testSelf(row);
        for (QFilterNest nest : nests) {
            result = "and".equals(nest.getOp()) ? result && nest.getFilter().test(row) : result || nest.getFilter().test(row);
        }
        return result;
    }

    private boolean testSelf(DynamicObject row) {
        String actual = "1".equals(property) ? "1" : row.getString(property);
        switch (cp.trim().toLowerCase()) {
            case "=":
                return Objects.equals(actual, String.valueOf(value));
            case "!=":
                return !Objects.equals(actual, String.valueOf(value));
            case "in":
                return inValues(actual);
            case "not in":
                return !inValues(actual);
            default:
                // Other compare types, such as > or like, which the platform's QFilter accepts,
                // throw here.
                throw new IllegalArgumentException("Unsupported compare type " + cp);
        }
    }

    private boolean inValues(String actual) {
        Collection<?> values = value instanceof Collection ? (Collection<?>) value : List.of((Object[]) value);
        return values.stream().anyMatch(item -> Objects.equals(actual, String.valueOf(item)));
    }

    public static class QFilterNest {

        private final String op;

        private final QFilter filter;

        public QFilterNest(String op, QFilter filter) {
            this.op = op;
            this.filter = filter;
        }

        public String getOp() {
            return op;
        }

        public QFilter getFilter() {
            return filter;
        }
    }
}
