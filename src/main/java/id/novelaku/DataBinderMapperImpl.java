/*
 * Answers the data binding runtime's lookups for this app: a layout id with its root view yields a
 * new binding object. The DataBindingComponent is passed only to those bindings whose constructors
 * take it. Every other lookup gives an empty answer: no binding for several root views, no layout
 * id by tag, only BR._all has a name, and no mappers of other modules are added.
 */
package id.novelaku;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenrivo.blackpearl.databinding.ActivityIndexBinding;
import com.zenrivo.blackpearl.databinding.ActivityLoginBinding;
import com.zenrivo.blackpearl.databinding.ActivityLoginDialogBinding;
import com.zenrivo.blackpearl.databinding.ActivityWebPopupdialogBinding;
import com.zenrivo.blackpearl.databinding.ActivityWebViewBinding;
import com.zenrivo.blackpearl.databinding.ItemSignInDayCardBinding;
import com.zenrivo.blackpearl.databinding.NmWebBinding;
import com.zenrivo.blackpearl.databinding.ViewGiftBinding;
import com.zenrivo.blackpearl.databinding.ViewPaymodeBinding;
import com.zenrivo.blackpearl.databinding.ViewBottomContainerBinding;
import com.zenrivo.blackpearl.databinding.ReadPayViewBinding;

import java.util.Collections;
import java.util.List;

/** The app's layouts and their bindings, as the data binding compiler would map them. */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Ids are tested one by one and the first match returns, so a repeated id would never
        // reach its second branch.
        if (layoutId == R.layout.activity_login_dialog) {
            return new ActivityLoginDialogBinding(component, view);
        }
        if (layoutId == R.layout.activity_login) {
            return new ActivityLoginBinding(component, view);
        }
        if (layoutId == R.layout.activity_web_view) {
            return new ActivityWebViewBinding(component, view);
        }
        if (layoutId == R.layout.activity_web_popupdialog) {
            return new ActivityWebPopupdialogBinding(component, view);
        }
        if (layoutId == R.layout.activity_index) {
            // Bindings whose constructors take only the view get no component, and the component
            // is simply unused for them.
            return new ActivityIndexBinding(view);
        }
        if (layoutId == R.layout.view_bottom_container) {
            return new ViewBottomContainerBinding(view);
        }
        if (layoutId == R.layout.item_sign_in_day_card) {
            return new ItemSignInDayCardBinding(view);
        }
        if (layoutId == R.layout.read_pay_view) {
            return new ReadPayViewBinding(view);
        }
        if (layoutId == R.layout.nm_web) {
            return new NmWebBinding(component, view);
        }
        if (layoutId == R.layout.view_gift) {
            return new ViewGiftBinding(view);
        }
        if (layoutId == R.layout.view_paymode) {
            return new ViewPaymodeBinding(view);
        }
        // Any layout not listed gives null, meaning no binding exists for it.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Layouts with several root views are not mapped, and every call returns null.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // No tag maps to a layout; 0 is returned for every tag.
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Only id 0, BR._all, has a name; any other id gives null.
        return localId == BR._all ? "_all" : null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Empty, so no other module's mapper is consulted for layouts missing here.
        return Collections.emptyList();
    }
}
