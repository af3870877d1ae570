/*
 * Shows the stored test results as a tappable list, or an empty-state message when there are none.
 * On first creation it reads results from the local database through DBAdapter and hands them to a
 * CompleteTestAdapter. Tapping a row opens ResultDetailActivity for that result. The list and the
 * message are toggled so only one of them is visible at a time.
 */
package br.ralvaro.simet.client.android.ui.fragment.testResults;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import br.ralvaro.simet.client.android.R;
import br.ralvaro.simet.client.android.device.DBAdapter;
import br.ralvaro.simet.client.android.model.PersistentResultModel;
import br.ralvaro.simet.client.android.ui.ResultDetailActivity;

import java.util.List;

public class ResultsFragment extends Fragment {

	private List<PersistentResultModel> results;
	
	private ListView frag_results_list;
	private TextView frag_results_notests;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		final ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.frag_results, container, false);

		this.frag_results_list = (ListView) rootView.findViewById(R.id.frag_results_list);
		this.frag_results_notests = (TextView) rootView.findViewById(R.id.frag_results_notests);
		
		// The database is queried only when there is no saved state; otherwise the field keeps
		// whatever this instance already holds.
		if (savedInstanceState == null) {
			DBAdapter db = new DBAdapter(getActivity());
			this.results = db.selectTodosResultados("ocorreuErro=0");
		}

		// A null or empty result set takes the else branch, hiding the list and showing the
		// no-tests text instead.
		if (this.results != null && !this.results.isEmpty()) {
			this.frag_results_list.setVisibility(View.VISIBLE);
			this.frag_results_notests.setVisibility(View.GONE);
			
			CompleteTestAdapter adapter = new CompleteTestAdapter();
			adapter.setData(this.results);
			this.frag_results_list.setAdapter(adapter);
			this.frag_results_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(getActivity(), ResultDetailActivity.class);
					// The click position indexes the same list given to the adapter, so the
					// "ResultId" extra carries the id of the tapped row's result.
					intent.putExtra("ResultId", ResultsFragment.this.results.get(position).getId());
					startActivity(intent);
				}
			});
		} else {
			this.frag_results_list.setVisibility(View.GONE);
			this.frag_results_notests.setVisibility(View.VISIBLE);
		}

		// Declares that this fragment takes part in the host activity's options menu.
		setHasOptionsMenu(true);
		return rootView;
	}
}
