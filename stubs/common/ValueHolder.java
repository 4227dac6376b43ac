package common;

/** Stand-in for a library's mutable holder (builders and providers): one value and one text. */
public final class ValueHolder {
    public Object value;
    public String text;

    public ValueHolder(int kind) {}

    public ValueHolder(int kind, boolean flag) {}
}
