package i1;

/** Stand-in for the consent SDK's info-update success listener. */
public interface b_2 {
    void a();
}
