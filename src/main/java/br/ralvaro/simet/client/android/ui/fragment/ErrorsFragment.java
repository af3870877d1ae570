/*
 * Lists stored test results flagged with an error, read through DBAdapter with the filter
 * ocorreuErro=1, or shows a no-tests label when there are none. The inner adapter renders each
 * result as a row with date, carrier name, a connection-type icon and an error message. Tapping a
 * row opens ErrorDetailActivity with that result's id. The click listener and the adapter both
 * index the shared results list, so a list position maps straight to an entry in it.
 */
package br.ralvaro.simet.client.android.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import br.ralvaro.simet.client.android.R;
import br.ralvaro.simet.client.android.device.DBAdapter;
import br.ralvaro.simet.client.android.model.PersistentResultModel;
import br.ralvaro.simet.client.android.ui.ErrorDetailActivity;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class ErrorsFragment extends Fragment {

  /**
   * Lista de resultados com erro
   */
  private List<PersistentResultModel> results;

  /**
   * Views da {@link View}
   * Lista e label para exibir os resultados com erro
   */
  private ListView frag_errors_list;
  private TextView frag_errors_notests;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.frag_errors, container, false);
    frag_errors_list = (ListView) rootView.findViewById(R.id.frag_errors_list);
    frag_errors_notests = (TextView) rootView.findViewById(R.id.frag_errors_notests);

    // Caso ocorra uma mudanca de intancia desse fragmento, nao obtemos os resultados novamente
    if (savedInstanceState == null) {
      DBAdapter dbAdapter = new DBAdapter(getActivity());
      results = dbAdapter.selectTodosResultados("ocorreuErro=1");

    }
    // verifica se nao eh nulo ou vazio
    if (results == null || results.isEmpty()) {
      frag_errors_list.setVisibility(View.GONE);
      frag_errors_notests.setVisibility(View.VISIBLE);

    } else {
      frag_errors_list.setVisibility(View.VISIBLE);
      frag_errors_notests.setVisibility(View.GONE);

      // The adapter reads results on every call, so it reflects the list assigned above.
      frag_errors_list.setAdapter(new InCompleteTestFragmentAdapter());

      frag_errors_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parentAdapter, View view, int location, long id) {
          Intent intent = new Intent(getActivity(), ErrorDetailActivity.class);
          // Passes the stored result id, not the list position, under the "ResultId" key.
          intent.putExtra("ResultId", results.get(location).getId());
          startActivity(intent);
        }
      });
    }

    // Lets this fragment contribute items to the host's options menu.
    setHasOptionsMenu(true);
    return rootView;
  }


  /**
   * Adaptador utilizado para preencher a lista de resultados com erro
   */
  private class InCompleteTestFragmentAdapter extends BaseAdapter {

    /**
     * {@inheritDoc}
     */
    @Override
    public int getCount() {
      return results.size();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getItem(int position) {
      return results.get(position);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getItemId(int position) {
      // Uses the position as id, not the database id that the click handler sends.
      return position;
    }

    /** {@inheritDoc}
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parentView) {
      // Inflates a row only when no recycled view is offered; recycled rows have every field
      // overwritten below.
      if (convertView == null) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(R.layout.row_incompletetestitem, parentView, false);
      }
      PersistentResultModel result = results.get(position);

      // Data e hora do teste no formato "dd/MM/yyyy | HH:mm"
      SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
      // Replacing the single space puts a bar between date and time.
      String dateStr = sdf.format(result.getHoraTeste()).replace(" ", " | ");
      ((TextView) convertView.findViewById(R.id.row_incompletetestitem_datetxt)).setText(dateStr);

      ((TextView) convertView.findViewById(R.id.row_incompletetestitem_carriertxt)).setText(result.getNomeOperadora());

      // Every row shows this same no-connection message, whatever error was stored.
      String errorStr = getResources().getString(R.string.err_noconnection);
      // Verificando qual tipo de teste foi realizado WIFI ou DADOS
      int errDrawable;
      // Only "mobile" or "MOVEL" selects the mobile icon; null or any other value gets the Wi-Fi
      // icon.
      if (result.getTipoConexao() != null && (result.getTipoConexao().equals("mobile") || result.getTipoConexao().equals("MOVEL"))) {
        errDrawable = R.drawable.ic_xmobilesignal;
      } else {
        errDrawable = R.drawable.ic_xwifisignal;
      }
      ((ImageView) convertView.findViewById(R.id.row_incompletetestitem_errorimg)).setImageResource(errDrawable);

      ((TextView) convertView.findViewById(R.id.row_incompletetestitem_errortxt)).setText(errorStr);

      return convertView;
    }

  }

}
