/*
 * Holds a contact form with an email field and a message field, whose current text the getters
 * return as strings, while a listener enables the host activity's actions only while the message
 * is non-empty.
 */
package br.ralvaro.simet.client.android.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import br.ralvaro.simet.client.android.R;
import br.ralvaro.simet.client.android.ui.DashboardActivity;

public class ContactFragment extends Fragment {

  private EditText frag_context_emailedt;
  private EditText frag_context_yourmessageedt;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);

    ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.frag_contact, container, false);

    frag_context_emailedt = (EditText) rootView.findViewById(R.id.frag_context_emailedt);
    frag_context_yourmessageedt = (EditText) rootView.findViewById(R.id.frag_context_yourmessageedt);

    // Runs after every edit, and the cast means the host must be a DashboardActivity; deleting the
    // last character of the message disables the actions again.
    frag_context_yourmessageedt.addTextChangedListener(new TextWatcher() {

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        ((DashboardActivity) getActivity()).setActionsEnabled(frag_context_yourmessageedt.length() > 0);
      }
    });
    return rootView;
  }

  /**
   * @return String do email do usuário.
   */
  public String getUserEmail(){
    // Returns the text as typed, without validation, and an empty string when the field is blank.
    return frag_context_emailedt.getText().toString();
  }

  /**
   * @return String da mensagem escrita pelo usuário.
   */
  public String getUserMessage(){
    return frag_context_yourmessageedt.getText().toString();
  }
  
  
  

}
