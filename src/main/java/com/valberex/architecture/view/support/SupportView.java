/*
 * Support screen that lists FAQ entries through a FaqAdapter and forwards user actions to a
 * SupportViewListener. The presenter methods switch vfContent between the list (child 0) and a
 * loading state (child 1), and switch vfVehiclePaired between its two children. They also pass the
 * loaded data and group filtering to the adapter. Clicks call into the listener, so setListener
 * must run before any button or row is tapped.
 */
package com.valberex.architecture.view.support;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;

import com.valberex.architecture.R;
import com.valberex.architecture.Utils;
import com.valberex.architecture.component.network.network.RequestError;
import com.valberex.architecture.component.support.domain.Faq;
import com.valberex.architecture.component.support.fragment.SupportViewListener;
import com.valberex.architecture.component.support.fragment.SupportViewPresenter;
import com.valberex.architecture.view.BaseView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

public class SupportView extends BaseView implements SupportViewPresenter {

    private final FirebaseAnalytics firebase;

    Toolbar toolbar;

    ViewFlipper vfContent;

    ListView listView;

    ViewFlipper vfVehiclePaired;

    FrameLayout supportViewSecondaryFragmentHolder;

    FaqAdapter faqAdapter;

    private SupportViewListener listener;

    public SupportView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.firebase = FirebaseAnalytics.getInstance(context);
    }

    void bContactSupportDirectClicked() {
        listener.onContactSupportClicked();
        Utils.logEvent("contact_support", null);
    }

    @Override
    protected void afterViews() {
        super.afterViews();
        // faqAdapter is created before any view is bound, so it already exists here.
        listView.setAdapter(faqAdapter);
        setupSimpleToolbar(toolbar, ResourcesCompat.getDrawable(getResources(), R.drawable.ic_back, null), () -> false);
    }


    void bPairVehicleClicked() {
        listener.onPairVehicleClicked();
    }

    void listViewItemClicked(Faq faq) {
        Utils.logEventOnce("support_menu", null);
        // In group mode, or for an ungrouped entry, the row is a question and the listener opens
        // it. Otherwise the row stands for a group, and the listener is asked to open that group's
        // entries.
        if (faqAdapter.showingGroup() || faq.getGroupName() == null) {
            listener.onFaqSelected(faq);
        } else {
            listener.onGroupSelected(faq.getGroupName());
        }
    }

    @Override
    public void showLoading() {
        vfContent.setDisplayedChild(1);
    }

    @Override
    public void setFaq(List<Faq> faq) {
        vfContent.setDisplayedChild(0);
        // Switching to child 0 first lets the loaded list replace the loading state set by
        // showLoading.
        faqAdapter.setData(faq);
    }

    @Override
    public void notifyRequestFailed(RequestError error) {
        // A status code of 411 gets its own message. A null error or any other code goes to the
        // generic error toast.
        if (error != null && error.getStatusCode() == 411) {
            notifyLong(R.string.err_no_internet_connection_faq);
        } else {
            showRequestErrorToast(error, "Support View");
        }
    }

    @Override
    public void hideFaqView() {
        vfVehiclePaired.setDisplayedChild(0);
    }

    @Override
    public void showFaqView() {
        vfVehiclePaired.setDisplayedChild(1);
    }

    @Override
    public void showGroup(String groupName) {
        faqAdapter.showGroup(groupName);
    }

    @Override
    public void showAll() {
        faqAdapter.showAll();
    }

    public void setListener(SupportViewListener listener) {
        this.listener = listener;
    }
}
