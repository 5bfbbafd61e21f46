// Stand-in for the outside text data type that queries hand back: a text value.
package com.mob.jimu.query.data;

public class Text {
    private final String value;

    public Text(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
