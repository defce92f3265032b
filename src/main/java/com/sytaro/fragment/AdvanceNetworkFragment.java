/*
 * Shows a network list that the caller supplies with setNetworkList before the view is created,
 * together with a total user count. onAttach keeps the host as a HomeActivity, and onCreateView
 * sets up a RecyclerView with a linear layout manager and a divider. It sums the counts from the
 * JSON string entries and hands the list, true and this fragment to NetworkListAdapter. A back key
 * on the fragment's view pops the fragment back stack when the stack has entries.
 */
package com.sytaro.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytaro.R;
import com.sytaro.activity.HomeActivity;
import com.sytaro.adapter.NetworkListAdapter;
import com.sytaro.utils.DividerItemRecyclerview;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvanceNetworkFragment extends Fragment {
	private RecyclerView networkListView;
	private RecyclerView.LayoutManager myLayoutManager;
	private String unique_id;
	private ArrayList<String> networkList;
	private TextView tvTotalUser;
	private HomeActivity mainActivity;
	/**
	 * Running total shown in tvTotalUser, recomputed from networkList each time the view is
	 * created.
	 */
	int totalUser = 0;

	public void setUnique_id(String unique_id) {
		this.unique_id = unique_id;
	}

	/**
	 * Must be set before onCreateView, which reads networkList.size() without a null check.
	 */
	public void setNetworkList(ArrayList<String> networkList) {
		this.networkList = networkList;
	}

	private NetworkListAdapter adapter;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity has to be a HomeActivity, or this cast throws ClassCastException.
		mainActivity = (HomeActivity) activity;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Makes the framework call onCreateOptionsMenu, which only defers to the superclass.
		setHasOptionsMenu(true);

		View view = inflater.inflate(R.layout.fragment_network, container,
				false);
		networkListView = (RecyclerView) view.findViewById(R.id.networkListView);
		tvTotalUser = (TextView) view.findViewById(R.id.tvTotalUser);
		// Tells the RecyclerView that content changes do not change its own size, so it can skip
		// relayout for them.
		networkListView.setHasFixedSize(true);
		myLayoutManager = new LinearLayoutManager(mainActivity);
		networkListView.setLayoutManager(myLayoutManager);
        networkListView
        .addItemDecoration(new DividerItemRecyclerview(getActivity()));

		// Every entry is a JSON string. An entry that fails to parse is skipped and adds nothing
		// to the total, which starts again with each new view.
		totalUser = 0;
		for (int i = 0; i < networkList.size(); i++) {
			try {
				JSONObject jsonObj = new JSONObject(networkList.get(i));
				int count = 0;
				// Example: entries {"user_count":4}, {"user_count":null} and {} give 5 + 1 + 1 =
				// 7. A user_count that getInt cannot read as an int throws, and that entry is
				// skipped.
				if (jsonObj.has("user_count")) {
					if (jsonObj.isNull("user_count"))
						count = 0;
					else
						count = jsonObj.getInt("user_count");
				} else
					count = 0;

				// each entry counts itself plus its users
				totalUser = totalUser + count + 1;
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		tvTotalUser.setText(String.valueOf(totalUser));

		adapter = new NetworkListAdapter(mainActivity, networkList, true,
				this);
		networkListView.setAdapter(adapter);

		// The view has to be focusable and hold focus, or the key listener below receives no key
		// events.
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// Acting only on ACTION_UP handles each press once. Returning true consumes the
				// key; false lets the activity handle back itself when the stack is empty.
				if (event.getAction() == KeyEvent.ACTION_UP
						&& keyCode == KeyEvent.KEYCODE_BACK) {

					Log.d("Back Fragment==>", ""
							+ mainActivity.getSupportFragmentManager()
									.getBackStackEntryCount());
					if (mainActivity.getSupportFragmentManager()
							.getBackStackEntryCount() > 0) {
						mainActivity.getSupportFragmentManager()
								.popBackStack();
						return true;
					}
				}
				return false;
			}
		});
		return view;

	}

}
