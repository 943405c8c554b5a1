package id.novelaku;

/** The binding variable ids that the data binding compiler would generate. */
public class BR {
    /**
     * Id 0 stands for every variable; DataBinderMapperImpl names only this one.
     */
    public static final int _all = 0;
}
