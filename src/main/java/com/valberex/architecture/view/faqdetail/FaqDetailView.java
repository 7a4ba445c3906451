/*
 * Shows one FAQ entry's question and answer and passes a tap on the contact-support button to a
 * listener. The subclass FaqDetailView_ fills in the two TextView fields and wires the button, so
 * showFaqDetails works only after that binding has run.
 */
package com.valberex.architecture.view.faqdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.valberex.architecture.component.support.domain.Faq;
import com.valberex.architecture.component.support.fragment.FaqDetailViewListener;
import com.valberex.architecture.component.support.fragment.FaqDetailViewPresenter;
import com.valberex.architecture.view.BaseView;

public class FaqDetailView extends BaseView implements FaqDetailViewPresenter {
    TextView tvDetailQuestion;
    TextView tvAnswer;

    /**
     * Must be set through setListener before the contact-support button is tapped, because
     * bContactSupportClicked calls it without a null check.
     */
    private FaqDetailViewListener listener;

    public FaqDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void bContactSupportClicked() {
        listener.onContactSupportClicked();
    }

    @Override
    public void showFaqDetails(Faq faq) {
        tvDetailQuestion.setText(faq.getQuestion());
        tvAnswer.setText(faq.getAnswer());
    }

    public void setListener(FaqDetailViewListener listener) {
        this.listener = listener;
    }
}
