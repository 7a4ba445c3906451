/*
 * Subclass of FirmwareUpdateFragment that sets viewModel during onCreate, supplies a layout when
 * the base onCreateView returns none, and calls afterViews once the view exists. onCreate makes
 * this fragment's notifier current while init_ registers the fragment on it. onViewCreated then
 * fires that notifier, which calls back onViewChanged. contentView_ holds the view from
 * onCreateView until onDestroyView and backs internalFindViewById.
 */
package com.valberex.arch.presentation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valberex.arch.fragment.FirmwareUpdateViewModel_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Wires the view model into FirmwareUpdateFragment and runs afterViews once the view exists.
 * Create it through builder() so this subclass, not the base class, is instantiated.
 */
public final class FirmwareUpdateFragment_
    extends FirmwareUpdateFragment
    implements HasViews, OnViewChangedListener {

  private View contentView_;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The previous notifier is put back only after super.onCreate, so registrations made in init_
    // or the base onCreate attach to this fragment's notifier.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // init_ runs before super.onCreate, so viewModel is already set when the base class's onCreate
    // runs.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    // The base class's layout wins; fragment_firmware_update is inflated only when the base
    // returns null, with attachToRoot false because the fragment manager attaches the view.
    if (contentView_ == null) {
      contentView_ = inflater.inflate(com.valberex.blix.R.layout.fragment_firmware_update, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Cleared so internalFindViewById returns null once the view is gone.
    contentView_ = null;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Shared through the activity when it is a BeanHolder; otherwise a new view model.
    this.viewModel = FirmwareUpdateViewModel_.getInstance_(getActivity());
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Fires the listener registered in init_, and through it afterViews; contentView_ is already
    // set at this point.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static FirmwareUpdateFragment_.FragmentBuilder_ builder() {
    return new FirmwareUpdateFragment_.FragmentBuilder_();
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Null before onCreateView and after onDestroyView.
    return (contentView_ == null)?null:((T) contentView_.findViewById(id));
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    afterViews();
  }

  public static class FragmentBuilder_
      extends FragmentBuilder<FirmwareUpdateFragment_.FragmentBuilder_, FirmwareUpdateFragment> {

    @Override
    public FirmwareUpdateFragment build() {
      // Instantiates this subclass so the hooks above run; args holds whatever was set on the
      // builder.
      FirmwareUpdateFragment_ fragment_ = new FirmwareUpdateFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }
  }
}
