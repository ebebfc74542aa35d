/*
 * Dialog that collects an email and a password. When its login button is tapped, it passes both
 * raw strings to the registered EmailLoginCallback and does not check them itself.
 */
package com.velvatro.dotodo.application.sender.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.Button;

import com.velvatro.dotodo.application.sender.R;
import com.velvatro.dotodo.essentials.view.edit.EditForm;

public class EmailLoginDialog extends Dialog implements View.OnClickListener{

	public static interface EmailLoginCallback{
		public void handleEmailLoginStart(String email, String pass);
	}
	
	/**
	 * Only one callback is held, so each addEmailLoginCallback call replaces the previous one.
	 */
	EmailLoginCallback listener;
	EditForm emailEdit;
	EditForm passwordEdit;
	Button loginWithEmail;
	
	public void addEmailLoginCallback(EmailLoginCallback listener) {
		this.listener = listener;
	}
	
	public EmailLoginDialog(Context context) {
		super(context);
        this.setContentView(R.layout.dialog_email_login);

        loginWithEmail = (Button)findViewById(R.id.login_with_email_dialog_btn);
        emailEdit = (EditForm)findViewById(R.id.email_login_edit);
        passwordEdit = (EditForm)findViewById(R.id.pass_login_edit);
        
        // The password variation is combined with the text class so that the typed input is
        // masked.
        passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);

        loginWithEmail.setOnClickListener(this);
	
	}

	@Override
	public void onClick(View v) {

		// Precondition: addEmailLoginCallback must be called before the button is tapped, since
		// the listener is called directly.
		if(v.equals(loginWithEmail) == true){
			listener.handleEmailLoginStart(emailEdit.getInput(), passwordEdit.getInput());
		}
		
	}
}
