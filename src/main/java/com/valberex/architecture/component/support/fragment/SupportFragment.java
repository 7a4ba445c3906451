/*
 * Controls the support screen. When vehicle data becomes available it shows the FAQ area and
 * fetches the FAQ collection from the vehicle's faq link. Cached and network results are stored in
 * faqModel, whose binder passes them to the presenter or shows loading. Selecting an FAQ pushes a
 * detail fragment, and contact-support clicks go to the view model as an event; the view model
 * answers with a SendSupportEmail action that opens an email app. Back first goes to the
 * superclass, then leaves a selected group.
 */
package com.valberex.architecture.component.support.fragment;

import com.valberex.arch.UtilsKt;
import com.valberex.arch.dagger.DaggerHelpersKt;
import com.valberex.arch.fragment.support.ContactSupportClicked;
import com.valberex.arch.fragment.support.SupportAction;
import com.valberex.arch.fragment.support.SupportViewModel;
import com.valberex.architecture.R;
import com.valberex.architecture.Utils;
import com.valberex.architecture.cmbtWrapper.CMBTWrapper;
import com.valberex.architecture.component.network.HeaderHelper;
import com.valberex.architecture.component.network.model.NetworkStateModel;
import com.valberex.architecture.component.network.network.CacheResponseListener;
import com.valberex.architecture.component.network.network.CachingGetRequest;
import com.valberex.architecture.component.network.network.VolleyHandler;
import com.valberex.architecture.component.shared.BaseControllerFragment;
import com.valberex.architecture.component.shared.domain.Collection;
import com.valberex.architecture.component.shared.observable.ObservableListener;
import com.valberex.architecture.component.support.domain.Faq;
import com.valberex.architecture.component.support.model.FaqModel;
import com.valberex.architecture.component.user.repository.model.UserModel;
import com.valberex.architecture.component.user.repository.model.UserVehicleModel;
import com.valberex.architecture.standinModels.BluetoothRadioStateModel;
import com.valberex.architecture.view.support.SupportView;
import com.google.gson.reflect.TypeToken;

import de.cketti.mailto.EmailIntentBuilder;

public class SupportFragment extends BaseControllerFragment<SupportFragmentListener, SupportViewPresenter> implements SupportViewListener {

    /**
     * Tag under which the FAQ detail child fragment is added.
     */
    private static final String FAQ_DETAILS_FRAGMENT_TAG = "com.valberex.architecture.fragment.SupportViewFragment.FAQ_DETAILS_FRAGMENT_TAG";
    /**
     * The group currently shown, or null when all FAQs are listed; onBackPressed uses it to decide
     * whether back is consumed.
     */
    private String groupName;

    FaqModel faqModel;
    UserVehicleModel userVehicleModel;
    UserModel userModel;
    NetworkStateModel networkStateModel;
    BluetoothRadioStateModel bluetoothRadioStateModel;
    CMBTWrapper cmbtWrapper;
    VolleyHandler volleyHandler;
    HeaderHelper headerHelper;

    SupportViewModel viewModel;

    void afterViews() {
        ((SupportView) requireView()).setListener(this);
        // The view model must exist before observeActions subscribes to its actions.
        viewModel  = DaggerHelpersKt.getViewModelByFragment(SupportViewModel.class, this);
        observeActions();
    }

    private void observeActions() {
        addDisposable(viewModel.viewActions().subscribe(action -> {
            // Only SendSupportEmail is handled; other actions are ignored.
            if (action instanceof SupportAction.SendSupportEmail) {
                SupportAction.SendSupportEmail supportEmail = (SupportAction.SendSupportEmail) action;
                openEmail(supportEmail.getAddress(), supportEmail.getSubject(), supportEmail.getBody());
            }
        }));
    }

    private void openEmail(String address, String subject, String body) {
        EmailIntentBuilder.from(requireActivity())
                .to(address)
                .subject(subject)
                .body(body)
                .start();
    }

    @Override
    protected void bindModels() {
        // faqBinder reacts to FAQ data and contentBinder to vehicle data; contentBinder starts the
        // request that fills faqModel.
        bind(faqModel, faqBinder);
        bind(userVehicleModel, contentBinder);
    }

    private final ObservableListener contentBinder = new ObservableListener() {

        @Override public void onDataChanged() {
            if (userVehicleModel.isDataAvailable()) {
                getPresenter().showFaqView();

                // Each time vehicle data is reported as available, another request is queued.
                requestFaq();
            } else {
                getPresenter().hideFaqView();
            }
        }

    };

    private void requestFaq() {
        // The URL is the vehicle data's faq link, and the TypeToken tells the request to parse the
        // response into a Collection of Faq.
        volleyHandler.getRequestQueue().add(new CachingGetRequest<>(userVehicleModel.getData().getLink("faq"), new TypeToken<Collection<Faq>>() {
        }, headerHelper.getHeaders(), volleyHandler.getCacheStorage(), new CacheResponseListener<Collection<Faq>>() {

            @Override
            public void onCacheAvailable(Collection<Faq> faqCollection) {
                // Cached data can arrive before the network response, so faqModel may be set
                // twice, notifying faqBinder each time.
                faqModel.setData(faqCollection.getData());
            }

            @Override
            public void onResponse(Collection<Faq> response) {
                faqModel.setData(response.getData());
            }

        }, (volleyError, requestError) -> {
            // The error can arrive after the presenter is gone, so the presenter is checked and in
            // that case the failure is only logged.
            if (getPresenter() != null) {
                SupportViewPresenter presenter = getPresenter();
                presenter.notifyRequestFailed(requestError);
            } else {
                Utils.loge("SupportFragment.getPresenter() is null");
            }
        }));
    }

    private final ObservableListener faqBinder = new ObservableListener() {

        @Override public void onDataChanged() {
            if (faqModel.isDataAvailable()) {
                getPresenter().setFaq(faqModel.getData());
            } else {
                // When there is no FAQ data yet, for example before the first request returns, the
                // loading state is shown.
                getPresenter().showLoading();
            }
        }

    };

    @Override
    public void onFaqSelected(Faq faq) {
        // add keeps the list underneath, and the back-stack entry lets back remove the detail
        // again. commitAllowingStateLoss lets the commit go through even after state was saved,
        // but the transaction is lost if the fragment is later restored.
        getChildFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_out_right)
                .add(R.id.supportViewSecondaryFragmentHolder, FaqDetailFragment_.builder().faq(faq).build(), FAQ_DETAILS_FRAGMENT_TAG)
                .addToBackStack("")
                .commitAllowingStateLoss();
    }

    @Override
    public void onContactSupportClicked() {
        // The address and subject come from string resources; the view model decides which action
        // follows.
        viewModel.pushEvent(new ContactSupportClicked(getSupportEmailAddress(), getSupportSubject()));
    }

    @Override
    public void onPairVehicleClicked() {
        getListener().onPairVehicleClicked();
    }

    @Override
    public void onGroupSelected(String groupName) {
        this.groupName = groupName;

        getPresenter().showGroup(groupName);
    }

    private String getSupportSubject() {
        String supportSubject = getString(R.string.support_email_subject);

        // Falls back to the application name followed by "support" when the resource string is
        // null.
        return supportSubject != null ? supportSubject : String.format("%s support", UtilsKt.getApplicationName(getContext()));
    }

    private String getSupportEmailAddress() {
        return getString(R.string.contact_support_email);
    }

    @Override
    public boolean onBackPressed() {
        // The superclass gets the first chance, so any screen it handles closes before the group
        // is left.
        if (super.onBackPressed()) {
            return true;
        }

        // While a group is shown, back returns to the full list and clears groupName, so a second
        // back is not consumed here.
        if (groupName != null) {
            getPresenter().showAll();

            groupName = null;

            return true;
        }

        return false;
    }

}
