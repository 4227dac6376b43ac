package shared;

/** Stand-in for a library's tagged parameter object; only its construction is used. */
public final class TaggedObject {
    public TaggedObject(int tag) {}
}
