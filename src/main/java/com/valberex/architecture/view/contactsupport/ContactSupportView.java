/*
 * A contact-support form view that pre-fills name and email for the presenter, moves focus between
 * fields, checks the entered text and passes a valid message to the listener. The presenter drives
 * it through the ContactSupportViewPresenter methods: pre-filling, showing and hiding the sending
 * dialog, reporting failure and confirming a sent message. The generated subclass assigns the
 * three EditText fields after inflation and routes button clicks and keyboard actions into the
 * package-private handlers here, so none of these methods may run before that binding.
 */
package com.valberex.architecture.view.contactsupport;

import android.content.Context;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.valberex.architecture.R;
import com.valberex.architecture.Utils;
import com.valberex.architecture.component.user.fragment.ContactSupportViewListener;
import com.valberex.architecture.component.user.fragment.ContactSupportViewPresenter;
import com.valberex.architecture.view.BaseView;

public class ContactSupportView extends BaseView implements ContactSupportViewPresenter {

    /**
     * Both show and hide pass this same tag, so hideSendingMessage finds the dialog that
     * showSendingMessage opened.
     */
    private static final String PROGRESS_DIALOG_TAG_SENDING_MESSAGE = "com.valberex.architecture.view.contactsupport.ContactSupportView.PROGRESS_DIALOG_TAG_SENDING_MESSAGE";

    /**
     * Package-private and never assigned in this class; the generated subclass sets all three from
     * the inflated layout, and they stay null until then.
     */
    EditText etMessage;

    EditText etEmail;

    EditText etName;

    private final ContactSupportViewListener listener;

    public ContactSupportView(Context context, ContactSupportViewListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void setUserName(String name) {
        etName.setText(name);
    }

    @Override
    public void setUserEmail(String email) {
        etEmail.setText(email);
    }

    @Override
    public void showSendingMessage() {
        showProgressDialog(R.string.text_sending_message, PROGRESS_DIALOG_TAG_SENDING_MESSAGE);
    }

    @Override
    public void hideSendingMessage() {
        hideProgressDialog(PROGRESS_DIALOG_TAG_SENDING_MESSAGE);
    }

    @Override
    public void notifyRequestFailed() {
        notifyLong(R.string.err_request_failed);
    }

    @Override
    public void onMessageSent() {
        // Only the message is cleared, so name and email stay filled in for another message.
        this.etMessage.setText("");
        notifyShort(R.string.text_message_sent);
    }

    void bMessageClicked() {
        focusEditText(etMessage);
    }

    void bNameClicked() {
        focusEditText(etName);
    }

    void bEmailClicked() {
        focusEditText(etEmail);
    }

    /**
     * Only IME_ACTION_NEXT is handled, stepping from name to email to message; on the message
     * field, or for any other action, nothing is moved here.
     */
    void onEditorAction(TextView tv, int actionId) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            if (tv.getId() == R.id.etName) {
                focusEditText(etEmail);
            } else if (tv.getId() == R.id.etEmail) {
                focusEditText(etMessage);
            }
        }
    }

    /**
     * The caret goes to the end of the existing text before the keyboard opens, so typing appends;
     * for example, with "Ann" in the field the selection is set to 3.
     */
    private void focusEditText(EditText editText) {
        editText.requestFocus();
        editText.setSelection(editText.getText().length());
        Utils.openSoftKeyboard(getContext(), editText);
    }

    /**
     * The three checks do not stop at the first failure, so one tap marks every bad field; an
     * empty name and a malformed email both show errors together. Name and message only need to be
     * non-empty, so whitespace alone passes.
     */
    void bSendMessageClicked() {
        String name = etName.getText().toString();
        boolean nameValid = true;
        if (name.length() == 0) {
            etName.setError(getResources().getString(R.string.err_name_too_short));
            nameValid = false;
        }

        String email = etEmail.getText().toString();
        boolean emailValid = true;
        if (!Utils.isEmailValid(email)) {
            etEmail.setError(getResources().getString(R.string.err_enter_valid_email));
            emailValid = false;
        }

        boolean messageValid = true;
        String message = etMessage.getText().toString();
        if (message.length() == 0) {
            etMessage.setError(getResources().getString(R.string.err_message_empty));
            messageValid = false;
        }

        // The listener is called only when all three checks pass.
        if (nameValid && emailValid && messageValid) {
            listener.onSendMessageClicked(name, email, message);
        }
    }
}
