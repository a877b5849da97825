/*
 * A list entry pairing display text with an id. Equality compares ids only, so entries with
 * different text but the same id are equal.
 */
package com.raldavio;

public class StringAndId {
    public StringAndId(String string, String id) {
        super();
        this.str = string;
        this.id = id;
    }
    boolean isSelected;
    public String str;
    public String id;
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (this == o) {
            return true;
        }
        if (o instanceof StringAndId) {
            StringAndId object2 = (StringAndId) o;
            // A null id in the other object is never equal, unless both references are the same
            // instance.
            if (object2.id == null)
                return false;
            return object2.id.equals(this.id);
        }
        return false;
    }
}
