package androidx.databinding;

/**
 * DataBindingUtil does `new androidx.databinding.DataBinderMapperImpl()` in its static
 * initializer; the data binding compiler normally generates this class in the app.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        // Without this, DataBindingUtil finds no binding classes for the app module's layouts.
        addMapper(new id.novelaku.DataBinderMapperImpl());
    }
}
